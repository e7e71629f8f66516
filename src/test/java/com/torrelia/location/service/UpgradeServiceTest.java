/*
 * Exercises UpgradeService under Robolectric against the test base's local server. Each download
 * test starts the service with the upgrade intent, whose url points at that server, and polls the
 * shadowed NotificationManager until notification 273 shows the expected text. The success case
 * then checks the saved APK's size and path, the notification title, the install intent behind the
 * notification, and that the service stopped itself. The last case restarts the service with no
 * intent and expects no notification.
 */
package com.torrelia.location.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.torrelia.location.AppTestBase;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Job 9: the upgrade download from the server stand-in, with its notifications. */
public class UpgradeServiceTest extends AppTestBase {

	/**
	 * Every lookup reads this id, so a notification posted under any other id leaves text() null
	 * and the wait fails.
	 */
	private static final int NOTIFICATION_ID = 273;

	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Starts the service as the upgrade dialog's OK does and waits for the notification to say the given text. */
	private UpgradeService download(String file, String expectedText) {
		Intent intent = new Intent("com.torrelia.locaenterprise.Version.UpGrade");
		intent.putExtra("url", "http://127.0.0.1:" + server.getPort() + "/download/" + file);
		UpgradeService service = Robolectric.buildService(UpgradeService.class, intent).create().startCommand(0, 1).get();
		// The assertion fails if waitFor gives false, that is, if the notification text never
		// becomes the expected one.
		assertTrue(waitFor(() -> expectedText.equals(text())));
		return service;
	}

	private static Notification notification() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(NOTIFICATION_ID);
	}

	private static String text() {
		Notification notification = notification();
		// This is null until something is posted under the id, and null never equals the expected
		// text, so polling keeps going.
		return notification == null ? null : String.valueOf(shadowOf(notification).getContentText());
	}

	@Test
	public void downloadsServerFileThenPostsDoneNotificationThatInstalls() {
		UpgradeService service = download("LocationEnterprise-1.3.0.apk", "下载完成,点击安装。");
		File apk = new File(Environment.getExternalStorageDirectory(), "com.location/upgrade/aijia.apk");
		assertEquals(20480, apk.length());
		assertEquals("版本升级", String.valueOf(shadowOf(notification()).getContentTitle()));
		Intent install = shadowOf(notification().contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void missingFilePostsFailureNotification() {
		download("LocationEnterprise-9.9.9.apk", "下载出错,请稍后重试。");
		assertEquals("版本升级", String.valueOf(shadowOf(notification()).getContentTitle()));
	}

	@Test
	public void stickyRestartWithoutIntentDownloadsNothing() {
		UpgradeService service = Robolectric.buildService(UpgradeService.class).create().get();
		service.onStartCommand(null, Service.START_FLAG_RETRY, 1);	// how the system restarts it after a kill
		// A null intent carries no url, and the assertion requires that nothing at all was posted
		// under the id.
		assertNull(notification());
	}
}
