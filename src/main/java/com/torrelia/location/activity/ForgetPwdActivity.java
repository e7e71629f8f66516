/*
 * Lets a user ask for a password reset by phone number, then sends them back to the login screen.
 * onCreate wires up the back control and a watcher that enables the request button only while the
 * phone field has text. It also sets a click handler that checks the number with Utils.isPhone
 * before calling getPwd. getPwd sends one tagged request on the application's shared queue. A
 * status of "1" shows a modal confirmation, any other status shows the server's text inline, and a
 * network error shows a toast and goes back to login.
 */
package com.torrelia.location.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torrelia.locaenterprise.R;
import com.torrelia.location.LocationApplication;
import com.torrelia.location.process.NetCommonResponse;
import com.torrelia.location.process.ResponseCommon;
import com.torrelia.location.util.PreferenceUtil;
import com.torrelia.location.util.Utils;
import com.torrelia.location.widget.PopupDialog;
import com.torrelia.location.widget.SingleChoicePopup;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForgetPwdActivity extends Activity {
	/**
	 * Every request this screen queues carries this tag, so onDestroy's cancelAll(TAG) reaches
	 * them without touching requests tagged by other screens.
	 */
	private static final String TAG = "ForgetPwdActivity";
	private ImageView btnBack;
	private Button btnGetPwd;
	private EditText editPhone;
	private LocationApplication locapplication;
	private List<String> mSingleDataList;
	private PopupDialog popPwdOkDia;
	private TextView txtGetPwdInfo;
	private TextView txtTitle;
	private TextView userNameExtraSpinner;
	private int usernameCurrentPosition;
	private String[] usernameExtraArray;
	private SingleChoicePopup mSingleChoiceDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forget_password);
		locapplication = LocationApplication.getInstance();
		txtTitle = (TextView) findViewById(R.id.id_activity_title_header_title_txt);
		btnBack = (ImageView) findViewById(R.id.id_activity_title_header_back);
		txtTitle.setText(R.string.login_forget_password);
		// The header arrow and the system back key both start LoginActivity explicitly instead of
		// relying on the back stack, then finish this screen.
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ForgetPwdActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});

		editPhone = (EditText) findViewById(R.id.id_forget_password_phone);
		btnGetPwd = (Button) findViewById(R.id.id_forget_password_btn);
		txtGetPwdInfo = (TextView) findViewById(R.id.id_forget_info);
		editPhone.addTextChangedListener(mPhonePWDTextWatcher);
		usernameExtraArray = getResources().getStringArray(R.array.login_extra);
		usernameCurrentPosition = -1;
		mSingleDataList = Arrays.asList(usernameExtraArray);
		btnGetPwd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String phoneNumber = editPhone.getText().toString();
				// An invalid number never reaches the network; the user only sees a long toast and
				// stays on the form.
				if (Utils.isPhone(phoneNumber)) {
					// the user id is the phone number followed by "00"
					getPwd(phoneNumber + "00");
				} else {
					Toast.makeText(ForgetPwdActivity.this,
							R.string.register_phone_or_email_incorrect,
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);			
		startActivity(intent);
		super.onBackPressed();
	}

	private TextWatcher mPhonePWDTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs after every edit, so deleting back to zero characters disables the button
			// again. Any non-empty text enables it, valid or not, because validity is checked only
			// on click.
			if (editPhone.length() > 0)
				btnGetPwd.setEnabled(true);
			else
				btnGetPwd.setEnabled(false);
		}
	};

	private void getPwd(String userid) {
		// The application's cached values win. An empty server address or IMEI is read from
		// PreferenceUtil and stored back on the application, so later requests from any screen
		// skip the lookup.
		String serverip = locapplication.getSeverIP();
		String imei = locapplication.getIMEI();
		if (Utils.StringIsEmpty(serverip)) {
			serverip = PreferenceUtil.getInstance(ForgetPwdActivity.this)
					.getServerIP();
			locapplication.setSeverIP(serverip);
		}

		if (Utils.StringIsEmpty(imei)) {
			imei = PreferenceUtil.getInstance(ForgetPwdActivity.this)
					.getPhoneImei();
			locapplication.setIMEI(imei);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("output", "json");
		params.put("userid", userid);
		params.put("imei", imei);

		// The request target is the server address, then /forgetPasswordApp.action, then whatever
		// Utils.Map2String builds from output, userid and imei.
		StringBuffer content = new StringBuffer();
		content.append(serverip + "/forgetPasswordApp.action");
		content.append(Utils.Map2String(params));
		String posturl = content.toString();
		NetCommonResponse netCommonResponse = new NetCommonResponse(posturl,
				null, new Response.Listener<ResponseCommon>() {

					@Override
					public void onResponse(ResponseCommon response) {
						// The status is compared as a case-insensitive string, and only "1" counts
						// as success.
						if ("1".equalsIgnoreCase(response.getStatus())) {
							popPwdOkDia = new PopupDialog(ForgetPwdActivity.this);
							RelativeLayout layoutlogout = (RelativeLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
									.inflate(R.layout.popup_view_message_one_button, null);
							popPwdOkDia.setDialogView(layoutlogout);
							popPwdOkDia.setDialogTitle(R.string.dialog_title_hint);
							// The dialog cannot be cancelled, so its OK button is the only way
							// out: it dismisses the dialog, opens LoginActivity and finishes this
							// screen.
							popPwdOkDia.setCancelable(false);
							TextView txtDelMessage = (TextView) layoutlogout
									.findViewById(R.id.id_account_del_childuser_message);
							TextView btnDelOk = (TextView) layoutlogout
									.findViewById(R.id.id_account_del_childuser_ok);
							txtDelMessage.setText(response.getDescribe());
							btnDelOk.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									popPwdOkDia.dismiss();
									Intent loginIntent = new Intent();
									loginIntent.setClass(ForgetPwdActivity.this,
											LoginActivity.class);
									startActivity(loginIntent);
									finish();
								}
							});
							popPwdOkDia.show();
						} else {
							// On any other status no dialog is built; the server's describe text
							// goes into the info view and the user stays here to correct the
							// number and retry.
							txtGetPwdInfo.setText(response.getDescribe());
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure shows the fixed prefix joined to the net_error string,
						// then leaves for the login screen instead of letting the user retry here.
						Toast.makeText(
								ForgetPwdActivity.this,
								"进行重置密码信息:"
										+ getResources().getString(
												R.string.net_error),
								Toast.LENGTH_LONG).show();
						Intent intent = new Intent();
						intent.setClass(ForgetPwdActivity.this,
								LoginActivity.class);			
						startActivity(intent);
						finish();
					}

				});
		netCommonResponse.setTag(TAG);
		locapplication.reqQueue.add(netCommonResponse);
	}

	@Override
	protected void onDestroy() {
		// 取消未完成的请求，应答不再落到已关闭的界面上
		locapplication.reqQueue.cancelAll(TAG);
		super.onDestroy();
	}

}
