/*
 * Runs the same checks on four content stores through checkStore. It inserts three rows, reads,
 * updates and deletes single rows through id URIs, then confirms that URIs with an extra
 * non-numeric segment, and an insert aimed at an id URI, are refused and change nothing. A second
 * test feeds a two-member JSON list, one member with an empty name, into JsonUtil's two save
 * methods and waits until both member tables hold both phones in order.
 */
package com.torrelia.location.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.torrelia.location.AppTestBase;
import com.torrelia.location.util.JsonUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 22: the local stores refuse a URI they don't serve, and an id URI touches only its row; the
 * server's member lists are saved into them.
 */
public class ProvidersTest extends AppTestBase {

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	private Uri insert(Uri table, String column, String value) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		// The returned URI names the new row; checkStore uses it as an id URI.
		return resolver.insert(table, values);
	}

	private String values(Uri uri, String column) {
		Cursor cursor = resolver.query(uri, new String[] { column }, null, null, null);
		StringBuilder all = new StringBuilder();
		while (cursor.moveToNext()) {
			// Joins each row's value in cursor order with commas, so rows a, b, c give "a,b,c" and
			// no rows give an empty string.
			all.append(all.length() > 0 ? "," : "").append(cursor.getString(0));
		}
		cursor.close();
		return all.toString();
	}

	/**
	 * Passes only when the call throws one of the two listed exceptions; any other exception
	 * propagates and fails the test.
	 */
	private static void refused(Runnable call) {
		try {
			call.run();
			fail("a URI the store does not serve was accepted");
		} catch (IllegalArgumentException | UnsupportedOperationException expected) {
		}
	}

	private void checkStore(Uri table, String column) {
		Uri first = insert(table, column, "a");
		insert(table, column, "b");
		insert(table, column, "c");

		assertEquals("a", values(first, column));
		ContentValues changed = new ContentValues();
		changed.put(column, "A");
		assertEquals(1, resolver.update(first, changed, null, null));
		// Deletes the id one past the first row, the "b" row when ids are handed out
		// consecutively. Exactly one row must go, leaving "A,c".
		assertEquals(1, resolver.delete(ContentUris.withAppendedId(table, ContentUris.parseId(first) + 1), null, null));
		assertEquals("A,c", values(table, column));

		// For example, table/x: a segment that is not an id.
		Uri bad = table.buildUpon().appendPath("x").build();
		refused(() -> resolver.query(bad, null, null, null, null));
		refused(() -> resolver.delete(bad, null, null));
		refused(() -> resolver.update(bad, changed, null, null));
		refused(() -> insert(first, column, "e"));
		// The refused calls must have left the table exactly as before.
		assertEquals("A,c", values(table, column));
	}

	@Test
	public void badUriIsRefusedAndIdUriTouchesOneRow() {
		checkStore(LocationDataProvider.CONTENT_URI_ALL, LocationDataProvider.LocationConstants.NAME);
		checkStore(LocationDataProvider.CONTENT_URI_MONITOR, LocationDataProvider.LocationConstants.NAME);
		checkStore(SysMsgProvider.CONTENT_URI, SysMsgProvider.SysMsgConstants.CONTENT);
		checkStore(GPSInfoProvider.CONTENT_URI, "lat");
	}

	@Test
	public void membersWithAnEmptyNameAreSavedWithTheRest() {
		String members = "[{\"username\":\"\",\"sex\":\"1\",\"mobile\":\"13800000008\",\"online\":\"0\"},"
				+ "{\"username\":\"李娜\",\"sex\":\"2\",\"mobile\":\"13800000002\",\"online\":\"1\"}]";
		JsonUtil.saveAllMemberToDB(resolver, members);
		JsonUtil.saveMonitorMemberToDB(resolver, members);
		String phones = "13800000008,13800000002";
		// Polled with waitFor rather than read once. The member with the empty username must be
		// stored, and it comes first.
		assertTrue(waitFor(() -> phones.equals(values(LocationDataProvider.CONTENT_URI_ALL, "phone"))
				&& phones.equals(values(LocationDataProvider.CONTENT_URI_MONITOR, "phone"))));
	}
}
