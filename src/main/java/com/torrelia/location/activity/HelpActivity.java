/*
 * A help screen with a title header whose back button closes the activity. The call button opens
 * the phone dialer with a number taken from a string resource. The system back key is routed
 * through the header's back button, so both close the screen the same way.
 */
package com.torrelia.location.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelia.locaenterprise.R;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends Activity {
	private ImageView btnBack; // 返回按钮
	private TextView txtTitle; // 显示标题
	private Button btnTel;
	private ExpandableListAdapter epListAdapter;
	// 一级条目, 第一级条目展开的数量
	private int intExpandNum = 4;
	private static String[] strTit = {"爱家定位功能介绍", "如何创建和登录家庭群", "爱家定位精度怎么样", "点击拨打免费客服电话"};
	// 二级条目
	private List<String> strChild = new ArrayList<String>();
	private ExpandableListView epListView;
		
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; requesting a window feature after content is set throws
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_menu_more_help);
        txtTitle = (TextView) findViewById(R.id.id_activity_title_header_title_txt);
		btnBack = (ImageView) findViewById(R.id.id_activity_title_header_back);
		txtTitle.setText(R.string.menu_more_help);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HelpActivity.this.finish();
			}
		});
        
        btnTel = (Button) findViewById(R.id.id_help_location_tel_btn);
    	btnTel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//用intent启动拨打电话
			    Uri uri = Uri.parse(HelpActivity.this.getString(R.string.menu_more_help_tel));
	            // ACTION_DIAL only opens the dialer with the number filled in and places no call,
	            // so it needs no CALL_PHONE permission.
	            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
	            startActivity(intent);
			}
		});
    }
    
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; the back button's listener calls finish instead.
        btnBack.performClick();
    }
    
}
