/*
 * Opens the alerts tab under different accounts and reads its pull-to-refresh list. A monitor's
 * refresh fills the list with alert objects from the local test server. An account with an empty
 * answer gets a toast and no rows. A stopped server makes both the toast and the list's empty view
 * carry the network-error string.
 */
package com.torrelia.location.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torrelia.locaenterprise.R;
import com.torrelia.location.date.HistoryWarn;
import com.torrelia.location.widget.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 15: the alerts tab refreshes today's alerts of the members the user monitors. */
public class FragmentWarnInfoTest extends MainTabTestBase {

	/**
	 * Switches to the alerts tab and returns the inner ListView, whose items are HistoryWarn
	 * objects rather than cursors.
	 */
	private static ListView openAlerts(FragmentActivityMainTab main) {
		openTab(main, R.id.id_map_buttom_warn);
		return ((PullToRefreshListView) main.findViewById(R.id.id_warn_info_pull_to_refresh_list)).getRefreshableView();
	}

	@Test
	public void refreshListsTodaysAlertsFromServer() {
		ListView list = openAlerts(signInAndOpenTabs("13800000001"));
		// The refresh runs after the tab opens, so the test waits until both alerts of the
		// monitored members are listed.
		assertTrue(waitFor(() -> rows(list) == 2));
		HistoryWarn latest = (HistoryWarn) list.getItemAtPosition(0);
		assertEquals("李娜", latest.getName());
		assertEquals("滨江客户区", latest.getFenceName());
		assertEquals("离开围栏", latest.getAlertcentent());
		assertEquals("王强", ((HistoryWarn) list.getItemAtPosition(1)).getName());
	}

	@Test
	public void emptyAnswerToastsItsDescription() {
		ListView list = openAlerts(signInAndOpenTabs("13800000002"));
		assertTrue(waitFor(() -> "该时段没有告警信息".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(0, rows(list));
	}

	@Test
	public void networkErrorShowsInEmptyList() {
		FragmentActivityMainTab main = signInAndOpenTabs("13800000001");
		// Stopping the server after sign-in means only the alert request fails, so the tab's own
		// failure path is exercised.
		server.stop();
		ListView list = openAlerts(main);
		String error = main.getString(R.string.net_error);
		// The toast prefixes the error with a label, while the empty view shows the bare error
		// text.
		assertTrue(waitFor(() -> ("获取告警信息:" + error).equals(ShadowToast.getTextOfLatestToast())));
		View empty = list.getEmptyView();
		assertEquals(error, ((TextView) empty.findViewById(R.id.id_pull_list_empty_txt)).getText().toString());
		assertTrue(empty.isShown());
	}
}
