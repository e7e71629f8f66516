/*
 * Runs the waiting screen that signs in with saved credentials against the local test server, and
 * checks everything a login leaves behind. startLogin stores the account and builds the activity,
 * which sends the request; each test then waits for a dialog, a visible header or the activity
 * finishing. A good login stores the user info, push alias and tags and the two member tables,
 * prompts to open GPS when it is off, and then starts the two services and the tabs. Other tests
 * cover a login with no company tag, a wrong password, a disabled account, and a server that is
 * down and then restarted.
 */
package com.torrelia.location.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.torrelia.locaenterprise.R;
import com.torrelia.location.AppTestBase;
import com.torrelia.location.date.LoginResponseUserInfo;
import com.torrelia.location.db.LocationDataProvider;
import com.torrelia.server.LocationServer;

import java.io.File;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 5: LoginWaitActivity signs in with the stored account against the server stand-in. */
public class LoginWaitActivityTest extends AppTestBase {

	private final Context app = RuntimeEnvironment.getApplication();
	private LoginWaitActivity wait;

	@Before
	public void dropStartService() {
		// Every test starts with that service intent queued, so it is taken off before the tests
		// read nextService.
		nextService();	// the one the Application's start queued
	}

	private void startLogin(String phone, String password, boolean autoLogin) {
		saveUser(phone, password, autoLogin);
		// setup() runs the activity through resume, which sends the login request; the answer
		// arrives later, hence the waits in every test.
		wait = Robolectric.buildActivity(LoginWaitActivity.class).setup().get();
	}

	private static Dialog shownDialog() {
		// Returns the newest dialog only while it is showing, so a dismissed dialog reads as none.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private static void click(Dialog dialog, int id) {
		shadowOf(dialog.<View>findViewById(id)).checkedPerformClick();
	}

	private int rows(Uri table) {
		// Counts a provider table's rows and closes the cursor, so repeated calls inside waitFor
		// leave no cursor open.
		Cursor cursor = app.getContentResolver().query(table, null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	private String text(int id) {
		return ((TextView) wait.findViewById(id)).getText().toString();
	}

	@Test
	public void goodLoginSavesUserAndMembersSetsPushPromptsGpsThenOpensTabs() {
		JPushInterface.setAliasAndTags(app, null, null);
		// GPS is reported off so the good login ends at the prompt to turn it on.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		startLogin("13800000001", "123456", false);
		// By the time the GPS prompt shows, the login answer has been stored, so the reads below
		// need no further wait.
		assertTrue(waitFor(() -> shownDialog() != null));

		LoginResponseUserInfo user = preference.getLoginInfo();
		assertEquals("张伟", user.getUserName());
		assertEquals("1", user.getRoleType());
		assertEquals("13800000001", user.getTelephone());
		assertEquals("1", user.getMonitor());
		assertTrue(preference.getUserId().isAutoLogin());
		assertEquals("13800000001", JPushInterface.getAlias());
		assertEquals(Collections.singleton("com1001"), JPushInterface.getTags());
		assertEquals(3, rows(LocationDataProvider.CONTENT_URI_MONITOR));	// 02, 03, 04 (05 is disabled)
		// The all-staff table is filled by a separate request that may finish after the prompt
		// shows, so only it is waited for.
		assertTrue(waitFor(() -> rows(LocationDataProvider.CONTENT_URI_ALL) == 4));	// contactsApp: 1001's enabled staff

		// the GPS prompt: "don't ask again", then to the location settings and back
		Dialog prompt = shownDialog();
		assertEquals(app.getString(R.string.map_gps_not_open_hint),
				((TextView) prompt.findViewById(R.id.id_open_gps_message)).getText().toString());
		// Ticking don't-ask-again and confirming stores the prompt flag as false and starts
		// location settings for a result.
		click(prompt, R.id.id_open_gps_checkbox);
		click(prompt, R.id.id_open_gps_ok);
		assertFalse(prompt.isShowing());
		assertFalse(preference.getGpsStatusShow());
		ShadowActivity.IntentForResult settings = shadowOf(wait).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
		// Coming back from settings with RESULT_CANCELED still lets the login continue, as the
		// service and tab checks below show.
		shadowOf(wait).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);

		// The services come in this order: the request service first, then the timely-alert
		// service.
		assertEquals("com.torrelia.locaenterprise.RequestInfo.SERVICE", nextService().getAction());
		assertEquals("com.torrelia.location.RequestTimelyWarn.SERVICE", nextService().getAction());
		assertEquals(FragmentActivityMainTab.class.getName(), nextActivity().getComponent().getClassName());
		assertTrue(wait.isFinishing());
	}

	@Test
	public void loginWithoutComtagAndWithEmptyMonitorListStillOpensTabs() throws Exception {
		preference.setGpsStatusShow(false);
		// Every request gets this answer: success, role 2 and an empty monitor array, with no
		// company tag field.
		answerEveryRequestWith("{\"status\":\"1\",\"describe\":\"登录成功\",\"info\":{\"username\":\"刘洋\","
				+ "\"sex\":\"2\",\"roletype\":\"2\",\"mobile\":\"13800000004\",\"monitor\":[]}}");
		startLogin("13800000004", "123456", false);
		assertTrue(waitFor(() -> wait.isFinishing()));
		assertEquals(FragmentActivityMainTab.class.getName(), nextActivity().getComponent().getClassName());
		assertEquals("刘洋", preference.getLoginInfo().getUserName());
		// An empty monitor array is stored as an empty monitor flag.
		assertEquals("", preference.getLoginInfo().getMonitor());	// no monitor right
	}

	@Test
	public void wrongPasswordShowsReasonInPlaceAndTurnsAutoLoginOff() {
		startLogin("13800000003", "123456", true);
		// A wrong password shows the header instead of moving on; the server's reason fills the
		// info text and the title shows the login error string.
		assertTrue(waitFor(() -> wait.findViewById(R.id.id_login_wait_title_header).getVisibility() == View.VISIBLE));
		assertEquals("密码错误", text(R.id.id_login_wait_txt_info));
		assertEquals(app.getString(R.string.login_error), text(R.id.id_activity_title_header_title_txt));
		// The failure also turns auto-login off, empties the saved password and stops the request
		// service, so a restart does not retry the same pair.
		assertFalse(preference.getUserId().isAutoLogin());
		assertEquals("", preference.getUserId().getUserPassword());
		assertEquals("com.torrelia.locaenterprise.RequestInfo.SERVICE",
				shadowOf(wait.getApplication()).getNextStoppedService().getAction());
		assertNull(nextActivity());
		assertFalse(wait.isFinishing());
	}

	@Test
	public void refusedAccountReturnsToLogin() {
		startLogin("13800000005", "123456", true);
		// Unlike a wrong password, a refused account finishes the screen and returns to login,
		// with the server's description shown as a toast.
		assertTrue(waitFor(() -> wait.isFinishing()));
		assertEquals("该账号已被停用，请联系管理员", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
		assertFalse(preference.getUserId().isAutoLogin());
		assertEquals("", preference.getUserId().getUserPassword());
	}

	@Test
	public void serverDownShowsRetryDialogAndRetryLogsInOnceServerIsBack() throws Exception {
		preference.setGpsStatusShow(false);
		// The port is kept so the server can come back on the same address the app already uses.
		int port = server.getPort();
		server.stop();
		startLogin("13800000001", "123456", true);
		assertTrue(waitFor(() -> shownDialog() != null));
		Dialog retry = shownDialog();
		assertEquals(app.getString(R.string.login_error_again),
				((TextView) retry.findViewById(R.id.id_account_del_childuser_message)).getText().toString());
		assertNull(nextActivity());

		// A new server is started from the same data file before retry is clicked, so the retried
		// request succeeds.
		server = LocationServer.start(port, new File("stubs/server/server-data.txt"));
		click(retry, R.id.id_account_del_childuser_ok);
		assertFalse(retry.isShowing());
		// Retry closes its dialog and repeats the whole login, including the member download
		// checked below.
		assertTrue(waitFor(() -> wait.isFinishing()));
		assertEquals(FragmentActivityMainTab.class.getName(), nextActivity().getComponent().getClassName());
		assertEquals("张伟", preference.getLoginInfo().getUserName());
		assertTrue(waitFor(() -> rows(LocationDataProvider.CONTENT_URI_ALL) == 4));
	}
}
