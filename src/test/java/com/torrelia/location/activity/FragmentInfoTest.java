/*
 * Checks the messages tab against the system-message content provider. Rows are inserted straight
 * through the content resolver, the tabs are opened signed in, and the pull-to-refresh list is
 * read back through its cursor rows. After a further insert, a pull must swap in a new adapter
 * whose first row is the newest message. It must also collapse the refresh header and close the
 * cursor of the adapter it replaced.
 */
package com.torrelia.location.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.widget.CursorAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.torrelia.locaenterprise.R;
import com.torrelia.location.db.SysMsgProvider;
import com.torrelia.location.widget.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 16: the messages tab lists the stored system messages, newest first, and a pull reloads them. */
public class FragmentInfoTest extends MainTabTestBase {

	/**
	 * Inserts one message through the provider so the tab finds it as if it had arrived; timesend
	 * is the current clock, so each later call carries an equal or later time, which the
	 * newest-first order is checked against.
	 */
	private static void store(String content) {
		ContentValues message = new ContentValues();
		message.put("timesend", System.currentTimeMillis());
		message.put(SysMsgProvider.SysMsgConstants.CONTENT, content);
		RuntimeEnvironment.getApplication().getContentResolver().insert(SysMsgProvider.CONTENT_URI, message);
	}

	/**
	 * Each list item is the cursor moved to that row, so the content column is read straight from
	 * it.
	 */
	private static String content(ListView list, int position) {
		Cursor row = (Cursor) list.getItemAtPosition(position);
		return row.getString(row.getColumnIndex("content"));
	}

	@Test
	public void listsStoredMessagesAndPullReloadsThem() {
		store("李娜 离开围栏 滨江客户区");
		store("王强 进入围栏 公司总部");
		FragmentActivityMainTab main = signInAndOpenTabs("13800000001");
		openTab(main, R.id.id_map_buttom_info);
		PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.id_warn_info_pull_to_refresh_list);
		ListView list = pull.getRefreshableView();
		// The load is asynchronous, so waitFor polls until both rows are present; the second
		// stored message must come first.
		assertTrue(waitFor(() -> rows(list) == 2));
		assertEquals("王强 进入围栏 公司总部", content(list, 0));
		assertEquals("李娜 离开围栏 滨江客户区", content(list, 1));

		// Stored after the list is shown, so it can only appear through the pull below.
		store("系统维护通知");
		ListAdapter shown = list.getAdapter();
		pullDown(pull);
		// A reload installs a new adapter, so a changed adapter reference is the sign that the
		// pull finished.
		assertTrue(waitFor(() -> list.getAdapter() != shown));
		assertEquals(3, rows(list));
		assertEquals("系统维护通知", content(list, 0));
		assertTrue(pull.getPaddingTop() < 0);	// 刷新头已收起
		assertTrue(((CursorAdapter) shown).getCursor().isClosed());	// the replaced list's cursor
	}
}
