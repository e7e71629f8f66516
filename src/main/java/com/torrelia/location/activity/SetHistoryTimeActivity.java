/*
 * Lets the user choose a start and end time for a history query and then opens the next screen
 * with that range. The radio group fills four date and time fields with a preset range for today,
 * yesterday, the day before yesterday or a custom span, and only the custom choice lets the user
 * edit them through date and time picker dialogs. A shared Calendar is reset to the current moment
 * before each preset or date dialog, so it is not carried over between them. The OK button joins
 * each date and time into one string, rejects a start that is after the end, and passes the range,
 * the user id and the map view it received to HistoryPathActivity.
 */
package com.torrelia.location.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.torrelia.locaenterprise.R;
import com.torrelia.location.widget.ConfigureTextView;

import java.util.Calendar;
import java.util.Date;

public class SetHistoryTimeActivity extends Activity {

	private static final String TAG = "SetHistoryTimeActivity";
	/**
	 * Comes from the "cuuserid" extra and is handed on unchanged under the same key when the query
	 * is confirmed.
	 */
	private String cUserid = null; // 当前用户ID
	/**
	 * Names the screen to open on OK; the target class and the extras are set only when this
	 * equals "HistoryPathActivity", ignoring case.
	 */
	private String jumpToActivity = null;
	private ImageView btnBack;
	private TextView txtTitle;

	/** 开始时间+结束时间 */
	private LinearLayout showTimeInfoArea;

	private StringBuffer mDateAndTime;
	/**
	 * Shared by the radio listener and the picker listeners, each of which moves it, so its value
	 * depends on which of them ran last.
	 */
	private Calendar calendar;
	private DatePickerDialog datePicker;
	private TimePickerDialog timePicker;
	/**
	 * The zero padding keeps each part a fixed width, so the joined strings can be compared as
	 * text in the OK handler.
	 */
	private final String DATE_FORMAT = "%02d-%02d-%02d";
	private final String TIME_FORMAT = "%02d:%02d:%02d";
	private static final String DATE_TIME_FORMAT = "%s %s";

	/** 时间选择 */
	private RadioGroup radioGroup;
	/** 其他时间段选择 */
	private ConfigureTextView startTimeEditDate;
	private ConfigureTextView startTimeEditTime;
	private ConfigureTextView endTimeEditDate;
	private ConfigureTextView endTimeEditTime;

	/** 是否确认 */
	private Button btnOK;

	/**
	 * Map center and zoom are only carried through from the incoming extras to the next screen;
	 * this screen does not use them.
	 */
	private LatLng mapCenterPoint;
	private float mapZoomLevel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set_history_start_end_time);

		// 上一页面传递过来的参数
		Bundle bundle = this.getIntent().getExtras();
		// Without extras, the user id, target screen and map fields all stay unset. Missing map
		// keys fall back to a center of 0.0, 0.0 and zoom 13.
		if (bundle != null) {
			cUserid = bundle.getString("cuuserid"); // 当前ID
			jumpToActivity = bundle.getString("jumptoactivity");
			double lat = bundle.getDouble("mapcenterLat", 0.0);
			double lng = bundle.getDouble("mapcenterLng", 0.0);
			mapZoomLevel = bundle.getFloat("mapZoom", 13.0F);
			mapCenterPoint = new LatLng(lat, lng);
		}

		// 顶部标题farme
		txtTitle = (TextView) findViewById(R.id.id_activity_title_header_title_txt);
		btnBack = (ImageView) findViewById(R.id.id_activity_title_header_back);
		txtTitle.setText(R.string.search_path_title);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 时间选择
		radioGroup = (RadioGroup) findViewById(R.id.id_search_path_radio_group);
		// 其他时间选择(例如定制轨迹时间)
		showTimeInfoArea = (LinearLayout) findViewById(R.id.id_search_path_other_area);
		// The range area stays hidden and OK stays disabled until a radio choice fills the fields.
		// Starting disabled means no empty range can be confirmed.
		showTimeInfoArea.setVisibility(View.GONE);
		startTimeEditDate = (ConfigureTextView) findViewById(R.id.id_search_path_start_time_edit_date);
		startTimeEditTime = (ConfigureTextView) findViewById(R.id.id_search_path_start_time_edit_time);
		endTimeEditDate = (ConfigureTextView) findViewById(R.id.id_search_path_end_time_edit_date);
		endTimeEditTime = (ConfigureTextView) findViewById(R.id.id_search_path_end_time_edit_time);
		// 是否确认设置
		btnOK = (Button) findViewById(R.id.id_search_path_btn_ok);

		// 初始化按钮状态
		btnOK.setEnabled(false);
		startTimeEditDate.setEnabled(false);
		endTimeEditDate.setEnabled(false);
		startTimeEditTime.setEnabled(false);
		endTimeEditTime.setEnabled(false);

		// 时间选择监听
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Reset to the current moment on each change, so the day offsets below always
				// count back from now, not from an earlier choice.
				Date date = new Date();
				calendar.setTime(date);
				String startTimeDate = "";
				String endTimeDate = "";
				String startTimeTime = "";
				String endTimeTime = "";
				switch (checkedId) {
				case R.id.id_search_path_today:
					// 当前日期(即今天)
					startTimeDate = String.format(DATE_FORMAT, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
							calendar.get(Calendar.DAY_OF_MONTH));
					startTimeEditDate.setShowText(startTimeDate);
					endTimeDate = String.format(DATE_FORMAT, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
							calendar.get(Calendar.DAY_OF_MONTH));
					endTimeEditDate.setShowText(endTimeDate);
					// 00:00:00
					startTimeTime = "00:00:00";
					// 当前时间
					endTimeTime = String.format(TIME_FORMAT, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
							calendar.get(Calendar.SECOND));
					startTimeEditTime.setShowText(startTimeTime);
					// 当前时间
					endTimeEditTime.setShowText(endTimeTime);
					// set edit cannot modify
					startTimeEditDate.setEnabled(false);
					endTimeEditDate.setEnabled(false);
					startTimeEditTime.setEnabled(false);
					endTimeEditTime.setEnabled(false);
					// not show configure
					startTimeEditDate.setShowConfigure(false);
					endTimeEditDate.setShowConfigure(false);
					startTimeEditTime.setShowConfigure(false);
					endTimeEditTime.setShowConfigure(false);
					break;
				case R.id.id_search_path_yesterday:
					// 昨天的日期
					calendar.add(Calendar.DAY_OF_MONTH, -1);
					startTimeDate = String.format(DATE_FORMAT, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
							calendar.get(Calendar.DAY_OF_MONTH));
					startTimeEditDate.setShowText(startTimeDate);
					endTimeDate = String.format(DATE_FORMAT, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
							calendar.get(Calendar.DAY_OF_MONTH));
					endTimeEditDate.setShowText(endTimeDate);
					// 00:00:00
					startTimeTime = "00:00:00";
					startTimeEditTime.setShowText(startTimeTime);
					// 23:59:59
					endTimeTime = "23:59:59";
					endTimeEditTime.setShowText(endTimeTime);
					// set edit cannot modify
					startTimeEditDate.setEnabled(false);
					endTimeEditDate.setEnabled(false);
					startTimeEditTime.setEnabled(false);
					endTimeEditTime.setEnabled(false);
					// not show configure
					startTimeEditDate.setShowConfigure(false);
					endTimeEditDate.setShowConfigure(false);
					startTimeEditTime.setShowConfigure(false);
					endTimeEditTime.setShowConfigure(false);
					break;
				case R.id.id_search_path_day_before_yesterday:
					// 前天的日期
					calendar.add(Calendar.DAY_OF_MONTH, -2);
					startTimeDate = String.format(DATE_FORMAT, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
							calendar.get(Calendar.DAY_OF_MONTH));
					startTimeEditDate.setShowText(startTimeDate);
					endTimeDate = String.format(DATE_FORMAT, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
							calendar.get(Calendar.DAY_OF_MONTH));
					endTimeEditDate.setShowText(endTimeDate);
					// 00:00:00
					startTimeTime = "00:00:00";
					startTimeEditTime.setShowText(startTimeTime);
					// 23:59:59
					endTimeTime = "23:59:59";
					endTimeEditTime.setShowText(endTimeTime);
					// set edit cannot modify
					startTimeEditDate.setEnabled(false);
					endTimeEditDate.setEnabled(false);
					startTimeEditTime.setEnabled(false);
					endTimeEditTime.setEnabled(false);
					// not show configure
					startTimeEditDate.setShowConfigure(false);
					endTimeEditDate.setShowConfigure(false);
					startTimeEditTime.setShowConfigure(false);
					endTimeEditTime.setShowConfigure(false);
					break;
				case R.id.id_search_path_customer:
					// 当前日期(即今天)
					startTimeDate = String.format(DATE_FORMAT, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
							calendar.get(Calendar.DAY_OF_MONTH));
					startTimeEditDate.setShowText(startTimeDate);
					endTimeDate = String.format(DATE_FORMAT, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
							calendar.get(Calendar.DAY_OF_MONTH));
					endTimeEditDate.setShowText(endTimeDate);
					// 当前时间
					endTimeTime = String.format(TIME_FORMAT, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
							calendar.get(Calendar.SECOND));
					// 00:00:00
					startTimeTime = "00:00:00";
					startTimeEditTime.setShowText(startTimeTime);
					endTimeEditTime.setShowText(endTimeTime);
					// set edit can modify
					startTimeEditDate.setEnabled(true);
					endTimeEditDate.setEnabled(true);
					startTimeEditTime.setEnabled(true);
					endTimeEditTime.setEnabled(true);
					// show configure
					startTimeEditDate.setShowConfigure(true);
					endTimeEditDate.setShowConfigure(true);
					startTimeEditTime.setShowConfigure(true);
					endTimeEditTime.setShowConfigure(true);
					break;
				default:
					break;
				}

				// 可以使用一键确定
				btnOK.setEnabled(true);
				// 显示配置区域
				showTimeInfoArea.setVisibility(View.VISIBLE);
			}

		});

		// 日期选择
		startTimeEditDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 设置当前日期
				Date date = new Date();
				// The calendar is reset to now so the date dialog always opens on today, whatever
				// preset moved it before.
				calendar.setTime(date);
				datePicker = new DatePickerDialog(SetHistoryTimeActivity.this, new DatePickerDialog.OnDateSetListener() {

					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						startTimeEditDate.setShowText(String.format(DATE_FORMAT, year, monthOfYear + 1, dayOfMonth));
					}

				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				datePicker.show();
			}

		});

		// 时间选择
		startTimeEditTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog opens at the hour and minute the shared calendar holds right now,
				// which comes from the last preset or date dialog; it is not reset here.
				timePicker = new TimePickerDialog(SetHistoryTimeActivity.this, new TimePickerDialog.OnTimeSetListener() {

					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						// The picker has no seconds, so a start time always gets 00.
						startTimeEditTime.setShowText(String.format(TIME_FORMAT, hourOfDay, minute, 0));
					}

				}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
				timePicker.show();
			}

		});

		// 日期选择
		endTimeEditDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 设置当前日期
				Date date = new Date();
				calendar.setTime(date);
				datePicker = new DatePickerDialog(SetHistoryTimeActivity.this, new DatePickerDialog.OnDateSetListener() {

					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						endTimeEditDate.setShowText(String.format(DATE_FORMAT, year, monthOfYear + 1, dayOfMonth));
					}

				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				datePicker.show();
			}

		});

		// 时间选择
		endTimeEditTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				timePicker = new TimePickerDialog(SetHistoryTimeActivity.this, new TimePickerDialog.OnTimeSetListener() {

					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						// An end time gets 59 seconds, so the chosen minute is included in full;
						// picking 10:15 gives 10:15:59.
						endTimeEditTime.setShowText(String.format(TIME_FORMAT, hourOfDay, minute, 59));
					}

				}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
				timePicker.show();
			}

		});

		// 整个日历初始化
		calendar = Calendar.getInstance();
		mDateAndTime = new StringBuffer();
		mDateAndTime.delete(0, mDateAndTime.length());

		// 快速确认(跳转至HistoryPathActivity)
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String startTime = String.format(DATE_TIME_FORMAT, startTimeEditDate.getShowText(), startTimeEditTime.getShowText());
				String endTime = String.format(DATE_TIME_FORMAT, endTimeEditDate.getShowText(), endTimeEditTime.getShowText());

				// A plain string comparison orders the values by time because every field is
				// zero-padded to a fixed width. Month 3 is written "03", which sorts before "11";
				// unpadded, "3" would sort after "11". Equal start and end give 0 and are
				// accepted.
				int compareStartAndEndTime = startTime.compareTo(endTime);
				// 不允许(开始日期时间)不能(晚于)(结束日期时间)
				if (compareStartAndEndTime > 0) {
					Toast.makeText(SetHistoryTimeActivity.this, R.string.search_path_start_time_not_after_end_time, Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent();
					// The new extras reuse the same key names this screen reads in onCreate, with
					// startTime and endTime added in "date time" form.
					if ("HistoryPathActivity".equalsIgnoreCase(jumpToActivity)) {
						intent.setClass(SetHistoryTimeActivity.this, HistoryPathActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("startTime", startTime);
						bundle.putString("endTime", endTime);
						bundle.putString("cuuserid", cUserid);
						bundle.putDouble("mapcenterLat", mapCenterPoint.latitude);
						bundle.putDouble("mapcenterLng", mapCenterPoint.longitude);
						bundle.putFloat("mapZoom", mapZoomLevel);
						intent.putExtras(bundle);
					}
					startActivity(intent);
					// 返回上页
					finish();
				}
			}

		});
	}

	@Override
	public void onBackPressed() {
		// Back goes through the header button's listener, so both ways of leaving run the same
		// code.
		btnBack.performClick();
	}

}
