// Stand-in for the WeChat SDK, whose app is not on this machine: a share request goes to the
// WeChat app as Intent extras, and its answer comes back in the extras of the Intent that starts
// the entry activity.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
	private static final String WECHAT_PACKAGE = "com.tencent.mm";

	/**
	 * appId and checkSignature are ignored here, unlike in the WeChat SDK.
	 */
	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				// Non-share requests throw ClassCastException here; the WeChat SDK takes any
				// BaseReq.
				SendMessageToWX.Req share = (SendMessageToWX.Req) req;
				context.startActivity(new Intent(Intent.ACTION_SEND).setPackage(WECHAT_PACKAGE)
						.putExtra("transaction", share.transaction)
						.putExtra("scene", share.scene)
						.putExtra("title", share.message.title)
						.putExtra("description", share.message.description)
						.putExtra("webpageUrl", share.message.mediaObject.webpageUrl)
						.putExtra("thumbData", share.message.thumbData));
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (!intent.hasExtra("errCode")) {
					return false;
				}
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra("errCode", 0);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
