/*
 * Login screen. On first launch it clears the local provider data, clears the first-launch flag
 * and opens the welcome screen on top, then builds the form underneath it. A shared text watcher
 * enables the login button only while both fields hold text. On login it checks the fields, stores
 * the phone and the MD5 of the password in preferences and hands off to LoginWaitActivity. The
 * forget-password and register links also replace this screen. When started with extra
 * "FragmentMoreMenu" equal to "SaveUserInfo" (any case), it pre-fills both fields from the stored
 * preference values.
 */
package com.torrelia.location.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torrelia.locaenterprise.R;
import com.torrelia.location.LocationApplication;
import com.torrelia.location.date.LoginGetUserInfo;
import com.torrelia.location.date.UserIdAndPasswordInfo;
import com.torrelia.location.db.GPSInfoProvider;
import com.torrelia.location.db.LocationDataProvider;
import com.torrelia.location.db.SysMsgProvider;
import com.torrelia.location.util.MD5;
import com.torrelia.location.util.PreferenceUtil;
import com.torrelia.location.util.Utils;
import com.torrelia.location.widget.SingleChoicePopup;

import java.util.List;

public class LoginActivity extends Activity{
	private static final String TAG = "LoginActivity";
	
	private SingleChoicePopup mSingleChoiceDialog = null;
	private List<LoginGetUserInfo> mSingNameList;
	private int usernameCurrentPosition;
	private String[] usernameExtraArray;
	private TextView loginNameExtraSpinner;
	private TextView forgetBtn;
	private TextView registerBtn;
	private Button loginBtn;
	private ProgressBar waitBar;
	private EditText loginPhone;
	private EditText loginPassWord;
	private ImageView ivWelcomTip;
	private PreferenceUtil preference;
	private LocationApplication locapplication;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        locapplication = LocationApplication.getInstance();
        preference = PreferenceUtil.getInstance(this);
        boolean isFirst = preference.getFirstLaunch();
        // Data is wiped before the flag is cleared, and this activity is not finished, so the
        // welcome screen returns here when it closes.
        if (isFirst) {
        	initUserDBdata();
    		preference.setFirstLaunch(false);
    		Intent intent = new Intent();
    		intent.setClass(this, WelcomeActivity.class);
    		startActivity(intent);
        } 
		usernameExtraArray = getResources().getStringArray(R.array.login_extra);
		usernameCurrentPosition = 0;
		waitBar = (ProgressBar)findViewById(R.id.id_login_get_nikename_bar);
		loginBtn = (Button) findViewById(R.id.id_login_btn);
		loginPhone = (EditText) findViewById(R.id.id_login_phone);
		loginPassWord = (EditText) findViewById(R.id.id_login_password);
		forgetBtn = (TextView) findViewById(R.id.id_login_forget_pwd);
		registerBtn = (TextView) findViewById(R.id.id_login_register);
		// The forget and register links finish this activity, so back from those screens does not
		// return to the login form.
		forgetBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, ForgetPwdActivity.class));
				LoginActivity.this.finish();
			}
		});
		registerBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
				LoginActivity.this.finish();
			}
		});
		// One watcher serves both fields, so editing either one re-checks the button state. It is
		// attached before the pre-fill below, so those setText calls also run it.
		loginPhone.addTextChangedListener(mPhonePWDTextWatcher);
		loginPassWord.addTextChangedListener(mPhonePWDTextWatcher);
		String userInfo = getIntent().getStringExtra("FragmentMoreMenu");
		if(Utils.StringIsNotEmpty(userInfo)&&userInfo.equalsIgnoreCase("SaveUserInfo")){
			// Whatever is stored as the password goes into the field as is.
			UserIdAndPasswordInfo userinfo = preference.getUserId();
			loginPhone.setText(userinfo.getUserid());
			loginPassWord.setText(userinfo.getUserPassword());
		}

		loginBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				String userPhone = loginPhone.getText().toString();
				String passWord = loginPassWord.getText().toString();
				// Both fields are checked for emptiness first, then the phone format, and each
				// failure gets its own toast. Nothing is saved unless both checks pass.
				if(Utils.StringIsNotEmpty(userPhone)&&Utils.StringIsNotEmpty(passWord)){
					if(Utils.isPhone(userPhone)){
						// Only the MD5 digest is kept, never the typed password. The preference
						// object is read, changed and written back as a whole.
						passWord = MD5.getMD5Str(passWord);
						UserIdAndPasswordInfo userinfo = preference.getUserId();
						userinfo.setUserid(userPhone);
						userinfo.setUserPassword(passWord);
						preference.setUserId(userinfo);
						Intent intent = new Intent();
						intent.setClass(LoginActivity.this, LoginWaitActivity.class);
						startActivity(intent);
						// Finishing here keeps back from the wait screen from returning to the
						// form.
						LoginActivity.this.finish();
					}else{
						Toast.makeText(getApplicationContext(),
								R.string.login_userphone_incorrect, Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getApplicationContext(),
							R.string.login_userphone_or_password_empty, Toast.LENGTH_SHORT).show();
				}

		    }
		});
    }
	
	@Override
	public void onBackPressed() {
		this.finish();
		super.onBackPressed();
	}
	private TextWatcher mPhonePWDTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// For example, a phone with text and an empty password leaves the button disabled.
			// Typing one password character enables it.
			if (loginPhone.length() > 0 && loginPassWord.length() > 0) {
				loginBtn.setEnabled(true);
			}else{
				loginBtn.setEnabled(false);
			}
		}
	};
	
	/**
	 * Runs the same empty and phone checks as the login handler, but on a valid phone it only
	 * shows the progress bar.
	 */
	private void showDialog(){
		String userPhone  = loginPhone.getText().toString();
		String passWord = loginPassWord.getText().toString();
		if(Utils.StringIsNotEmpty(userPhone)&&Utils.StringIsNotEmpty(passWord)){
			if(!Utils.isPhone(userPhone)){
				Toast.makeText(getApplicationContext(), R.string.login_userphone_incorrect, Toast.LENGTH_SHORT).show();
			}else{
				String userName = userPhone+"00";
				waitBar.setVisibility(View.VISIBLE);
			}
		}
    }
	
	/**
	 * Issues a delete with no selection on each of four provider URIs, to start first launch with
	 * empty local tables.
	 */
	private void initUserDBdata()
	{
		ContentResolver localContentResolver = getContentResolver();
		localContentResolver.delete(SysMsgProvider.CONTENT_URI,null,null);
		localContentResolver.delete(GPSInfoProvider.CONTENT_URI,null,null);
		localContentResolver.delete(LocationDataProvider.CONTENT_URI_ALL,null,null);
		localContentResolver.delete(LocationDataProvider.CONTENT_URI_MONITOR,null,null);
	}
}
