/*
 * Exercises the login form with first launch turned off, so the form does not hand over to the
 * welcome pages. Each test fills the phone and password fields, clicks the login button through
 * its shadow, then reads the stored credentials and the next started activity. A valid pair stores
 * the phone with a hashed password and opens the waiting screen, while an empty field or a short
 * phone only shows a toast. The two links open the forgot-password and register screens.
 */
package com.torrelia.location.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.torrelia.locaenterprise.R;
import com.torrelia.location.AppTestBase;
import com.torrelia.location.date.UserIdAndPasswordInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 4: the login form checks its fields, stores the MD5 password and opens LoginWaitActivity; its two links. */
public class LoginActivityTest extends AppTestBase {

	private LoginActivity login;

	@Before
	public void openForm() {
		preference.setFirstLaunch(false);
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private void enter(String phone, String password) {
		((EditText) login.findViewById(R.id.id_login_phone)).setText(phone);
		((EditText) login.findViewById(R.id.id_login_password)).setText(password);
		// checkedPerformClick fails the test when the button cannot actually be clicked, unlike a
		// plain performClick.
		shadowOf(login.<View>findViewById(R.id.id_login_btn)).checkedPerformClick();
	}

	private static String opened() {
		Intent next = nextActivity();
		// Returns null when nothing was started, which the rejection test relies on.
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void goodPairStoresMd5PasswordAndOpensLoginWait() {
		enter("13800000001", "123456");
		UserIdAndPasswordInfo saved = preference.getUserId();
		assertEquals("13800000001", saved.getUserid());
		// The stored password is a 32-character hex digest, never the typed text.
		assertEquals("e14fcd72fc01736928c70c08a0328de5", saved.getUserPassword());
		assertEquals(LoginWaitActivity.class.getName(), opened());
		assertTrue(login.isFinishing());
	}

	@Test
	public void emptyFieldOrBadPhoneGivesToastAndStays() {
		// Clicking with both fields empty is checked before any phone format check.
		shadowOf(login.<View>findViewById(R.id.id_login_btn)).checkedPerformClick();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_userphone_or_password_empty),
				ShadowToast.getTextOfLatestToast());

		// Ten digits, one short of the eleven-digit phones used elsewhere, so the phone check
		// rejects it.
		enter("1380000000", "123456");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_userphone_incorrect),
				ShadowToast.getTextOfLatestToast());
		assertNull(opened());
		assertFalse(login.isFinishing());
		// A rejected attempt saves nothing, so the stored phone stays empty.
		assertEquals("", preference.getUserId().getUserid());
	}

	@Test
	public void forgetAndRegisterLinksOpenTheirScreens() {
		shadowOf(login.<View>findViewById(R.id.id_login_forget_pwd)).checkedPerformClick();
		assertEquals(ForgetPwdActivity.class.getName(), opened());
		assertTrue(login.isFinishing());

		// The first form finished when the forgot link was used, so a new form is built for the
		// register link.
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		shadowOf(login.<View>findViewById(R.id.id_login_register)).checkedPerformClick();
		assertEquals(RegisterActivity.class.getName(), opened());
	}
}
