/*
 * Shows one tracked user's location history for a chosen day on a Baidu map. onCreate binds the
 * views and reads the extras: the target user, a marker image index, and an optional preset range
 * and map center. It also wires four day buttons; each writes a start and end string into shared
 * fields and calls queryHistoryPath. queryHistoryPath checks the range and the logged-in user,
 * clears old markers and starts getHistoryPath, which sends a Volley request and parses the points
 * into MarkerHistoryPath. It then posts a message so mHandler redraws the overlays.
 */
package com.torrelia.location.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.torrelia.locaenterprise.R;
import com.torrelia.location.LocationApplication;
import com.torrelia.location.date.HistoryPathPoint;
import com.torrelia.location.date.LoginResponseUserInfo;
import com.torrelia.location.date.MarkerHistoryPath;
import com.torrelia.location.process.NetCommonResponse;
import com.torrelia.location.process.ResponseCommon;
import com.torrelia.location.util.LogClass;
import com.torrelia.location.util.PreferenceUtil;
import com.torrelia.location.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint warning is suppressed because the today button builds a SimpleDateFormat without an
 * explicit Locale.
 */
@SuppressLint("SimpleDateFormat")
public class HistoryPathActivity extends Activity {

	private final static String TAG = "HistoryPathActivity";
	private LocationApplication locapplication;
	/**
	 * Message code the response callback sends to mHandler; it is the only case that redraws the
	 * map.
	 */
	private final static int REFRESH_HISTORY_PAHT_OVERLAY_MAP = 1;
	/**
	 * Holds the overlay options. It is emptied before each query, filled from a successful
	 * response, and read by mHandler when drawing.
	 */
	private MarkerHistoryPath markerPath;

	/********* 顶始状态栏 ***********/
	private TextView txtTitle;
	private ImageView btnBack;

	private ProgressBar waitBar;
	/********* 回放查询按钮 ***********/
	private ImageView pathToday;
	private ImageView pathYesterday;
	private ImageView pathBeforeYesterday;
	private ImageView pathCustom;

	/********* 百度地图 ***********/
	private MapView mMapView;
	private BaiduMap mBaiduMap;

	private String cuUserId;
	/**
	 * Marker image index, kept as a string from the "sex" extra and parsed with Integer.valueOf
	 * only when a result is drawn.
	 */
	private String headImg = "0";
	private int historyPathLevel = 13;

	private List<HistoryPathPoint> historypathList = new ArrayList<HistoryPathPoint>();
	private Calendar calendar;
	/**
	 * Pads each part to at least two digits, so month 3 and day 5 become "03" and "05".
	 */
	private final String DATE_FORMAT = "%02d-%02d-%02d";
	/**
	 * Joins date and time with a single space, giving "yyyy-MM-dd HH:mm:ss". getHistoryPath later
	 * turns that space into %20.
	 */
	private final static String DATE_TIME_FORMAT = "%s %s";
	private final String TIME_FORMAT = "%02d:%02d:%02d";
	private String startTimeDate;
	private String startTimeTime;
	/**
	 * startTime and endTime are the only values queryHistoryPath reads; the date and time parts
	 * are intermediates the button handlers fill first.
	 */
	private String startTime;
	private String endTimeDate;
	private String endTimeTime;
	private String endTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay above
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		locapplication = LocationApplication.getInstance();
		setContentView(R.layout.activity_history_path);

		txtTitle = (TextView) findViewById(R.id.id_activity_title_header_title_txt);
		btnBack = (ImageView) findViewById(R.id.id_activity_title_header_back);
		txtTitle.setText(R.string.history_path_tile);
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		waitBar = (ProgressBar) findViewById(R.id.id_loc_history_path_bar);
		pathToday = (ImageView) findViewById(R.id.id_loc_history_path_today);
		pathYesterday = (ImageView) findViewById(R.id.id_loc_history_path_yesterday);
		pathBeforeYesterday = (ImageView) findViewById(R.id.id_loc_history_path_beforeyesterday);
		pathCustom = (ImageView) findViewById(R.id.id_loc_history_path_custom);

		mMapView = (MapView) findViewById(R.id.id_history_path_baidu_mapView);
		mBaiduMap = mMapView.getMap();

		mBaiduMap.setOnMarkerClickListener(onMarkerClickListener);
		markerPath = new MarkerHistoryPath(this);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Prefers the "phone" extra and falls back to "cuuserid" only when "phone" is absent.
			cuUserId = bundle.getString("phone", bundle.getString("cuuserid"));
			headImg = bundle.getString("sex", headImg);
			startTime = bundle.getString("startTime");
			endTime = bundle.getString("endTime");
			String lat = bundle.getString("lat");
			String lng = bundle.getString("lng");
			// The map is centered only when both coordinates are present; Double.valueOf throws
			// NumberFormatException on non-numeric text.
			if (!Utils.StringIsEmpty(lat) && !Utils.StringIsEmpty(lng)) {
				double latitude = Double.valueOf(lat);
				double longitude = Double.valueOf(lng);
				float zoomLevel = 13.0f;
				LatLng point = new LatLng(latitude, longitude);
				MapStatus msMapStatus = new MapStatus.Builder().zoom(zoomLevel)
						.target(point).build();
				MapStatusUpdate u = MapStatusUpdateFactory
						.newMapStatus(msMapStatus);
				mBaiduMap.animateMapStatus(u);
				Log.w(TAG, "startTime:" + startTime
						+ " endTime:" + endTime);
			}
			// A caller that passes both times gets the query at once, before any button is
			// pressed.
			if (Utils.StringIsNotEmpty(startTime) && Utils.StringIsNotEmpty(endTime)) {
				queryHistoryPath();
			}
		}

		// Shared by the yesterday, day-before and custom handlers; each resets it to the current
		// time before shifting it.
		calendar = Calendar.getInstance();

		pathToday.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Today's range is midnight to 23:59:59 of the current date, formatted in the
				// default locale.
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd");
				startTimeDate = sDateFormat.format(new Date());
				startTimeTime = "00:00:00";
				endTimeTime = "23:59:59";
				startTime = String.format(DATE_TIME_FORMAT, startTimeDate,
						startTimeTime);
				endTime = String.format(DATE_TIME_FORMAT, startTimeDate,
						endTimeTime);
				queryHistoryPath();
			}
		});

		pathYesterday.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				calendar.setTime(new Date());
				// Calendar.add rolls across month and year boundaries, so on the 1st of a month
				// this yields the last day of the previous month.
				calendar.add(Calendar.DATE, -1);
				// Calendar.MONTH is zero-based, so 1 is added for display; January reads 0 and is
				// printed as "01".
				startTimeDate = String.format(DATE_FORMAT,
						calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH) + 1,
						calendar.get(Calendar.DATE));
				endTimeDate = String.format(DATE_FORMAT,
						calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH) + 1,
						calendar.get(Calendar.DATE));

				startTimeTime = "00:00:00";
				endTimeTime = "23:59:59";
				startTime = String.format(DATE_TIME_FORMAT, startTimeDate,
						startTimeTime);
				endTime = String.format(DATE_TIME_FORMAT, startTimeDate,
						endTimeTime);
				queryHistoryPath();
			}
		});

		pathBeforeYesterday.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				calendar.setTime(new Date());
				calendar.add(Calendar.DATE, -2);
				startTimeDate = String.format(DATE_FORMAT,
						calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH) + 1,
						calendar.get(Calendar.DATE));
				endTimeDate = String.format(DATE_FORMAT,
						calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH) + 1,
						calendar.get(Calendar.DATE));

				startTimeTime = "00:00:00";
				endTimeTime = "23:59:59";
				startTime = String.format(DATE_TIME_FORMAT, startTimeDate,
						startTimeTime);
				endTime = String.format(DATE_TIME_FORMAT, startTimeDate,
						endTimeTime);
				queryHistoryPath();
			}
		});

		pathCustom.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resets the calendar to now so the picker opens on today.
				calendar.setTime(new Date());
				DatePickerDialog datePicker = new DatePickerDialog(
						HistoryPathActivity.this,
						new OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {

								calendar.set(Calendar.YEAR, year);
								// The picker's monthOfYear is zero-based like Calendar.MONTH, so
								// it is stored unchanged and only shifted by 1 when formatted.
								calendar.set(Calendar.MONTH, monthOfYear);
								calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
								startTimeDate = String.format(DATE_FORMAT,
										calendar.get(Calendar.YEAR),
										calendar.get(Calendar.MONTH) + 1,
										calendar.get(Calendar.DATE));
								endTimeDate = String.format(DATE_FORMAT,
										calendar.get(Calendar.YEAR),
										calendar.get(Calendar.MONTH) + 1,
										calendar.get(Calendar.DATE));

								startTimeTime = "00:00:00";
								endTimeTime = "23:59:59";
								startTime = String.format(DATE_TIME_FORMAT,
										startTimeDate, startTimeTime);
								endTime = String.format(DATE_TIME_FORMAT,
										startTimeDate, endTimeTime);
								queryHistoryPath();
							}
						}, calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH));
				datePicker.show();
			}
		});
	}

	/**
	 * 查询好友历史轨迹信息
	 */

	private void queryHistoryPath() {

		// Both times are set by the date buttons or by the range screen's extras. A query without
		// them shows the format error instead.
		if (Utils.StringIsNotEmpty(startTime)
				&& Utils.StringIsNotEmpty(endTime)) {

			// Without a logged-in user the query is only written to the SD-card log. No toast is
			// shown and the progress bar stays hidden.
			LoginResponseUserInfo userInfo = locapplication
					.getResponseUserinfo();

			if (userInfo != null) {

				// Old graphics are cleared before the request, so a new result never mixes with
				// markers from the previous day.
				markerPath.clearGraphicList();
				waitBar.setVisibility(View.VISIBLE);
				getHistoryPath(userInfo.getUserid(), cuUserId, startTime,
						endTime);

			} else {
				LogClass.WriteLogToSdCard(TAG, "user info is null");
			}

		} else {
			Toast.makeText(this,
					R.string.search_path_starttime_endtime_format_error,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Created as a field on the main thread, so handleMessage runs on the UI thread. It wipes
	 * every overlay on the map and re-adds both lists from markerPath.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_HISTORY_PAHT_OVERLAY_MAP:
				mBaiduMap.clear();

				for (OverlayOptions item : markerPath.getGraphicList()) {
					mBaiduMap.addOverlay(item);
				}
				for (OverlayOptions item : markerPath.getOverlayList()) {
					mBaiduMap.addOverlay(item);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Shows the tapped marker's title in a dark grey info window anchored at the marker with no
	 * vertical offset. Returning true marks the tap as handled.
	 */
	private final BaiduMap.OnMarkerClickListener onMarkerClickListener = new BaiduMap.OnMarkerClickListener() {

		@Override
		public boolean onMarkerClick(Marker marker) {
			String titString = marker.getTitle();
			LatLng curLatLng = marker.getPosition();
			TextView tView = new TextView(getApplicationContext());
			tView.setTextColor(getResources().getColor(
					R.color.color_text_darkgrey));
			tView.setText(titString);
			InfoWindow infoWindow = new InfoWindow(tView, curLatLng, 0);
			mBaiduMap.showInfoWindow(infoWindow);
			return true;
		}
	};

	@Override
	public void onBackPressed() {

		// Back does the same as the header back button, which finishes the activity.
		btnBack.performClick();
	}

	/**
	 * 获取服务器历史轨迹信息
	 */

	private void getHistoryPath(String userid, String curuserid,
			String startTime, String endTime) {
		// When the application has no cached server address or IMEI, each is read from preferences
		// and written back to the application for later requests.
		String serverIp = locapplication.getSeverIP();
		String imei = locapplication.getIMEI();
		if (Utils.StringIsEmpty(serverIp)) {
			serverIp = PreferenceUtil.getInstance(this).getServerIP();
			locapplication.setSeverIP(serverIp);
		}

		if (Utils.StringIsEmpty(imei)) {
			imei = PreferenceUtil.getInstance(this).getPhoneImei();
			locapplication.setIMEI(imei);
		}

		Map<String, String> map = new HashMap<String, String>();
		map.put("output", "json");
		map.put("userid", userid);
		map.put("imei", imei);
		map.put("buserid", curuserid);
		map.put("starttime", startTime);
		map.put("endtime", endTime);
		map.put("type", "0");

		StringBuffer buffer = new StringBuffer();
		buffer.append(serverIp + "/selectFTermCellLogTApp.action");
		buffer.append(Utils.Map2String(map));
		// Only spaces are encoded, mainly the one inside each "date time" value; no other
		// characters in the parameters are escaped.
		String url = buffer.toString().replace(" ", "%20");

		NetCommonResponse request = new NetCommonResponse(url, null,
				new Response.Listener<ResponseCommon>() {

					@Override
					public void onResponse(ResponseCommon response) {

						waitBar.setVisibility(View.GONE);

						// Status "1" is success. "-1" shows the server's description and closes
						// the screen; any other status only shows the description.
						if ("1".equalsIgnoreCase(response.getStatus())) {

							String infoString = response.getInfo();
							if (!Utils.StringIsEmpty(infoString)) {

								if (historypathList == null) {
									historypathList = new ArrayList<HistoryPathPoint>();
								}

								historypathList.clear();
								try {
									JSONArray pthJsonArray = new JSONArray(
											infoString);
									for (int i = 0; i < pthJsonArray.length(); i++) {
										HistoryPathPoint hisPathPoint = new HistoryPathPoint();
										JSONObject jsonPointObject = pthJsonArray
												.getJSONObject(i);
										// A point missing any of the four keys is still added to
										// the list, but with no fields set. The bounds loop below
										// skips it because its lat and lng are empty. "remain" is
										// optional and reads "" when absent.
										if (jsonPointObject.has("lat")
												&& jsonPointObject.has("lng")
												&& jsonPointObject
														.has("accuracy")
												&& jsonPointObject
														.has("time")) {
											hisPathPoint.setGpslat(jsonPointObject
													.getString("lat"));
											hisPathPoint.setGpslng(jsonPointObject
													.getString("lng"));
											hisPathPoint.setAccuracy(jsonPointObject
													.getString("accuracy"));
											hisPathPoint.setTime(jsonPointObject
													.getString("time"));
											hisPathPoint.setRemain(jsonPointObject
													.optString("remain"));
										}

										// remaincontent is read only when remain is "1". A point
										// whose remain is missing or any other value keeps no
										// content.
										if (jsonPointObject.optString("remain")
												.equalsIgnoreCase("1")) {
											if (jsonPointObject
													.has("remaincontent")) {
												hisPathPoint
														.setRemainContent(jsonPointObject
																.getString("remaincontent"));
											}
										}

										historypathList.add(hisPathPoint);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								Log.d("ceshi", historypathList.size() + "");
								// The map is fitted to the points only when the list is non-empty.
								// The redraw message below is sent either way, so an empty result
								// still clears the map.
								if (historypathList.size() > 0) {
									LatLngBounds.Builder builder = new LatLngBounds.Builder();
									for (int i = 0; i < historypathList.size(); i++) {
										HistoryPathPoint point = historypathList
												.get(i);
										if (Utils.StringIsNotEmpty(point
												.getGpslat())
												&& Utils.StringIsNotEmpty(point
														.getGpslng())) {
											// Only points with both coordinates are included in
											// the bounds, so empty points added by the parse loop
											// do not move the camera.
											double gpsLat = Double
													.valueOf(point.getGpslat());
											double gpsLng = Double
													.valueOf(point.getGpslng());
											builder.include(new LatLng(gpsLat,
													gpsLng));
										}
									}
									MapStatusUpdate u = MapStatusUpdateFactory
											.newLatLngBounds(builder.build());
									mBaiduMap.animateMapStatus(u);
									// Throws NumberFormatException if the "sex" extra is not an
									// integer string; the default "0" gives image index 0.
									int imgindex = Integer.valueOf(headImg);
									markerPath.setHistoryPathList(
											historypathList, imgindex);
								}

								// Message.obtain takes a message from the shared pool instead of
								// allocating a new one.
								Message m = Message.obtain();
								m.what = REFRESH_HISTORY_PAHT_OVERLAY_MAP;
								mHandler.sendMessage(m);
							}
						} else if ("-1".equalsIgnoreCase(response.getStatus())) {

							Toast.makeText(HistoryPathActivity.this,
									response.getDescribe(), Toast.LENGTH_LONG)
									.show();
							finish();
						} else {
							Toast.makeText(HistoryPathActivity.this,
									response.getDescribe(), Toast.LENGTH_LONG)
									.show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						waitBar.setVisibility(View.GONE);
						Toast.makeText(
								HistoryPathActivity.this,
								"获取账号历史轨迹信息:"
										+ getResources().getString(
												R.string.net_error),
								Toast.LENGTH_LONG).show();
					}
				});

		// Initial timeout of 3000 ms with 2 retries. With the default backoff multiplier of 1 each
		// retry adds the current timeout, so the attempts wait 3000, 6000 and 12000 ms.
		RetryPolicy policy = new DefaultRetryPolicy(3000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		request.setRetryPolicy(policy);
		// The tag lets onDestroy cancel this request along with any others still pending from this
		// screen.
		request.setTag(TAG);
		locapplication.reqQueue.add(request);
	}

	@Override
	protected void onDestroy() {

		Log.d(TAG, "onDestroy");
		// Cancelling by tag stops Volley from delivering a late response, whose callback would
		// touch the map and views of a destroyed activity.
		locapplication.reqQueue.cancelAll(TAG);
		// MapView needs each lifecycle call forwarded to release and restore its rendering;
		// onResume and onPause below do the same.
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {

		Log.d(TAG, "onResume");
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {

		Log.d(TAG, "onPause");
		mMapView.onPause();
		super.onPause();
	}
}
