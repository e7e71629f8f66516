/*
 * Shows a splash screen that prepares connection settings before login. It first decides which
 * server address to keep, fills in the stored SI code and device IMEI when they are absent, and
 * hands the server address and IMEI to the LocationApplication singleton for later requests. The
 * welcome image then fades in over two seconds. When the fade ends, the listener picks the next
 * screen from the saved user record: LoginWaitActivity when auto-login is set and LoginActivity
 * otherwise, finishing the splash in both cases.
 */
package com.torrelia.location.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.torrelia.locaenterprise.R;
import com.torrelia.location.LocationApplication;
import com.torrelia.location.date.UserIdAndPasswordInfo;
import com.torrelia.location.util.Constants;
import com.torrelia.location.util.LogClass;
import com.torrelia.location.util.PhoneUtil;
import com.torrelia.location.util.PreferenceUtil;
import com.torrelia.location.util.PropertiesUtil;
import com.torrelia.location.util.Utils;

public class MainActivity extends Activity {
	
	private final static String TAG = "MainActivity";
	private PropertiesUtil pro ;
	private PreferenceUtil pre ;
	private ProgressBar waitBar;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		LogClass.WriteLogToSdCard(TAG, "onCreate");
		// 加载启动界面的XML文件，用于填充内部元素
		setContentView(R.layout.activity_welcome);
		
		waitBar = (ProgressBar)findViewById(R.id.id_welcom_ads_bar);
		
		pro = PropertiesUtil.getInstance(MainActivity.this);		
		pre = PreferenceUtil.getInstance(MainActivity.this);
		String server_ip_b  = pre.getServerIP();
		// The stored server address is replaced by the bundled one when it is empty, when no
		// version is recorded, or when the recorded version differs from Constants.app_version. An upgrade
		// therefore always discards a previously saved server address.
		if ( Utils.StringIsEmpty( server_ip_b) ) {
			server_ip_b = pro.getAppServer();
			pre.setServerIP(server_ip_b);							
			pre.setCurrentVersion(Constants.app_version);
		}else{
			String current_version = pre.getCurrentVersion();
			if ( Utils.StringIsEmpty(current_version)) {
				server_ip_b = pro.getAppServer();
				pre.setServerIP(server_ip_b);
				
				pre.setCurrentVersion(Constants.app_version);
			}else if (!current_version.equalsIgnoreCase(Constants.app_version)) {
				server_ip_b = pro.getAppServer();
				pre.setServerIP(server_ip_b);
				
				pre.setCurrentVersion(Constants.app_version);
			}
		}
		
		// Reads the address back from preferences, so the singleton receives the stored value
		// whichever branch above ran.
		server_ip_b  = pre.getServerIP();
		LocationApplication.getInstance().setSeverIP(server_ip_b);
		String SICode  = pre.getSICode();
		// The SI code is copied from the bundled properties only while preferences hold none. A
		// saved non-empty value is kept across version changes, unlike the server address.
		if ( Utils.StringIsEmpty(SICode) ) {
			SICode = pro.getSICode() ;
			pre.setSICode(SICode);
		}
		String imei_b  = pre.getPhoneImei();
		// The IMEI is read from the device only when preferences have none, then cached so later
		// launches reuse the saved value.
		if ( Utils.StringIsEmpty(imei_b) ) {
			imei_b = PhoneUtil.getImei(this.getApplicationContext());
			pre.setPhoneImei(imei_b);
		}
		LocationApplication.getInstance().setIMEI(imei_b);
		
		
		// Fades from 20% to full opacity over 2000 ms. setFillAfter keeps the image at full
		// opacity after the fade instead of letting it revert to its start alpha.
		Animation animBackgroud = new AlphaAnimation(0.2f, 1.0f);
		animBackgroud.setDuration(2000);
		animBackgroud.setFillAfter(true);
		
		Animation.AnimationListener animaLis  = new Animation.AnimationListener() {
		
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				
				// Navigation happens only here, so the splash always lasts the full fade. Both
				// branches finish this activity so Back cannot return to it.
				waitBar.setVisibility(View.GONE);
				UserIdAndPasswordInfo userInfo = pre.getUserId();
				if ( userInfo.isAutoLogin() ) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, LoginWaitActivity.class);
					MainActivity.this.startActivity(intent);
					MainActivity.this.finish();
				}else{				
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, LoginActivity.class);
					MainActivity.this.startActivity(intent);
					MainActivity.this.finish();
				}
			}
		};
		
		animBackgroud.setAnimationListener(animaLis);
		
		ImageView imgBackgroud = (ImageView)findViewById(R.id.id_welcom_img);
		// The animation is attached rather than started directly and begins on the image's first
		// drawn frame. Without this call the end listener, and with it all navigation, would never
		// fire.
		imgBackgroud.setAnimation(animBackgroud);
	}
}
