/*
 * Checks what LocationApplication does when Robolectric creates it before each test: the instance
 * is registered, a request queue exists, exactly one service start was requested, and two share
 * images were written. It also checks that saved member names and head images read back in the
 * same order.
 */
package com.torrelia.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the Application's start (run by Robolectric from the manifest before each test). */
public class LocationApplicationTest extends AppTestBase {

	@Test
	public void startQueuesRequestsStartsRequestServiceAndWritesShareImages() {
		LocationApplication app = (LocationApplication) RuntimeEnvironment.getApplication();
		// Identity, not equality, so getInstance must hand back the very object Robolectric
		// created.
		assertTrue(app == LocationApplication.getInstance());
		assertNotNull(app.reqQueue);

		// Start-up must have started exactly one service: this one, with an explicit package; the
		// second nextService confirms none followed.
		Intent service = nextService();
		assertEquals("com.torrelia.locaenterprise.RequestInfo.SERVICE", service.getAction());
		assertEquals(app.getPackageName(), service.getPackage());
		assertNull(nextService());

		// external storage is not mounted here, so the images go under the app's files directory
		for (String path : new String[] { app.TEST_IMAGE, app.TEST_IMAGE_WX }) {
			assertTrue(path, path.startsWith(app.getFilesDir().getAbsolutePath()));
			File image = new File(path);
			// The file must be non-empty and also decode as a bitmap, so a truncated write would
			// fail.
			assertTrue(path, image.length() > 0);
			assertNotNull(path, BitmapFactory.decodeFile(path));
		}
	}

	@Test
	public void savedNamesAndImagesComeBackInMemberOrder() {
		LocationApplication app = LocationApplication.getInstance();
		List<String> names = new ArrayList<String>();
		// Twelve entries, so an order that breaks only past ten entries (for example 10 sorting
		// before 2) would show.
		for (int i = 0; i < 12; i++) {
			names.add("成员名" + i);
		}
		app.saveNikeName(names);
		app.saveHeadImg(names);
		assertEquals(names, app.readNikeName());
		assertEquals(names, app.readAllHeadImg());
	}
}
