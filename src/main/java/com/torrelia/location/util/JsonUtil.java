/*
 * Replaces the rows of two content-provider tables with members parsed from a JSON array string.
 * Each method clears its table and turns every object that has the required fields into
 * ContentValues. It then looks up the phone in the same table and queues an asynchronous insert
 * only when no row has it. The query runs on the caller's thread but the insert runs on
 * AsyncQueryHandler's worker, so both methods return before rows are written and need a calling
 * thread with a Looper. A JSON error is caught and printed, and rows already written or queued
 * stay.
 */
package com.torrelia.location.util;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.torrelia.location.db.LocationDataProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	private static final String TAG = "JsonUtil";

	/**
	 * 保存所有联系人信息到数据库
	 * 
	 * @param info
	 *            info from server
	 */
	public static void saveAllMemberToDB(ContentResolver cr, String info) {
		ContentValues values = null;
		JSONArray allArray;
		String finalName;
		JSONObject allObject;
		try {
			allArray = new JSONArray(info);
			// 解析成功后才清空旧数据
			cr.delete(LocationDataProvider.CONTENT_URI_ALL, null, null);
			for (int i = 0; i < allArray.length(); i++) {
				// A non-object element throws here, which ends the loop after the delete; members
				// queued earlier stay, and later ones are dropped.
				allObject = allArray.getJSONObject(i);
				values = new ContentValues();
				// Objects missing any of sex, username or mobile are skipped entirely.
				if (allObject.has("sex") && allObject.has("username")
						&& allObject.has("mobile")) {
					// 取字符首字母并拼音化
					finalName = allObject.getString("username");
					if (Utils.StringIsNotEmpty(finalName)) {
						// Only the first UTF-16 char of the name is passed to Utils.getPinYin; for
						// a name starting with "A", fname is getPinYin("A").
						finalName = Utils.getPinYin(finalName.substring(0, 1));
						values.put("fname",
								finalName);
					}
					values.put("name",
							allObject.getString("username"));
					values.put("sex",
							allObject.getString("sex"));
					values.put("phone",
							allObject.getString("mobile"));
					if (allObject.has("dept")) {
						values.put("dept",
								allObject.getString("dept"));
					}
					if (allObject.has("position")) {
						values.put("position",
								allObject.getString("position"));
					}
					if (allObject.has("qq")) {
						values.put("qq",
								allObject.getString("qq"));
					}
					if (allObject.has("email")) {
						values.put("email",
								allObject.getString("email"));
					}
					// Location is stored only when all four fields are present, and accuracy goes
					// into the acc column. getString returns text, so a numeric lat such as 31.2
					// is stored as "31.2".
					if (allObject.has("lng") && allObject.has("lat")
							&& allObject.has("accuracy")
							&& allObject.has("uptime")) {
						values.put("lng",
								allObject.getString("lng"));
						values.put("lat",
								allObject.getString("lat"));
						values.put("acc",
								allObject.getString("accuracy"));
						values.put("uptime",
								allObject.getString("uptime"));
					}
					String[] allProjection = { "phone" };

					String allSelection = "phone=?";
					String[] allSelectionArgs = { String.valueOf(values.get("phone")) };

					Cursor allCursor = cr.query(
							LocationDataProvider.CONTENT_URI_ALL,
							allProjection, allSelection, allSelectionArgs, null);
					// A null cursor skips the insert. An existing row with this phone is also left
					// as it is, not updated.
					if (allCursor != null && allCursor.getCount() == 0) {
						// The handler only logs on completion and adds nothing to the insert
						// itself.
						AsyncQueryHandler allhandle = new AsyncQueryHandler(cr) {
							@Override
							protected void onInsertComplete(int token,
									Object cookie, android.net.Uri uri) {
								Log.d(TAG, "saveAllMemberToDB");
								super.onInsertComplete(token, cookie, uri);
							};
						};
						allhandle.startInsert(0, null,
								LocationDataProvider.CONTENT_URI_ALL, values);
					}
					// The cursor is closed whether or not an insert was queued.
					if (allCursor != null) {
						allCursor.close();
					}
				} // end if(allObject.has("sex") && allObject.has("username") &&
					// allObject.has("mobile")){

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * save monitor member to DB
	 * 
	 * @param info
	 *            info from server
	 */
	public static void saveMonitorMemberToDB(ContentResolver cr, String info) {
		ContentValues values = null;
		JSONArray moniArray;
		JSONObject moniObject;
		String finalName;
		try {
			moniArray = new JSONArray(info);
			// 解析成功后才清空旧数据
			cr.delete(LocationDataProvider.CONTENT_URI_MONITOR, null, null);
			for (int i = 0; i < moniArray.length(); i++) {
				moniObject = moniArray.getJSONObject(i);
				values = new ContentValues();
				// This check also requires online. Unlike the other method, the location and sin
				// fields below are read even when this check fails.
				if (moniObject.has("username") && moniObject.has("sex")
						&& moniObject.has("mobile")
						&& moniObject.has("online")) {
					// 取字符首字母并拼音化
					finalName = moniObject.getString("username");
					if (Utils.StringIsNotEmpty(finalName)) {
						finalName = Utils.getPinYin(finalName.substring(0, 1));
						values.put("fname",
								finalName);
					}
					values.put("name",
							moniObject.getString("username"));
					values.put("sex",
							moniObject.getString("sex"));
					values.put("phone",
							moniObject.getString("mobile"));
					values.put("online",
							moniObject.getString("online"));
				}

				if (moniObject.has("lng") && moniObject.has("lat")
						&& moniObject.has("accuracy")
						&& moniObject.has("uptime")) {
					values.put("lng",
							moniObject.getString("lng"));
					values.put("lat",
							moniObject.getString("lat"));
					values.put("acc",
							moniObject.getString("accuracy"));
					values.put("uptime",
							moniObject.getString("uptime"));
					// gpsinfo records whether all four location fields came with this member: 1 if
					// they did, 0 if not.
					values.put("gpsinfo", "1");
				} else {
					values.put("gpsinfo", "0");
				}

				// The sin fields are stored only as a complete set of five.
				if (moniObject.has("sinstatu") && moniObject.has("sinlat")
						&& moniObject.has("sinlng")
						&& moniObject.has("sinaccuracy")
						&& moniObject.has("sintime")) {
					values.put("sinstatu",
							moniObject.getString("sinstatu"));
					values.put("sinlat",
							moniObject.getString("sinlat"));
					values.put("sinlng",
							moniObject.getString("sinlng"));
					values.put("sinaccuracy",
							moniObject.getString("sinaccuracy"));
					values.put("sintime",
							moniObject.getString("sintime"));
				}
				// 缺少姓名、性别、电话或在线状态的成员不保存
				if (!values.containsKey("phone")) {
					continue;
				}
				// Every saved member gets monitor set to 1 in its row.
				values.put("monitor", "1");
				String[] moniProjection = { "phone" };

				String moniSelection = "phone=?";
				String[] moniSelectionArgs = { String.valueOf(values.get("phone")) };

				Cursor monicursor = cr.query(
						LocationDataProvider.CONTENT_URI_MONITOR,
						moniProjection, moniSelection, moniSelectionArgs, null);
				if (monicursor != null && monicursor.getCount() == 0) {
					AsyncQueryHandler monihandle = new AsyncQueryHandler(cr) {
						@Override
						protected void onInsertComplete(int token,
								Object cookie, android.net.Uri uri) {
							Log.d(TAG, "allmsgwrite");
							super.onInsertComplete(token, cookie, uri);
						};
					};
					monihandle.startInsert(0, null,
							LocationDataProvider.CONTENT_URI_MONITOR, values);
				}
				if (monicursor != null) {
					monicursor.close();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
