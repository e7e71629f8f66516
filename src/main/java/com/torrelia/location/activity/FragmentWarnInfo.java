/*
 * Fetches the logged-in user's alert history from the server and shows it in a pull-to-refresh
 * list. A refresh builds start and end time strings from the current time and calls
 * getHistoryWarnInfo. That method fills any missing server IP and IMEI from preferences, then
 * queues a Volley request tagged TAG. A successful response refills warnInfoList in place, the
 * list the adapter holds, and posts a message to mHandler, which stops the refresh indicator and
 * notifies the adapter. Statuses -1 and 11 send the user to LoginActivity, and onDetach cancels
 * outstanding requests and clears locapplication.
 */
package com.torrelia.location.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.torrelia.locaenterprise.R;
import com.torrelia.location.LocationApplication;
import com.torrelia.location.adapter.WarnInfoListViewAdapter;
import com.torrelia.location.date.HistoryWarn;
import com.torrelia.location.date.LoginResponseUserInfo;
import com.torrelia.location.process.NetCommonResponse;
import com.torrelia.location.process.ResponseCommon;
import com.torrelia.location.util.LogClass;
import com.torrelia.location.util.PreferenceUtil;
import com.torrelia.location.util.TimeUtil;
import com.torrelia.location.util.Utils;
import com.torrelia.location.widget.PullToRefreshBase;
import com.torrelia.location.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图主界面告警信息界面
 */
public class FragmentWarnInfo extends Fragment {
	private LocationApplication locapplication;
	private PullToRefreshListView warnInfoListView; // 告警列表
	private ListView warnInfoActualListView; // 告警列表框
	private TextView warnInfoEmptyListTextView; // 告警列表框显示为空时显示的信息
	/**
	 * The same list instance is handed to the adapter in onStart. The response handler clears and
	 * refills it in place, so the adapter only sees changes after notifyDataSetChanged; assigning
	 * a new list here would disconnect them.
	 */
	private List<HistoryWarn> warnInfoList; // 数据源
	private WarnInfoListViewAdapter warnInfoAdapter; // 告警信息显示列表数据适配器
	/**
	 * What codes posted to mHandler: 7 for a parsed response and 8 for a failure.
	 */
	private static final int REFRESH_WARN_LISTVIEW_ADAPTER_SUCCESSFUL = 7;
	private static final int REFRESH_WARN_LISTVIEW_ADAPTER_FAILED = 8;
	/**
	 * Serves both as the log tag and as the Volley request tag that onDetach cancels by.
	 */
	private static final String TAG = "FragmentWarnInfo";
	
	 /**
	  * num is not read; every call returns a fresh instance.
	  */
	 static FragmentWarnInfo newInstance(int num) {
		 return new FragmentWarnInfo();
	}
	 
	@Override 
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		locapplication = LocationApplication.getInstance();
	}
	 
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	 
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
	Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_map_warn_info, container, false);  
		warnInfoListView = (PullToRefreshListView) view.findViewById(R.id.id_warn_info_pull_to_refresh_list);
		return view; 
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	 @Override 
	 public void onStart() {
		 super.onStart();
		 // Views are wired in onStart, after onCreateView has set warnInfoListView.
		 warnInfoActualListView = warnInfoListView.getRefreshableView();
		 LayoutInflater inflater = (LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 RelativeLayout warnInfoLayout = (RelativeLayout) inflater.inflate(R.layout.pull_list_content_empty, null);
		 warnInfoEmptyListTextView = (TextView) warnInfoLayout.findViewById(R.id.id_pull_list_empty_txt);
		 warnInfoActualListView.setEmptyView(warnInfoLayout);
		 
			// Set a listener to be invoked when the list should be refreshed.
		 	warnInfoListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// Without a logged-in user no request is sent and the pull indicator is
					// stopped.
					LoginResponseUserInfo userInfo = locapplication.getResponseUserinfo();
					if(userInfo != null){
						// The start string is getTimeYear of the current time with " 00:00:00"
						// appended; the end string is getTime of the current time.
						String starttime = TimeUtil.getTimeYear(System.currentTimeMillis());
						starttime = starttime + " 00:00:00";
						String endtime = TimeUtil.getTime(System.currentTimeMillis());
						getHistoryWarnInfo(userInfo.getUserid(), starttime, endtime);
					}else{
						warnInfoListView.onRefreshComplete();
						LogClass.WriteLogToSdCard(TAG, "user info is null");
					}
				}
			});
		 
		 // A new list and adapter are built on every onStart, replacing any earlier adapter on the
		 // ListView.
		 warnInfoList = new ArrayList<HistoryWarn>();
		 warnInfoAdapter = new WarnInfoListViewAdapter(this.getActivity(), warnInfoList, warnInfoActualListView);
		 warnInfoActualListView.setAdapter(warnInfoAdapter);
		 warnInfoActualListView.setSelector(R.drawable.selector_list_view_item);
	 }
	   
	 @Override 
	 public void onResume() {
		 super.onResume();
		 // Each resume puts the list back into its refreshing state.
		 warnInfoListView.setRefreshing();
	 }
	   
	 @Override 
	 public void onPause() {
		 super.onPause();
	 }
	   
	 @Override 
	 public void onStop() {
		 super.onStop();
	 }
	   
	 @Override 
	 public void onDestroyView() {
		 super.onDestroyView();
	 }
	 
	 @Override 
	 public void onDestroy() {
		 super.onDestroy();
	 }
	   
	 @Override 
	 public void onDetach() {
		super.onDetach();
		// Drops pending requests tagged TAG so no callback runs after detach.
		locapplication.reqQueue.cancelAll(TAG);
		// Network callbacks check locapplication for null before using it for a toast; otherwise
		// they log instead.
		locapplication = null;
	 }	
	 
	 /**
	  * 获取告警信息
	  * @param userid 用户id
	  * @param beginTime 起始时间
	  * @param endTime 结束时间
	  */
	private void getHistoryWarnInfo(String userid, String beginTime, String endTime) {
		// If the application has no cached server IP, the value is read from preferences and
		// cached back, so later calls skip the preference lookup.
		String severIP = locapplication.getSeverIP();
		if (Utils.StringIsEmpty(severIP)) {
			severIP = PreferenceUtil.getInstance(this.getActivity()).getServerIP();
			locapplication.setSeverIP(severIP);
		}
		// The IMEI follows the same pattern: cached value first, then preferences, then cached for
		// later calls.
		String cur_imei = locapplication.getIMEI();
		if (Utils.StringIsEmpty(cur_imei)) {
			cur_imei = PreferenceUtil.getInstance(this.getActivity()).getPhoneImei();
			locapplication.setIMEI(cur_imei);
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("output", "json");
		map.put("userid", userid);
		// The time range is sent only when both ends are non-empty; otherwise the request carries
		// no starttime or endtime.
		if(Utils.StringIsNotEmpty(beginTime)&&Utils.StringIsNotEmpty(endTime)){
			map.put("starttime", beginTime);
			map.put("endtime", endTime);
		}
		map.put("imei", cur_imei);
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append(severIP+"/alertHistoryUserApp.action");
		urlBuffer.append(Utils.Map2String(map));
		// The start time contains a space, for example "... 00:00:00", so spaces are encoded as
		// %20. No other characters are escaped here.
		String url = urlBuffer.toString().replace(" ", "%20");
		NetCommonResponse warnInfoRequest = new NetCommonResponse(url, null,
				new Response.Listener<ResponseCommon>() {
					@Override
					public void onResponse(ResponseCommon response) {
						// A null status fails all three comparisons and reaches the final branch,
						// which shows a toast and sends the failure message.
						if ("1".equalsIgnoreCase(response.getStatus())) {
							String infos = response.getInfo();
							// An empty info string stops the indicator and shows the server's
							// description, but leaves the list and adapter as they were.
							if (Utils.StringIsEmpty(infos)) {
								warnInfoListView.onRefreshComplete();
								Toast.makeText(FragmentWarnInfo.this.getActivity(), response.getDescribe(), Toast.LENGTH_LONG).show();
							} else {
								try {
									JSONArray warnjsJsonArray = new JSONArray(infos);
									// The list is cleared before parsing. If a JSONException is
									// thrown part-way, the list keeps the records added so far,
									// and the success message is still sent below.
									warnInfoList.clear();
									for(int i = 0; i < warnjsJsonArray.length(); i++){
										HistoryWarn warntep = new HistoryWarn();
										JSONObject jsonObject = warnjsJsonArray.getJSONObject(i);
										// Each field group is all-or-nothing. An object missing
										// any of these five keys is still added, with none of the
										// five set. The time, lat and lng group works the same
										// way.
										if(jsonObject.has("username")&&jsonObject.has("fencenname")
												&&jsonObject.has("mobile")&&jsonObject.has("alertcentent")
												&&jsonObject.has("alertstatus")){
											warntep.setName(jsonObject.getString("username"));
											warntep.setFenceName(jsonObject.getString("fencenname"));
											warntep.setPhone(jsonObject.getString("mobile"));
											warntep.setAlertcentent(jsonObject.getString("alertcentent"));
											warntep.setAlertstatus(jsonObject.getString("alertstatus"));
										}
										if(jsonObject.has("time")&&jsonObject.has("lat")
												&&jsonObject.has("lng")){
											warntep.setTime(jsonObject.getString("time"));
											warntep.setCurrentgpslat(jsonObject.getString("lat"));
											warntep.setCurrentgpslng(jsonObject.getString("lng"));
										}
										warnInfoList.add(warntep);
									}
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								// The adapter update goes through mHandler, whose no-argument
								// constructor binds it to the looper of the thread that built the
								// fragment.
								final Message m = new Message();
								m.what = REFRESH_WARN_LISTVIEW_ADAPTER_SUCCESSFUL;
								mHandler.sendMessage(m);
							}
						} else if ("-1".equalsIgnoreCase(response.getStatus())) {	
							// 退出登录界面
							if(locapplication != null){
								Toast.makeText(locapplication.getApplicationContext(), "获取告警信息:"+response.getDescribe(),
										Toast.LENGTH_LONG).show();
							}else{
								LogClass.WriteLogToSdCard(TAG, "locapplication is null");
							}
							PreferenceUtil.getInstance(
									FragmentWarnInfo.this.getActivity()).clearUserIdInfo();
							Intent intent = new Intent();
				    		intent.setClass(FragmentWarnInfo.this.getActivity(), LoginActivity.class);
				    		FragmentWarnInfo.this.startActivity(intent);
							// 停止后台请求服务
					    	 Intent serveceFromStart = new Intent();
					    	 serveceFromStart.setAction("com.torrelia.locaenterprise.RequestInfo.SERVICE");
					    	 // Setting the package makes the service intent explicit, which
					    	 // stopService requires from Android 5.0 on for action-only intents.
					    	 serveceFromStart.setPackage(FragmentWarnInfo.this.getActivity().getPackageName());
					    	 FragmentWarnInfo.this.getActivity().stopService(serveceFromStart);
						}  else if ("11".equalsIgnoreCase(response.getStatus())) {
							// 退出登录界面
							if(locapplication != null){
								Toast.makeText(locapplication.getApplicationContext(), "获取告警信息:"+response.getDescribe(),
										Toast.LENGTH_LONG).show();
							}else{
								LogClass.WriteLogToSdCard(TAG, "locapplication is null");
							}
							Intent intent = new Intent();
				    		intent.setClass(FragmentWarnInfo.this.getActivity(), LoginActivity.class);
				    		FragmentWarnInfo.this.startActivity(intent);
						} else {
							if(locapplication != null){
								Toast.makeText(locapplication.getApplicationContext(), "获取告警信息:"+response.getDescribe(),
										Toast.LENGTH_LONG).show();
							}else{
								LogClass.WriteLogToSdCard(TAG, "locapplication is null");
							}
							Message m = new Message();
							m.what = REFRESH_WARN_LISTVIEW_ADAPTER_FAILED;
							mHandler.sendMessage(m);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if(locapplication != null){
							Toast.makeText(locapplication.getApplicationContext(), "获取告警信息:"+FragmentWarnInfo.this.getResources().getString(R.string.net_error),
									Toast.LENGTH_LONG).show();
						}else{
							LogClass.WriteLogToSdCard(TAG, "locapplication is null");
						}
						Message m = new Message();
						m.what = REFRESH_WARN_LISTVIEW_ADAPTER_FAILED;
						mHandler.sendMessage(m);
					}
				});
		// The timeout starts at 5000 ms with up to 2 retries. Each retry adds timeout ×
		// multiplier; with the default multiplier of 1.0 that gives 5000, then 10000, then 20000
		// ms.
		RetryPolicy policy = new DefaultRetryPolicy(5000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		warnInfoRequest.setRetryPolicy(policy);
		// The tag lets onDetach drop this request through cancelAll(TAG).
		warnInfoRequest.setTag(TAG);
		locapplication.reqQueue.add(warnInfoRequest);
	}
	
	// 接收处理响应
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_WARN_LISTVIEW_ADAPTER_SUCCESSFUL:
				// 更新告警信息列表
				if((warnInfoListView != null)&&(warnInfoAdapter != null)){
					warnInfoListView.onRefreshComplete();
					warnInfoAdapter.notifyDataSetChanged();
				}
				break;
			case REFRESH_WARN_LISTVIEW_ADAPTER_FAILED:
				// 更新显示网络错误信息
				if((warnInfoListView != null)&&(warnInfoAdapter != null)&&(warnInfoEmptyListTextView != null)){
					warnInfoListView.onRefreshComplete();
					warnInfoAdapter.notifyDataSetChanged();
					// A failure also replaces the empty-view text with the network error string.
					warnInfoEmptyListTextView.setText(R.string.net_error);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
