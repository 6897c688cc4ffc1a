/*
 * Stand-in for com.zxing.android.CaptureActivity, the camera QR-code scanner MainActivity opens from
 * the home action bar (a copy of ZXing's capture screen, served by no registry). There is no camera
 * here, so this plain screen says so; Back closes it as usual. Own code.
 */
package com.zxing.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/** 扫描二维码 */
public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setText("扫描二维码需要摄像头，本机没有摄像头");
		setContentView(text);
	}
}
