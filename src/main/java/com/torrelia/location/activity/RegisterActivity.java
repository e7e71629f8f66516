/*
 * Registers a user in two server round trips: a phone number is sent to request an SMS
 * verification code, then that code is submitted with the phone, SI code and IMEI to create the
 * account. Both requests go through the application's shared Volley queue as GET URLs built from
 * the server address plus an action path and encoded parameters. A single Handler drives two
 * countdowns, one for the code-request button and one for the submit button, through fields the
 * response callbacks set before posting each runnable. On success a dialog lets the user save the
 * returned credentials and continue to LoginWaitActivity, or go back to LoginActivity.
 */
package com.torrelia.location.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.torrelia.locaenterprise.R;
import com.torrelia.location.LocationApplication;
import com.torrelia.location.date.UserIdAndPasswordInfo;
import com.torrelia.location.process.NetGetSMSCheckResponse;
import com.torrelia.location.process.NetRegisterUserApp;
import com.torrelia.location.process.ResponseGetSMSCheck;
import com.torrelia.location.process.ResponseRegisterUserApp;
import com.torrelia.location.util.PreferenceUtil;
import com.torrelia.location.util.Utils;
import com.torrelia.location.widget.PopupDialog;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends Activity {

	private final static String TAG = "RegisterActivity";
	private LocationApplication locapplication;
	private EditText editPhone;
	private Button btnGetSMSCheckNum;
	private EditText editSmsCheckNum ;
	private Button btnCheckSMSNum; 	
	private TextView txtTitle ;
	private ImageView btnBack;
	private PopupDialog popDia;
	private LayoutInflater layoutInflater ;
	private ProgressBar waitBar;
	/**
	 * Seconds left before a new code may be requested. It is set to 300 on a successful request
	 * and decremented by countSecondeRunnable.
	 */
	private int countMaxSeconde;
	/**
	 * Seconds the submit button stays disabled after a registration reply. It is set to 3 by both
	 * reply paths and decremented by checkCountSecondeRunnable.
	 */
	private int countCheckMaxSeconde;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature( Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_register_smschecknum);
		locapplication = LocationApplication.getInstance();	
		layoutInflater = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);
		
		txtTitle = (TextView)findViewById( R.id.id_activity_title_header_title_txt);				
		btnBack =  (ImageView)findViewById( R.id.id_activity_title_header_back);
		
		txtTitle.setText( R.string.login_register);		
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass( RegisterActivity.this,LoginActivity.class);
				RegisterActivity.this.startActivity(intent);
				RegisterActivity.this.finish();
			}
		});
		
		waitBar = (ProgressBar)findViewById( R.id.id_register_sms_progressbar);
		editPhone = (EditText)findViewById(R.id.id_register_phone);
		btnGetSMSCheckNum = (Button)findViewById(R.id.id_register_btn_get_smschecknum);
		editSmsCheckNum = (EditText)findViewById(R.id.id_register_check_sms) ;
		btnCheckSMSNum = (Button)findViewById(R.id.id_register_btn_check_sms);
		
		// The watchers enable each button only while its field has text, so the buttons start
		// usable only after typing.
		editPhone.addTextChangedListener(mPhoneEmailTextWatcher);
		editSmsCheckNum.addTextChangedListener(mSMSCheckNumTextWatcher);
		
		btnGetSMSCheckNum.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The progress bar is shown before validation and hidden again right away when the
				// number fails Utils.isPhone.
				waitBar.setVisibility( View.VISIBLE);
				
				String  phoneEmail = editPhone.getText().toString();
				if ( !Utils.isPhone(phoneEmail) ) {
					waitBar.setVisibility( View.GONE);
					Toast.makeText(RegisterActivity.this, R.string.register_phone_or_email_incorrect, Toast.LENGTH_LONG ).show();
				}else{	
					// Disabled before sending so repeated taps cannot queue duplicate requests.
					// The failure and error paths below re-enable it, and success leaves it off
					// for the countdown.
					btnGetSMSCheckNum.setEnabled(false);	
						
					String server_ip_b = locapplication.getSeverIP();
					String imei_b = locapplication.getIMEI();
					// When the application singleton holds no server address or IMEI, both are
					// reloaded from preferences and cached back into the singleton.
					if ( Utils.StringIsEmpty(server_ip_b) ) {
						server_ip_b = PreferenceUtil.getInstance(RegisterActivity.this).getServerIP();		
						locapplication.setSeverIP(server_ip_b);
					}
					
					if ( Utils.StringIsEmpty(imei_b) ) {
						imei_b = PreferenceUtil.getInstance(RegisterActivity.this).getPhoneImei();		
						locapplication.setIMEI( imei_b);
					}
					
					Map<String, String> httpRequest = new HashMap<String, String>();
					httpRequest.put("output", "xml");
					httpRequest.put("telephone", phoneEmail );
					httpRequest.put("imei", imei_b);
					
					StringBuffer strBuf = new StringBuffer();
					strBuf.append( server_ip_b + "/getVerificationCodeApp.action");
					strBuf.append( Utils.Map2String(httpRequest) );						
					String url = strBuf.toString();
				
					// 请求短信校验码
					NetGetSMSCheckResponse smsCheckRequest = new NetGetSMSCheckResponse(url, null,
							new Response.Listener<ResponseGetSMSCheck>() {
								@Override
								public void onResponse(ResponseGetSMSCheck response) {
									 Log.d(TAG, response.toString());
									 waitBar.setVisibility( View.GONE);										
									 // A status of "1", compared ignoring case, is the only
									 // success value. A null status makes equalsIgnoreCase return
									 // false and takes the failure branch.
									 if ( "1".equalsIgnoreCase( response.getStatus() ) ) {
										 countMaxSeconde = 300;
										 btnGetSMSCheckNum.setEnabled(false);
										 // Locking the phone field stops its watcher from
										 // re-enabling the request button during the countdown,
										 // and ties the code to the number it was sent to.
										 editPhone.setEnabled(false);
										 editSmsCheckNum.requestFocus();
										 handler.post(countSecondeRunnable);

									}else{
										 btnGetSMSCheckNum.setEnabled(true);
										 Toast.makeText(RegisterActivity.this, response.getDescribe(), Toast.LENGTH_LONG ).show();
									}
								 }

							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									 waitBar.setVisibility( View.GONE);
									 btnGetSMSCheckNum.setEnabled(true);
									 Log.d(TAG, error.toString());
									 Toast.makeText(RegisterActivity.this , 
												   "获取校验码信息:" + RegisterActivity.this.getResources().getString(R.string.net_error) , Toast.LENGTH_LONG).show();
								}
							});
					// Volley's DefaultRetryPolicy starts with a 3000 ms timeout and allows 2
					// retries. With the default multiplier of 1 the timeout doubles each retry,
					// 3000 then 6000 then 12000 ms, for up to three attempts.
					RetryPolicy retryPolicy = new DefaultRetryPolicy( 3000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
					smsCheckRequest.setRetryPolicy(retryPolicy);
					locapplication.reqQueue.add(smsCheckRequest);
				}			
			}});
		
		btnCheckSMSNum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				waitBar.setVisibility( View.VISIBLE);	
				// No input check happens here. The button is enabled only by the code watcher, and
				// the reply paths below restore it through the short countdown.
				btnCheckSMSNum.setEnabled(false);
				
				String server_ip_b = locapplication.getSeverIP();
				String imei_b = locapplication.getIMEI();
				if ( Utils.StringIsEmpty(server_ip_b) ) {
					server_ip_b = PreferenceUtil.getInstance(RegisterActivity.this).getServerIP();		
					locapplication.setSeverIP(server_ip_b);
				}
				
				if ( Utils.StringIsEmpty(imei_b) ) {
					imei_b = PreferenceUtil.getInstance(RegisterActivity.this).getPhoneImei();		
					locapplication.setIMEI( imei_b);
				}
				
				Map<String, String> httpRequest = new HashMap<String, String>();
				httpRequest.put("output", "xml");
				httpRequest.put("smschecknum", editSmsCheckNum.getText().toString());
				httpRequest.put("telephone", editPhone.getText().toString());
				httpRequest.put("sicode", PreferenceUtil.getInstance(RegisterActivity.this).getSICode());
				httpRequest.put("imei", imei_b);				
				
				StringBuffer strBuf = new StringBuffer();
				strBuf.append( server_ip_b + "/registUserApp.action" );
				strBuf.append( Utils.Map2String(httpRequest) );						
				String url = strBuf.toString();
				
				// 提交校验码完成注册
				NetRegisterUserApp registerRequest = new NetRegisterUserApp(url, null,
				new Response.Listener<ResponseRegisterUserApp>() {
					@Override
					public void onResponse(ResponseRegisterUserApp response) {
						 waitBar.setVisibility( View.GONE);		
						 // Both reply paths start the 3-second lockout before the status is
						 // checked, so the submit button stays disabled for a few seconds even
						 // after a failed attempt.
						 countCheckMaxSeconde = 3;
						 handler.post(checkCountSecondeRunnable);
						if ( "1".equalsIgnoreCase( response.getStatus() ) ) {
								final  String userid = response.getUserid();
								final String userpassword = response.getPassword();
								
								View view = layoutInflater.inflate(R.layout.activity_register_succesful, null);
								String info = response.getDescribe();
								TextView txtView = (TextView)view.findViewById(R.id.id_register_success_txt);
								txtView.setText(info);
								
								popDia = new PopupDialog(RegisterActivity.this);
								popDia.setDialogView( view);
								popDia.setDialogTitle( R.string.register_response_successful);
								
								TextView btnDelOk = (TextView)view.findViewById(R.id.id_register_btn_ok);
								TextView btnDelCancel = (TextView)view.findViewById(R.id.id_register_btn_cancel);
								
								btnDelOk.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {	
										popDia.dismiss();
										
										// The existing saved user record is loaded and only its id
										// and password are overwritten, so its other settings are
										// kept.
										PreferenceUtil prefence = PreferenceUtil.getInstance( RegisterActivity.this);
										UserIdAndPasswordInfo userinfo = prefence.getUserId();
										userinfo.setUserid(userid);
										userinfo.setUserPassword(userpassword);
										prefence.setUserId(userinfo);
										
										Intent intent = new Intent();
										intent.setClass(RegisterActivity.this, LoginWaitActivity.class);
										RegisterActivity.this.startActivity(intent);
										RegisterActivity.this.finish();
									}
									});
								// Cancel leaves the account created on the server but saves no
								// credentials, and returns to the login screen.
								btnDelCancel.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {	
										popDia.dismiss();
										Intent intent = new Intent();
										intent.setClass(RegisterActivity.this, LoginActivity.class);
										RegisterActivity.this.startActivity(intent);
										RegisterActivity.this.finish();
									}
									});
								
								popDia.show();
						}else{	
							 Toast.makeText(RegisterActivity.this, response.getDescribe(), Toast.LENGTH_LONG ).show();
						}
					 }

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						 waitBar.setVisibility( View.GONE);
						 countCheckMaxSeconde = 3;
						 handler.post(checkCountSecondeRunnable);
						 Toast.makeText(RegisterActivity.this ,
								   "进行家庭群创建:" + RegisterActivity.this.getResources().getString(R.string.net_error) , Toast.LENGTH_LONG).show();
				}
			});
			RetryPolicy retryPolicy = new DefaultRetryPolicy( 3000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
			registerRequest.setRetryPolicy(retryPolicy);
			locapplication.reqQueue.add(registerRequest);
				
			}		
		});
	}
	
	
	@Override
	public void onBackPressed() {
		// Starts the login screen explicitly before the default handling finishes this activity,
		// so Back leads to login and not to whatever screen lay below.
		Intent intent = new Intent();
		intent.setClass( RegisterActivity.this,LoginActivity.class);
		RegisterActivity.this.startActivity(intent);
		
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// 关闭界面时停止倒计时
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Runs once a second on the Handler. Starting from 300 the label shows 300 down to 0. The next
	 * run shows -1 and immediately restores the normal text, so the button unlocks about 301
	 * seconds after the code was sent.
	 */
	Runnable countSecondeRunnable = new Runnable() {
		
		@Override
		public void run() {
			btnGetSMSCheckNum.setText(String.format( RegisterActivity.this.getString( R.string.register_btn_get_smschecknum_timeout),countMaxSeconde) );
			if ( countMaxSeconde >= 0 ) {
				countMaxSeconde--;	
				handler.postDelayed(countSecondeRunnable, 1000);
			}else{
				// Reached only once the counter has dropped below zero. It undoes every lock set
				// in the success callback, including the phone field.
				btnGetSMSCheckNum.setText(R.string.register_btn_get_smschecknum);
				btnGetSMSCheckNum.setEnabled(true);
				btnGetSMSCheckNum.requestFocus();
				editPhone.setEnabled(true);	
			}
			
		}
	}; 
	/**
	 * Starting from 3 the label shows 3, 2, 1, 0, and the fifth run, about 4 seconds later,
	 * restores the OK text and enables the button. Disabling on each run keeps the button off even
	 * if a watcher enabled it meanwhile.
	 */
	Runnable checkCountSecondeRunnable = new Runnable() {
		
		@Override
		public void run() {
			btnCheckSMSNum.setEnabled(false);
			btnCheckSMSNum.setText(String.format( RegisterActivity.this.getString( R.string.register_btn_checknum_timeout),countCheckMaxSeconde) );
			if ( countCheckMaxSeconde >= 0 ) {
				countCheckMaxSeconde--;	
				handler.postDelayed(checkCountSecondeRunnable, 1000);
			}else{
				btnCheckSMSNum.setText(R.string.dialog_btn_ok);
				btnCheckSMSNum.setEnabled(true);
			}
		}
	}; 
	
	
	/**
	 * Created during field initialization and so bound to the looper of the thread that builds the
	 * activity. Both countdown runnables and onDestroy use this one instance.
	 */
	Handler handler = new Handler();						
	private TextWatcher mPhoneEmailTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {		
			// Enables the code-request button whenever the phone field has any text. Format
			// checking happens only on click.
			if ( editPhone.length() > 0 ) {
				btnGetSMSCheckNum.setEnabled(true);	
			}else{
				btnGetSMSCheckNum.setEnabled(false);
			}
		}
	};
		
	
	private TextWatcher mSMSCheckNumTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {		
			// The submit button depends only on the code field being non-empty. A countdown in
			// progress can still have its enabled state changed by this watcher until its next
			// tick.
			if ( editSmsCheckNum.length() > 0 ) {
				btnCheckSMSNum.setEnabled(true);	
			}else{
				btnCheckSMSNum.setEnabled(false);
			}
		}
	};
}
