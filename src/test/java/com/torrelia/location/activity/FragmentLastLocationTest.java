/*
 * Drives the map tab of a monitor account against the local test server. A test either signs in or
 * restores a saved login state, then locates the map fragment and its BaiduMap and inspects the
 * map's overlays as markers. A listener registered before each test counts finished requests on
 * the application's queue that carry the fragment's tag, so waits can tell that a poll was
 * answered. The tests cover markers from polled fixes and the own-position dot moved by a location
 * broadcast. They also cover search and single-member display, the marker popup's dial and track
 * buttons, polling across pause and resume, and the logout of a disabled account.
 */
package com.torrelia.location.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.torrelia.locaenterprise.R;
import com.torrelia.location.LocationApplication;
import com.torrelia.location.date.LoginResponseUserInfo;
import com.torrelia.location.date.UpGpsDataInfo;
import com.torrelia.location.util.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 10: the map tab of a monitor, fed by the server stand-in's monitorUserApp. */
public class FragmentLastLocationTest extends MainTabTestBase {

	/**
	 * Set by showMap; every marker helper reads baiduMap, so showMap must run before markers() or
	 * markerOf().
	 */
	private FragmentLastLocation map;
	private BaiduMap baiduMap;
	/**
	 * Counts finished requests tagged FragmentLastLocation; JUnit creates a new instance for each
	 * test method, so it starts at zero in every test.
	 */
	private int pollsAnswered;

	/** Signs in as 13800000001 (monitor of 02..05) and waits for the map's first poll. */
	private void loginAndOpenMap() {
		// The wait needs both an answered poll and exactly two markers, since members without a
		// fix and disabled members get none.
		showMap(signInAndOpenTabs("13800000001"));
		// 02 and 03 have a fix; 04 has none and 05 is disabled
		assertTrue(waitFor(() -> pollsAnswered > 0 && markers().size() == 2));
	}

	private void showMap(FragmentActivityMainTab tabs) {
		// The fragment is found by the tab content container, so this cast holds only while the
		// map tab is the one shown.
		map = (FragmentLastLocation) tabs.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		baiduMap = ((MapView) map.getView().findViewById(R.id.id_baidu_mapView)).getMap();
	}

	@Before
	public void countPolls() {
		// Registered in @Before, before any activity exists, so the very first poll is counted;
		// requests with other tags are ignored.
		LocationApplication.getInstance().reqQueue.addRequestFinishedListener(request -> {
			if ("FragmentLastLocation".equals(request.getTag())) {
				pollsAnswered++;
			}
		});
	}

	/** Opens the tabs on the login state that a login of this monitor left. */
	private ActivityController<FragmentActivityMainTab> reopenTabsAs(String phone) {
		// Writes the preference state a completed login leaves (telephone, monitor flag, saved
		// credentials with auto-login) and builds the tabs directly, so no login request runs
		// first.
		LoginResponseUserInfo user = new LoginResponseUserInfo();
		user.setTelephone(phone);
		user.setMonitor("1");
		preference.setLoginInfo(user);
		saveUser(phone, "123456", true);
		// setup() drives the activity through create, start and resume, which is where the map
		// begins polling.
		ActivityController<FragmentActivityMainTab> tabs = Robolectric.buildActivity(FragmentActivityMainTab.class).setup();
		showMap(tabs.get());
		return tabs;
	}

	private List<Marker> markers() {
		List<Marker> list = new ArrayList<Marker>();
		for (Overlay o : baiduMap.getOverlays()) {
			// The cast assumes every overlay on this map is a Marker; any other overlay type would
			// throw ClassCastException here.
			list.add((Marker) o);
		}
		return list;
	}

	/**
	 * Matches on the phone stored under MAP_KEY_ID in the marker's extra info and returns the
	 * first hit, or null when none carries it; when a member marker and a sign-place marker share
	 * a phone, the earlier overlay wins.
	 */
	private Marker markerOf(String phone) {
		for (Marker m : markers()) {
			if (phone.equals(m.getExtraInfo().getString(Constants.MAP_KEY_ID))) {
				return m;
			}
		}
		return null;
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void membersWithFixBecomeMarkersAndLocServiceMovesOwnDot() {
		loginAndOpenMap();
		List<String> phones = new ArrayList<String>();
		for (Marker m : markers()) {
			phones.add(m.getExtraInfo().getString(Constants.MAP_KEY_ID));
		}
		assertTrue(phones.containsAll(Arrays.asList("13800000002", "13800000003")));
		// The latitude from the server data must reach the marker unchanged, within 1e-9.
		assertEquals(30.259244, markerOf("13800000002").getPosition().latitude, 1e-9);

		// what RequestInfoService broadcasts for a fix
		UpGpsDataInfo fix = new UpGpsDataInfo();
		fix.setGpslat("30.2801");
		fix.setGpslng("120.1602");
		fix.setAccuracy("12.5");
		// The action and the extra key are the ones the fragment's receiver listens for;
		// setPackage keeps the broadcast inside this app.
		Intent broadcast = new Intent("com.torrelia.location.activity.LocService");
		broadcast.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		broadcast.putExtra("locaenterprise", fix);
		RuntimeEnvironment.getApplication().sendBroadcast(broadcast);
		// Delivery is asynchronous, so the test waits for location data before reading it; the
		// accuracy string ends up as a float, hence the looser 1e-6 tolerance below.
		assertTrue(waitFor(() -> baiduMap.getLocationData() != null));
		MyLocationData dot = baiduMap.getLocationData();
		assertEquals(30.2801, dot.latitude, 1e-9);
		assertEquals(120.1602, dot.longitude, 1e-9);
		assertEquals(12.5f, dot.accuracy, 1e-6);
	}

	@Test
	public void searchListsMatchesAndPickingOneShowsOnlyThatMemberAndSignPlace() {
		loginAndOpenMap();
		((EditText) map.getView().findViewById(R.id.id_map_top_serach_et)).setText("李");
		assertTrue(waitFor(() -> latestPopup() != null));
		PopupWindow list = latestPopup();
		ListView rows = (ListView) list.getContentView().findViewById(R.id.id_pop_maillist);
		assertEquals(1, rows.getCount());
		TextView row = (TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.id_map_maillist_name);
		assertEquals("李娜", row.getText().toString());

		// Picking the row closes the popup and leaves exactly two markers, the member first and
		// the sign place second, which the index reads below rely on.
		rows.performItemClick(null, 0, rows.getItemIdAtPosition(0));
		assertFalse(list.isShowing());
		List<Marker> shown = markers();
		assertEquals(2, shown.size());
		Marker member = shown.get(0);
		Marker sign = shown.get(1);
		assertEquals("13800000002", member.getExtraInfo().getString(Constants.MAP_KEY_ID));
		assertEquals(30.259244, member.getPosition().latitude, 1e-9);
		assertEquals("13800000002", sign.getExtraInfo().getString(Constants.MAP_KEY_ID));
		assertEquals(R.drawable.signinmapicon, sign.getIcon().getResourceId());
		assertEquals(30.258800, sign.getPosition().latitude, 1e-9);
		// The camera centres on the midpoint of the two latitudes: (30.259244 + 30.258800) / 2 =
		// 30.259022.
		assertEquals((30.259244 + 30.258800) / 2, baiduMap.getMapStatus().target.latitude, 1e-9);
	}

	@Test
	public void markerPopupDialsTheMemberAndOpensTheirTrack() {
		loginAndOpenMap();
		// performMarkerClick returns true when a listener handled the click, here by showing the
		// member popup.
		assertTrue(baiduMap.performMarkerClick(markerOf("13800000002")));
		PopupWindow popup = latestPopup();
		assertTrue(popup.isShowing());
		assertEquals("李娜", ((TextView) popup.getContentView().findViewById(R.id.id_map_pop_mark_txt_nike)).getText().toString());
		popup.getContentView().findViewById(R.id.id_map_pop_mark_tel).performClick();
		// The dial button dismisses the popup before it starts ACTION_DIAL with a tel: URI built
		// from the member's phone.
		assertFalse(popup.isShowing());
		Intent dial = nextActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000002", dial.getDataString());

		// The popup was dismissed, so the marker is clicked again and the newest popup is fetched
		// rather than reusing the old reference.
		baiduMap.performMarkerClick(markerOf("13800000002"));
		latestPopup().getContentView().findViewById(R.id.id_map_pop_mark_path).performClick();
		Intent track = nextActivity();
		assertEquals(HistoryPathActivity.class.getName(), track.getComponent().getClassName());
		assertEquals("13800000002", track.getStringExtra("phone"));
		// The track screen receives the member's phone and sex as string extras, the same keys
		// HistoryPathActivityTest supplies.
		assertEquals("2", track.getStringExtra("sex"));
	}

	@Test
	public void pauseStopsThePollingAndResumeStartsItAgain() {
		ActivityController<FragmentActivityMainTab> tabs = reopenTabsAs("13800000001");
		// Polling is a runnable reposted on the fragment's handler, so its presence in the queue
		// shows that polling is active.
		assertTrue(waitFor(() -> map.mHandler.hasCallbacks(map.getMoniDataRunnable)));
		tabs.pause();	// covered by a dialog: paused, not stopped
		// Pausing alone must remove the pending runnable, without waiting for the activity to
		// stop.
		assertFalse(map.mHandler.hasCallbacks(map.getMoniDataRunnable));
		tabs.resume();
		assertTrue(waitFor(() -> map.mHandler.hasCallbacks(map.getMoniDataRunnable)));
	}

	@Test
	public void disabledAccountPollReturnsToLogin() {
		// the state a login of 13800000005 left before the account was disabled
		reopenTabsAs("13800000005");
		// Only an answered poll is awaited, because a disabled account never gets markers.
		assertTrue(waitFor(() -> pollsAnswered > 0));
		assertEquals("该账号已被停用，请联系管理员", ShadowToast.getTextOfLatestToast());
		// The refused poll toasts the server's description, opens login, stops the request
		// service, and clears auto-login and the saved password.
		assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
		assertEquals("com.torrelia.locaenterprise.RequestInfo.SERVICE",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getAction());
		assertFalse(preference.getUserId().isAutoLogin());
		assertEquals("", preference.getUserId().getUserPassword());
	}
}
