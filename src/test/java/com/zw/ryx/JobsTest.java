/*
 * Drives AppActivity under Robolectric as the game engine would: tests call its public methods and
 * check what reaches its static callbacks, which the Engine shadow turns into lines in calls. Each
 * test starts with launch, which seeds device values before setup, and idles the main looper after
 * a call so posted work has run before asserting. Only the buy test adds the Store shadow;
 * elsewhere pay reaches the EgamePay stub, which answers failed.
 */
package com.zw.ryx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.zw.ryx.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Plays the engine: calls what it calls through JNI and records what reaches the natives. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.zw.ryx", shadows = JobsTest.Engine.class)
public class JobsTest {
	/**
	 * Static because the shadowed callbacks are static; it is cleared before each test and
	 * compared as an ordered list, so every entry must match its text exactly.
	 */
	static final List<String> calls = new ArrayList<>();

	/**
	 * Replaces AppActivity's four engine callbacks so each one appends its name and value to calls
	 * instead of reaching native code.
	 */
	@Implements(AppActivity.class)
	public static class Engine extends ShadowActivity {
		@Implementation
		protected static void callback(int result) {
			calls.add("callback " + result);
		}

		@Implementation
		protected static void callbackMusic(int id) {
			calls.add("music " + id);
		}

		@Implementation
		protected static void callBackWeiXin(int result) {
			calls.add("weixin " + result);
		}

		@Implementation
		protected static void getPhoneUUID(String uuid) {
			calls.add("uuid " + uuid);
		}
	}

	/** The store answers paid or cancelled, as the test sets it, and keeps the aliases it got. */
	@Implements(EgamePay.class)
	public static class Store {
		/**
		 * Read when pay runs, not when buyItem is called, so a payment posted to the main looper
		 * takes the value held at the next idle.
		 */
		static boolean paid;
		/**
		 * Holds the toolsAlias of every pay in call order; it is filled only in the test that
		 * installs this shadow.
		 */
		static final List<String> aliases = new ArrayList<>();

		@Implementation
		public static void pay(android.app.Activity activity, Map<String, String> params, EgamePayListener listener) {
			aliases.add(params.get("toolsAlias"));
			if (paid) {
				listener.paySuccess(params);
			} else {
				listener.payCancel(params);
			}
		}
	}

	@Before
	public void clear() {
		calls.clear();
	}

	/**
	 * Seeds the device id, SIM serial and Android ID, checks that the package's launch intent
	 * opens AppActivity, then runs that activity from create through resume.
	 */
	private AppActivity launch(String deviceId, String simSerial, String androidId) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(deviceId);
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimSerialNumber(simSerial);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
		Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(AppActivity.class.getName(), start.getComponent().getClassName());
		return Robolectric.buildActivity(AppActivity.class, start).setup().get();
	}

	private AppActivity launch() {
		return launch("356938035643809", "8901", "9774d56d682e549c");
	}

	private static void idle() {
		// Runs everything queued on the main looper; without it, work posted there would not have
		// run at assert time.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launchKeepsTheActivityAndTheDeviceUuid() {
		AppActivity activity = launch();
		assertSame(activity, AppActivity.getActivity());
		assertSame(activity, AppActivity.getContext());
		// High bits are the Android ID hash, sign-extended; low bits hold the device-id hash in
		// the top 32 and the serial hash below. "8901" hashes to 1724610, which is positive, so a
		// plain OR needs no mask here.
		long low = ((long) "356938035643809".hashCode() << 32) | "8901".hashCode();
		assertEquals(new UUID("9774d56d682e549c".hashCode(), low).toString(), AppActivity.UUID);
	}

	@Test
	public void deviceIdKeepsBothHashesWhenTheSerialHashIsNegative() {
		// A negative serial hash OR-ed without a mask would sign-extend and overwrite the
		// device-id hash in the high 32 bits; the checks below fail in that case.
		AppActivity activity = launch("356938035643809", "89014103211118510720", "a1");
		activity.getMyUUID();
		idle();
		assertEquals(Arrays.asList("uuid " + AppActivity.UUID), calls);
		long low = UUID.fromString(AppActivity.UUID).getLeastSignificantBits();
		assertEquals("356938035643809".hashCode(), (int) (low >>> 32));
		assertEquals("89014103211118510720".hashCode(), (int) low);
	}

	@Test
	@Config(shadows = Store.class, instrumentedPackages = "cn.egame")
	public void buyItemPaysItsAliasOnTheMainThreadAndCallsBackOnlyWhenPaid() throws Exception {
		AppActivity activity = launch();
		Store.paid = true;
		// Called off the main thread, as the engine would. join waits for buyItem to return, then
		// idle runs what it posted while paid is still true.
		Thread engine = new Thread(() -> activity.buyItem(0));
		engine.start();
		engine.join();
		idle();
		// Flipped only after that idle; setting it earlier could make the first payment answer
		// cancelled.
		Store.paid = false;
		activity.buyItem(15);
		idle();
		// Item index n pays alias TOOL(n+1): 0 gives TOOL1 and 15 gives TOOL16.
		assertEquals(Arrays.asList("TOOL1", "TOOL16"), Store.aliases);
		// Only the paid item calls back, with 1; the cancelled one shows the toast checked next.
		assertEquals(Arrays.asList("callback 1"), calls);
		assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void buyItemUnpaidCallsNothingBack() {
		// Without the Store shadow, the EgamePay stub answers payFailed, so no callback is
		// expected.
		launch().buyItem(3);
		idle();
		assertTrue(calls.isEmpty());
	}

	@Test
	public void musicGoesToTheEngine() {
		launch().setMusicOn(7);
		idle();
		assertEquals(Arrays.asList("music 7"), calls);
	}

	@Test
	public void shareSendsTheStageToTheTimeline() {
		AppActivity activity = launch();
		activity.callWeiXin(5);
		idle();
		assertEquals(5, AppActivity.stageNum);
		// The WeChat stub's sendReq starts this Intent with the request's fields as extras; scene
		// 1 is WXSceneTimeline.
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(1, sent.getIntExtra("scene", -1));
		assertEquals("荣耀星大冒险", sent.getStringExtra("title"));
		assertEquals("荣耀星大冒险荣耀星大冒险", sent.getStringExtra("description"));
		assertEquals("http://www.game-studio.example/index.htm", sent.getStringExtra("webpageUrl"));
		assertFalse(sent.getStringExtra("transaction").isEmpty());
		assertTrue(sent.getByteArrayExtra("thumbData").length > 0);
	}

	@Test
	public void shareResultHandsBackTheStageOnlyOnSuccess() {
		launch().callWeiXin(4);
		idle();
		// errCode 0 hands back the stage, 4, while -2 (cancel) gives -1; each entry activity
		// finishes either way.
		WXEntryActivity ok = answer(0);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		WXEntryActivity cancelled = answer(-2);
		assertEquals("发送取消", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("weixin 4", "weixin -1"), calls);
		assertTrue(ok.isFinishing() && cancelled.isFinishing());
	}

	private WXEntryActivity answer(int errCode) {
		// The stub's handleIntent reads this extra into BaseResp.errCode; only create runs, so the
		// result is handled there.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtra("errCode", errCode);
		return Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
	}

	@Test
	public void moreGamesOpensThePage() {
		AppActivity activity = launch();
		activity.openUrl(0);
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void firstBackPressAsksToExitAndCancelKeepsTheGame() {
		AppActivity activity = launch();
		// Repeat count 1 marks a held key, which opens no dialog; the next event, with repeat 0,
		// does.
		activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1));
		assertNull(ShadowDialog.getLatestDialog());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}
}
