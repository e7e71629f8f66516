/*
 * Opens one monitored member's track screen directly, with the extras the map popup passes, after
 * writing the chosen monitor's login state. It then reads the overlays the screen draws on its
 * map. Asking for today draws a polyline through the day's points and then markers: start and end
 * markers titled with the date, and a stop marker titled with its duration. Picking a day with no
 * points clears the map, and a disabled monitor's request finishes the screen with a toast and
 * draws nothing.
 */
package com.torrelia.location.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.torrelia.locaenterprise.R;
import com.torrelia.location.AppTestBase;
import com.torrelia.location.date.LoginResponseUserInfo;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 11: the track of a monitored member, as the map popup opens it, from the server stand-in. */
public class HistoryPathActivityTest extends AppTestBase {

	private HistoryPathActivity track;
	private BaiduMap map;

	/** The login state a login of this user leaves, then the track of 13800000002 as the map popup opens it. */
	private void openTrackAs(String loginPhone) {
		// Stores the monitor's telephone and monitor flag before the activity starts, since the
		// track request is made as this monitor and a disabled one is refused.
		LoginResponseUserInfo user = new LoginResponseUserInfo();
		user.setTelephone(loginPhone);
		user.setMonitor("1");
		preference.setLoginInfo(user);
		Bundle extras = new Bundle();
		extras.putString("phone", "13800000002");
		extras.putString("sex", "2");
		extras.putString("lat", "30.259244");
		extras.putString("lng", "120.219375");
		// Every extra is a string, coordinates included, as the map popup puts them.
		track = Robolectric.buildActivity(HistoryPathActivity.class, new Intent().putExtras(extras)).setup().get();
		map = ((MapView) track.findViewById(R.id.id_history_path_baidu_mapView)).getMap();
	}

	@Test
	public void todaysPointsBecomeLineWithStartAndEndMarkersAndAnEmptyDayClearsTheMap() {
		openTrackAs("13800000001");
		track.findViewById(R.id.id_loc_history_path_today).performClick();
		// Overlays appear only after the server answers, so the test waits for the first one.
		assertTrue(waitFor(() -> !map.getOverlays().isEmpty()));

		// today the stand-in has 5 points of 13800000002, the third a stop
		List<Overlay> overlays = map.getOverlays();
		// Six overlays make one polyline followed by five markers, one per point, so the start is
		// index 1, the stop (third point) index 3 and the end index 5.
		assertEquals(6, overlays.size());
		Polyline line = (Polyline) overlays.get(0);
		assertEquals(5, line.getPoints().size());
		assertEquals(30.274150, line.getPoints().get(0).latitude, 1e-9);
		assertEquals(30.259244, line.getPoints().get(4).latitude, 1e-9);
		Marker start = (Marker) overlays.get(1);
		Marker end = (Marker) overlays.get(5);
		// Only the label-and-date prefix is checked, so whatever follows the date is not fixed by
		// this test.
		assertTrue(start.getTitle().startsWith("起点\n" + LocalDate.now()));
		assertEquals(R.drawable.history_path_start, start.getIcon().getResourceId());
		assertEquals(30.274150, start.getPosition().latitude, 1e-9);
		assertTrue(end.getTitle().startsWith("终点\n" + LocalDate.now()));
		assertEquals(R.drawable.history_path_end, end.getIcon().getResourceId());
		assertEquals(30.259244, end.getPosition().latitude, 1e-9);
		assertEquals("停留时间\n停留 40 分钟", ((Marker) overlays.get(3)).getTitle());

		// a picked day without points clears the map
		track.findViewById(R.id.id_loc_history_path_custom).performClick();
		// Tapping the custom-day button shows a date picker, read back as the latest dialog.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		LocalDate empty = LocalDate.now().minusDays(10);
		// DatePicker months are zero-based, so one is subtracted from the java.time month; ten
		// days back has no points in the test data.
		picker.updateDate(empty.getYear(), empty.getMonthValue() - 1, empty.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(() -> map.getOverlays().isEmpty()));
	}

	@Test
	public void disabledAccountClosesTheScreen() {
		openTrackAs("13800000005");
		track.findViewById(R.id.id_loc_history_path_today).performClick();
		// The refused request finishes the activity asynchronously, so the wait is on isFinishing.
		assertTrue(waitFor(track::isFinishing));
		assertEquals("该账号已被停用，请联系管理员", ShadowToast.getTextOfLatestToast());
		// Nothing was drawn before the screen closed.
		assertTrue(map.getOverlays().isEmpty());
	}
}
