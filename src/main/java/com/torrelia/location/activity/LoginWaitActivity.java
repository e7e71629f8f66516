/*
 * Waits on a login made with stored credentials, then routes the user onward. onCreate reads the
 * saved user id and password and, if both are present, sends them to the server with the IMEI, app
 * version and last known GPS fix. On success the listener saves the returned profile and monitor
 * list, sets up push, starts background fetches and posts a message to mHandler. The handler then
 * runs the GPS check, which either prompts for location settings or goes straight to starting
 * services and the main tab screen. A refused login clears the stored credentials and either
 * returns to LoginActivity or shows the server's message here.
 */
package com.torrelia.location.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.torrelia.locaenterprise.R;
import com.torrelia.location.LocationApplication;
import com.torrelia.location.date.LoginResponseUserInfo;
import com.torrelia.location.date.UpGpsDataInfoData;
import com.torrelia.location.date.UserIdAndPasswordInfo;
import com.torrelia.location.db.LocationDataProvider;
import com.torrelia.location.process.NetCommonResponse;
import com.torrelia.location.process.ResponseCommon;
import com.torrelia.location.util.Constants;
import com.torrelia.location.util.JsonUtil;
import com.torrelia.location.util.LogClass;
import com.torrelia.location.util.PhoneUtil;
import com.torrelia.location.util.PreferenceUtil;
import com.torrelia.location.util.Utils;
import com.torrelia.location.widget.PopupDialog;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginWaitActivity extends Activity {
	private static final String TAG = "LoginWaitActivity";
	/**
	 * Shared application object; it caches the server address and IMEI across the requests here
	 * and holds the request queue and the logged-in profile.
	 */
	private LocationApplication locapplication;
	private PopupDialog popLoginErrorDia;
	/**
	 * Credentials read from preferences in onCreate; reassigned in loginSuccessful with autoLogin
	 * set, and reused by the retry button and by getAllMember.
	 */
	private UserIdAndPasswordInfo userinfo;
	private ProgressBar waitBar;
	private TextView infoTxt;
	private RelativeLayout layoutTitleArea;
	private TextView txtTitle;
	private ImageView btnBack;
	/**
	 * Message code posted to mHandler once a successful login has been stored; it only needs to
	 * differ from other codes handled there.
	 */
	private static final int GET_LOGIN_INFO_SUCESS = 12;
	/**
	 * Request code for the location settings screen; onActivityResult matches it to continue to
	 * the main screen.
	 */
	private static final int SETTING_GPS_REQUEST_CODE = 11;
	private PopupDialog popDelDialog;
	/**
	 * Whether the GPS-off prompt is shown; loaded from preferences in checkGpsAndHintOpenGps,
	 * flipped by the dialog checkbox and saved back when either button is pressed.
	 */
	private boolean isCheckGPSOpened = true;
	/**
	 * Resolver for the local provider holding monitor and contact rows; all three response
	 * listeners write through it.
	 */
	private ContentResolver allInfoResolver;

	/**
	 * Created with the activity on the main thread, so the login listener's message is handled
	 * there and the GPS dialog is built on the UI thread.
	 */
	Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_LOGIN_INFO_SUCESS:
				// Login is done; hide the spinner before the GPS check, which may show a dialog or
				// leave for the main tab.
				waitBar.setVisibility(View.GONE);
				checkGpsAndHintOpenGps();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LogClass.WriteLogToSdCard(TAG, "onCreate");
		setContentView(R.layout.activity_login_wait);
		layoutTitleArea = (RelativeLayout) this
				.findViewById(R.id.id_login_wait_title_header);
		txtTitle = (TextView) this
				.findViewById(R.id.id_activity_title_header_title_txt);
		btnBack = (ImageView) this
				.findViewById(R.id.id_activity_title_header_back);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LoginWaitActivity.this, LoginActivity.class);
				LoginWaitActivity.this.startActivity(intent);
				LoginWaitActivity.this.finish();
			}
		});
		// The title header with its back button stays hidden while logging in and is shown only
		// when login cannot proceed or fails.
		layoutTitleArea.setVisibility(View.GONE);
		waitBar = (ProgressBar) this.findViewById(R.id.id_login_wait_bar);
		infoTxt = (TextView) this.findViewById(R.id.id_login_wait_txt_info);
		locapplication = LocationApplication.getInstance();

		userinfo = PreferenceUtil.getInstance(this).getUserId();
		// Either value missing means there is nothing to log in with: show the error and the
		// header so the back button can return to LoginActivity, and send no request.
		if (!Utils.StringIsNotEmpty(userinfo.getUserid())
				|| !Utils.StringIsNotEmpty(userinfo.getUserPassword())) {
			infoTxt.setText(R.string.login_userphone_or_password_empty);
			layoutTitleArea.setVisibility(View.VISIBLE);
			txtTitle.setText(R.string.login_error);
		} else {
			waitBar.setVisibility(View.VISIBLE);
			loginUsernameAndPassword(userinfo.getUserid(),
					userinfo.getUserPassword());
		}
		allInfoResolver = getContentResolver();
	}
	@Override
	public void onBackPressed() {
		// Opens LoginActivity before super.onBackPressed finishes this one, so back lands on the
		// login form.
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		this.startActivity(intent);
		super.onBackPressed();
	}
	private void loginUsernameAndPassword(final String userid, String password) {
		// Prefer the values cached in the application; if empty, load them from preferences and
		// cache them for the later requests.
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

		// Last fix held in static fields of UpGpsDataInfoData; it is read here, not refreshed.
		double lat = UpGpsDataInfoData.gpslat;
		double lng = UpGpsDataInfoData.gpslng;
		float acc = UpGpsDataInfoData.gpsacc;
		String latsString = String.valueOf(lat);
		String lngString = String.valueOf(lng);
		String accString = String.valueOf(acc);

		Map<String, String> map = new HashMap<String, String>();
		map.put("output", "json");
		map.put("userid", userid);
		map.put("imei", imei);
		map.put("pwd", password);
		map.put("system", "android");
		map.put("version", Constants.app_version);
		map.put("mobilemodel", URLEncoder.encode(PhoneUtil.getPhoneModel(this)));
		map.put("sicode", PreferenceUtil.getInstance(this).getSICode());
		// The position is sent only when a longitude was recorded: with gpslng still 0.0,
		// String.valueOf gives "0.0" and lng, lat and accuracy are all left out, even if lat is
		// non-zero.
		if (!"0.0".equalsIgnoreCase(lngString)) {
			map.put("lng", lngString);
			map.put("lat", latsString);
			map.put("accuracy", accString);
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append(serverIp + "/loginUserApp.action");
		buffer.append(Utils.Map2String(map));
		String url = buffer.toString();
		NetCommonResponse request = new NetCommonResponse(url, null,
				new Response.Listener<ResponseCommon>() {

					@Override
					public void onResponse(ResponseCommon response) {
						// Status "1" is success, "-1" a rejection that sends the user back to the
						// login form, anything else a failure shown on this screen.
						if ("1".equalsIgnoreCase(response.getStatus())) {
							LoginResponseUserInfo userInfo = new LoginResponseUserInfo();
							String infoString = response.getInfo();
							try {
								JSONObject jsonObject = new JSONObject(
										infoString);
								// Profile fields are copied only when all four keys exist;
								// otherwise userInfo keeps its defaults but is still saved below.
								// comtag is optional, and optString yields an empty string when it
								// is absent.
								if (jsonObject.has("username")
										&& jsonObject.has("sex")
										&& jsonObject.has("roletype")
										&& jsonObject.has("mobile")) {

									userInfo.setUserName(jsonObject
											.getString("username"));// 用户名称
									userInfo.setSex(jsonObject.getString("sex"));// 用户性別
									userInfo.setRoleType(jsonObject
											.getString("roletype"));// 用户类型
									userInfo.setTelephone(jsonObject
											.getString("mobile"));// 用户电话
									userInfo.setComTag(jsonObject.optString("comtag"));
								}
								// With a monitor key, the user is marked as monitored when the
								// first array element has a numeric mobile, and the whole string
								// is saved to the provider. Without the key, every stored monitor
								// row is deleted.
								if (jsonObject.has("monitor")) {
									String info = jsonObject
											.getString("monitor");
									// The string is parsed as a JSONArray; if it is not an array,
									// or the first element lacks mobile, a JSONException ends the
									// listener at the catch below.
									if (Utils.StringIsNotEmpty(info) && new JSONArray(info).length() > 0) {
										String mobi = new JSONArray(info).getJSONObject(0).getString("mobile");
										if (Utils.StringIsNotEmpty(mobi)&&Utils.isNumeric(mobi)) {
											userInfo.setMonitor("1"); //有监护
										}
									}
									// 保存到数据库
									JsonUtil.saveMonitorMemberToDB(
											allInfoResolver, info);
								} else{
									allInfoResolver.delete(LocationDataProvider.CONTENT_URI_MONITOR, null, null);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// Returning here skips saving the profile and posting the handler
								// message, so the spinner stays up and no navigation happens.
								return;
							}
							// 保存用户信息
							locapplication.setResponseUserinfo(userInfo);
							PreferenceUtil.getInstance(LoginWaitActivity.this)
									.setLoginInfo(userInfo);
							// Runs before the message is posted, so the background fetches start
							// while the GPS check runs.
							loginSuccessful();

							Message m=Message.obtain();
							m.what=GET_LOGIN_INFO_SUCESS;
							LoginWaitActivity.this.mHandler.sendMessage(m);
						} else if ("-1".equalsIgnoreCase(response.getStatus())) {
							// Rejection: stop the two services by action within this package, drop
							// the stored credentials, show the server's message and return to
							// LoginActivity.
							Intent intentService = new Intent();
							intentService
									.setAction("com.torrelia.locaenterprise.RequestInfo.SERVICE");
							intentService.setPackage(getPackageName());
							stopService(intentService);
							Intent intentTimelyService = new Intent();
							intentTimelyService
									.setAction("com.torrelia.location.RequestTimelyWarn.SERVICE");
							intentTimelyService.setPackage(getPackageName());
							stopService(intentTimelyService);
							PreferenceUtil.getInstance(
									LoginWaitActivity.this
											.getApplicationContext())
									.clearUserIdInfo();
							Toast.makeText(LoginWaitActivity.this,
									response.getDescribe(), Toast.LENGTH_LONG)
									.show();

							Intent intent = new Intent();
							intent.setClass(LoginWaitActivity.this,
									LoginActivity.class);
							LoginWaitActivity.this.startActivity(intent);
							LoginWaitActivity.this.finish();

						} else {
							// Other statuses do the same cleanup but stay on this screen, showing
							// the server's message under the error header.
							waitBar.setVisibility(View.GONE);
							Intent intentService = new Intent();
							intentService
									.setAction("com.torrelia.locaenterprise.RequestInfo.SERVICE");
							intentService.setPackage(getPackageName());
							stopService(intentService);
							Intent intentTimelyService = new Intent();
							intentTimelyService
									.setAction("com.torrelia.location.RequestTimelyWarn.SERVICE");
							intentTimelyService.setPackage(getPackageName());
							stopService(intentTimelyService);
							PreferenceUtil.getInstance(
									LoginWaitActivity.this
											.getApplicationContext())
									.clearUserIdInfo();
							infoTxt.setText(response.getDescribe());
							layoutTitleArea.setVisibility(View.VISIBLE);
							txtTitle.setText(R.string.login_error);
							PreferenceUtil pre = PreferenceUtil.getInstance(LoginWaitActivity.this);
							UserIdAndPasswordInfo userinfo = pre.getUserId();
							// The stored record loses its auto-login mark when it had one.
							if (userinfo.isAutoLogin()) {
								userinfo.setAutoLogin(false);
								pre.setUserId(userinfo);
							}
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Called once the retries below are used up; the dialog's OK repeats the
						// login with the same credentials and cancel finishes the activity.
						popLoginErrorDia = new PopupDialog(LoginWaitActivity.this);
						RelativeLayout layout = (RelativeLayout) (
								(LayoutInflater) getSystemService(
										Context.LAYOUT_INFLATER_SERVICE)).inflate(
												R.layout.popup_view_message_two_button, null);
						popLoginErrorDia.setDialogView(layout);
						popLoginErrorDia.setDialogTitle(R.string.dialog_title_hint);
						TextView  message = (TextView) layout.findViewById(R.id.id_account_del_childuser_message);
						TextView  btnDelOk = (TextView) layout.findViewById(R.id.id_account_del_childuser_ok);
						TextView  btnDelCancel = (TextView) layout.findViewById(R.id.id_account_del_childuser_cancel);
						message.setText(R.string.login_error_again);
						btnDelOk.setOnClickListener(new View.OnClickListener(){

							@Override
							public void onClick(View v) {
								popLoginErrorDia.dismiss();
								waitBar.setVisibility(View.VISIBLE);
								// Uses the userinfo field, so a retry rebuilds the whole request,
								// including a fresh read of the cached GPS fix.
								loginUsernameAndPassword(userinfo.getUserid(),
										userinfo.getUserPassword());
							}
						});
						btnDelCancel.setOnClickListener(new View.OnClickListener(){

							@Override
							public void onClick(View v) {
								popLoginErrorDia.dismiss();
								LoginWaitActivity.this.finish();
							}
						});
						popLoginErrorDia.show();
					}
				});

		// 3000 ms initial timeout and two retries, three attempts in all; with Volley's default
		// multiplier of 1 each retry doubles the timeout, 3000, 6000, then 12000 ms, before the
		// error listener runs.
		RetryPolicy policy = new DefaultRetryPolicy(3000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		request.setRetryPolicy(policy);
		locapplication.reqQueue.add(request);

	}

	
	private void loginSuccessful() {
		PreferenceUtil preference = PreferenceUtil.getInstance(this);
		// Reloads the saved credentials and marks them for auto-login; they are written back below
		// after push setup.
		userinfo = preference.getUserId();
		userinfo.setAutoLogin(true);
		
		String alias = locapplication.getResponseUserinfo().getTelephone();
		String jptag = locapplication.getResponseUserinfo().getComTag();
		// The telephone becomes the push alias and comtag the tag; with no alias, nothing is
		// registered.
		if (alias != null) {
			LocationApplication.getInstance().initJPushTag(jptag, alias);
		}
		
		// Custom notification layout for push messages, registered under builder id 2; both icons
		// use the launcher drawable.
		CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(this,
				R.layout.jp_notification_item_info_row, R.drawable.ic_launcher, 
				R.id.id_jp_notification_title, 
				R.id.id_jp_notification_list_item_txt_content);
		builder.statusBarDrawable = R.drawable.ic_launcher;
		builder.layoutIconDrawable = R.drawable.ic_launcher;
		JPushInterface.setPushNotificationBuilder(2, builder);

		preference.setUserId(userinfo);
		// Runs on a plain thread: the monitor request is queued first, then after a one-second
		// sleep the contacts request; an interrupt only cuts the pause short.
		Thread iniThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// The user id comes from the server profile, while getAllMember below uses the
				// stored login id.
				getMonitorUserLocation(locapplication.getResponseUserinfo().getUserid());//获取被监护人信息
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				getAllMember(userinfo.getUserid(), userinfo.getUserPassword());//获取所有联系人
			}
		});
		iniThread.start();
	}
	private void startServiceAndMap() {
		// Starts the application's service, then the timely warning service by action, then opens
		// the main tab screen and finishes so back does not return here.
		locapplication.startService();
		Intent intentTimelyService = new Intent();
		intentTimelyService.setAction("com.torrelia.location.RequestTimelyWarn.SERVICE");
		intentTimelyService.setPackage(getPackageName());
		startService(intentTimelyService);
		Intent intentMap = new Intent();
		intentMap.setClass(LoginWaitActivity.this,
				FragmentActivityMainTab.class);
		LoginWaitActivity.this.startActivity(intentMap);
		LoginWaitActivity.this.finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return from the settings screen continues, even if GPS is still off or the result is
		// a cancel.
		if (requestCode == SETTING_GPS_REQUEST_CODE) {
			startServiceAndMap();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void checkGpsAndHintOpenGps() {
		PreferenceUtil preference=PreferenceUtil.getInstance(getApplicationContext());
		// A false preference skips the check and goes straight on.
		isCheckGPSOpened=preference.getGpsStatusShow();
		if (isCheckGPSOpened) {
			LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
			// 是否打开GPS
			boolean gpsOpened = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			if (!gpsOpened) {
				popDelDialog = new PopupDialog(LoginWaitActivity.this);
				RelativeLayout layout = (RelativeLayout) ((LayoutInflater) getSystemService(
						Context.LAYOUT_INFLATER_SERVICE)).inflate(
								R.layout.popup_view_open_gps_hint_two_button, null);
				popDelDialog.setDialogView(layout);
				popDelDialog.setDialogTitle(R.string.dialog_title_hint);
				TextView  message = (TextView) layout.findViewById(R.id.id_open_gps_message);
				TextView  btnDelOk = (TextView) layout.findViewById(R.id.id_open_gps_ok);
				TextView  btnDelCancel = (TextView) layout.findViewById(R.id.id_open_gps_cancel);
				CheckBox checkBox= (CheckBox)layout.findViewById(R.id.id_open_gps_checkbox);
				message.setText(R.string.map_gps_not_open_hint);
				// Checking the box stores false, and either button saves it, so the prompt stops
				// appearing; for example checked then Cancel saves false and the next check goes
				// straight to the main tab.
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						isCheckGPSOpened=!isChecked;
					}
				});
				// OK saves the choice and opens the location settings; the flow resumes in
				// onActivityResult.
				btnDelOk.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						popDelDialog.dismiss();
						PreferenceUtil preference=PreferenceUtil.getInstance(getApplicationContext());
						preference.setGpsStatusShow(isCheckGPSOpened);
						Intent intent = new Intent();
						intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivityForResult(intent, SETTING_GPS_REQUEST_CODE);
					}
				});
				// Cancel saves the choice and continues with GPS still off.
				btnDelCancel.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						popDelDialog.dismiss();
						PreferenceUtil preference=PreferenceUtil.getInstance(getApplicationContext());
						preference.setGpsStatusShow(isCheckGPSOpened);
						startServiceAndMap();
					}
				});
				popDelDialog.show();
			}else{
				startServiceAndMap();
			}
		}else{
			startServiceAndMap();
		}
	}
	/**
	 * 获取被监护人信息
	 */
	private void getMonitorUserLocation(String userid){
		// Same cache-or-preferences fallback as the login request; this runs on the background
		// thread started in loginSuccessful.
		String serverIp = locapplication.getSeverIP();
		if(Utils.StringIsEmpty(serverIp)){
			serverIp = PreferenceUtil.getInstance(getApplicationContext()).getServerIP();
			locapplication.setSeverIP(serverIp);
		}
		String imei = locapplication.getIMEI();
		if(Utils.StringIsEmpty(imei)){
			imei = PreferenceUtil.getInstance(getApplicationContext()).getPhoneImei();
			locapplication.setIMEI(imei);
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("output", "json");
		map.put("userid", userid);
		map.put("imei", imei);
		StringBuffer buffer = new StringBuffer();
		buffer.append(serverIp+"/monitorUserApp.action");
		buffer.append(Utils.Map2String(map));
		final String url = buffer.toString();
    	NetCommonResponse request = new NetCommonResponse(url, null, new Response.Listener<ResponseCommon>() {

		@Override
		public void onResponse(ResponseCommon response) {
			
			// On success a non-empty info string is saved through JsonUtil; an empty one deletes
			// every stored monitor row.
			if("1".equalsIgnoreCase(response.getStatus())){
					String infoString = response.getInfo();
					if (Utils.StringIsNotEmpty(infoString)) {
						// 保存成功信息
						JsonUtil.saveMonitorMemberToDB(allInfoResolver, infoString);
					}else{
						allInfoResolver.delete(LocationDataProvider.CONTENT_URI_MONITOR, null, null);
					}
					if(locapplication == null){
						locapplication = LocationApplication.getInstance();
					}
				}else if("-1".equalsIgnoreCase(response.getStatus())){
					// Rejection shows the message, clears the stored credentials, opens
					// LoginActivity with FLAG_ACTIVITY_CLEAR_TOP, stops the request info service
					// and finishes.
					if(locapplication != null){
						Toast.makeText(locapplication.getApplicationContext(), response.getDescribe(), Toast.LENGTH_LONG).show();
					} else{
						LogClass.WriteLogToSdCard(TAG, "locapplication is null");
					}
					PreferenceUtil.getInstance(getApplicationContext()).clearUserIdInfo();
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					Intent intentService = new Intent();
					intentService.setAction("com.torrelia.locaenterprise.RequestInfo.SERVICE");
					intentService.setPackage(getPackageName());
					getApplicationContext().stopService(intentService);
					LoginWaitActivity.this.finish();
				}else{
					// Other statuses only show the server's message; stored data is left as it is.
					if(locapplication != null){
						Toast.makeText(locapplication.getApplicationContext(), response.getDescribe(), Toast.LENGTH_LONG).show();
					}
				}
			
		}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(locapplication != null){
					Toast.makeText(locapplication.getApplicationContext(), getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
				} else{
					LogClass.WriteLogToSdCard(TAG, "locapplication is null");
				}
			}
		});
	
      // Same timeout and retries as the login request; the request is marked with TAG, as the
      // contacts request is.
      RetryPolicy policy = new DefaultRetryPolicy(3000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
      request.setRetryPolicy(policy);
	   
	  request.setTag(TAG);
	  locapplication.reqQueue.add(request);

	}
	
	private void getAllMember(final String userid, String pwd) {
		// The flag is cleared before the request and set only on status 1, so it reads true only
		// after a successful contacts fetch.
		locapplication.allmemberRefrehTag = false;
		String serverIp = locapplication.getSeverIP();
		String imei = locapplication.getIMEI();
		if (Utils.StringIsEmpty(serverIp)) {
			serverIp = PreferenceUtil.getInstance(getApplicationContext())
					.getServerIP();
			locapplication.setSeverIP(serverIp);
		}
		if (Utils.StringIsEmpty(imei)) {
			imei = PreferenceUtil.getInstance(getApplicationContext())
					.getPhoneImei();
			locapplication.setIMEI(imei);
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("output", "json");
		map.put("userid", userid);
		map.put("imei", imei);
		StringBuffer buffer = new StringBuffer();
		buffer.append(serverIp + "/contactsApp.action");
		buffer.append(Utils.Map2String(map));
		String url = buffer.toString();
		// No retry policy is set here, so the request keeps whatever NetCommonResponse or Volley
		// supplies by default.
		NetCommonResponse request = new NetCommonResponse(url,
				null, new Response.Listener<ResponseCommon>() {

					@Override
					public void onResponse(ResponseCommon response) {
						
						if ("1".equalsIgnoreCase(response.getStatus())) {
							locapplication.allmemberRefrehTag = true;
							String infoString = response.getInfo();
							// An empty info string on success leaves stored contacts untouched,
							// while the monitor request deletes its rows on empty.
							if (Utils.StringIsNotEmpty(infoString)) {
								// 保存成功信息
								JsonUtil.saveAllMemberToDB(allInfoResolver, infoString);
							}
						}else if ("-1".equalsIgnoreCase(response.getStatus())) {
							// A rejection shows the message and finishes the activity without
							// clearing credentials or opening the login form.
							Toast.makeText(getApplicationContext(), response.getDescribe(), Toast.LENGTH_LONG).show();
							LoginWaitActivity.this.finish();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error only shows a toast; nothing is retried from here.
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
					}
				});

		request.setTag(TAG);
		locapplication.reqQueue.add(request);

	}
	
	

}
