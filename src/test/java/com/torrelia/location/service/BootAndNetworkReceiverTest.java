/*
 * Sends boot and connectivity broadcasts to the app and checks, in looper time, that the request
 * service starts only once two seconds have passed. The helper idles 1.9 s expecting no service,
 * then 0.2 s more, and reads the next started service. A boot starts it only when the saved user
 * has auto-login on. A connectivity broadcast flagged as no connectivity starts nothing.
 */
package com.torrelia.location.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.torrelia.location.AppTestBase;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 21: the manifest's receivers restart the request service 2 s after boot (auto-login only) or a network change. */
public class BootAndNetworkReceiverTest extends AppTestBase {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void dropStartService() {
		// Clears the service queued at app start, so the checks see only services started by the
		// broadcast.
		nextService();	// the one the Application's start queued
	}

	/** Sends the broadcast, then tells whether the request service was started before 2 s and by 2 s. */
	private void broadcastThenServiceAfterTwoSeconds(Intent broadcast, boolean expected) {
		app.sendBroadcast(broadcast);
		// 1900 ms then 200 ms more brackets the 2000 ms delay: nothing at 1.9 s, the service by
		// 2.1 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(nextService());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent service = nextService();
		if (expected) {
			// The service is started by action, with its package set to the app's own.
			assertEquals("com.torrelia.locaenterprise.RequestInfo.SERVICE", service.getAction());
			assertEquals(app.getPackageName(), service.getPackage());
		} else {
			assertNull(service);
		}
	}

	@Test
	public void bootWithAutoLoginStartsRequestService() {
		saveUser("13800000001", "123456", true);
		broadcastThenServiceAfterTwoSeconds(new Intent(Intent.ACTION_BOOT_COMPLETED), true);
	}

	@Test
	public void bootWithoutAutoLoginOrLostNetworkStartsNothing() {
		saveUser("13800000001", "123456", false);
		broadcastThenServiceAfterTwoSeconds(new Intent(Intent.ACTION_BOOT_COMPLETED), false);
		// The second broadcast follows the first check in the same test, so it starts with the
		// service queue already empty.
		broadcastThenServiceAfterTwoSeconds(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true), false);
	}

	@Test
	public void connectivityChangeStartsRequestService() {
		broadcastThenServiceAfterTwoSeconds(new Intent(ConnectivityManager.CONNECTIVITY_ACTION), true);
	}
}
