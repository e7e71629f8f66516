/*
 * Drives RegisterActivity through its SMS-code flow. requestCode types PHONE, taps the get-code
 * button, waits for the button label to become the countdown text formatted with 300, and pulls
 * the six-digit code from the last SMS the test server recorded for that number; submit types a
 * code and taps the check button. The success test follows the dialog's OK button through
 * LoginWaitActivity to the main tabs. The failure test covers a ten-digit number and a code with
 * its first digit changed. Each test works on a fresh activity built in openScreen.
 */
package com.torrelia.location.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torrelia.locaenterprise.R;
import com.torrelia.location.AppTestBase;
import com.torrelia.location.LocationApplication;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 6: registration by SMS code (XML requests), then sign-in with the new account. */
public class RegisterActivityTest extends AppTestBase {

	/**
	 * The number ends in 0009, which the sign-in test expects back in the user name "用户0009".
	 */
	private static final String PHONE = "13700000009";
	private RegisterActivity register;

	@Before
	public void openScreen() {
		register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
	}

	/**
	 * Generic so callers can assign the result without a cast; click pins T to View with
	 * this.<View>view(id) because it has no target type to infer from.
	 */
	private <T extends View> T view(int id) {
		return register.findViewById(id);
	}

	private void click(int id) {
		// checkedPerformClick throws instead of clicking when the view is not shown or not
		// enabled, so a disabled button fails the test here.
		shadowOf(this.<View>view(id)).checkedPerformClick();
	}

	/** Asks for a code for PHONE and returns the one the SMS stand-in "sent". */
	private String requestCode() {
		((EditText) view(R.id.id_register_phone)).setText(PHONE);
		click(R.id.id_register_btn_get_smschecknum);
		String countdown = RuntimeEnvironment.getApplication().getString(R.string.register_btn_get_smschecknum_timeout, 300);
		// After the label shows the countdown, both the button and the phone field must be
		// disabled.
		assertTrue(waitFor(() -> countdown.equals(((TextView) view(R.id.id_register_btn_get_smschecknum)).getText().toString())));
		assertFalse(view(R.id.id_register_btn_get_smschecknum).isEnabled());
		assertFalse(view(R.id.id_register_phone).isEnabled());
		// The code is the first run of six digits in the SMS text; find() is false when there is
		// none, which fails the test.
		Matcher code = Pattern.compile("\\d{6}").matcher(server.lastSms(PHONE));
		assertTrue(code.find());
		return code.group();
	}

	private void submit(String code) {
		((EditText) view(R.id.id_register_check_sms)).setText(code);
		click(R.id.id_register_btn_check_sms);
	}

	@Test
	public void rightCodeShowsSuccessDialogAndOkSignsInWithNewAccount() {
		submit(requestCode());
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
		Dialog success = ShadowDialog.getLatestDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.register_response_successful),
				((TextView) success.findViewById(R.id.dialog_title)).getText().toString());
		String describe = ((TextView) success.findViewById(R.id.id_register_success_txt)).getText().toString();
		// The text itself is the assertion message, so a failure shows what the dialog actually
		// said.
		assertTrue(describe, describe.startsWith("注册成功，已加入托瑞利亚科技"));

		// OK must store PHONE as the user id, start LoginWaitActivity and finish the register
		// screen, all before the next screen is built.
		shadowOf(success.<View>findViewById(R.id.id_register_btn_ok)).checkedPerformClick();
		assertEquals(PHONE, preference.getUserId().getUserid());
		Intent next = nextActivity();
		assertEquals(LoginWaitActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(register.isFinishing());

		// Turns off the GPS status prompt before LoginWaitActivity runs, as signInAndOpenTabs
		// does.
		preference.setGpsStatusShow(false);
		LoginWaitActivity wait = Robolectric.buildActivity(LoginWaitActivity.class, next).setup().get();
		assertTrue(waitFor(() -> wait.isFinishing()));
		assertEquals(FragmentActivityMainTab.class.getName(), nextActivity().getComponent().getClassName());
		assertEquals("用户0009", preference.getLoginInfo().getUserName());
		assertEquals(PHONE, preference.getLoginInfo().getTelephone());
		assertTrue(waitFor(() -> LocationApplication.getInstance().allmemberRefrehTag));	// contacts fetched too
	}

	@Test
	public void badNumberRefusedAndWrongCodeShowsServerReason() {
		((EditText) view(R.id.id_register_phone)).setText("1370000000");
		click(R.id.id_register_btn_get_smschecknum);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.register_phone_or_email_incorrect),
				ShadowToast.getTextOfLatestToast());
		// Half a second of looper time lets any queued request run, so the null check shows that
		// no SMS went to the refused number.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertNull(server.lastSms("1370000000"));

		String code = requestCode();
		// The wrong code changes only the first digit: a leading '0' becomes '1', anything else
		// becomes '0'. For example, 482913 is sent as 082913, so it can never equal the real code.
		submit(code.charAt(0) == '0' ? "1" + code.substring(1) : "0" + code.substring(1));
		assertTrue(waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(ShadowDialog.getLatestDialog());
		// After the refusal the check button stays disabled, and no success dialog appears.
		assertFalse(view(R.id.id_register_btn_check_sms).isEnabled());
	}
}
