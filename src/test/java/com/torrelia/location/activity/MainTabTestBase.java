package com.torrelia.location.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.torrelia.location.AppTestBase;
import com.torrelia.location.db.LocationDataProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared by the tab tests: signs in through LoginWaitActivity against the server stand-in, as the
 * app does, and opens the tabs it leads to once the synced contacts are stored.
 */
abstract class MainTabTestBase extends AppTestBase {

	/** Company 1001 has four active members (13800000005 is disabled). */
	private static final int COMPANY_CONTACTS = 4;

	/**
	 * Precondition for reaching the tabs: the user is saved with the auto-login flag false, and
	 * both prompt flags are cleared before LoginWaitActivity reads them during setup.
	 */
	protected FragmentActivityMainTab signInAndOpenTabs(String phone) {
		saveUser(phone, "123456", false);
		preference.setGpsStatusShow(false);
		preference.setFirstLaunch(false);
		Robolectric.buildActivity(LoginWaitActivity.class).setup();
		Intent[] tabs = new Intent[1];
		// The short-circuit keeps the first started intent once it is found, while polling goes on
		// until all four contacts are stored.
		assertTrue(waitFor(() -> (tabs[0] != null || (tabs[0] = nextActivity()) != null)
				&& storedContacts() == COMPANY_CONTACTS));
		FragmentActivityMainTab main = Robolectric.buildActivity(FragmentActivityMainTab.class, tabs[0]).setup().get();
		// Services started during sign-in are dropped here, so a test's own service checks see
		// only what happens after this point.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		return main;
	}

	protected static int storedContacts() {
		// Counts the rows in the all-members table and closes the cursor before returning.
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
				.query(LocationDataProvider.CONTENT_URI_ALL, null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/** Clicks a bottom tab and lets the fragment start. */
	protected static void openTab(FragmentActivityMainTab main, int tabId) {
		main.findViewById(tabId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Pulls the list down past its refresh header and lets go, as a finger does. */
	protected static void pullDown(View pullList) {
		// All events share the down time t and are spaced by the y offset. The moves go from 150
		// to 700 in steps of 50, which is 12 events, and the up comes at 750 ms: a 600 px drag
		// from y = 100.
		long t = SystemClock.uptimeMillis();
		pullList.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 150; y <= 700; y += 50) {
			pullList.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pullList.dispatchTouchEvent(MotionEvent.obtain(t, t + 750, MotionEvent.ACTION_UP, 100, 700, 0));
	}

	protected static int rows(ListView list) {
		// Returns 0 while no adapter is set, so waitFor can poll before the list is filled.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}
}
