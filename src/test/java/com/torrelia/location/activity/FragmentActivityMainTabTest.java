/*
 * Tests the main tab screen after a stored login. openTabs saves the account and the login info
 * that decide which tabs exist, then builds the activity with an optional Intent. The tests cover
 * the landing tab and tab switching for a monitor and a plain user, opening the messages tab from
 * a notification Intent, and the upgrade dialog that the version check against the server shows,
 * since the base class sets the current version to 1.2.0.
 */
package com.torrelia.location.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.torrelia.locaenterprise.R;
import com.torrelia.location.AppTestBase;
import com.torrelia.location.date.LoginResponseUserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 8: the main tabs after a login, the notification's way in, and the version check. */
public class FragmentActivityMainTabTest extends AppTestBase {

	/** Stores the login as LoginWaitActivity does; monitor is "1" when the server listed monitored members. */
	private FragmentActivityMainTab openTabs(String phone, String monitor, Intent intent) {
		// Auto-login is on and the password is saved as its MD5, as the base class's saveUser
		// does.
		saveUser(phone, "123456", true);
		LoginResponseUserInfo info = new LoginResponseUserInfo();
		info.setTelephone(phone);
		info.setMonitor(monitor);
		preference.setLoginInfo(info);
		// setup runs create, start and resume, so the landing fragment is already chosen when this
		// returns.
		return Robolectric.buildActivity(FragmentActivityMainTab.class, intent).setup().get();
	}

	private static Fragment shown(FragmentActivityMainTab tabs) {
		// The fragment currently held in the tab content container.
		return tabs.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	private static Fragment click(FragmentActivityMainTab tabs, int tab) {
		View view = tabs.findViewById(tab);
		view.performClick();
		// Tab clicks commit fragment transactions that run later, so they are run now before the
		// container is read.
		tabs.getSupportFragmentManager().executePendingTransactions();
		assertTrue(view.isSelected());
		return shown(tabs);
	}

	@Test
	public void monitorLandsOnMapAndEachTabOpensItsFragment() {
		// Monitor "1" keeps the map tab visible and lands on the last-location fragment.
		FragmentActivityMainTab tabs = openTabs("13800000001", "1", null);
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.id_map_buttom_last_location).getVisibility());
		assertTrue(shown(tabs) instanceof FragmentLastLocation);

		assertTrue(click(tabs, R.id.id_map_buttom_addr) instanceof FragmentAddr);
		assertTrue(click(tabs, R.id.id_map_buttom_warn) instanceof FragmentWarnInfo);
		assertTrue(click(tabs, R.id.id_map_buttom_info) instanceof FragmentInfo);
		assertTrue(click(tabs, R.id.id_map_buttom_more) instanceof FragmentMore);
		assertTrue(click(tabs, R.id.id_map_buttom_last_location) instanceof FragmentLastLocation);
		// Selecting a new tab must clear the previous one, so only one tab is selected at a time.
		assertFalse(tabs.findViewById(R.id.id_map_buttom_more).isSelected());
	}

	@Test
	public void userWithoutMonitorRightGetsNoMapTabAndLandsOnContacts() {
		// A null monitor hides the map tab, so the contacts tab is selected on landing instead.
		FragmentActivityMainTab tabs = openTabs("13800000002", null, null);
		assertEquals(View.GONE, tabs.findViewById(R.id.id_map_buttom_last_location).getVisibility());
		assertTrue(tabs.findViewById(R.id.id_map_buttom_addr).isSelected());
		assertTrue(shown(tabs) instanceof FragmentAddr);
	}

	@Test
	public void alertNotificationOpensMessagesTabForMonitor() {
		// the Intent RequestTimelyWarnService puts in its fence notification
		Intent notification = new Intent(RuntimeEnvironment.getApplication(), FragmentActivityMainTab.class);
		// This key and value in the Intent make the screen select the info tab rather than the
		// default landing tab.
		notification.putExtra("FragmentActivityMainTab", "displayWarn");
		FragmentActivityMainTab tabs = openTabs("13800000001", "1", notification);
		assertTrue(tabs.findViewById(R.id.id_map_buttom_info).isSelected());
		assertTrue(shown(tabs) instanceof FragmentInfo);
	}

	@Test
	public void newerVersionShowsUpgradeDialogAndOkStartsUpgradeService() {
		openTabs("13800000001", "1", null);
		// The version check is a network request, so the looper runs until the dialog is both
		// created and showing.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		Dialog dialog = ShadowDialog.getLatestDialog();
		String message = ((TextView) dialog.findViewById(R.id.id_account_del_childuser_message)).getText().toString();
		// The message must name version 1.3.0 and include that version's release note from the
		// server data.
		assertTrue(message, message.startsWith("发现新版本 1.3.0") && message.contains("新增轨迹停留点显示"));

		// Clears the services started so far, including the one from application start-up, so
		// nextService returns the upgrade start.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		dialog.findViewById(R.id.id_account_del_childuser_ok).performClick();
		assertFalse(dialog.isShowing());
		Intent upgrade = nextService();
		assertEquals("com.torrelia.locaenterprise.Version.UpGrade", upgrade.getAction());
		// The download URL is built from the server address the base class set, so it includes
		// this test's port.
		assertEquals("http://127.0.0.1:" + server.getPort() + "/download/LocationEnterprise-1.3.0.apk",
				upgrade.getStringExtra("url"));
	}
}
