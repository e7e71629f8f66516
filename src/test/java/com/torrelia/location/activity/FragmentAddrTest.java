/*
 * Tests the contacts tab after a real sign-in as a monitor: the header shows the user and the
 * online count, the list is sorted and narrowed by search, binding a row must not announce a data
 * change, the sync button refills the contacts database, and sign-in and sign-out are sent only
 * when there is a location fix. The fix is held in static fields of UpGpsDataInfoData, so it is
 * zeroed before and after each test so one test's value cannot leak into the next.
 */
package com.torrelia.location.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torrelia.locaenterprise.R;
import com.torrelia.location.date.UpGpsDataInfoData;
import com.torrelia.location.db.LocationDataProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 13: the contacts tab after a real sign-in as 13800000001 (monitors 02..04, 02 online). */
public class FragmentAddrTest extends MainTabTestBase {

	private FragmentActivityMainTab main;
	private ListView list;

	@Before
	public void openContactsTab() {
		// All-zero coordinates and accuracy are the no-fix state for these tests.
		setFix(0.0, 0.0, 0f);
		main = signInAndOpenTabs("13800000001");
		openTab(main, R.id.id_map_buttom_addr);
		list = (ListView) main.findViewById(R.id.id_map_addr_listview);
		// The list is filled asynchronously, so the setup waits until all four contacts are
		// loaded.
		assertTrue(waitFor(() -> rows(list) == 4));
	}

	@After
	public void clearFix() {
		// Resets the static fix even when a test fails, because the next test's Application would
		// see it otherwise.
		setFix(0.0, 0.0, 0f);
	}

	private static void setFix(double lat, double lng, float acc) {
		UpGpsDataInfoData.gpslat = lat;
		UpGpsDataInfoData.gpslng = lng;
		UpGpsDataInfoData.gpsacc = acc;
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows(list); i++) {
			// Each adapter item is a database Cursor row, so the name is read from its name
			// column.
			Cursor row = (Cursor) list.getItemAtPosition(i);
			names.add(row.getString(row.getColumnIndex("name")));
		}
		return names;
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void showsSortedContactsOnlineCountAndSearchNarrows() {
		assertEquals("张伟", text(R.id.id_map_addr_top_per_name));
		assertEquals("13800000001", text(R.id.id_map_addr_top_per_tel));
		// The online count comes from the server after sign-in, so the test waits for it rather
		// than reading it at once.
		assertTrue(waitFor(() -> text(R.id.id_map_addr_top_per_online).equals("在线：1人")));
		assertEquals(Arrays.asList("李娜", "刘洋", "王强", "张伟"), names());

		EditText search = (EditText) main.findViewById(R.id.id_map_addr_top_serach_et);
		// A Latin search narrows the list to the two contacts that the test expects, shown in the
		// same sorted order as before.
		search.setText("li");
		assertTrue(waitFor(() -> rows(list) == 2));
		assertEquals(Arrays.asList("李娜", "刘洋"), names());
		search.setText("");
		assertTrue(waitFor(() -> rows(list) == 4));
	}

	@Test
	public void bindingARowAnnouncesNoChangeAndAReusedRowShowsABlankName() {
		int[] changes = new int[1];
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		list.getAdapter().getView(0, null, list);	// as a layout pass binds a row
		assertEquals(0, changes[0]);	// a change would make the list lay out and bind again

		// Inserts a row with an empty name and phone, to check that a reused row view clears its
		// old text rather than keeping it.
		ContentValues blank = new ContentValues();
		blank.put("name", "");
		blank.put("sex", "2");
		blank.put("phone", "");
		RuntimeEnvironment.getApplication().getContentResolver().insert(LocationDataProvider.CONTENT_URI_ALL, blank);
		EditText search = (EditText) main.findViewById(R.id.id_map_addr_top_serach_et);
		// Changing the search and clearing it again makes the list query the database anew, so the
		// inserted row shows up as a fifth row.
		search.setText("zhang");
		search.setText("");
		assertTrue(waitFor(() -> rows(list) == 5));
		int blankRow = names().indexOf("");
		// Binds a named row first, choosing row 1 if the blank row is at 0, then binds the blank
		// row into that same view, as a scrolling list reuses views.
		View named = list.getAdapter().getView(blankRow == 0 ? 1 : 0, null, list);
		View reused = list.getAdapter().getView(blankRow, named, list);
		assertEquals("", ((TextView) reused.findViewById(R.id.id_map_addr_list_name)).getText().toString());
		assertEquals("", ((TextView) reused.findViewById(R.id.id_map_addr_list_tel)).getText().toString());
	}

	@Test
	public void syncFetchesContactsAndToastsOnce() {
		// Empties the contacts database so only a sync can bring the four rows back.
		RuntimeEnvironment.getApplication().getContentResolver().delete(LocationDataProvider.CONTENT_URI_ALL, null, null);
		ShadowToast.reset();
		main.findViewById(R.id.id_map_addr_top_serach_maillist_ib).performClick();
		// Both the reloaded rows and the toast are needed, since the rows and the toast come from
		// separate steps.
		assertTrue(waitFor(() -> rows(list) == 4 && ShadowToast.shownToastCount() > 0));
		assertEquals("通讯录同步成功！", ShadowToast.getTextOfLatestToast());

		EditText search = (EditText) main.findViewById(R.id.id_map_addr_top_serach_et);
		search.setText("王");
		assertTrue(waitFor(() -> rows(list) == 1));
		search.setText("");
		assertTrue(waitFor(() -> rows(list) == 4));
		// Searching after the sync must not repeat the success toast; exactly one is allowed.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	/**
	 * Presses the button, confirms the dialog that follows, and waits for a toast that starts with
	 * the expected answer.
	 */
	private void confirmSign(int button, String answer) {
		main.findViewById(button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.id_account_del_childuser_ok).performClick();
		// String.valueOf turns a missing toast into "null", so the wait simply keeps polling
		// instead of throwing.
		assertTrue(waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(answer)));
	}

	@Test
	public void signInWithFixStartsRequestServiceAndSignOutStopsIt() {
		// A non-zero fix makes the sign-in request go to the server.
		setFix(30.2741, 120.1551, 20f);
		confirmSign(R.id.id_map_addr_top_per_signin, "签到成功");
		assertEquals("com.torrelia.locaenterprise.RequestInfo.SERVICE", nextService().getAction());

		confirmSign(R.id.id_map_addr_top_per_signout, "签退成功");
		// Sign-out must stop the same service action that sign-in started.
		Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertEquals("com.torrelia.locaenterprise.RequestInfo.SERVICE", stopped.getAction());
	}

	@Test
	public void withoutFixShowsLocationErrorAndAsksNothing() {
		// Holds whatever dialog is current, such as the upgrade dialog, so the test can show that
		// no sign dialog replaced it.
		Dialog upgrade = ShadowDialog.getLatestDialog();
		ShadowToast.reset();
		main.findViewById(R.id.id_map_addr_top_per_signin).performClick();
		main.findViewById(R.id.id_map_addr_top_per_signout).performClick();
		// Both presses must give an error toast at once, two in total, with the location error
		// text as the latest.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(main.getString(R.string.loca_error), ShadowToast.getTextOfLatestToast());
		assertSame(upgrade, ShadowDialog.getLatestDialog());
		// Without a fix no request service is started.
		assertNull(nextService());
	}
}
