/*
 * Signs in as a monitor, opens the more tab, and checks its help entry and its logout in one test.
 * Logout must stop the request service, clear auto-login, finish the tabs activity and start the
 * login screen. Building that screen from the started intent then shows the remembered phone with
 * an empty password.
 */
package com.torrelia.location.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.torrelia.locaenterprise.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 17: the more tab opens the help and logs out back to the login form. */
public class FragmentMoreTest extends MainTabTestBase {

	@Test
	public void helpOpensHelpAndLogoutReturnsToLoginFormWithPhoneOnly() {
		FragmentActivityMainTab main = signInAndOpenTabs("13800000001");
		// Auto-login is on right after sign-in, so the later false reading shows that logout
		// turned it off.
		assertTrue(preference.getUserId().isAutoLogin());
		openTab(main, R.id.id_map_buttom_more);

		main.findViewById(R.id.id_menu_more_help).performClick();
		assertEquals(HelpActivity.class.getName(), nextActivity().getComponent().getClassName());

		main.findViewById(R.id.id_menu_more_login_exit).performClick();
		// The shadow application records stopped services in order, so the next one is the service
		// stopped by logout.
		Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertEquals("com.torrelia.locaenterprise.RequestInfo.SERVICE", stopped.getAction());
		assertFalse(preference.getUserId().isAutoLogin());
		assertTrue(main.isFinishing());
		Intent login = nextActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Building the login activity from the recorded intent runs its create path as a real
		// launch would.
		LoginActivity form = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		assertEquals("13800000001", ((EditText) form.findViewById(R.id.id_login_phone)).getText().toString());
		assertEquals("", ((EditText) form.findViewById(R.id.id_login_password)).getText().toString());
	}
}
