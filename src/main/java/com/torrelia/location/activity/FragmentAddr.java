/*
 * Shows the company contact list stored in a local content provider, plus the current user's name,
 * phone and a count of online members, and lets the user search, sync and sign in or out. The list
 * is loaded by asynchronous provider queries, and the cursor behind the visible adapter is kept in
 * mCursor; each replaced cursor is closed, and the last one is closed in onDestroy. Sync asks the
 * server for all members, writes them into the provider, then reloads the list. Sign-in and
 * sign-out send the last GPS fix after a confirmation dialog, and on success mHandler starts or
 * stops a background service on the UI thread.
 */
package com.torrelia.location.activity;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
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
import com.torrelia.location.adapter.AddrListViewAdapter;
import com.torrelia.location.date.LoginResponseUserInfo;
import com.torrelia.location.date.UpGpsDataInfoData;
import com.torrelia.location.date.UserIdAndPasswordInfo;
import com.torrelia.location.db.LocationDataProvider;
import com.torrelia.location.process.NetCommonResponse;
import com.torrelia.location.process.ResponseCommon;
import com.torrelia.location.util.JsonUtil;
import com.torrelia.location.util.LogClass;
import com.torrelia.location.util.PreferenceUtil;
import com.torrelia.location.util.Utils;
import com.torrelia.location.widget.PopupDialog;

import java.util.HashMap;
import java.util.Map;

public class FragmentAddr extends Fragment{
	/**
	 * Message codes for mHandler: ADDR_SYN_OK is sent by initAddrList, and SIGNIN_OK and
	 * SIGNOUT_OK are sent by sendSignInfo.
	 */
	private static final int TEL_DETAIL_LOOK = 0x00000001;
	private static final int ADDR_SYN_OK = 0x00000002;
	private static final int ADDR_SYN_FAILSE = 0x00000003;
	private static final int SIGNIN_OK = 0x00000004;
	private static final int SIGNOUT_OK = 0x00000005;
	
	private static final String TAG = "FragmentAddr";
	
	
	/**
	 * Projection for both list queries, also handed to the adapter; the item click handler reads
	 * several of these columns back by name.
	 */
	private static final String[] NAME_FROM = { "_id",
		"fname",    		//姓名拼音
		"name",           // 姓名
        "sex",            // 性别
        "phone",          // 电话号码
        "dept",           // 部门 
        "position",       // 职位
        "qq",             // QQ
        "email"           //Mail
	};
		
	
	/**
	 * Set in onAttach and used for every provider query and for saving synced members.
	 */
	private ContentResolver addResolver = null;

	private TextView tvPerName;
	private TextView tvPerPhone;
	private TextView tvOnlinNum;
	private EditText etSearch;
	private ListView addrListView = null;
	
	private Button btnAddrSyn = null;
	private Button btnSignIn = null;
	private Button btnSignOut =null;

	
	private LocationApplication locapplication;
	
	/**
	 * Set true after a successful server sync so that the next ADDR_SYN_OK shows the sync toast;
	 * ordinary reloads from onStart or a cleared search stay silent.
	 */
	private boolean addrSyning = false;
	
	/**
	 * Cursor currently backing the list adapter; it must stay open while shown, so it is closed
	 * only when replaced or in onDestroy.
	 */
	private Cursor mCursor = null;
	
	/**
	 * Comes from the application after login; otherwise it is rebuilt from the saved user id with
	 * only the user name filled in.
	 */
	private LoginResponseUserInfo userInfo;
	
	static FragmentAddr newInstance(int num) {
		return new FragmentAddr();
	}
	
	@Override
	public void onAttach(Activity activity) {
		// Resolver and application are captured here because the queries started in onCreateView
		// and onStart depend on them.
		locapplication = LocationApplication.getInstance();
		addResolver = getActivity().getContentResolver();
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Falls back to the stored credentials when the application holds no login response, for
		// example after the process was recreated.
		userInfo = locapplication.getResponseUserinfo();
		if(userInfo == null){
			PreferenceUtil preUtil = PreferenceUtil.getInstance(getActivity());
			UserIdAndPasswordInfo useridAndpwd = preUtil.getUserId();
			userInfo = new LoginResponseUserInfo();
			userInfo.setUserName(useridAndpwd.getUserid());
		}
		
		View view = inflater.inflate(R.layout.layout_map_addr, container, false);
		
		btnSignIn = (Button) view.findViewById(R.id.id_map_addr_top_per_signin);
		btnSignOut = (Button) view.findViewById(R.id.id_map_addr_top_per_signout);
		btnAddrSyn = (Button) view.findViewById(R.id.id_map_addr_top_serach_maillist_ib);
		etSearch = (EditText) view.findViewById(R.id.id_map_addr_top_serach_et);
		tvPerName = (TextView) view.findViewById(R.id.id_map_addr_top_per_name);
		tvPerPhone = (TextView) view.findViewById(R.id.id_map_addr_top_per_tel);
		tvOnlinNum = (TextView) view.findViewById(R.id.id_map_addr_top_per_online);
		addrListView = (ListView) view.findViewById(R.id.id_map_addr_listview);
		
		// Must run after userInfo is resolved and the views are found, since it writes both into
		// the header and starts the online count query.
		initPersonData();
		
		btnSignIn.setOnClickListener(signInOnClickListener);
		btnSignOut.setOnClickListener(signOutOnClickListener);
		btnAddrSyn.setOnClickListener(addrSynOnClickListener);
		addrListView.setOnItemClickListener(addrOnItemClickListener);
		etSearch.addTextChangedListener(searchWatcher);
		return view;
	}

	@Override
	public void onDestroy() {
		if (null != mCursor) {
			mCursor.close();
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		// Reloads the full list every time the fragment starts, so members written to the provider
		// while it was hidden appear.
		initAddrList();
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	TextWatcher searchWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        // An empty box restores the full list; otherwise the text is wrapped in % for a substring
        // match on name or fname, e.g. "li" becomes "%li%" and matches both "Li Ming" and
        // "liming".
        public void afterTextChanged(Editable s) {
            String searchString = etSearch.getText().toString();
            if (searchString != null) {
				if (searchString.length() == 0) {
					initAddrList();
				} else {
					// Sorts case-insensitively by the pinyin name, matching the unfiltered list.
					final String orderBy = "fname collate NOCASE ASC";
					searchString = "%" + searchString + "%";
					// search text is bound as arguments, not spliced into the SQL
					final String select = "name like ? or fname like ?";
					final String[] selectArgs = new String[] { searchString, searchString };
					AsyncQueryHandler asyncQuery = new AsyncQueryHandler(
							addResolver) {
						@Override
						protected void onQueryComplete(int token, Object cookie,
								Cursor cursor) {
							// A null cursor leaves the previous list on screen.
							if (cursor != null) {
								ListAdapter addrAdapter = new AddrListViewAdapter(
										getActivity(),
										cursor, NAME_FROM);
								addrListView.setAdapter(addrAdapter);
								// The list adapter reads this cursor, so it stays open and is
								// stored in mCursor as in initAddrList; the replaced one is closed.
								if (null != mCursor) {
									mCursor.close();
								}
								mCursor = cursor;
								super.onQueryComplete(token, cookie, cursor);
							}

						}
					};
					asyncQuery.startQuery(0, null,
							LocationDataProvider.CONTENT_URI_ALL, NAME_FROM,
							select, selectArgs, orderBy);
				}
            }
        }
    };
    
    private View.OnClickListener signInOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Reads the last fix from shared static fields; a NaN value means no usable fix, so
			// the click is ignored silently.
			double lat = UpGpsDataInfoData.gpslat;
			double lng = UpGpsDataInfoData.gpslng;
			float acc = UpGpsDataInfoData.gpsacc;
			if (Double.isNaN(lat) || Double.isNaN(lng) || Float.isNaN(acc)) {
				return;
			}
			// A latitude or longitude of exactly 0.0 is treated as no location yet, and the user
			// is told so.
			if (0.0 == lat || 0.0 == lng) {
				Toast.makeText(getActivity(),
						getString(R.string.loca_error), Toast.LENGTH_LONG)
						.show();
				return;
			}
			String latsString = String.valueOf(lat);
			String lngString = String.valueOf(lng);
			String accString = String.valueOf(acc);
			if (Utils.StringIsEmpty(latsString) 
					|| Utils.StringIsEmpty(lngString) 
					|| Utils.StringIsEmpty(accString)) {
				Toast.makeText(getActivity(),
						getString(R.string.net_error), Toast.LENGTH_LONG)
						.show();
				return;
			}
			// "1" is the sign-in code sent as the signin parameter; sign-out uses "2".
			dlgPopSignSelect(latsString,lngString,accString,"1");
		}
	};
	
	private View.OnClickListener signOutOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			double lat = UpGpsDataInfoData.gpslat;
			double lng = UpGpsDataInfoData.gpslng;
			float acc = UpGpsDataInfoData.gpsacc;
			if (Double.isNaN(lat) || Double.isNaN(lng) || Float.isNaN(acc)) {
				return;
			}
			if (0.0 == lat || 0.0 == lng) {
				Toast.makeText(getActivity(),
						getString(R.string.loca_error), Toast.LENGTH_LONG)
						.show();
				return;
			}
			String latsString = String.valueOf(lat);
			String lngString = String.valueOf(lng);
			String accString = String.valueOf(acc);
			if (Utils.StringIsEmpty(latsString) 
					|| Utils.StringIsEmpty(lngString) 
					|| Utils.StringIsEmpty(accString)) {
				Toast.makeText(getActivity(),
						getString(R.string.net_error), Toast.LENGTH_LONG)
						.show();
				return;
			}
			dlgPopSignSelect(latsString,lngString,accString,"2");
		}
	};
	
	private View.OnClickListener addrSynOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The user's telephone is sent as the userid parameter of the sync request.
			getAllMember(userInfo.getTelephone());
		}
	};
	private AdapterView.OnItemClickListener addrOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1,
				int arg2, long arg3) {
			ListView lv = (ListView) arg0;
			// The adapter's item is cast to Cursor, positioned at the clicked row, so columns are
			// read by name from the NAME_FROM projection.
			Cursor cursor = (Cursor) lv.getItemAtPosition(arg2);
			int nameIndex = cursor.getColumnIndex("name");
			int sexIndex = cursor.getColumnIndex("sex");
			int phoneIndex = cursor.getColumnIndex("phone");
			int deptIndex = cursor.getColumnIndex("dept");
			int positionIndex = cursor.getColumnIndex("position");
			int qqIndex = cursor.getColumnIndex("qq");
			int mailIndex = cursor.getColumnIndex("email");
			String name = cursor.getString(nameIndex);
			String sex = cursor.getString(sexIndex);
			String phone = cursor.getString(phoneIndex);
			String dept = cursor.getString(deptIndex);
			String position = cursor.getString(positionIndex);
			String qq = cursor.getString(qqIndex);
			String mail = cursor.getString(mailIndex);
			// Name, sex and phone are required to open the detail screen; dept, position, qq and
			// mail may be empty and are passed through as they are.
			if(Utils.StringIsEmpty(name)
					|| Utils.StringIsEmpty(sex)
					|| Utils.StringIsEmpty(phone)){
				return;
			}
			Intent intent = new Intent();
			intent.setClass(getActivity(), TelDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("sex", sex);
			bundle.putString("phone", phone);
			bundle.putString("dept", dept);
			bundle.putString("position", position);
			bundle.putString("qq", qq);
			bundle.putString("mail", mail);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
	
	/**
	 * Created as a field, so it binds to the looper of the thread constructing the fragment;
	 * network and query callbacks post here to act on the UI.
	 */
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what){
			case ADDR_SYN_OK:
				// Every list load sends ADDR_SYN_OK, so the flag decides whether this one followed
				// a sync; clearing it keeps the toast to a single showing.
				if(addrSyning){
					addrSyning = false;
					Toast.makeText(getActivity(), "通讯录同步成功！", Toast.LENGTH_LONG).show();
				}
				break;
			case ADDR_SYN_FAILSE:
				
				break;
			case SIGNIN_OK:
				Intent intent = new Intent();
				// The action is limited to this app's own package with setPackage, so only its own
				// service is started; SIGNOUT_OK stops the same one.
				intent.setAction("com.torrelia.locaenterprise.RequestInfo.SERVICE");
				intent.setPackage(getActivity().getPackageName());
				getActivity().startService(intent);
				break;
			case SIGNOUT_OK:
				Intent intentService = new Intent();
				intentService.setAction("com.torrelia.locaenterprise.RequestInfo.SERVICE");
				intentService.setPackage(getActivity().getPackageName());
				getActivity().stopService(intentService);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
    
	private void initPersonData(){
		
		tvPerName.setText(userInfo.getUserName());
		tvPerPhone.setText(userInfo.getTelephone());
		initOnlineNum();
	}
	
	/**
	 * Counts monitor rows whose online column is '1'; only the count is needed, so the cursor is
	 * closed at once.
	 */
	private void initOnlineNum(){
		final String[] projection = new String[]{
				"online"
		};
		final String selection = "online ='1'";
		AsyncQueryHandler asyncQuery = new AsyncQueryHandler(
				addResolver) {
			@Override
			protected void onQueryComplete(int token, Object cookie,
					Cursor cursor) {
				if (cursor != null) {
					int count = cursor.getCount();
					// The count is formatted into the string resource, e.g. 5 online rows gives
					// that text with 5 filled in.
					tvOnlinNum.setText(String.format(getString(R.string.map_addr_online_num), count));
					cursor.close();
					super.onQueryComplete(token, cookie, cursor);
				}

			}
		};
		asyncQuery.startQuery(0, null,
				LocationDataProvider.CONTENT_URI_MONITOR, projection,
				selection, null, null);
	}
	
	/**
	 * Unfiltered list query over the same projection and order as the search.
	 */
	private void initAddrList(){
		final String orderBy = "fname collate NOCASE ASC";
		AsyncQueryHandler asyncQuery = new AsyncQueryHandler(
				addResolver) {
			@Override
			protected void onQueryComplete(int token, Object cookie,
					Cursor cursor) {
				if (cursor != null) {
					// Stored so onDestroy can close it; the cursor it replaces is closed here.
					if (null != mCursor) {
						mCursor.close();
					}
					mCursor = cursor;
					Context context = getActivity();
					// getActivity() is null once the fragment is detached, so no adapter is built
					// then.
					if(context == null){
						return;
					}
					
					ListAdapter addrAdapter = new AddrListViewAdapter(
									getActivity(),
									cursor, NAME_FROM);
					addrListView.setAdapter(addrAdapter);
					// Sent on every successful load; the handler decides from addrSyning whether
					// to announce a sync.
					Message m = Message.obtain();
					m.what = ADDR_SYN_OK;
					mHandler.sendMessage(m);
					super.onQueryComplete(token, cookie, cursor);
				}

			}
		};
		asyncQuery.startQuery(0, null,
				LocationDataProvider.CONTENT_URI_ALL, NAME_FROM,
				null, null, orderBy);
	}
	
	private void dlgPopSignSelect(final String lat, final String lng, final String acc,
			final String sign) {
		// upTag becomes true for sign-in and false for sign-out as soon as the dialog opens,
		// before the user confirms.
		if(locapplication != null){
			if("1".equalsIgnoreCase(sign)){
				locapplication.upTag = true;
			}else{
				locapplication.upTag = false;
			}
		}
		final PopupDialog popSign = new PopupDialog(getActivity());
		// 得到加载view的布局
		RelativeLayout layout = (RelativeLayout) ((LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popup_view_message_two_button, null);
		popSign.setDialogView(layout);
		popSign.setDialogTitle(R.string.dialog_title_hint);
	
		TextView message = (TextView) layout
				.findViewById(R.id.id_account_del_childuser_message);
		TextView btnDelOk = (TextView) layout
				.findViewById(R.id.id_account_del_childuser_ok);
		TextView btnDelCancel = (TextView) layout
				.findViewById(R.id.id_account_del_childuser_cancel);
	
		message.setText(getString(R.string.map_addr_sign_confirm));
		btnDelOk.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				//发送签入签出请求
				sendSignInfo(userInfo.getTelephone(),lat,lng,acc,sign);
				popSign.dismiss();
			}
		});
		btnDelCancel.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				popSign.dismiss();
			}
		});
	
		popSign.show();
	}
	private void getAllMember(String userid){
		// Cleared before the request and set true only when the server answers with status "1".
		locapplication.allmemberRefrehTag = false;
		String serverIp = locapplication.getSeverIP();
		String imei = locapplication.getIMEI();
		// Server address and IMEI come from the application, falling back to preferences and
		// caching the result back into the application for later calls.
		if(Utils.StringIsEmpty(serverIp)){
			serverIp = PreferenceUtil.getInstance(getActivity()).getServerIP();
			locapplication.setSeverIP(serverIp);
		}
		if(Utils.StringIsEmpty(imei)){
			imei = PreferenceUtil.getInstance(getActivity()).getPhoneImei();
			locapplication.setIMEI(imei);
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("output", "json");
		map.put("userid", userid);
		map.put("imei", imei);
		StringBuffer buffer = new StringBuffer();
		// The URL is the server address plus the action path, followed by the parameters
		// serialized by Utils.Map2String.
		buffer.append(serverIp+"/contactsApp.action");
		buffer.append(Utils.Map2String(map));
		String url = buffer.toString();
		NetCommonResponse request = new NetCommonResponse(url, null,
				new Response.Listener<ResponseCommon>() {

					@Override
					public void onResponse(ResponseCommon response) {
						// Status "1" saves the returned member JSON into the provider and reloads
						// the list; "-1" shows the server's message; any other status is ignored.
						if ("1".equalsIgnoreCase(response.getStatus())) {
							locapplication.allmemberRefrehTag = true;
							String infoString = response.getInfo();
							if(Utils.StringIsNotEmpty(infoString)){
								JsonUtil.saveAllMemberToDB(addResolver, infoString);
							}
							
							initAddrList();
							addrSyning = true;
						}else if("-1".equalsIgnoreCase(response.getStatus())){
							Toast.makeText(getActivity(), response.getDescribe(), Toast.LENGTH_LONG).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(getActivity(),getResources()
								.getString(R.string.net_error), Toast.LENGTH_LONG)
								.show();
					}
				});
		// Tagging with TAG lets Volley's cancelAll(TAG) drop this fragment's pending requests.
		request.setTag(TAG);
		locapplication.reqQueue.add(request);
	}

  private void sendSignInfo(String userid,String lat,String lng,String acc,final String sign){
	  String serverIp = locapplication.getSeverIP();
		if(Utils.StringIsEmpty(serverIp)){
			serverIp = PreferenceUtil.getInstance(getActivity()).getServerIP();
			locapplication.setSeverIP(serverIp);
		}
		String imei = locapplication.getIMEI();
		if(Utils.StringIsEmpty(imei)){
			imei = PreferenceUtil.getInstance(getActivity()).getPhoneImei();
			locapplication.setIMEI(imei);
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("output", "json");
		map.put("userid", userid);
		map.put("imei", imei);
		map.put("lat", lat);
		map.put("lng", lng);
		map.put("accuracy", acc);
		map.put("signin", sign);
		StringBuffer buffer = new StringBuffer();
		buffer.append(serverIp+"/userSignIn.action");
		buffer.append(Utils.Map2String(map));
		String url = buffer.toString();
		NetCommonResponse request = new NetCommonResponse(url, null,
				new Response.Listener<ResponseCommon>() {

					@Override
					public void onResponse(ResponseCommon response) {
						// On success the server message is shown, then the sign code picks which
						// handler message starts or stops the background service.
						if ("1".equalsIgnoreCase(response.getStatus())) {
							Toast.makeText(getActivity(), response.getDescribe(), Toast.LENGTH_LONG).show();
							if(sign.equalsIgnoreCase("1")){
								Message m = Message.obtain();
								m.what = SIGNIN_OK;
								mHandler.sendMessage(m);
							}
							if(sign.equalsIgnoreCase("2")){
								Message m = Message.obtain();
								m.what = SIGNOUT_OK;
								mHandler.sendMessage(m);
							}
						}else if("-1".equalsIgnoreCase(response.getStatus())){
							if(locapplication != null && Utils.StringIsNotEmpty(response.getDescribe())){
								Toast.makeText(locapplication.getApplicationContext(), response.getDescribe(), Toast.LENGTH_LONG).show();
								
							}else{
								LogClass.WriteLogToSdCard(TAG, "locapplication is null");
							}
							//清理SharedPreferences
							PreferenceUtil.getInstance(getActivity()).clearUserIdInfo();
							Intent intent = new Intent();
							intent.setClass(getActivity(), LoginActivity.class);
							// FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
							// LoginActivity in the task.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							Intent intentService = new Intent();
							intentService.setAction("com.torrelia.locaenterprise.RequestInfo.SERVICE");
							intentService.setPackage(getActivity().getPackageName());
							getActivity().stopService(intentService);
						
						}else{
							if(locapplication != null && Utils.StringIsNotEmpty(response.getDescribe())){
								Toast.makeText(locapplication.getApplicationContext(), response.getDescribe(), Toast.LENGTH_LONG).show();
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Toasts use the application context here, so they do not depend on the
						// fragment's activity.
						if(locapplication != null){
							Toast.makeText(locapplication.getApplicationContext(),getResources()
									.getString(R.string.net_error), Toast.LENGTH_LONG)
									.show();
						}else{
							LogClass.WriteLogToSdCard(TAG, "locapplication is null");
						}
						
					}
				});
		// 3000 ms timeout with up to 2 retries; with Volley's default backoff multiplier of 1 the
		// timeout doubles per retry, so the attempts wait 3000, 6000 and 12000 ms.
		RetryPolicy policy = new DefaultRetryPolicy(3000,
				2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		request.setRetryPolicy(policy);
		request.setTag(TAG);
		locapplication.reqQueue.add(request);
  }
}
