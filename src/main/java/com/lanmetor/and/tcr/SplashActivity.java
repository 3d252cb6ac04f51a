/*
 * Shows the splash layout, then after a fixed delay opens UnityPlayerActivity and finishes itself,
 * so Back from the game does not return here. The delay is 3000 ms, or 5000 ms when the device
 * brand equals huawei in any letter case, and onDestroy drops the pending start.
 */
package com.lanmetor.and.tcr;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

public class SplashActivity extends Activity {
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("activity_splash", "layout", getPackageName()));
		Log.d("activity_splash", Build.BRAND);
		long delayMillis = 3000;
		if(Build.BRAND.equalsIgnoreCase("huawei")){
			delayMillis = 5000;
		}

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(SplashActivity.this, UnityPlayerActivity.class);
				SplashActivity.this.startActivity(intent);
				SplashActivity.this.finish();
			}
		}, delayMillis);
	}

	@Override
	protected void onDestroy() {
		// Back during the splash: the game is not started.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
