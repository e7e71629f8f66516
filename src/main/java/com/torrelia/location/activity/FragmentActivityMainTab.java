/*
 * Hosts the main screen as five bottom tabs that swap fragments into one container, and checks
 * once at creation for a newer app version. onCreate binds the tab views, installs their
 * listeners, then picks the starting tab by simulating a click. Users whose monitor value is empty
 * get the address tab with the last-location tab hidden. Other users get the info tab when the
 * launching intent carries extras, and the last-location tab otherwise. Each tab listener replaces
 * the fragment only when its tab is not already selected, then marks it as the one selected tab.
 * checkLastVersion sends one tagged request whose success may show an upgrade dialog that starts
 * an update service.
 */
package com.torrelia.location.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.torrelia.locaenterprise.R;
import com.torrelia.location.LocationApplication;
import com.torrelia.location.process.NetCommonResponse;
import com.torrelia.location.process.ResponseCommon;
import com.torrelia.location.util.Constants;
import com.torrelia.location.util.LogClass;
import com.torrelia.location.util.PreferenceUtil;
import com.torrelia.location.util.Utils;
import com.torrelia.location.widget.PopupDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentActivityMainTab extends FragmentActivity {

	/**
	 * The version request is queued under this tag, and onDestroy cancels by it.
	 */
	private static final String TAG = "FragmentActivityMainTab";
	/**
	 * Each tab switch assigns a fresh instance to the matching field, so these hold the most
	 * recently created fragment for each tab.
	 */
	private FragmentAddr addrfragment;
	private FragmentManager fragmentManager;
	private FragmentInfo infofragment;
	private FragmentLastLocation lastLocfragment;
	private LocationApplication locapplication;
	private FragmentMore morefragment;
	private PopupDialog popVersionUpgrade;
	private ContentResolver sysMsgResolver;
	private LinearLayout tabMenuAddr;
	private LinearLayout tabMenuInfo;
	private LinearLayout tabMenuLastLoc;
	private LinearLayout tabMenuMore;
	private LinearLayout tabMenuWarn;
	private ResponseCommon versionResponse;
	private FragmentWarnInfo warnfragment;
	
	/**
	 * Filled from the upgrade response's info JSON and read later by the dialog's OK button. They
	 * start as null and are only assigned when all three keys are present.
	 */
	private String content = null;
	private String url = null;
	private String ver = null;
	
	/**
	 * 150 * 1000 gives 150000; in the shown code it is read only by the log line in onDestroy.
	 */
	private int UP_MODEL_GAP = 150 * 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogClass.WriteLogToSdCard(TAG, "onCreate");
		locapplication = LocationApplication.getInstance();

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_main_tab);
		fragmentManager = getSupportFragmentManager();
		tabMenuLastLoc = (LinearLayout) findViewById(R.id.id_map_buttom_last_location);
		tabMenuInfo = (LinearLayout) findViewById(R.id.id_map_buttom_info);
		tabMenuAddr = (LinearLayout) findViewById(R.id.id_map_buttom_addr);
		tabMenuMore = (LinearLayout) findViewById(R.id.id_map_buttom_more);
		tabMenuWarn = (LinearLayout) findViewById(R.id.id_map_buttom_warn); 

		// The listeners must exist before the performClick calls below, because those calls only
		// run whatever listener is already set.
		setTabListeners();
		// users without a monitor cannot see the last-location tab
		if (Utils.StringIsEmpty(locapplication.getResponseUserinfo()
				.getMonitor())) {

			tabMenuLastLoc.setVisibility(View.GONE);
			if (tabMenuAddr != null) {
				// performClick runs the listener just as a tap would, so the initial fragment and
				// the selected state go through the same path as later taps.
				tabMenuAddr.performClick();
			}

		} else {
			// Any extras bundle at all, whatever its keys, routes to the info tab; a launch
			// without extras opens the last-location tab.
			Bundle bd = getIntent().getExtras();
			if (bd != null) {
				if (tabMenuInfo != null) {
					tabMenuInfo.performClick();
				}
			} else {
				if (tabMenuLastLoc != null) {
					tabMenuLastLoc.performClick();
				}
			}
		}

		// The version check runs on every creation of this activity, including when the system
		// recreates it.
		checkLastVersion(locapplication.getResponseUserinfo().getUserid(),
				Constants.app_version);

	}

	@Override
	protected void onResume() {
		Log.i(TAG, "onResume");
		super.onResume();
	}

	@Override
	protected void onResumeFragments() {
		Log.i(TAG, "onResumeFragments");
		super.onResumeFragments();
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "窗口关闭，转向后台运行" + UP_MODEL_GAP);
		// Cancelling by tag stops a pending version request from building a dialog on a destroyed
		// activity.
		locapplication.reqQueue.cancelAll(TAG);
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Each case marks one of the five tabs selected and clears the other four; an unknown id
	 * leaves every state unchanged. The listeners read this state to ignore taps on the current
	 * tab.
	 */
	private void setTabMenuSelected(View v) {
		switch (v.getId()) {
		case R.id.id_map_buttom_last_location:
			tabMenuLastLoc.setSelected(true);
			tabMenuInfo.setSelected(false);
			tabMenuAddr.setSelected(false);
			tabMenuMore.setSelected(false);
			tabMenuWarn.setSelected(false);		
			break;
		case R.id.id_map_buttom_addr:
			tabMenuLastLoc.setSelected(false);
			tabMenuInfo.setSelected(false);
			tabMenuAddr.setSelected(true);
			tabMenuMore.setSelected(false);
			tabMenuWarn.setSelected(false);
			break;
		case R.id.id_map_buttom_info:
			tabMenuLastLoc.setSelected(false);
			tabMenuInfo.setSelected(true);
			tabMenuAddr.setSelected(false);
			tabMenuMore.setSelected(false);
			tabMenuWarn.setSelected(false);
			break;
		case R.id.id_map_buttom_warn:
			tabMenuLastLoc.setSelected(false);
			tabMenuInfo.setSelected(false);
			tabMenuAddr.setSelected(false);
			tabMenuMore.setSelected(false);
			tabMenuWarn.setSelected(true);
			break;
		case R.id.id_map_buttom_more:
			tabMenuLastLoc.setSelected(false);
			tabMenuInfo.setSelected(false);
			tabMenuAddr.setSelected(false);
			tabMenuMore.setSelected(true);
			tabMenuWarn.setSelected(false);
			break;

		default:
			break;
		}
	}

	private void setTabListeners() {
		tabMenuLastLoc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the already-selected tab does nothing. Otherwise a new
				// FragmentLastLocation replaces whatever is in realtabcontent, and the tab is
				// marked selected, so the next tap on it is ignored. The other four listeners
				// follow the same pattern.
				if (!tabMenuLastLoc.isSelected()) {
					lastLocfragment = new FragmentLastLocation();
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					fragmentTransaction.replace(R.id.realtabcontent,
							lastLocfragment);
					fragmentTransaction.commit();
					setTabMenuSelected(tabMenuLastLoc);
				}
			}
		});

		tabMenuInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!tabMenuInfo.isSelected()) {
					infofragment = new FragmentInfo();
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					fragmentTransaction
							.replace(R.id.realtabcontent, infofragment);
					fragmentTransaction.commit();
					setTabMenuSelected(tabMenuInfo);
				}
			}
		});

		tabMenuAddr.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!tabMenuAddr.isSelected()) {
					addrfragment = new FragmentAddr();
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					fragmentTransaction
							.replace(R.id.realtabcontent, addrfragment);
					fragmentTransaction.commit();
					setTabMenuSelected(tabMenuAddr);
				}
			}
		});

		tabMenuMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!tabMenuMore.isSelected()) {
					morefragment = new FragmentMore();
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					fragmentTransaction
							.replace(R.id.realtabcontent, morefragment);
					fragmentTransaction.commit();
					setTabMenuSelected(tabMenuMore);
				}
			}
		});
		
		tabMenuWarn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!tabMenuWarn.isSelected()) {
					warnfragment = new FragmentWarnInfo();
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					fragmentTransaction
							.replace(R.id.realtabcontent, warnfragment);
					fragmentTransaction.commit();
					setTabMenuSelected(tabMenuWarn);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Home and back are only logged; returning super.onKeyDown keeps the default handling, so
		// back still closes the activity.
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
		case KeyEvent.KEYCODE_BACK:
			Log.d(TAG, "home,back");
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Lets other code switch to the last-location tab through the same listener, so it does
	 * nothing when that tab is already selected.
	 */
	public void locMenuClick(){
		if (tabMenuLastLoc != null) {
			tabMenuLastLoc.performClick();
		}
	}

	private void checkLastVersion(String userid, String version) {
		String serverip = locapplication.getSeverIP();
		String imei = locapplication.getIMEI();

		// Same fallback as on other screens: empty application values come from PreferenceUtil and
		// are cached back on the application.
		if (Utils.StringIsEmpty(serverip)) {
			serverip = PreferenceUtil.getInstance(FragmentActivityMainTab.this)
					.getServerIP();
			locapplication.setSeverIP(serverip);
		}
		if (Utils.StringIsEmpty(imei)) {
			imei = PreferenceUtil.getInstance(FragmentActivityMainTab.this)
					.getPhoneImei();
			locapplication.setIMEI(imei);
		}
		// The server gets the user id, the version passed in (Constants.app_version from
		// onCreate), the fixed platform name android and the IMEI, all through the text
		// Utils.Map2String appends to the upgrade endpoint.
		Map<String, String> params = new HashMap<String, String>();
		params.put("output", "json");
		params.put("userid", userid);
		params.put("version", version);
		params.put("system", "android");
		params.put("imei", imei);

		StringBuffer buffer = new StringBuffer();
		buffer.append(serverip + "/proUpgradeApp.action");
		buffer.append(Utils.Map2String(params));
		String posturl = buffer.toString();

		NetCommonResponse netCommonResponse = new NetCommonResponse(posturl,
				null, new Response.Listener<ResponseCommon>() {

					@Override
					public void onResponse(ResponseCommon response) {

						// Stored in a field so that the parsing and the nested click listeners all
						// read the same response.
						versionResponse = response;
						if ("1".equalsIgnoreCase(versionResponse.getStatus())) {
							popVersionUpgrade = new PopupDialog(
									FragmentActivityMainTab.this);
							RelativeLayout layoutlogout = (RelativeLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
									.inflate(
											R.layout.popup_view_message_two_button,
											null);
							popVersionUpgrade.setDialogView(layoutlogout);
							popVersionUpgrade
									.setDialogTitle(R.string.dialog_title_hint);
							TextView txtDelMessage = (TextView) layoutlogout
									.findViewById(R.id.id_account_del_childuser_message);
							TextView btnDelOk = (TextView) layoutlogout
									.findViewById(R.id.id_account_del_childuser_ok);
							TextView btnDelCancel = (TextView) layoutlogout
									.findViewById(R.id.id_account_del_childuser_cancel);

							// getInfo is parsed as a JSON object. The message becomes describe, a
							// CRLF, then content, but only when content, url and version are all
							// present.
							String data = versionResponse.getInfo();
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(data);
								if (jsonObject.has("content")
										&& jsonObject.has("url")
										&& jsonObject
												.has("version")) {
									content = jsonObject
											.getString("content");
									url = jsonObject
											.getString("url");
									ver = jsonObject
											.getString("version");
									
									txtDelMessage.setText(versionResponse
											.getDescribe()
											+ "\r\n"
											+ content);
									Log.d(TAG, url);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// Malformed JSON ends the handler here, so no dialog is shown.
								return;
							}

							// The dialog appears only when all three values are non-empty. With
							// status "1" but a missing key, the fields stay unset and nothing is
							// shown.
							if (!Utils.StringIsEmpty(content)
									&& !Utils.StringIsEmpty(url)
									&& !Utils.StringIsEmpty(ver)) {
								btnDelOk.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										popVersionUpgrade.dismiss();

										// The explicit package makes this action resolve only to a
										// service inside this app; the download address travels as
										// the url extra.
										Intent updateintent = new Intent();
										updateintent
												.setAction("com.torrelia.locaenterprise.Version.UpGrade");
										updateintent.setPackage(getPackageName());
										updateintent.putExtra("url", url);
										startService(updateintent);

									}
								});
								btnDelCancel
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												popVersionUpgrade.dismiss();
											}
										});
								popVersionUpgrade.show();
							}
						}
					}
				}, new Response.ErrorListener() {

					// Failures are ignored: there is no toast and no retry beyond the policy
					// below, so the user simply sees no upgrade prompt.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		// Volley's DefaultRetryPolicy with a 3000 ms initial timeout, 2 retries and the default
		// multiplier of 1 allows three attempts, with timeouts of 3 s, 6 s and 12 s, before the
		// error listener runs.
		RetryPolicy retryPolicy = new DefaultRetryPolicy(3 * 1000,
				2,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		netCommonResponse.setRetryPolicy(retryPolicy);
		netCommonResponse.setTag(TAG);
		locapplication.reqQueue.add(netCommonResponse);
	}

}
