/*
 * Background service that, once created, requests fixes from the GPS and network providers every
 * 10 seconds with no distance threshold. onFix shifts the previous position and time into the
 * last* fields of UpGpsDataInfoData, then stores the new fix there. It also wraps the fix in an
 * UpGpsDataInfo and broadcasts it with ACTION_LOC to this package only. Updates start in onCreate
 * and stop in onDestroy; onStartCommand does no work.
 */
package com.torrelia.location.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.torrelia.location.date.UpGpsDataInfo;
import com.torrelia.location.date.UpGpsDataInfoData;
import com.torrelia.location.util.LogClass;

/**
 * 定位服务：从LocationManager（GPS和网络）取定位，每个定位存入UpGpsDataInfoData并广播给地图界面
 */
public class RequestInfoService extends Service {
	private static final String TAG = "RequestInfoService";
	private static final String ACTION_LOC = "com.torrelia.location.activity.LocService";
	private static final long MIN_TIME = 10 * 1000;	// 定位间隔（毫秒）
	/**
	 * Zero means distance never filters updates, so MIN_TIME alone paces them, and providers treat
	 * that time only as a hint.
	 */
	private static final float MIN_DISTANCE = 0;
	private LocationManager locationManager;

	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			onFix(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Providers the device lacks are skipped, because requestLocationUpdates throws for an
		// unknown provider; both providers feed the same listener, so their fixes arrive
		// interleaved.
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			if (locationManager.getAllProviders().contains(provider)) {
				try {
					locationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, locationListener);
				} catch (SecurityException e) {
					LogClass.WriteLogToSdCard(TAG, e);
				}
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, and onCreate
		// then registers the listener again.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		locationManager.removeUpdates(locationListener);
		super.onDestroy();
	}

	private void onFix(Location location) {
		// The three last* copies must happen before the current values are overwritten, or the
		// previous fix is lost; on the first fix they copy whatever UpGpsDataInfoData already
		// held.
		UpGpsDataInfoData.lastgpslat = UpGpsDataInfoData.gpslat;
		UpGpsDataInfoData.lastgpslng = UpGpsDataInfoData.gpslng;
		UpGpsDataInfoData.lasttime = UpGpsDataInfoData.curtime;
		UpGpsDataInfoData.gpslat = location.getLatitude();
		UpGpsDataInfoData.gpslng = location.getLongitude();
		UpGpsDataInfoData.gpsacc = location.getAccuracy();
		UpGpsDataInfoData.curtime = location.getTime();

		UpGpsDataInfo info = new UpGpsDataInfo();
		info.setGpslat(String.valueOf(location.getLatitude()));
		info.setGpslng(String.valueOf(location.getLongitude()));
		info.setAccuracy(String.valueOf(location.getAccuracy()));
		info.setGpstype(location.getProvider());
		info.setDouLat(location.getLatitude());
		info.setDouLng(location.getLongitude());
		info.setFloAccuracy(location.getAccuracy());
		Intent intent = new Intent(ACTION_LOC);
		intent.setPackage(getPackageName());	// 定位只发给本应用
		intent.putExtra("locaenterprise", info);
		sendBroadcast(intent);
	}
}
