/*
 * Runs RequestTimelyWarnService the way its alarm drives it. Starting the service sets a repeating
 * RTC_WAKEUP alarm; firing that alarm and idling the main looper delivers its broadcast to the
 * service's receiver, which fetches the fence alerts and posts a notification. The tests check the
 * notification's texts and its intent into the main tabs, that a tick without network sends
 * nothing, that the wake lock lasts until the request ends, and that destroying the service
 * removes both the alarm and the receiver.
 */
package com.torrelia.location.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import com.torrelia.locaenterprise.R;
import com.torrelia.location.AppTestBase;
import com.torrelia.location.activity.FragmentActivityMainTab;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

/** Job 19: the 5-minute alarm makes the service fetch the fence alerts (XML POST) and notify the first. */
public class RequestTimelyWarnServiceTest extends AppTestBase {

	private Application app;
	private ShadowAlarmManager alarms;

	/**
	 * Each test starts with a saved auto-login user and a phone IMEI, and keeps the alarm
	 * manager's shadow so it can read and fire the service's alarm.
	 */
	@Before
	public void saveLoggedInUser() {
		app = RuntimeEnvironment.getApplication();
		saveUser("13800000001", "123456", true);
		preference.setPhoneImei("860000000000001");
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/** Started as LoginWaitActivity starts it; returns the alarm it sets. */
	private ShadowAlarmManager.ScheduledAlarm startService() {
		Robolectric.buildService(RequestTimelyWarnService.class).create().startCommand(0, 1);
		// The alarm is read straight after startCommand, so it is the one the service set on
		// start.
		return alarms.peekNextScheduledAlarm();
	}

	/** The alarm (set anew after each tick) goes off; its broadcast reaches the service's receiver on the main looper. */
	private void tick() {
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		// Idling delivers the alarm's broadcast, so the receiver has run before the caller checks
		// anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void alarmFetchesAlertsAndNotifiesTheNewestThatOpensTheTabs() {
		ShadowAlarmManager.ScheduledAlarm alarm = startService();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// 300 * 1000 ms is the five-minute repeat interval.
		assertEquals(300 * 1000, alarm.getIntervalMs());

		tick();
		assertTrue(waitFor(() -> notifications().getAllNotifications().size() == 1));

		// The notification is looked up under R.layout.notification_item_warn_info_row, the id the
		// service posts it under.
		Notification notification = notifications().getNotification(R.layout.notification_item_warn_info_row);
		// Inflating the RemoteViews gives real views whose texts can be read.
		View row = notification.contentView.apply(app, null);
		assertEquals("李娜", text(row, R.id.id_notification_list_item_txt_warn_info_message_nikename));
		assertEquals("滨江客户区", text(row, R.id.id_notification_list_item_txt_warn_info_message_fencenikename));
		assertEquals("离开围栏", text(row, R.id.id_notification_list_item_txt_warn_info_message_content));
		assertEquals("杭州市滨江区江南大道", text(row, R.id.id_notification_list_item_txt_warn_info_message_address));
		// Masking with FLAG_AUTO_CANCEL checks only that this flag is set, whatever other flags
		// are present.
		assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags & Notification.FLAG_AUTO_CANCEL);

		// The intent saved in the PendingIntent is the one a tap on the notification would start.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(FragmentActivityMainTab.class.getName(), open.getComponent().getClassName());
		assertEquals("displayWarn", open.getStringExtra("FragmentActivityMainTab"));
	}

	@Test
	public void withoutNetworkTheTickAsksNothingAndTheAlertsWaitForTheNextTick() {
		startService();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();

		shadowOf(connectivity).setActiveNetworkInfo(null);
		tick();
		// waitFor returns false when its time runs out, so this waits the full timeout to show
		// that nothing was posted.
		assertFalse(waitFor(() -> notifications().getAllNotifications().size() > 0));
		// the server still holds them undelivered: nothing was asked
		shadowOf(connectivity).setActiveNetworkInfo(network);
		tick();
		assertTrue(waitFor(() -> notifications().getAllNotifications().size() > 0));
	}

	@Test
	public void theWakeLockIsHeldUntilTheRequestEnds() throws Exception {
		// Listens on a free loopback port with a backlog of one. The connection is accepted by the
		// system but never answered, so the request stays open.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			preference.setServerIP("http://127.0.0.1:" + silent.getLocalPort());	// takes the POST, never answers
			startService();
			tick();
			// While the socket is open the request cannot end, so the lock must still be held.
			assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		}
		// Closing the socket ends the request with an error; the same lock must then be released.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(waitFor(() -> !lock.isHeld()));
	}

	@Test
	public void stoppingTheServiceCancelsTheAlarmAndItsReceiver() {
		ServiceController<RequestTimelyWarnService> service = Robolectric.buildService(RequestTimelyWarnService.class)
				.create().startCommand(0, 1);
		service.destroy();
		assertNull(alarms.peekNextScheduledAlarm());
		// After destroy, no receiver may be left registered for the alarm's wake-up action.
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent("com.torrelia.locaenterprise.timely.alarm_wakeup")).isEmpty());
	}
}
