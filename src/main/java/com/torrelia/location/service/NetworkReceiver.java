/*
 * When a connectivity broadcast does not report a total loss of connectivity, waits two seconds
 * and then starts the app's RequestInfo service by action name, limited to this package.
 */
package com.torrelia.location.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.torrelia.location.util.LogClass;

public class NetworkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		//网络状态发生改变
		boolean isStart = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

		// The extra defaults to false when absent, so a broadcast without it counts as connected
		// and schedules a start.
		if (isStart) {
			// This Handler uses the looper of the thread running onReceive. The delayed start runs
			// after onReceive has returned.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					LogClass.WriteLogToSdCard("NetworkReceiver", "Start Services");
					Intent intent = new Intent();
					intent.setAction("com.torrelia.locaenterprise.RequestInfo.SERVICE");
					intent.setPackage(context.getPackageName());
					context.startService(intent);
				}
			}, 2000); // 2秒钟后启动服务
		}
	}
}
