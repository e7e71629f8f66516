/*
 * Starts the splash screen on a fresh test application, lets its timer run out, and checks where
 * it routes. With no saved account it stores the bundled server address, company code and version
 * in preferences and in the application, then opens login. That login, on first launch, empties
 * the system-message table, clears the first-launch flag and opens the welcome pages. With a saved
 * auto-login account the splash opens the waiting screen instead.
 */
package com.torrelia.location.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.torrelia.location.LocationApplication;
import com.torrelia.location.date.UserIdAndPasswordInfo;
import com.torrelia.location.db.SysMsgProvider;
import com.torrelia.location.util.PreferenceUtil;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 2 and 3: the splash settles the bundled settings and routes; the first launch shows the welcome pages. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static Intent splashThenNext() {
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Advances the main looper by 2.2 seconds so the splash's delayed step runs; the splash
		// must have finished by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2200));
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void freshInstallStoresBundledSettingsThenLoginClearsTablesAndOpensWelcome() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues message = new ContentValues();
		message.put(SysMsgProvider.SysMsgConstants.CONTENT, "旧消息");
		// A message stored before the splash must be gone once login starts, which shows that the
		// first launch clears the table.
		resolver.insert(SysMsgProvider.CONTENT_URI, message);

		Intent login = splashThenNext();
		PreferenceUtil preference = PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
		// The address is read from both preferences and the application, so the two must agree.
		assertEquals("http://127.0.0.1:8088", preference.getServerIP());
		assertEquals("http://127.0.0.1:8088", LocationApplication.getInstance().getSeverIP());
		assertEquals("1001", preference.getSICode());
		assertEquals("1.2.0", preference.getCurrentVersion());
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		// Building login from the splash's intent runs its first-launch handling.
		LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		Cursor cursor = resolver.query(SysMsgProvider.CONTENT_URI, null, null, null, null);
		assertEquals(0, cursor.getCount());
		cursor.close();
		assertFalse(preference.getFirstLaunch());
		assertEquals(WelcomeActivity.class.getName(),
				shadowOf(loginActivity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void savedAutoLoginOpensLoginWait() {
		PreferenceUtil preference = PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
		// getUserId returns the saved record, which is changed and written back, so the splash
		// finds an account with auto-login on.
		UserIdAndPasswordInfo info = preference.getUserId();
		info.setUserid("13800000001");
		info.setUserPassword("e14fcd72fc01736928c70c08a0328de5");
		info.setAutoLogin(true);
		preference.setUserId(info);

		assertEquals(LoginWaitActivity.class.getName(), splashThenNext().getComponent().getClassName());
	}
}
