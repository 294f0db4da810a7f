// Stand-in for the WeChat SDK's shared message; the thumb is kept as PNG bytes.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXMediaMessage {
	public WXWebpageObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public void setThumbImage(Bitmap thumb) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		thumb.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		thumbData = bytes.toByteArray();
	}
}
