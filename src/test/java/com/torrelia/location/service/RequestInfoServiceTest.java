/*
 * Starts RequestInfoService through LocationApplication.startService, checks that the started
 * intent resolves to that class, then creates and starts the service by hand. Two simulated GPS
 * fixes, ten seconds apart, must leave the newer one in UpGpsDataInfoData's current fields and the
 * older one in its last fields. The final broadcast must carry an UpGpsDataInfo holding the newer
 * fix as strings. It runs on RobolectricTestRunner directly rather than through AppTestBase.
 */
package com.torrelia.location.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.torrelia.location.LocationApplication;
import com.torrelia.location.date.UpGpsDataInfo;
import com.torrelia.location.date.UpGpsDataInfoData;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 20: each fix of the location provider lands in UpGpsDataInfoData and in a LocService broadcast. */
@RunWith(RobolectricTestRunner.class)
public class RequestInfoServiceTest {

	private static Location fix(double lat, double lng, float accuracy, long time) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setAccuracy(accuracy);
		location.setTime(time);
		// Stamped with the current elapsed realtime; only the wall-clock time differs between the
		// two fixes (1000 and 2000).
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return location;
	}

	@Test
	public void fixLandsInSharedDataAndInLocServiceBroadcast() {
		Application app = RuntimeEnvironment.getApplication();
		LocationApplication.getInstance().startService();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(RequestInfoService.class.getName(),
				app.getPackageManager().resolveService(started, 0).serviceInfo.name);
		// Robolectric does not run started services, so the resolved intent is replayed into
		// buildService, with flags 0 and start id 1.
		Robolectric.buildService(RequestInfoService.class, started).create().startCommand(0, 1);

		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).simulateLocation(fix(30.2741, 120.1551, 25f, 1000L));
		// the service asks for a fix every 10 s
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		shadowOf(locationManager).simulateLocation(fix(30.2800, 120.1600, 12f, 2000L));
		shadowOf(Looper.getMainLooper()).idle();

		// A delta of 0 means the doubles must match exactly.
		assertEquals(30.2800, UpGpsDataInfoData.gpslat, 0);
		assertEquals(120.1600, UpGpsDataInfoData.gpslng, 0);
		assertEquals(12f, UpGpsDataInfoData.gpsacc, 0);
		assertEquals(2000L, UpGpsDataInfoData.curtime);
		assertEquals(30.2741, UpGpsDataInfoData.lastgpslat, 0);
		assertEquals(120.1551, UpGpsDataInfoData.lastgpslng, 0);
		assertEquals(1000L, UpGpsDataInfoData.lasttime);

		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		// Only the last broadcast is checked; an earlier one may come from the first fix.
		Intent last = broadcasts.get(broadcasts.size() - 1);
		assertEquals("com.torrelia.location.activity.LocService", last.getAction());
		UpGpsDataInfo info = (UpGpsDataInfo) last.getSerializableExtra("locaenterprise");
		// The values are the numbers' toString forms: 30.2800 prints as "30.28" and 12f as "12.0".
		assertEquals("30.28", info.getGpslat());
		assertEquals("120.16", info.getGpslng());
		assertEquals("12.0", info.getAccuracy());
		assertEquals(LocationManager.GPS_PROVIDER, info.getGpstype());
	}
}
