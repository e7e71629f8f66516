/*
 * Tests password reset by phone number against the in-process server: a known number gets a
 * success dialog and then LoginActivity, an unknown one shows the server's reason on the screen,
 * and leaving while the request is pending must not pop a dialog. Each test builds a fresh screen
 * in openScreen.
 */
package com.torrelia.location.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torrelia.locaenterprise.R;
import com.torrelia.location.AppTestBase;
import com.torrelia.location.LocationApplication;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 7: password reset by phone number. */
public class ForgetPwdActivityTest extends AppTestBase {

	private ActivityController<ForgetPwdActivity> screen;
	private ForgetPwdActivity forget;

	@Before
	public void openScreen() {
		screen = Robolectric.buildActivity(ForgetPwdActivity.class).setup();
		forget = screen.get();
	}

	/**
	 * Types the phone and presses the reset button; checkedPerformClick fails the test if the
	 * button is not clickable.
	 */
	private void reset(String phone) {
		((EditText) forget.findViewById(R.id.id_forget_password_phone)).setText(phone);
		shadowOf(forget.<View>findViewById(R.id.id_forget_password_btn)).checkedPerformClick();
	}

	@Test
	public void knownPhoneGetsSuccessDialogAndOkReturnsToLogin() {
		reset("13800000002");
		// The server's reply arrives on the main looper, so waitFor must run it before the dialog
		// appears.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("新密码已通过短信发送到 138****0002",
				((TextView) done.findViewById(R.id.id_account_del_childuser_message)).getText().toString());
		// The server must have recorded an SMS to that number that contains the new-password text.
		assertTrue(server.lastSms("13800000002").contains("新密码"));

		shadowOf(done.<View>findViewById(R.id.id_account_del_childuser_ok)).checkedPerformClick();
		assertFalse(done.isShowing());
		// Pressing OK must both close the dialog and start LoginActivity while finishing this
		// screen.
		assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
		assertTrue(forget.isFinishing());
	}

	@Test
	public void backWhileTheResetIsPendingShowsNoDialogOnTheClosedScreen() {
		boolean[] finished = new boolean[1];
		// The flag marks when the queue has finished the reset request, so the test knows the
		// reply (or its cancel) has been handled before it checks for a dialog.
		LocationApplication.getInstance().reqQueue.addRequestFinishedListener(request -> finished[0] = true);
		reset("13800000002");
		forget.onBackPressed();
		// The screen is fully destroyed before the reply can arrive, so a late reply must not show
		// a dialog on it.
		screen.pause().stop().destroy();
		assertTrue(waitFor(() -> finished[0]));
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
		// Only the single LoginActivity start from back is allowed; the reply must not start a
		// second.
		assertNull(nextActivity());
	}

	@Test
	public void unknownPhoneShowsReasonInPlace() {
		reset("13811112222");
		TextView info = forget.findViewById(R.id.id_forget_info);
		// Waits until the reason text appears; the screen must stay open with no dialog and no
		// navigation.
		assertTrue(waitFor(() -> info.getText().length() > 0));
		assertEquals("用户不存在", info.getText().toString());
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(nextActivity());
		assertFalse(forget.isFinishing());
	}
}
