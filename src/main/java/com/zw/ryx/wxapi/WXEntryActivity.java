/*
 * Receives the WeChat SDK's reply after a share and reports it to native code through
 * AppActivity.callBackWeiXin. A successful share returns the stageNum saved when the share
 * started, and every other outcome returns -1. It then shows a short toast and closes itself.
 */
package com.zw.ryx.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zw.ryx.AppActivity;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	private IWXAPI api;

    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, AppActivity.WXAppID, false);
        // The SDK parses the launching intent and calls onReq or onResp on this activity.
        api.handleIntent(getIntent(), this);
    }
    
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		String result = "";
		switch (resp.errCode) {  
		case BaseResp.ErrCode.ERR_OK:  
			// The stage number is read from AppActivity's static field, so it reflects the most
			// recent callWeiXin call.
			AppActivity.callBackWeiXin(AppActivity.stageNum);
			result = "发送成功";  
			break;  
		case BaseResp.ErrCode.ERR_USER_CANCEL:  
			AppActivity.callBackWeiXin(-1);
			result = "发送取消";  
			break;  
		case BaseResp.ErrCode.ERR_AUTH_DENIED:  
			AppActivity.callBackWeiXin(-1);
			result = "发送被拒绝";  
			break;  
		default:  
			AppActivity.callBackWeiXin(-1);
			result = "发送返回";
			break;  
		}
		System.out.println("微信返回码是多少----->"+resp.errCode);
		Toast.makeText(this, result, 1000).show();
		// Closing right away returns the user to the game activity.
		finish();
	}
}
