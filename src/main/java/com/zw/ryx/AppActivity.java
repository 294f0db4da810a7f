/*
 * Bridges the Cocos2d-x game to the Egame payment SDK and the WeChat SDK. onCreate must run first:
 * it stores the activity in static fields, initialises payment, registers with WeChat and computes
 * the device id. The public methods buyItem, setMusicOn, callWeiXin and getMyUUID each wrap their
 * argument in a Message for one Handler, so the work runs on the main thread where the activity
 * and its handlers are created. Results return to native code through the static native callbacks,
 * and WeChat share results arrive through WXEntryActivity, which reads stageNum.
 */
package com.zw.ryx;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgameExitListener;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xm.RYXProject.egame.R;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity{

	private static Activity thisActivity = null;
	private static Context context = null;
	public static int payID = -1;
	public static int stageNum = -1;
	public static String UUID = "";
	public static final String WXAppID = "YOUR_WX_APP_ID";
	/**
	 * Pay aliases indexed by payID, so valid ids are 0 to 15; for example buyItem(3) sends
	 * "TOOL4", and any other id throws out of the handler.
	 */
	public static String param[] = {
		"TOOL1","TOOL2","TOOL3","TOOL4","TOOL5","TOOL6","TOOL7","TOOL8","TOOL9","TOOL10","TOOL11","TOOL12","TOOL13","TOOL14","TOOL15","TOOL16"
	};

	@Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The static copies let the static getters and the payment and exit callbacks reach this
        // activity without holding an instance.
        thisActivity = this;
        context = this;
        EgamePay.init(this);
        
        // 获取应用操作
        wxApi = WXAPIFactory.createWXAPI(this, WXAppID, false);
        
        // 注册应用
        wxApi.registerApp(WXAppID);
        
        // 获取uuid
        UUID = getUUID();
    }


    public static Context getContext(){
    	return context;
    }
    
    public static Object getActivity() {
    	return thisActivity;
	}
    
    @Override
	protected void onResume() {
		super.onResume();
	}

    @Override
    protected void onPause() {
    	super.onPause();
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * Each handler binds to the looper of the thread constructing the activity, which moves SDK
     * calls off whatever thread the public methods were called on.
     */
    private Handler mHandlerPay = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// The last requested id is kept in the static field as well as used for the lookup
			// below.
			payID = (Integer) msg.obj;
			System.out.println("payID == " + payID);
			System.out.println("param == " + param[payID]);
			HashMap<String, String> payParams = new HashMap<String, String>();
			payParams.put("toolsAlias", param[payID]);
            EgamePay.pay(thisActivity, payParams, new EgamePayListener() {
                @Override
                public void paySuccess(Map<String, String> params) {
                	// Only success reaches native code, with result 1; a cancel shows a toast
                	// instead.
                	callback(1);
                }

                @Override
                public void payFailed(Map<String, String> params, int errorInt) {
                }

                @Override
                public void payCancel(Map<String, String> params) {
                    Toast.makeText(thisActivity, "支付已取消", Toast.LENGTH_SHORT).show();
                }
            });
			return true;
		}
    });
    
    private Handler mHandlerMusic = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			callbackMusic((Integer) msg.obj);
			return true;
		}
    });
    
    private Handler WeiXin_HandlerIn = new Handler(new Handler.Callback() {
    	@Override
		public boolean handleMessage(Message msg) {
			// Stored statically because WXEntryActivity reports this value back once WeChat
			// confirms the share.
			stageNum = (Integer) msg.obj;
			// Flag 1 picks the timeline scene in wechatShare.
			wechatShare(1);
			return true;
		}
    });
    
    // 获取UUID
    private Handler UUID_HandlerIn = new Handler(new Handler.Callback() {
    	@Override
		public boolean handleMessage(Message msg) {
			String uuid = (String) msg.obj;
			getPhoneUUID(uuid);
			System.out.println("进入 uuid == " + uuid);
			return true;
		}
    });
     
    public void buyItem(int payID){
        final Message mes = new Message();
        mes.obj = payID;
        mHandlerPay.sendMessage(mes);
    }

    public void setMusicOn(int id){
    	final Message mes = new Message();
    	mes.obj = id;
    	mHandlerMusic.sendMessage(mes);
    }
    
    //微信的调用函数
    public void callWeiXin(int stageNum){
    	final Message mes = new Message();
    	mes.obj = stageNum;
    	WeiXin_HandlerIn.sendMessage(mes);
    }
    
    // 获取uuid
    public void getMyUUID(){
    	System.out.println("进入 UUID");
    	final Message mes = new Message();
    	// Sends the UUID cached in onCreate, so calling this before onCreate would deliver an
    	// empty string.
    	mes.obj = UUID;
     	UUID_HandlerIn.sendMessage(mes);
    }
    
    // 打开推荐的页面
	public void openUrl(int type) {
		System.out.println("打开URL");
		EgamePay.moreGame(thisActivity);

	}

    public static native void callback(int result);
    public static native void callbackMusic(int id);
    public static native void callBackWeiXin(int result);
    public static native void getPhoneUUID(String uuid);
    
    // 以下关于微信相关
    private IWXAPI wxApi;
  
    //调用微信分享接口
    private void wechatShare(int flag) {  
        WXWebpageObject webpage = new WXWebpageObject();  
        webpage.webpageUrl = "http://www.game-studio.example/index.htm";  
        WXMediaMessage msg = new WXMediaMessage(webpage);  
        msg.title = "荣耀星大冒险";
        msg.description = "荣耀星大冒险荣耀星大冒险";  
        Bitmap thumb = BitmapFactory.decodeResource(getResources(),R.drawable.wxicon); 
        msg.setThumbImage(thumb);  
        SendMessageToWX.Req req = new SendMessageToWX.Req();  
        req.transaction = String.valueOf(System.currentTimeMillis());  
        req.message = msg;  
        // 0 shares to a single chat; any other flag shares to the timeline.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession: SendMessageToWX.Req.WXSceneTimeline;  
        wxApi.sendReq(req);
    }
    
     /**
      * 得到设备的UUID
      */
     private String getUUID(){
    	 final TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
    	 final String tmDevice, tmSerial, androidId;
    	 // Concatenating with "" turns a null result into the text "null", so hashCode below never
    	 // sees null.
    	 tmDevice = "" + tm.getDeviceId();
    	 tmSerial = "" + tm.getSimSerialNumber();
    	 androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);
    	 // High 64 bits come from the Android id hash, low 64 from the device hash in the top half
    	 // and the SIM hash in the bottom. The 0xffffffffL mask stops sign extension: a SIM hash
    	 // of -1 becomes 0x00000000ffffffff instead of all ones, which would wipe the device half
    	 // after the OR.
    	 java.util.UUID deviceUuid = new java.util.UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
    	 String deviceId = deviceUuid.toString();
    	 System.out.println("uuid = " + deviceId);
         return deviceId;
     }
     
     /**
 	 * 响应虚拟按键的返回键
 	 */
 	@Override
 	public boolean dispatchKeyEvent(KeyEvent event) {
 		// Checking repeat count 0 on the first key-down means holding back opens the exit dialog
 		// only once; the event still goes to the superclass.
 		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
 			System.out.println("退出游戏");
 			exitGame();
 		}
 		return super.dispatchKeyEvent(event);
 	}
 	
 	/**
 	 * 退出游戏ui界面
 	 */
 	public void exitGame() {
 		EgamePay.exit(thisActivity, new EgameExitListener() {
 			@Override
 			public void exit() {
 				// finish alone would leave the process and native engine alive, so the process is
 				// then ended outright.
 				AppActivity.this.finish();
 				System.exit(0);
 			}

 			@Override
 			public void cancel() { 
 			}
 		});
 	}
}
