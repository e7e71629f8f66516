/*
 * Shows one contact's details taken from the intent extras and offers buttons to dial or text that
 * contact's phone number. The extras are read in onCreate; each text field is filled only when its
 * value is non-empty, and the department and position get a label in front. The call and message
 * listeners read the same phone field later, when clicked, and do nothing if it is empty.
 */
package com.torrelia.location.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelia.locaenterprise.R;
import com.torrelia.location.util.Utils;

public class TelDetailActivity extends Activity {

	private static final String TAG = "TelDetailActivity";
	private String name = null;
	private String sex = null;
	private String phone = null;
	private String dept = null;
	private String position = null;
	private String qq = null;
	private String mail = null;
	private TextView txtTitle;
	private ImageView btnBack;
	
	private ImageView ivHead;
	private ImageView ivCall;
	private ImageView ivShortMsg;

	private TextView tvName;
	private TextView tvPhone;
	private TextView tvDept;
	private TextView tvPosi;
	private TextView tvQQ;
	private TextView tvMail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tel_detail);
		
		// 顶部标题farme
		txtTitle = (TextView) findViewById(R.id.id_activity_title_header_title_txt);
		btnBack = (ImageView) findViewById(R.id.id_activity_title_header_back);
		txtTitle.setText(R.string.map_buttom_menu_addr);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TelDetailActivity.this.finish();
			}
		});
		ivHead = (ImageView) findViewById(R.id.id_addr_tel_detail_head);
		ivCall = (ImageView) findViewById(R.id.id_addr_tel_detail_call_btn);
		ivShortMsg = (ImageView) findViewById(R.id.id_addr_tel_detail_mail_btn);
		
		tvName = (TextView) findViewById(R.id.id_addr_tel_detail_name_text);
		tvDept = (TextView) findViewById(R.id.id_addr_tel_detail_dept_text);
		tvPosi = (TextView) findViewById(R.id.id_addr_tel_detail_position_text);
		tvPhone = (TextView) findViewById(R.id.id_addr_tel_detail_phone_text);
		tvQQ = (TextView) findViewById(R.id.id_addr_tel_detail_qq_txt);
		tvMail = (TextView) findViewById(R.id.id_addr_tel_detail_mail_txt);
		
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			name = bundle.getString("name");
			sex = bundle.getString("sex");
			phone = bundle.getString("phone");
			dept = bundle.getString("dept");
			position = bundle.getString("position");
			qq = bundle.getString("qq");
			mail = bundle.getString("mail");
		}
		
		// 打电话
		ivCall.setOnClickListener(callOnClickListener);
		// 发短信
		ivShortMsg.setOnClickListener(shortMsgOnClickListener);
		
		// Sex "1" picks the man image, and any other non-empty value picks the woman image; an
		// empty value keeps the layout's default head image.
		if (Utils.StringIsNotEmpty(sex)) {
			if (sex.equalsIgnoreCase("1")) {
				ivHead.setImageResource(R.drawable.manbig);
			}else {
				ivHead.setImageResource(R.drawable.womanbig);
			}
		}
		
		if (Utils.StringIsNotEmpty(name)) {
			tvName.setText(name);
		}
		if (Utils.StringIsNotEmpty(phone)) {
			tvPhone.setText(phone);
		}
		if (Utils.StringIsNotEmpty(qq)) {
			tvQQ.setText(qq);
		}
		if (Utils.StringIsNotEmpty(mail)) {
			tvMail.setText(mail);
		}
		if (Utils.StringIsNotEmpty(dept)) {
			// The label is prefixed to the field itself, so dept holds the labeled text from here
			// on.
			String deptTitle = "部门：";
			dept = deptTitle + dept;
			tvDept.setText(dept);
		}
		if (Utils.StringIsNotEmpty(position)) {
			String posiTitle = "职务：";
			position = posiTitle + position;
			tvPosi.setText(position);
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onBackPressed() {
		// finish is called before super.onBackPressed, which also finishes the activity by
		// default.
		finish();
		super.onBackPressed();
	}
	
	// 拨打电话
	private View.OnClickListener callOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Utils.StringIsNotEmpty(phone)) {
				String tel = "tel:" + phone;
				Uri uri = Uri.parse(tel);
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call, so no call permission is needed.
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			}
		}
	};
	
	// 发短信
	private View.OnClickListener shortMsgOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Utils.StringIsNotEmpty(phone)) {
				Uri smstoUri = Uri.parse("smsto:" + phone);
				// ACTION_SENDTO with an smsto: URI targets messaging apps, and the empty sms_body
				// starts a blank message addressed to the phone number.
				Intent intent = new Intent(Intent.ACTION_SENDTO, smstoUri);
				intent.putExtra("sms_body", "");
				startActivity(intent);
			}
		}
	};
	
}
