// Stand-in for the carrier billing SDK, which is not rebuilt here: no payment is ever made, so
// pay always answers unpaid; the more-games page and the exit dialog are plain Android ones.
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import java.util.Map;

public class EgamePay {
	private static final String MORE_GAMES_URL = "http://localhost/more-games";

	/**
	 * init does nothing in this stub, unlike the billing SDK, which sets itself up here.
	 */
	public static void init(Activity activity) {
	}

	public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
		listener.payFailed(params, -1);
	}

	public static void moreGame(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MORE_GAMES_URL)));
	}

	public static void exit(Activity activity, final EgameExitListener listener) {
		new AlertDialog.Builder(activity).setMessage("确定退出游戏?")
				.setPositiveButton("退出", (dialog, which) -> listener.exit())
				.setNegativeButton("取消", (dialog, which) -> listener.cancel())
				.show();
	}
}
