/*
 * Opens SetHistoryTimeActivity as monitor user 13800000001, asking for the track of 13800000002,
 * and selects the customer radio button. pickDate and pickTime click a field, take the latest
 * dialog, set it, press its positive button and idle the main looper so the field updates. One
 * test shows that a start after the end is refused with a toast and opens nothing. The other
 * checks the start and end extras passed to HistoryPathActivity, and that the track screen sends
 * exactly one query for that range and draws its result.
 */
package com.torrelia.location.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.torrelia.locaenterprise.R;
import com.torrelia.location.AppTestBase;
import com.torrelia.location.LocationApplication;
import com.torrelia.location.date.LoginResponseUserInfo;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 12: the range screen opens the track of 13800000002 with the picked range. */
public class SetHistoryTimeActivityTest extends AppTestBase {

	private SetHistoryTimeActivity range;

	@Before
	public void openRange() {
		LoginResponseUserInfo user = new LoginResponseUserInfo();
		user.setTelephone("13800000001");
		user.setMonitor("1");
		preference.setLoginInfo(user);
		Intent intent = new Intent().putExtra("cuuserid", "13800000002").putExtra("jumptoactivity", "HistoryPathActivity");
		range = Robolectric.buildActivity(SetHistoryTimeActivity.class, intent).setup().get();
		((RadioButton) range.findViewById(R.id.id_search_path_customer)).performClick();
	}

	private void pickDate(int field, LocalDate day) {
		range.findViewById(field).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are zero-based while LocalDate's run 1..12, so the month is
		// lowered by one; March 5 is passed as month 2.
		picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void pickTime(int field, int hour) {
		range.findViewById(field).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Minutes are always set to 0, so only whole hours are picked.
		picker.updateTime(hour, 0);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startAfterEndIsRefused() {
		// Only the start date moves, to tomorrow. The end fields keep the screen's defaults, which
		// the test expects to fall before that start.
		pickDate(R.id.id_search_path_start_time_edit_date, LocalDate.now().plusDays(1));
		range.findViewById(R.id.id_search_path_btn_ok).performClick();
		assertEquals(range.getString(R.string.search_path_start_time_not_after_end_time), ShadowToast.getTextOfLatestToast());
		assertNull(nextActivity());
		assertFalse(range.isFinishing());
	}

	@Test
	public void goodRangeOpensTrackThatQueriesExactlyThatRange() {
		String day = LocalDate.now().minusDays(1).toString();
		pickDate(R.id.id_search_path_start_time_edit_date, LocalDate.now().minusDays(1));
		pickTime(R.id.id_search_path_start_time_edit_time, 9);
		pickDate(R.id.id_search_path_end_time_edit_date, LocalDate.now().minusDays(1));
		pickTime(R.id.id_search_path_end_time_edit_time, 12);
		range.findViewById(R.id.id_search_path_btn_ok).performClick();
		assertTrue(range.isFinishing());
		Intent next = nextActivity();
		assertEquals(HistoryPathActivity.class.getName(), next.getComponent().getClassName());
		// The start keeps seconds at 00, but the end is stretched to second 59 of its minute:
		// 12:00 becomes 12:00:59, so the whole last minute is covered.
		assertEquals(day + " 09:00:00", next.getStringExtra("startTime"));
		assertEquals(day + " 12:00:59", next.getStringExtra("endTime"));

		List<String> asked = new ArrayList<String>();
		// Registered after the range screen has finished, so the list collects only requests
		// finished from here on, which in practice means the track screen's.
		LocationApplication.getInstance().reqQueue.addRequestFinishedListener(request -> asked.add(request.getUrl()));
		HistoryPathActivity track = Robolectric.buildActivity(HistoryPathActivity.class, next).setup().get();
		BaiduMap map = ((MapView) track.findViewById(R.id.id_history_path_baidu_mapView)).getMap();
		// The first overlay marks the answer as drawn; by then its request has finished and been
		// recorded.
		assertTrue(waitFor(() -> !map.getOverlays().isEmpty()));
		assertEquals(1, asked.size());
		String url = asked.get(0);
		// In the query string, the space between date and time is percent-encoded as %20.
		assertTrue(url, url.contains("/selectFTermCellLogTApp.action?") && url.contains("buserid=13800000002")
				&& url.contains("starttime=" + day + "%2009:00:00") && url.contains("endtime=" + day + "%2012:00:59"));
		// yesterday 09:00..12:00:59 holds the stand-in's 09:30 and 11:15 points: line, start and end
		List<Overlay> overlays = map.getOverlays();
		// Three overlays in this order: a two-point line, the start marker, then the end marker.
		// The markers are told apart by their latitudes.
		assertEquals(3, overlays.size());
		assertEquals(2, ((Polyline) overlays.get(0)).getPoints().size());
		assertEquals(30.281700, ((Marker) overlays.get(1)).getPosition().latitude, 1e-9);
		assertEquals(30.290400, ((Marker) overlays.get(2)).getPosition().latitude, 1e-9);
	}
}
