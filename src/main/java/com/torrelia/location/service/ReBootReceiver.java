/*
 * After the device finishes booting, starts the RequestInfo service two seconds later, but only if
 * the saved login is marked for auto-login. Broadcasts with any other action are ignored.
 */
package com.torrelia.location.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.torrelia.location.date.UserIdAndPasswordInfo;
import com.torrelia.location.util.PreferenceUtil;

public class ReBootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		boolean bRet = false;
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			Log.d("ReBootReceive", "onReceive");

			//判断是否自动登录，如果是则启动服务进行登录
			UserIdAndPasswordInfo info = PreferenceUtil.getInstance(context).getUserId();
			// The saved auto-login flag alone decides the outcome. When it is false, nothing is
			// scheduled.
			bRet = info.isAutoLogin();
			if(bRet) {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						Intent intent = new Intent();
						intent.setAction("com.torrelia.locaenterprise.RequestInfo.SERVICE");
						// Limiting the intent to this app's package means the action resolves only
						// to a service in this app.
						intent.setPackage(context.getPackageName());
						context.startService(intent);
					}
				}, 2000); // 2秒钟后启动服务
			}

		}

	}
}
