/*
 * Shows the last known positions of monitored users on a Baidu map and refreshes them from the
 * server about every 35 seconds while the fragment is resumed. onResume sends
 * START_GET_MONITOR_LOCATION_LIST to mHandler, which runs getMoniDataRunnable on a new thread.
 * That queues a Volley request; on success the returned JSON is stored in the content provider and
 * initMonitorList runs again. Its async query fills lastMonitorUserMapList and triggers
 * initMarkPoint, and the overlay message then fits the camera and redraws the markers. A broadcast
 * receiver feeds the device's own fix into the my-location layer. A search box and a list button
 * open a popup of contacts from the same provider: picking one turns moniALL off and shows only
 * that person, and tapping a marker opens a popup with dial and history-path buttons.
 */
package com.torrelia.location.activity;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.torrelia.locaenterprise.R;
import com.torrelia.location.LocationApplication;
import com.torrelia.location.adapter.MaillistListViewAdapter;
import com.torrelia.location.date.LoginResponseUserInfo;
import com.torrelia.location.date.MarkerPoint;
import com.torrelia.location.date.MonitorUser;
import com.torrelia.location.date.UpGpsDataInfo;
import com.torrelia.location.date.UpGpsDataInfoData;
import com.torrelia.location.date.UserIdAndPasswordInfo;
import com.torrelia.location.db.LocationDataProvider;
import com.torrelia.location.process.NetCommonResponse;
import com.torrelia.location.process.ResponseCommon;
import com.torrelia.location.util.Constants;
import com.torrelia.location.util.JsonUtil;
import com.torrelia.location.util.LogClass;
import com.torrelia.location.util.PreferenceUtil;
import com.torrelia.location.util.TimeUtil;
import com.torrelia.location.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hosts the map. The onClick required by View.OnClickListener has an empty body; clicks are
 * handled by the separate listener fields further down.
 */
public class FragmentLastLocation extends Fragment implements View.OnClickListener
{

    private static final String TAG = "FragmentLastLocation";

    // message
    private static final int REFRESH_MONITOR_LOCATION_LIST = 1;      // 刷新监护人员信息列表

    /**
     * Message codes for mHandler, which only need to differ from one another. The list message
     * follows a provider query; this one follows initMarkPoint, after markerPoint has received the
     * list.
     */
    private static final int REFRESH_MONITOR_LOCATION_OVERLEY_MAP = 2; // 刷新监护人员最新位置

    private static final int START_GET_MONITOR_LOCATION_LIST = 3;   // 开始获取监护人员列表

    private static final int GET_MONITOR_LOCATION_LIST_OK = 4;      // 获取监护人员列表成功

    /**
     * Sent by dlgShowMailList only when it opens the search popup.
     */
    private static final int HIDE_SOFT_INPUT = 5;   // 隐藏输入法

    // pop panel
    private static final int POP_POS_RIGHT = 2;

    /**
     * pos value for dlgPoPList and dlgShowMailList. POP_POS_SEARCH filters by the typed name and
     * anchors the list under the search box; POP_POS_RIGHT lists every row and anchors it under
     * the list button.
     */
    private static final int POP_POS_SEARCH = 1;

    /**
     * Column names handed to MaillistListViewAdapter together with each provider cursor.
     */
    private static final String NAME_FROM[] =
    { "_id", "name" };

    /**
     * The search box watcher sets this before calling dlgPoPList, which turns it into a LIKE
     * pattern. Each query callback resets it to an empty string, so an old filter is not reused.
     */
    private String queryContent = null;	// 查询的关键字

    private int iconNum = 1;

    // map
    private MapView mMapView = null; // 地图显示对象
    private BaiduMap mBaiduMap = null;      // mianMap

    /**
     * Hidden when the first own-position broadcast arrives or when markers are refreshed,
     * whichever comes first.
     */
    private ProgressBar waitBar = null;  // 等待进度条

    /**
     * Application singleton. It is set to null in onDetach, so callbacks that can run later fetch
     * it again when they find null.
     */
    private LocationApplication locapplication = null;  // 程序全局变量

    /**
     * Last own-position fix. It is set by the receiver, or in onStart from the static
     * UpGpsDataInfoData coordinates when both are non-zero.
     */
    private MyLocationData myLocationData = null;    //自身定位信息

    /**
     * Wraps mBaiduMap to clear and add overlays. It is created anew in each onStart, together with
     * markerPoint.
     */
    private MarkerItemOverlay marksOverlay = null;
    /**
     * Builds the OverlayOptions for lastMonitorUserMapList. initMarkPoint feeds it and the overlay
     * refresh reads its option list.
     */
    private MarkerPoint markerPoint = null;     // 地图覆盖物

    private OverlayOptions pop = null;  // 点击覆盖点的弹出框覆盖物
    /**
     * Latest own-position broadcast, taken only while moniALL is true. It gives the logged-in user
     * coordinates when the provider holds none for them.
     */
    private UpGpsDataInfo gpsDataInfo = null;   // 当前用户的定位

    /**
     * Lets the camera fit the markers only on the first overlay refresh of this fragment instance.
     * The handler clears it, and nothing here sets it back.
     */
    private boolean isMoveToCenter = true;  // 是否移动到中心点
    /**
     * Set between onPause/onStop and the next onResume. The receiver ignores broadcasts while it
     * is true.
     */
    private boolean isLocationClientStop = false;   // 定位服务是否已经关闭



    /**
     * Provider rows as last loaded by cursorChangeToList or initAllMonitorList. The list item
     * click looks up the picked name here.
     */
    private List<MonitorUser> lastMonitorUserList;  // 所有监护人员最新位置列表（通过联系人查询）

    /**
     * Users currently drawn on the map. After initMonitorList these are the rows flagged
     * gpsinfo='1'; after a list pick it holds only the chosen person.
     */
    private List<MonitorUser> lastMonitorUserMapList = null;    // 所有在网的监护人员最新位置列表（通过网络下载到的位置信息）

    /**
     * True shows every tracked user, and lets server refreshes and own-position broadcasts update
     * the map. A list pick sets it false until onResume sets it back.
     */
    private boolean moniALL  = true;    // 是否是所有监护人员信息

    // popupwindow 点击覆盖物 的详细信息
    private View popView = null;
    private View popInfo = null;
    private View popLeftView = null;
    private TextView popInfoNikeView = null;
    private TextView popInfoTimeView = null;
    private View popRightView = null;
    /**
     * Marker detail popup built around the shared popView. At most one is open, because
     * showPopupMapMarkWindow dismisses the previous one first.
     */
    private PopupWindow popMarkWindow = null;

    // 搜索面板
    private EditText etSearch;
    private LinearLayout tepllLayout;
    private ImageButton ibMailList;
    private ImageButton ibClear;

    /**
     * List inside the contact popup currently open. searchListWatcher swaps its adapter as the
     * filter text changes.
     */
    private ListView lvMailListView = null;

    private EditText etSearchList = null;
    private ImageView ivAddMemberTip;

    // 查询条件view
    private PopupWindow popDlgMailList = null;

    // 查询的cursor
   private ListAdapter mailAdapter = null;
    private Cursor searchCursor = null;     // 根据输入数据，查询出的cursor对象

    /**
     * Set in onAttach. Every provider query and the JSON store in this fragment go through it.
     */
    private ContentResolver moniResolver;

    /**
     * Row count of the last query that filled a list. dlgShowMailList sizes the popup height from
     * it.
     */
    private int moniNum = 0;

    /**
     * Receives own-position updates. It is registered in onStart through setLocationRegister and
     * unregistered in onStop, so it is active only while the fragment is started.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The fix arrives as a serialized UpGpsDataInfo under the extra key locaenterprise.
            // Intents without that extra are ignored.
            UpGpsDataInfo upDate = (UpGpsDataInfo) intent.getSerializableExtra("locaenterprise");
            if (upDate != null)
            {
                if (!isLocationClientStop)
                {
                    // Only the all-users view records the fix and moves the my-location dot. While
                    // one person is shown, gpsDataInfo keeps its older value.
                    if (moniALL) {
                        gpsDataInfo = upDate;

                        waitBar.setVisibility(View.GONE);

                        // 显示当前用户位置
                        double curLng = Double.valueOf(upDate.getGpslng());
                        // Coordinates and accuracy arrive as strings. A value that is not a number
                        // makes valueOf throw NumberFormatException on the main thread.
                        double curLat = Double.valueOf(upDate.getGpslat());
                        float curAcc = Float.valueOf(upDate.getAccuracy());

                        // Direction is the constant 100 for every fix. Only accuracy, latitude and
                        // longitude come from the broadcast.
                        MyLocationData locData = new MyLocationData.Builder().accuracy(curAcc)
                                .direction(100).latitude(curLat).longitude(curLng).build();

                        myLocationData = locData;

                        mBaiduMap.setMyLocationData(locData);
                    }

                }
            }
        }
    };

    /**
     * Returns a fresh fragment with no arguments bundle; num does not affect the instance.
     */
    static FragmentLastLocation newInstance(int num)
    {
        return new FragmentLastLocation();
    }

    /**
     * Caches the application singleton and the content resolver before onCreateView runs. This
     * order matters because initMonitorList, called there, queries through moniResolver.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        locapplication = LocationApplication.getInstance();
        moniResolver = this.getActivity().getContentResolver();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.layout_map_last_location, container, false);

        // 获取实例
        mMapView = (MapView) view.findViewById(R.id.id_baidu_mapView);
        // The map object comes from the inflated MapView. Its listeners are attached in onStart,
        // not here.
        mBaiduMap = mMapView.getMap();

        waitBar = (ProgressBar) view.findViewById(R.id.id_loc_map_bar);

        // 获取点击覆盖物的弹出框对象
        popView = getActivity().getLayoutInflater().inflate(R.layout.layout_map_pop_mark, container, false);
        // popView is inflated once and reused by every marker popup. Its dial and path buttons get
        // listeners below, and their tags are set on each marker click.
        popLeftView = popView.findViewById(R.id.id_map_pop_mark_tel);
        popInfo = popView.findViewById(R.id.id_map_pop_mark_txt_ll);
        popInfoNikeView = (TextView) popView.findViewById(R.id.id_map_pop_mark_txt_nike);
        popInfoTimeView = (TextView) popView.findViewById(R.id.id_map_pop_mark_txt_time);
        popRightView = popView.findViewById(R.id.id_map_pop_mark_path);

        // 获取搜索联系人地址资源
        etSearch = (EditText) view.findViewById(R.id.id_map_top_serach_et);
        ibMailList = (ImageButton) view.findViewById(R.id.id_map_top_search_addr);
        ibClear = (ImageButton) view.findViewById(R.id.id_map_top_search_clr);
        // The list button opens the unfiltered contact list, because POP_POS_RIGHT skips the name
        // filter.
        ibMailList.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dlgPoPList(POP_POS_RIGHT);
            }
        });

        // Both lists must exist before initMonitorList, whose callback adds to
        // lastMonitorUserMapList.
        lastMonitorUserMapList = new ArrayList<MonitorUser>();
        lastMonitorUserList = new ArrayList<MonitorUser>();

        // Starts the first provider load, so markers from stored data can appear before the server
        // answers.
        initMonitorList();

        // 搜索框变化监听器
        etSearch.addTextChangedListener(searchWatcher);
        etSearch.setOnKeyListener(searchOnKeyListener);

        ibClear.setOnClickListener(searchClrOnClickListener);

        popLeftView.setOnClickListener(leftOnclickListerner);
        popRightView.setOnClickListener(rightOnClickListerner);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Runs each time the fragment becomes visible. It attaches the map listeners, registers the
     * own-position receiver and rebuilds the overlay helpers; onStop undoes the receiver and
     * clears the map.
     */
    @Override
    public void onStart()
    {
        super.onStart();

        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setOnMarkerClickListener(markerClickListener);
        mBaiduMap.setOnMapClickListener(mapClickListener);
        mBaiduMap.setOnMapStatusChangeListener(mapStatusChangeListener);

        // A zero in either static coordinate is treated as no fix yet, and myLocationData is then
        // left unchanged.
        if (UpGpsDataInfoData.gpslat != 0 && UpGpsDataInfoData.gpslng != 0) {
            // 获取到一个位置信息
            myLocationData =  new MyLocationData.Builder().latitude(UpGpsDataInfoData.gpslat)
                    .longitude(UpGpsDataInfoData.gpslng).build();
        }

        setLocationRegister();

        // onStart always runs before onResume, so markerPoint exists when onResume clears it. An
        // async result that arrives before this point skips initMarkPoint's work.
        marksOverlay = new MarkerItemOverlay(mBaiduMap);
        markerPoint = new MarkerPoint(getActivity());

    }

    /**
     * Resets the map to the all-users view. If a logged-in user with a telephone is known, it
     * starts polling the server.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        isLocationClientStop = false;
        // Any single-person selection made before the pause is dropped here.
        moniALL = true;
        mMapView.onResume();
        // Old overlay items from an earlier pass are dropped. The next refresh rebuilds them from
        // lastMonitorUserMapList.
        markerPoint.clearOverlayItemList(); // 清除原来的数据

        if (locapplication == null) {
            locapplication = LocationApplication.getInstance();
        }

        LoginResponseUserInfo userInfo = locapplication.getResponseUserinfo();

        // Polling needs the telephone, because getMoniDataRunnable sends it as userid. Without it
        // no request is made and only a log line is written.
        if (userInfo != null && Utils.StringIsNotEmpty(userInfo.getTelephone())) {
            Log.d(TAG, "get dat form server");
            moniALL = true;
            startGetMoniData();  //开始获取监护人员数据
        } else {
            LogClass.WriteLogToSdCard(TAG, "login userInfo is null");
        }

    }

    /**
     * Stops broadcasts from updating the map and removes pending polls. Requests already in the
     * Volley queue are cancelled only in onDestroyView and onDetach.
     */
    @Override
    public void onPause()
    {
        super.onPause();

        isLocationClientStop = true;

        mMapView.onPause();

        // 停止定时获取数据，onResume 再开始
        mHandler.removeCallbacks(getMoniDataRunnable);
    }

    /**
     * Unregisters the receiver that onStart registered and clears every overlay. onStart and
     * onStop must stay paired, or the register and unregister calls would not balance.
     */
    @Override
    public void onStop()
    {
        super.onStop();

        isLocationClientStop = true;

        cancelLocationRegister();

        mBaiduMap.clear();

        markerPoint.clearOverlayItemList(); // 清除原来的数据

        // 停止定时获取数据
        mHandler.removeCallbacks(getMoniDataRunnable);
    }

    /**
     * Cancels this fragment's Volley requests by their TAG and releases the MapView. mMapView is
     * null afterwards, which the overlay refresh checks before touching overlays.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // 取消请求队列
        if (null != locapplication && null != locapplication.reqQueue)
        {
            locapplication.reqQueue.cancelAll(TAG);
        }

        mMapView.onDestroy();
        mMapView = null;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

    }

    /**
     * Cancels the request queue again in case a request was added after onDestroyView, then drops
     * the application reference.
     */
    @Override
    public void onDetach()
    {
        super.onDetach();

        // 取消请求队列
        if (null != locapplication && null != locapplication.reqQueue)
        {
            locapplication.reqQueue.cancelAll(TAG);
        }

        locapplication = null;

    }

    /**
     *  初始化所有在网用户
     */
    private void initMonitorList()
    {
        String select = "gpsinfo='1'";

        // The list is cleared now, not in the callback, so it stays empty until the query
        // completes.
        lastMonitorUserMapList.clear();
        new AsyncQueryHandler(moniResolver)
        {
            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor)
            {
                // Only a null cursor falls back to the logged-in user. A cursor with zero rows
                // leaves the list empty and sets moniNum to 0.
                if (cursor != null)
                {
                    cursor.moveToFirst();
                    int count = cursor.getCount();

                    // moniNum follows the row count so the list popup height fits. For example, 3
                    // rows give (3 + 1) × 110 = 440 px, capped at 80% of the screen height.
                    moniNum = count;
                    for (int i = 0; i < count; i++)
                    {
                        cursor.moveToPosition(i);
                        MonitorUser monitorUser = new MonitorUser();
                        monitorUser.setName(cursor.getString(cursor
                                .getColumnIndex("name")));
                        monitorUser.setSex(cursor.getString(cursor
                                .getColumnIndex("sex")));
                        monitorUser.setRole(cursor.getString(cursor
                                .getColumnIndex("role")));
                        monitorUser.setTelephone(cursor.getString(cursor
                                .getColumnIndex("phone")));

                        monitorUser.setGpslng(cursor.getString(cursor
                                .getColumnIndex("lng")));
                        monitorUser.setGpslat(cursor.getString(cursor
                                .getColumnIndex("lat")));
                        monitorUser.setAccuracy(cursor.getString(cursor
                                .getColumnIndex("acc")));
                        monitorUser.setEndgpstime(cursor.getString(cursor
                                .getColumnIndex("uptime")));
                        //在线状态
                        monitorUser.setOnline(cursor.getString(cursor
                                .getColumnIndex("online")));

                        // Sign-in columns are copied as well, so the entries handed to markerPoint
                        // carry the sign-in state, position, accuracy and time.
                        monitorUser.setSignState(cursor.getString(cursor
                                .getColumnIndex("sinstatu")));
                        monitorUser.setSignLat(cursor.getString(cursor
                                .getColumnIndex("sinlat")));
                        monitorUser.setSignLng(cursor.getString(cursor
                                .getColumnIndex("sinlng")));
                        monitorUser.setSignAcc(cursor.getString(cursor
                                .getColumnIndex("sinaccuracy")));
                        monitorUser.setSignTime(cursor.getString(cursor
                                .getColumnIndex("sintime")));


                        lastMonitorUserMapList.add(monitorUser);
                    }
                    cursor.close();

                } else {
                    // 没有查询到数据，使用当前登录用户的信息
                    LoginResponseUserInfo userInfo = locapplication.getResponseUserinfo();
                    MonitorUser curuser = new MonitorUser();
                    curuser.setName(userInfo.getUserName());
                    curuser.setSex(userInfo.getSex());
                    curuser.setRole(userInfo.getRoleType());
                    curuser.setTelephone(userInfo.getTelephone());
                    if (gpsDataInfo != null && Utils.StringIsNotEmpty(gpsDataInfo.getGpslat())
                            && Utils.StringIsNotEmpty(gpsDataInfo.getGpslng())) {
                        curuser.setGpslat(gpsDataInfo.getGpslat());
                        curuser.setGpslng(gpsDataInfo.getGpslng());
                        curuser.setEndgpstime(TimeUtil.getTime(System.currentTimeMillis()));    // 本地生成一个时间
                    }

                    // 自己默认设置为在线
                    curuser.setOnline("1");

                    lastMonitorUserMapList.add(curuser);

                }
                // 开始基于用户定位，初始化Overly
                Message m = Message.obtain();
                m.what = REFRESH_MONITOR_LOCATION_LIST;
                mHandler.sendMessage(m);
                super.onQueryComplete(token, cookie, cursor);
            }
        }.startQuery(0, null, LocationDataProvider.CONTENT_URI_MONITOR, null,
                select, null, null);
    }

    /**
     * 初始化所有监护人员数据
     */
    private void initAllMonitorList()
    {
        lastMonitorUserList.clear();
        new AsyncQueryHandler(moniResolver)
        {
            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor)
            {
                if (cursor != null)
                {
                    cursor.moveToFirst();
                    int count = cursor.getCount();

                    for (int i = 0; i < count; i++)
                    {
                        cursor.moveToPosition(i);
                        MonitorUser monitorUser = new MonitorUser();
                        monitorUser.setName(cursor.getString(cursor
                                .getColumnIndex("name")));
                        monitorUser.setSex(cursor.getString(cursor
                                .getColumnIndex("sex")));
                        monitorUser.setRole(cursor.getString(cursor
                                .getColumnIndex("role")));
                        monitorUser.setTelephone(cursor.getString(cursor
                                .getColumnIndex("phone")));

                        monitorUser.setOnline(cursor.getString(cursor
                                .getColumnIndex("online")));

                        monitorUser.setGpslng(cursor.getString(cursor
                                .getColumnIndex("lng")));
                        monitorUser.setGpslat(cursor.getString(cursor
                                .getColumnIndex("lat")));
                        monitorUser.setAccuracy(cursor.getString(cursor
                                .getColumnIndex("acc")));
                        monitorUser.setEndgpstime(cursor.getString(cursor
                                .getColumnIndex("uptime")));

                        lastMonitorUserList.add(monitorUser);
                    }
                }
                super.onQueryComplete(token, cookie, cursor);
            }
        }.startQuery(0, null, LocationDataProvider.CONTENT_URI_MONITOR, null, null,
                null, null);
    }

    /**
     * 开始获取服务器数据
     */
    private void startGetMoniData()
    {
        // 启动定时更新数据
        Message m = Message.obtain();
        m.what = START_GET_MONITOR_LOCATION_LIST;
        mHandler.sendMessage(m);
    }

    // 联网获取监护人员数据
    Runnable getMoniDataRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            Log.d(TAG, "getMoniDataRunnable");
            if (locapplication != null)
            {
                // getResponseUserinfo must be non-null here, because its telephone is sent as the
                // userid.
                getMonitorUserLocation(locapplication.getResponseUserinfo().getTelephone());
            } else {
                // When the application reference had been dropped, this run sends nothing. It
                // restores the reference and copies the stored user id into the telephone, so the
                // run 35 seconds later can send the request.
                locapplication = LocationApplication.getInstance();    // 获取实例
                UserIdAndPasswordInfo userinfo = PreferenceUtil.getInstance(getActivity()).getUserId();
                locapplication.getResponseUserinfo().setTelephone(userinfo.getUserid());
            }
            // 35秒。轮询一次
            mHandler.postDelayed(getMoniDataRunnable, 35000);
        }
    };

    // 主线程更新
    Handler mHandler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            // Returning false lets the Handler's own handleMessage run after this callback. That
            // method does nothing by default.
            switch (msg.what)
            {
                case START_GET_MONITOR_LOCATION_LIST:   // 开始获取监护人员数据
                    // Network work starts on a fresh thread; each START message spawns one.
                    new Thread(getMoniDataRunnable).start();
                    break;
                case REFRESH_MONITOR_LOCATION_LIST:     // 本地查询到数据，开始发布覆盖物
                    initMarkPoint();
                    break;
                case REFRESH_MONITOR_LOCATION_OVERLEY_MAP:  // 刷新覆盖物
                    waitBar.setVisibility(View.GONE);

                    LogClass.WriteLogToSdCard(TAG, "REFRESH_MONITOR_LOCATION_OVERLEY_MAP");

                    // Bounds collect every shown user with usable coordinates, so the camera can
                    // fit them all in one move.
                    LatLngBounds.Builder lBuilder = new LatLngBounds.Builder();
                    if (lastMonitorUserMapList != null) {

                        for (int i = 0; i < lastMonitorUserMapList.size(); i++) {

                            MonitorUser point = lastMonitorUserMapList.get(i);
                            if (Utils.StringIsNotEmpty(point.getGpslat())
                                    && Utils.StringIsNotEmpty(point.getGpslng())) {
                                double gpsLat = Double.valueOf(point.getGpslat());
                                double gpsLng = Double.valueOf(point.getGpslng());
                                // A user is kept out of the bounds when either coordinate is 1 or
                                // below, but stays in the list. For example, a stored 0.0, 0.0 is
                                // skipped while 31.2, 121.5 is included.
                                if (gpsLat > 1 && gpsLng > 1) {
                                    LatLng loadLatLng = new LatLng(gpsLat, gpsLng);
                                    lBuilder.include(loadLatLng);
                                }
                            } else {
                                // 当前监护人员暂无坐标信息,获取当前登录账号的信息
                                String loginNameString = locapplication.getResponseUserinfo().getTelephone();
                                if (Utils.StringIsNotEmpty(loginNameString)
                                        && lastMonitorUserMapList.get(i).getTelephone().equalsIgnoreCase(loginNameString)
                                        && gpsDataInfo != null
                                        && Utils.StringIsNotEmpty(gpsDataInfo.getGpslat())
                                        && Utils.StringIsNotEmpty(gpsDataInfo.getGpslng())) {
                                    double gpsLat = Double.valueOf(gpsDataInfo.getGpslat());
                                    double gpsLng = Double.valueOf(gpsDataInfo.getGpslng());
                                    LatLng loadLatLng = new LatLng(gpsLat, gpsLng);
                                    lBuilder.include(loadLatLng);

                                    lastMonitorUserMapList.get(i).setGpslat(gpsDataInfo.getGpslat());
                                    lastMonitorUserMapList.get(i).setGpslng(gpsDataInfo.getGpslng());
                                }

                            }
                        }

                        // Runs once per fragment instance because isMoveToCenter is cleared here.
                        // Later refreshes keep whatever zoom and position the user has set.
                        if (mBaiduMap != null && mMapView != null && isMoveToCenter) {
                             // 移动到该点
                            isMoveToCenter = false;

                            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(lBuilder.build());
                            mBaiduMap.animateMapStatus(u);

                        }

                        // Overlays are replaced as a whole: removeAll clears the map, then
                        // markerPoint's current option list is added.
                        if (marksOverlay != null && mMapView != null) {
                            marksOverlay.removeAll(); // 移除原有的覆盖物
                            marksOverlay.addItem(markerPoint.getOverlayItemList());

                        }
                    }
                    break;
                case HIDE_SOFT_INPUT:
                    // getActivity() must still be attached when this message runs. isActive()
                    // checks that a view is served by the input method before the toggle.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Hands the current map list and mode to markerPoint, then queues the overlay refresh. Before
     * onStart has created markerPoint it does nothing, so no refresh is queued.
     */
    private void initMarkPoint()
    {
        if (markerPoint != null) {
            markerPoint.setMonitorUserList(lastMonitorUserMapList, moniALL);
            // 刷新覆盖物
            Message m = Message.obtain();
            m.what = REFRESH_MONITOR_LOCATION_OVERLEY_MAP;
            mHandler.sendMessage(m);
        }
    }

    /**
     * 联网获取监护人员信息列表
     */
    private void getMonitorUserLocation(String userid)
    {
        // The server address and IMEI fall back to stored preferences when the application copies
        // are empty. The values found are written back to the application for later polls.
        String serverIp = locapplication.getSeverIP();
        if (Utils.StringIsEmpty(serverIp))
        {
            // 从配置文件中读取数据，重新获取一次
            serverIp = PreferenceUtil.getInstance(getActivity()).getServerIP();
            locapplication.setSeverIP(serverIp);
        }

        String imei = locapplication.getIMEI();
        if (Utils.StringIsEmpty(imei))
        {
            // 从配置文件中读取数据，重新获取一次
            imei = PreferenceUtil.getInstance(getActivity()).getPhoneImei();
            locapplication.setIMEI(imei);
        }

        // 添加请求参数
        Map<String, String> map = new HashMap<String, String>();
        map.put("output", "json");
        map.put("userid", userid);
        map.put("imei", imei);
        StringBuffer buffer = new StringBuffer();
        // The parameters come from a HashMap, so their order in the query string is not fixed.
        // Map2String appends them after the action path.
        buffer.append(serverIp + "/monitorUserApp.action");
        buffer.append(Utils.Map2String(map));
        String url = buffer.toString();

        NetCommonResponse request = new NetCommonResponse(url, null,
                new Response.Listener<ResponseCommon>()
                {
                    @Override
                    public void onResponse(ResponseCommon response)
                    {
                        // Status is compared as a string, ignoring case. '1' means success, '-1'
                        // forces a logout, and anything else is shown as an error toast.
                        if ("1".equalsIgnoreCase(response.getStatus()))
                        {
                            String infoString = response.getInfo();
                            // An empty info string leaves the provider untouched, but the map list
                            // is still reloaded below.
                            if (Utils.StringIsNotEmpty(infoString)) {
                                JsonUtil.saveMonitorMemberToDB(moniResolver, infoString);
                            }

                            if (locapplication == null) {
                                locapplication = LocationApplication.getInstance();    // 获取实例
                            }

                            // 请求正确获取到信息回调 ，获得所有监护人员信息
                            if (moniALL) {
                                initMonitorList();
                            }
                        }
                        else if ("-1".equalsIgnoreCase(response.getStatus()))
                        {// 这里关闭服务
                            // Forced logout: shows the server's text, clears the stored user id
                            // and opens LoginActivity with FLAG_ACTIVITY_CLEAR_TOP. It then stops
                            // the location service by its action within this package and stops
                            // polling.
                            if (locapplication != null
                                    && Utils.StringIsNotEmpty(response.getDescribe()))
                            {
                                Toast.makeText(
                                        locapplication.getApplicationContext(),
                                        response.getDescribe(), Toast.LENGTH_LONG).show();
                            } else {
                                LogClass.WriteLogToSdCard(TAG, "locapplication is null");
                            }
                            // 清除配置文件
                            PreferenceUtil.getInstance(getActivity()).clearUserIdInfo();

                            // 开始注销登录
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 清空Activity栈

                            // 注销登录
                            startActivity(intent);

                            // 关闭服务
                            Intent intentService = new Intent();
                            // setPackage makes the service intent explicit, which stopService
                            // needs on current Android releases.
                            intentService.setAction("com.torrelia.locaenterprise.RequestInfo.SERVICE");
                            intentService.setPackage(getActivity().getPackageName());
                            getActivity().stopService(intentService);

                            mHandler.removeCallbacks(getMoniDataRunnable);
                        }
                        else
                        {
                            // A non-empty describe text is shown as a toast. Polling stops until
                            // the next onResume restarts it.
                            if (locapplication != null && Utils.StringIsNotEmpty(response.getDescribe()))
                            {
                                Toast.makeText(locapplication.getApplicationContext(),
                                        response.getDescribe(), Toast.LENGTH_LONG).show();
                            }
                            mHandler.removeCallbacks(getMoniDataRunnable);
                        }
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Any Volley error, delivered after the retries are used up, stops the polling
                // chain. The next onResume restarts it.
                mHandler.removeCallbacks(getMoniDataRunnable);
                if (locapplication != null)
                {
                    Toast.makeText(locapplication.getApplicationContext(),
                            getResources().getString(R.string.net_error),
                            Toast.LENGTH_LONG).show();
                } else {
                    LogClass.WriteLogToSdCard(TAG, "locapplication is null");
                }
            }
        });
        // 设置超时
        RetryPolicy policy = new DefaultRetryPolicy(3 * 1000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        // A 3000 ms initial timeout with 2 retries and the default backoff multiplier of 1 gives
        // up to three attempts, timing out at 3000, 6000 and 12000 ms, before the error listener
        // runs.
        request.setRetryPolicy(policy);
        // 设置tag 区别同一个网络队列的请求数据区分
        request.setTag(TAG);
        // 添加到队列中
        locapplication.reqQueue.add(request);
    }

    /**
     * Thin wrapper over a BaiduMap. removeAll clears every overlay on that map, including ones not
     * added through addItem, and addItem adds each option in list order.
     */
    public class MarkerItemOverlay
    {
        private BaiduMap bmOverLay = null;
        public MarkerItemOverlay(BaiduMap bm)
        {
            bmOverLay = bm;
        }

        // 移除所有覆盖物
        public void removeAll()
        {
            if (bmOverLay != null)
            {
                bmOverLay.clear();
            }
        }


        /**
         * A null list adds nothing. Unlike removeAll, this method does not check bmOverLay for
         * null.
         */
        public void addItem(List<OverlayOptions> listOveryLay)
        {
             if (listOveryLay != null) {
                 for (OverlayOptions item : listOveryLay) {
                     Log.d("ceshi", item + " " + listOveryLay.size());
                     bmOverLay.addOverlay(item);
                 }
             }

        }
    }

    /**
     * 设置定位广播
     */
    private void setLocationRegister()
    {
        // Listens for the LocService action whose intents carry the device fix. It must be paired
        // with cancelLocationRegister, because unregisterReceiver throws IllegalArgumentException
        // for a receiver that is not registered.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torrelia.location.activity.LocService");
        getActivity().registerReceiver(mReceiver, filter);
    }

    /**
     * 取消注册定位广播
     */
    private void cancelLocationRegister()
    {
        getActivity().unregisterReceiver(mReceiver);
    }

    /**
     * 显示查看所有联系人或其它的列表
     *
     * @param pos
     */
    private void dlgShowMailList(int pos, ListAdapter mailAdapter)
    {
        // The keyboard is hidden through a handler message, so it hides only after this method has
        // shown the popup.
        if (pos == POP_POS_SEARCH) {
           // 隐藏输入法
            Message message = Message.obtain();
            message.what = HIDE_SOFT_INPUT;
            mHandler.sendMessage(message);
        }

        // An open marker popup, and a list shown before, are closed before the list is shown, so
        // popups never overlap.
        closePopupMapMarkWindow();
        dlgCloseMailList();

        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_view_maillist, null);
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

        // 按屏幕尺寸计算弹出框的宽高
        int popWith = windowManager.getDefaultDisplay().getWidth();
        int popHeight = windowManager.getDefaultDisplay().getHeight();

        // The popup is 40% of the screen width, for example 432 px on a 1080 px display.
        popWith = (int) (popWith * 0.4 );

        // The height cap is 80% of the screen height, for example 1536 px on a 1920 px display.
        int maxHeight = (int)(popHeight * 0.8);

        // popwindow 弹出的高度
        int tep = moniNum * 110;
        // Each listed user adds 110 px, plus one extra 110 px row. Five users give 660 px; 20
        // users give 2310 px, which is over a 1536 px cap, so the cap is used instead. With
        // moniNum 0 the height is 110 px.
        tep += 110;
        if (tep > 0 && tep < maxHeight) {
            popHeight = tep;
        } else {
            popHeight = maxHeight;
        }
        popDlgMailList = new PopupWindow(contentView, popWith, popHeight);

        etSearchList = (EditText) contentView.findViewById(R.id.id_pop_etsearch_txt);
        lvMailListView = (ListView) contentView.findViewById(R.id.id_pop_maillist);
        lvMailListView.setAdapter(mailAdapter);
        lvMailListView.setOnItemClickListener(mailListOnItemClickListener);
        etSearchList.addTextChangedListener(searchListWatcher);

        // 设置PopupWindow的窗口弹出获焦和点击任何地方自动消散属性
        popDlgMailList.setAnimationStyle(R.style.AnimationSlidein);
        popDlgMailList.setFocusable(true);
        popDlgMailList.setOutsideTouchable(true);
        // A background drawable is set because, on older platform releases, a PopupWindow without
        // one ignores outside touches and the back key.
        popDlgMailList.setBackgroundDrawable(new BitmapDrawable());

        // Centres the popup relative to the screen width. For example, a 1080 px screen with a 432
        // px popup gives 540 − 216 = 324, used as the x offset from the list button.
        int xPos = ((windowManager.getDefaultDisplay().getWidth() / 2) - popDlgMailList.getWidth() / 2);
        popDlgMailList.update();

        if (pos == POP_POS_SEARCH)
        {
            // The search popup drops 50 px right of the search box's left edge. The list popup
            // hangs under the list button, shifted by xPos and 20 px down.
            popDlgMailList.showAsDropDown(etSearch, 50, 0);
        }
        else
        {
            popDlgMailList.showAsDropDown(ibMailList, xPos, 20);
        }
    }

    /**
     * 关闭菜单列表查询框
     */
    private void dlgCloseMailList()
    {
        // Does nothing when no list popup exists. After dismissal the field is null, so the next
        // show builds a new window.
        if (popDlgMailList != null)
        {
            popDlgMailList.dismiss();
            popDlgMailList = null;
        }
    }

    /**
     * Queries the provider in the same way as dlgPoPList, but ordered by fname. On completion it
     * refills lastMonitorUserList through cursorChangeToList.
     */
    private void setMailMsgWindowAdapter(ListView maillist,
            int pos)
    {
        String select = null;
        String[] aarg = null;
        String orderBy = "fname collate NOCASE ASC";
        // In the search case, % is appended to queryContent, which gives a prefix match: 'Li'
        // becomes 'Li%'. The += also stores the pattern in queryContent until the callback resets
        // it.
        if ((pos == POP_POS_SEARCH) && Utils.StringIsNotEmpty(queryContent))
        {
            select = "name like ? ";
            aarg = new String[]
                    { queryContent += "%" };
        }
        new AsyncQueryHandler(moniResolver)
        {
            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor)
            {
                queryContent = "";
                if (cursor != null)
                {
                    cursorChangeToList(cursor);
                    ListAdapter mailAdapter = new MaillistListViewAdapter(
                            getActivity(), cursor, NAME_FROM);
                }
            }
        }.startQuery(0, null, LocationDataProvider.CONTENT_URI_MONITOR, null, select, aarg,
                orderBy);
    }

    /**
     * 弹出查询列表
     *
     * @param pos
     */
    private void dlgPoPList(int pos)
    {
        // 初始化SQL
        String select = null;
        String[] aarg = null;
        String orderBy = "name collate NOCASE ASC";
        // Only the search case with non-empty text is filtered. For example, 'an' becomes '%an%'
        // and matches names containing 'an' anywhere; otherwise all rows are listed by name,
        // case-insensitively.
        if ((pos == POP_POS_SEARCH) && Utils.StringIsNotEmpty(queryContent)) {
            select = "name like ? ";
            aarg = new String[] { queryContent = "%" + queryContent + "%" };
        }

        // The popup is shown from the query callback, so it appears only after the rows are
        // loaded. The cursor is kept open as the adapter's data.
        new AsyncQueryHandler(moniResolver)
        {
            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor)
            {
                queryContent = "";
                if (cursor != null)
                {
                    // lastMonitorUserList is rebuilt from the same rows and order as the popup
                    // list. The item click checks the tapped position against this list's size.
                    cursorChangeToList(cursor);
                    ListAdapter mailAdapter = new MaillistListViewAdapter(
                            getActivity(), cursor, NAME_FROM);

                    dlgShowMailList(pos, mailAdapter);
                }
            }
        }.startQuery(0, null, LocationDataProvider.CONTENT_URI_MONITOR, null, select, aarg,
                orderBy);
    }

    /**
     * 把cursor转换成对应的list对象
     * @param cursor
     */
    private void cursorChangeToList(Cursor cursor)
    {
        // A cursor with no rows leaves lastMonitorUserList and moniNum as they were. Otherwise
        // both are replaced with this cursor's rows, in cursor order.
        int count = cursor.getCount();
        if (count >= 1)
        {
            if (lastMonitorUserList == null)
            {
                lastMonitorUserList = new ArrayList<MonitorUser>();
            }

            lastMonitorUserList.clear();
            moniNum = count;
            for (int i = 0; i < count; i++)
            {
                cursor.moveToPosition(i);
                MonitorUser monitorUser = new MonitorUser();
                monitorUser.setName(cursor.getString(cursor.getColumnIndex("name")));
                monitorUser.setSex(cursor.getString(cursor.getColumnIndex("sex")));
                monitorUser.setRole(cursor.getString(cursor.getColumnIndex("role")));
                monitorUser.setTelephone(cursor.getString(cursor.getColumnIndex("phone")));
                monitorUser.setGpslng(cursor.getString(cursor.getColumnIndex("lng")));
                monitorUser.setGpslat(cursor.getString(cursor.getColumnIndex("lat")));
                monitorUser.setAccuracy(cursor.getString(cursor.getColumnIndex("acc")));
                monitorUser.setEndgpstime(cursor.getString(cursor.getColumnIndex("uptime")));

                monitorUser.setSignState(cursor.getString(cursor
                        .getColumnIndex("sinstatu")));
                monitorUser.setSignLat(cursor.getString(cursor
                        .getColumnIndex("sinlat")));
                monitorUser.setSignLng(cursor.getString(cursor
                        .getColumnIndex("sinlng")));
                monitorUser.setSignAcc(cursor.getString(cursor
                        .getColumnIndex("sinaccuracy")));
                monitorUser.setSignTime(cursor.getString(cursor
                        .getColumnIndex("sintime")));

                lastMonitorUserList.add(monitorUser);
            }
        }
    }

    @Override
    public void onClick(View v)
    {

    }

    // 搜索框搜索
    View.OnKeyListener searchOnKeyListener = new View.OnKeyListener()
    {
        // Only logs the key code and returns false, so the EditText still handles every key.
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event)
        {
            Log.d(TAG, keyCode + "");
            return false;
        }

    };

    // 搜索消除按钮
    View.OnClickListener searchClrOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Clearing the text fires searchWatcher, whose afterTextChanged sees an empty string
            // and only clears focus.
            etSearch.setText("");
            etSearch.clearFocus();
            ibClear.setVisibility(View.GONE);
        }
    };

    // 监听搜索match
    View.OnFocusChangeListener searchOnFocusChangeListenner = new View.OnFocusChangeListener()
    {
        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            // On gaining focus, opens the filtered search list using the current queryContent.
            if (hasFocus)
            {
                dlgPoPList(POP_POS_SEARCH);
            }
        }
    };

    /**
     * Every edit shows or hides the clear button and, for non-empty text, runs a filtered query
     * that reopens the list popup.
     */
    TextWatcher searchWatcher = new TextWatcher()
    {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            if (s.length() > 0)
            {
                ibClear.setVisibility(View.VISIBLE);
            } else {
                ibClear.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after)
        {

        }

        // Each keystroke starts a new query. dlgShowMailList dismisses the previous popup before
        // opening the new one.
        @Override
        public void afterTextChanged(Editable s) {
            // 根据输入字符串从数据库查询数据并动态展示出来
            String searchString = etSearch.getText().toString();
            if (searchString != null) {
                if (searchString.length() == 0) {
                    // 没有字符串输入时，清空焦点
                    etSearch.clearFocus();
                } else {
                    // 开始展示 ，弹出查询列表框
                    queryContent = searchString;
                    // queryContent must be set before this call, because dlgPoPList reads it
                    // synchronously to build the LIKE argument.
                    dlgPoPList(POP_POS_SEARCH);
                }
            }
        }
    };

    /**
     * Filters the list inside the popup. Empty text lists every row ordered by fname; otherwise
     * rows whose name or fname contains the text match, so 'wa' becomes '%wa%' for both
     * placeholders.
     */
    TextWatcher searchListWatcher = new TextWatcher()
    {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            String searchString = s.toString();
            if (searchString != null)
            {
                //搜索文本框值为空时,选取默认的查询信息
                String select = null;
                String[] aarg = null;
                String orderBy = "fname collate NOCASE ASC"; // 按照英文字母排序

                // 否则，查询带选中文档的查询内容
                if (searchString.length() != 0)
                {
                    searchString = "%" + searchString + "%";

                    select = "name like ? or fname like ?";
                    aarg = new String[] { searchString, searchString };
                }
                new AsyncQueryHandler(moniResolver)
                {
                    @Override
                    protected void onQueryComplete(int token, Object cookie,
                                                   Cursor cursor)
                    {
                        if (cursor != null)
                        {
                            // Replaces the adapter of the current popup list only.
                            // lastMonitorUserList keeps the rows of the query that opened the
                            // popup.
                            ListAdapter addrAdapter = new MaillistListViewAdapter(getActivity(), cursor, NAME_FROM);
                            if (null != lvMailListView)
                            {
                                lvMailListView.setAdapter(addrAdapter);
                            }
                            super.onQueryComplete(token, cookie, cursor);
                        }
                    }
                }.startQuery(0, null, LocationDataProvider.CONTENT_URI_MONITOR, null,
                        select, aarg, orderBy);
            }
        }
    };

    /**
     * Picking a row switches to single-person mode. Polling stops, the search is cleared, and if
     * the person has a position the map shows only them, framed together with their sign-in point.
     */
    private AdapterView.OnItemClickListener mailListOnItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // With moniALL false the receiver also ignores own-position broadcasts, until onResume
            // sets it back.
            moniALL = false;

            closePopupMapMarkWindow();

            // 点击列表，自动关闭搜索框
            etSearch.setText("");
            etSearch.clearFocus();
            ibClear.setVisibility(View.GONE);
            mHandler.removeCallbacks(getMoniDataRunnable);
            //获取点击位置的用户名
            ListView listView = (ListView) parent;
            Cursor cursor = (Cursor) listView.getItemAtPosition(position);
            // The name comes from the adapter's cursor row and is matched case-insensitively
            // against lastMonitorUserList. If nothing matches, moniarg stays 0, and the check
            // below fails unless entry 0 has that name.
            String name = cursor.getString(cursor.getColumnIndex("name"));

            Log.d(TAG, position + name);
            // 在查询的List查询出对应的地址信息
            int moniarg = 0;

            // A position at or past lastMonitorUserList's size does nothing further, and the popup
            // stays open.
            if (position < lastMonitorUserList.size())
            {
                for (int i = 0; i < lastMonitorUserList.size(); i++)
                {
                    if (name.equalsIgnoreCase(lastMonitorUserList.get(i).getName()))
                    {
                        moniarg = i;
                        break;
                    }
                }
                if (name.equalsIgnoreCase(lastMonitorUserList.get(moniarg).getName()))
                {
                    String lat = lastMonitorUserList.get(moniarg).getGpslat();
                    String lng = lastMonitorUserList.get(moniarg).getGpslng();
                    String acc = lastMonitorUserList.get(moniarg).getAccuracy();

                    // lat, lng and acc are all required. If any is missing, a toast is shown and
                    // the map is left unchanged, but the popup still closes.
                    if (Utils.StringIsEmpty(lat) || Utils.StringIsEmpty(lng)
                            || Utils.StringIsEmpty(acc)) {
                        Toast.makeText(getActivity(), "该用户暂无位置信息！", Toast.LENGTH_LONG).show();
                    } else {
                        // 将当前定位数据拷贝到查询列表中
                        lastMonitorUserMapList.clear();
                        lastMonitorUserMapList.add(lastMonitorUserList.get(moniarg));
                        markerPoint.setMonitorUserList(lastMonitorUserMapList, moniALL);

                        String signlat = lastMonitorUserList.get(moniarg).getSignLat();
                        String signlng = lastMonitorUserList.get(moniarg).getSignLng();

                        LatLngBounds.Builder lBuilder = new LatLngBounds.Builder();

                        double gpsLat = Double.valueOf(lat);
                        double gpsLng = Double.valueOf(lng);
                        lBuilder.include(new LatLng(gpsLat, gpsLng));

                        // 同时包含签到位置
                        if (Utils.StringIsNotEmpty(signlat) && Utils.StringIsNotEmpty(signlng)) {
                            double gpssinLat = Double.valueOf(signlat);
                            double gpssinLng = Double.valueOf(signlng);
                            lBuilder.include(new LatLng(gpssinLat, gpssinLng));
                        }

                        // Unlike the handler's first refresh, the camera moves on every pick,
                        // whatever isMoveToCenter holds.
                        if (mBaiduMap != null) {
                             // 移动到该点

                            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(lBuilder.build());
                            mBaiduMap.animateMapStatus(u);
                        }
                        if (marksOverlay != null && mMapView != null) {
                            mBaiduMap.clear();
                            marksOverlay.removeAll(); // 移除原有的覆盖物
                            marksOverlay.addItem(markerPoint.getOverlayItemList());
                        }
                    }

                    // 关闭搜索框
                    dlgCloseMailList();
                }
                else
                {
                    Toast.makeText(getActivity(), "未查询到信息!", Toast.LENGTH_LONG).show();
                }

            }
        }
    };

    /**
     * Dial button of the marker popup. The tags give an index and a name; the first list entry
     * whose name matches replaces the index, and the dialer opens with 'tel:' plus that entry's
     * telephone.
     */
    private View.OnClickListener leftOnclickListerner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (Integer)v.getTag();
            String name = (String) v.getTag(v.getId());
            // An empty name tag or an index outside the map list returns at once, leaving the
            // popup open.
            if (Utils.StringIsEmpty(name) || (index < 0 || index >= lastMonitorUserMapList.size())) {
                return;
            }

            for (int i = 0; i < lastMonitorUserMapList.size(); i++)
            {
                if (lastMonitorUserMapList.get(i).getName().equalsIgnoreCase(name))
                {
                    index = i;
                    break;
                }
            }
            String phone = "tel:";
            phone += lastMonitorUserMapList.get(index).getTelephone();

            if (Utils.StringIsNotEmpty(phone))
            {
                Uri uri = Uri.parse(phone);
                // ACTION_DIAL only fills in the dialer without placing a call, so no call
                // permission is involved.
                Intent intent = new Intent(Intent.ACTION_DIAL,uri);
                startActivity(intent);
            }

            // 关闭弹框
            closePopupMapMarkWindow();
        }
    };

    /**
     * Path button: finds the entry in the same way as the dial button, then opens
     * HistoryPathActivity.
     */
    private View.OnClickListener rightOnClickListerner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (Integer)v.getTag();
            String name = (String) v.getTag(v.getId());
            // An empty tag string or an out-of-range index returns at once and leaves the popup
            // open.
            if (Utils.StringIsEmpty(name) || (index < 0 || index >= lastMonitorUserMapList.size())) {
                return;
            }

            for (int i = 0; i < lastMonitorUserMapList.size(); i++)
            {
                if (lastMonitorUserMapList.get(i).getName().equalsIgnoreCase(name))
                {
                    index = i;
                    break;
                }
            }
            String phone = lastMonitorUserMapList.get(index).getTelephone();
            // 对该人员的路径进行查询
            String sex = lastMonitorUserMapList.get(index).getSex();
            String lat = lastMonitorUserMapList.get(index).getGpslat();
            String lng = lastMonitorUserMapList.get(index).getGpslng();
            Intent intent = new Intent();
            intent.setClass(getActivity(), HistoryPathActivity.class);
            // HistoryPathActivity receives the entry's phone, sex, lat and lng as string extras
            // under those keys.
            Bundle bundle = new Bundle();
            bundle.putString("phone", phone);
            bundle.putString("sex", sex);
            bundle.putString("lat", lat);
            bundle.putString("lng", lng);
            intent.putExtras(bundle);
            startActivity(intent);

            // 关闭弹框
            closePopupMapMarkWindow();
        }
    };

    // 点击覆盖物，弹出该人员的详细信息
    private final BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {

        @Override
        public boolean onMarkerClick(final Marker marker)
        {
            boolean result = false;

            // The marker's z-index is taken as its position in lastMonitorUserMapList. A value
            // outside 0..size returns false without opening the popup.
            int index = marker.getZIndex();
            if (index >= 0 && index <= lastMonitorUserMapList.size()) {
                // zIndex即定位点的编号
                result = true;
            } else {
                return result;
            }

            // 显示
            Bundle bundle = marker.getExtraInfo();
            if (bundle != null) {
                String telString = bundle.getString(Constants.MAP_KEY_ID);
                String nameString = bundle.getString(Constants.MAP_KEY_NAME);
                String timeString = bundle.getString(Constants.MAP_KEY_TIME);
                // The popup texts and button tags are updated only when the extras carry both a
                // name and a time.
                if (Utils.StringIsNotEmpty(nameString) && Utils.StringIsNotEmpty(timeString)) {
                    popInfoNikeView.setText(nameString);
                    popInfoTimeView.setText(timeString);

                    // If the telephone under Constants.MAP_KEY_ID matches a list entry
                    // case-insensitively, that entry's position replaces the z-index.
                    for (int i = 0; i < lastMonitorUserMapList.size(); i++)
                    {
                        if (lastMonitorUserMapList.get(i).getTelephone().equalsIgnoreCase(telString))
                        {
                            index = i;
                            break;
                        }
                    }
                    // Each button gets the index as its plain tag and a string keyed by its own
                    // view id. The button listeners read both back in that form.
                    popLeftView.setTag(index);
                    popRightView.setTag(index);
                    popLeftView.setTag(popLeftView.getId(), nameString);
                    popRightView.setTag(popRightView.getId(), timeString);
                }
            }

            LatLng llLatLng = marker.getPosition();
            // The marker's map position is projected to screen pixels, so the popup can be placed
            // over it.
            Point point = mBaiduMap.getProjection().toScreenLocation(llLatLng);
            showPopupMapMarkWindow(point);


            return result;
        }
    };


    // 点击地图，关闭弹框
    private final BaiduMap.OnMapClickListener mapClickListener = new BaiduMap.OnMapClickListener() {

        @Override
        public boolean onMapPoiClick(MapPoi arg0)
        {
            return false;
        }

        @Override
        public void onMapClick(LatLng arg0) {
            // A tap on empty map closes the marker popup. A tap on a POI returns false and is left
            // unhandled.
            closePopupMapMarkWindow();
        }
    };

    // 地图状态开始变化时，关闭弹框
    private final BaiduMap.OnMapStatusChangeListener mapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {

        @Override
        public void onMapStatusChange(MapStatus arg0) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus arg0) {

        }

        @Override
        public void onMapStatusChangeStart(MapStatus arg0) {
            // The start of any pan or zoom closes the marker popup, since its fixed screen
            // position would no longer sit over the marker.
            closePopupMapMarkWindow();
        }
    };

    // 显示popWindow
    private void showPopupMapMarkWindow(Point p) {

        // The popup is anchored to the fragment's root view; getView() returns null once the view
        // is destroyed.
        View parentView = getView();

        if (popMarkWindow != null) {
            popMarkWindow.dismiss();
            popMarkWindow = null;
        }

        // A fixed 410 × 110 px window that is not focusable. The offsets centre it on the marker's
        // x and put its top 170 px above the marker; a marker at (500, 800) puts the top-left at
        // (295, 630).
        popMarkWindow = new PopupWindow(popView, 410, 110, false);
        popMarkWindow.showAtLocation(parentView, Gravity.NO_GRAVITY,
                p.x-205, p.y-170);
    }

    // 消失popWindow
    private void closePopupMapMarkWindow() {
        // Called before any other popup opens, on map taps and pans, and after the popup's buttons
        // act, so at most one marker popup is shown.
        if (popMarkWindow != null) {
            popMarkWindow.dismiss();
            popMarkWindow = null;
        }
    }
}
