/*
 * Builds the map screen's More menu and wires its two taps. One tap opens HelpActivity. The other
 * logs out: it stops the location service, saves the account back with an empty password and
 * auto-login off, opens LoginActivity with a marker extra, then finishes the hosting activity.
 */
package com.torrelia.location.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrelia.locaenterprise.R;
import com.torrelia.location.LocationApplication;
import com.torrelia.location.date.UserIdAndPasswordInfo;
import com.torrelia.location.util.PreferenceUtil;

/**
 * 地图主界面更多界面：帮助、退出登录
 */
public class FragmentMore extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_map_menu_more, container, false);
		view.findViewById(R.id.id_menu_more_help).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), HelpActivity.class));
			}
		});
		view.findViewById(R.id.id_menu_more_login_exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logout();
			}
		});
		return view;
	}

	/**
	 * 退出登录：停止定位服务，关闭自动登录，清除保存的密码，回到登录界面（带上保存的账号）
	 */
	private void logout() {
		LocationApplication.getInstance().stopService();
		PreferenceUtil preference = PreferenceUtil.getInstance(getActivity());
		UserIdAndPasswordInfo userinfo = preference.getUserId();
		// The user id is left as read, so only the password and the auto-login flag change when
		// the object is saved back.
		userinfo.setAutoLogin(false);
		userinfo.setUserPassword("");
		preference.setUserId(userinfo);
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		// This key and value pair is the only hint the login screen receives about where it was
		// opened from, so both strings must match what that screen looks for.
		intent.putExtra("FragmentMoreMenu", "SaveUserInfo");
		startActivity(intent);
		// Finishing after startActivity removes the map screen from the back stack, so Back from
		// the login screen cannot return to it.
		getActivity().finish();
	}
}
