/*
 * Sets up process-wide services when the app starts and then holds session state for the rest of
 * the app. onCreate initializes the map SDK, a Volley request queue, crash logging and push,
 * writes two share images to storage, and starts the request service. The instance also keeps the
 * server address, device id, logged-in user, member lists and counters. Nicknames and head images
 * are saved in two SharedPreferences files keyed by a zero-padded index. Their read methods sort
 * by key and refill shared buffer lists, and initMemberNum compares the two counts.
 */
package com.torrelia.location;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.SDKInitializer;
import com.torrelia.locaenterprise.R;
import com.torrelia.location.date.LoginResponseUserInfo;
import com.torrelia.location.date.MonitorUser;
import com.torrelia.location.process.ResponseSearchChildUserApp;
import com.torrelia.location.util.CrashLogClass;
import com.torrelia.location.util.PreferenceUtil;
import com.torrelia.location.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class LocationApplication extends Application {
	/**
	 * Set to this in onCreate, and getInstance returns it from then on; before that, getInstance
	 * constructs an object of its own.
	 */
	private static LocationApplication mInstance = null;
	private final static String TAG = "LocationApplication";
	/**
	 * Public so other code can add requests to this one queue; it stays null until onCreate has
	 * run.
	 */
	public RequestQueue reqQueue;

	// IMEI号 ，用于与服务器通信，标识此手机，是服务器识别此手机
	private String imei;

	// 服务器IP地址，与服务器通信的IP
	private String severIP;

	// 所有成员
	private List<ResponseSearchChildUserApp.ChildUser> allMember;

	// 记录成员关系
	public boolean m_bKeyRight = true;

	// 检测更新标志
	public boolean upTag = true;

	// 分享时添加的头像的路径
	public String TEST_IMAGE = null;
	/**
	 * Only the file name; initImagePath puts it in a folder named after the package, under
	 * external storage or the files directory.
	 */
	private final static String FILE_NAME = "pic.png";
	public String TEST_IMAGE_WX = null;
	private final static String FILE_NAME_WX = "wx.png";
	
	// 存放成员头像的数组
	public int headImgNum = 19;
	// 用于获取成员的经纬度
	public int moniNum = 0;
	// 查询群成员（用于群组关系）
	public int memberNum = 2;
	//查询所有成员（用于群组查询）
	public int allMemberNum = 1;
	//查询所有成员标志位
	public boolean allmemberRefrehTag = false;

	//地图页面的分享状态
	//true 位置共享  false 位置分享
	public boolean bShare = false;
	// 实现所有的图片，昵称，选择标志的存储
	private List<String> nikeNameBuffer = new ArrayList<String>();
	/**
	 * readAllHeadImg clears and refills this same list object, so a list it returned earlier
	 * changes on the next read.
	 */
	private List<String> headImgBuffer = new ArrayList<String>();
	private List<String> checkBuffer = new ArrayList<String>();
	// 所有的监听用户的信息，包含经纬度
	private List<MonitorUser> monitorUsersBuffer = new ArrayList<MonitorUser>();
	// 轨迹回放未开启
	private boolean bPathRail = true;

	//保存登陆后的用户信息
	private LoginResponseUserInfo userinfo=new LoginResponseUserInfo();

	/**
	 * Returns the instance stored by onCreate, or builds a new one if none was stored yet.
	 */
	public static LocationApplication getInstance() {
		if (mInstance == null) {
			mInstance = new LocationApplication();
		}
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "应用创建");
		// Stored before the initialization calls below, so any code they run that calls
		// getInstance gets this object.
		mInstance = this;

		SDKInitializer.initialize(getApplicationContext());
		reqQueue = Volley.newRequestQueue(getApplicationContext());
		CrashLogClass crashlog=CrashLogClass.getInstance();
		crashlog.init(getApplicationContext());
		JPushInterface.setDebugMode(false);
		// 初始化push接口
		JPushInterface.init(this);
		initImagePath();
	    // Runs last, after the queue and push are set up and the image paths are known.
	    startService();
	}

	//注册android push tags 和alias 信息
	public void initJPushTag(String tag,String alias)
	{
		// The push API takes a set of tags, so the single tag is wrapped in a one-element set.
		Set<String> tags = new HashSet<String>();
		//设置push tags 信息
		tags.add(tag);
		//设置push alias 信息
		JPushInterface.setAliasAndTags(getApplicationContext(), alias, tags);
	}
	
	/**
	 * @param mContext
	 * @param className
	 *            服务类名
	 * @return true 在运行 false 不在运行
	 */
	public static boolean isServiceRunning(Context mContext, String className) {
		// Looks at no more than 30 running services and compares each component's class name; a
		// service beyond those 30 is reported as not running.
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(30);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
	
	
	public void startService(){
        //查询该服务是否正在运行（结果未使用），然后启动服务
        isServiceRunning(getApplicationContext(), "com.torrelia.location.service.RequestInfoService");
        Intent intentService = new Intent();
        intentService.setAction("com.torrelia.locaenterprise.RequestInfo.SERVICE");
        // setPackage makes the intent explicit; on Android 5.0 and later, starting a service with
        // an implicit intent throws.
        intentService.setPackage(getPackageName());
        startService(intentService);
        Log.d(TAG, "start RequestInfoService");
	}
	
	/**
	 * Uses the same action and package as startService, so it stops the service that startService
	 * started.
	 */
	public void stopService(){
        //停止请求信息服务
    	Intent intentService = new Intent();
    	intentService.setAction("com.torrelia.locaenterprise.RequestInfo.SERVICE");
    	intentService.setPackage(getPackageName());
        stopService(intentService);
		Log.d(TAG, "stop RequestInfoService");
	}
	
    /**
     * Each image is written only when its file is missing, so later starts reuse the file already
     * on disk.
     */
    private void initImagePath(){
    	try{
    		String packegeName="com.torrelia.locaenterprise";
    		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().exists()) {
			    TEST_IMAGE = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+packegeName+File.separator+FILE_NAME;
			    TEST_IMAGE_WX = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+packegeName+File.separator+FILE_NAME_WX;
			} else{
			    TEST_IMAGE = getFilesDir().getAbsolutePath()+File.separator+packegeName+File.separator+FILE_NAME;
			    TEST_IMAGE_WX = getFilesDir().getAbsolutePath()+File.separator+packegeName+File.separator+FILE_NAME_WX;
			}
			File file = new File(TEST_IMAGE);
			if(!file.exists()){
				// The package folder may not exist yet, and createNewFile throws if the parent
				// directory is missing.
				file.getParentFile().mkdirs();
				file.createNewFile();
		        Bitmap pic = BitmapFactory.decodeResource(getResources(), R.drawable.icon_app_logo);
		        FileOutputStream fos = new FileOutputStream(file);
		        pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
		        fos.flush();
		        fos.close();
			}
			File filewx = new File(TEST_IMAGE_WX);
			if(!filewx.exists()){
				filewx.getParentFile().mkdirs();
				filewx.createNewFile();
		        Bitmap picwx = BitmapFactory.decodeResource(getResources(), R.drawable.icon_wxfx_logo);
		        FileOutputStream fos = new FileOutputStream(filewx);
		        // PNG is lossless and ignores the quality value, so the 50 here and the 100 above
		        // give the same kind of output.
		        picwx.compress(Bitmap.CompressFormat.PNG, 50, fos);
		        fos.flush();
		        fos.close();
			}
    	}catch(Throwable t){
    		t.printStackTrace();
    		// Any failure, such as storage that can't be written, clears both paths, so a null
    		// path means there is no share image.
    		TEST_IMAGE=null;
    		TEST_IMAGE_WX=null;
    	}
    }
    
	@Override
	protected void finalize() throws Throwable {
		Log.d(TAG, "finalize() throws Throwable");
		super.finalize();
	}

	/**
	 * @return 服务器IP地址，与服务器通信的IP
	 */
	public String getSeverIP() {
		return severIP;
	}

	/**
	 * @param severIP
	 *            服务器IP地址，与服务器通信的IP
	 */
	public void setSeverIP(String severIP) {
		this.severIP = severIP;
	}

	/**
	 * @return IMEI号 ，用于与服务器通信，标识此手机，是服务器识别此手机
	 */
	public String getIMEI() {
		return imei;
	}

	/**
	 * @param imei
	 *            IMEI号 ，用于与服务器通信，标识此手机，是服务器识别此手机
	 */
	public void setIMEI(String imei) {
		this.imei = imei;
	}

	/**
	 * @return 已登录 到 应用程序的 用户信息
	 */
	public LoginResponseUserInfo getResponseUserinfo() {
		//用户id为空时，从本地存储重新读取一遍
		if(Utils.StringIsEmpty(userinfo.getUserid()))
		{
			// When the held object has no user id, as with the empty one the field starts with,
			// the login info saved in preferences replaces it. If that one has no id either, the
			// next call reads preferences again.
			PreferenceUtil preUtil=PreferenceUtil.getInstance(getApplicationContext());
			userinfo=preUtil.getLoginInfo();
		}
		return userinfo;
	}

	/**
	 * @param userinfo
	 *            已登录 到 应用程序的 用户信息
	 */
	public void setResponseUserinfo(LoginResponseUserInfo userinfo) {
		this.userinfo = userinfo;
	}

	/**
	 * 获取轨迹回放是否开启
	 */
	public boolean getPathRailTag() {
		return bPathRail;
	}

	/**
	 * 设置轨迹回放是否开启
	 */
	public void setPathRailTag(boolean btag) {
		this.bPathRail = btag;
	}

	/**
	 * 设置监控的用户的昵称
	 */
	public void setChildNikeNames(List<String> nikename) {
		// Keeps the caller's list itself, and readNikeName later clears and refills this same
		// list.
		nikeNameBuffer = nikename;
	}

	/**
	 * 获取监控的用户的昵称
	 */
	public List<String> getNikeNames() {
		return nikeNameBuffer;
	}

	/**
	 * 更新昵称到本地存储器
	 */
	public void saveNikeName(List<String> nikename) {
		SharedPreferences spNike = getApplicationContext()
				.getSharedPreferences("nikename", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spNike.edit();
		// Keys are the member prefix plus a two-digit index, so index 3 becomes "成员03". Keys
		// of an earlier, longer list are removed first.
		editor.clear();
		for (int i = 0; i < nikename.size(); i++) {
			editor.putString(String.format("成员%02d", i), nikename.get(i));
		}
		editor.commit();
	}

	/**
	 * 读取本地存储器中的所有昵称到JAVA
	 */
	public List<String> readNikeName() {
		if (nikeNameBuffer != null) {
			nikeNameBuffer.clear();
		}

		SharedPreferences spNike = getApplicationContext()
				.getSharedPreferences("nikename", Context.MODE_PRIVATE);
		// Sorted by key, so the result follows the member index of "成员%02d".
		Map<String, ?> allConten = new TreeMap<String, Object>(spNike.getAll());
		for (Map.Entry<String, ?> entry : allConten.entrySet()) {
			// toString turns each stored value into text; only strings are written to this file by
			// the methods here.
			nikeNameBuffer.add(entry.getValue().toString());
		}

		return nikeNameBuffer;
	}

	/**
	 * 更新昵称到本地存储器
	 */
	public void updateNikeName(int index, String nikename) {
		SharedPreferences spNike = getApplicationContext()
				.getSharedPreferences("nikename", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spNike.edit();
		// Writes one key without clearing the others, so an index past the end adds a new entry
		// and the other entries stay as they are.
		editor.putString(String.format("成员%02d", index), nikename);
		editor.commit();
	}

	/**
	 * 删除本地存储器中的昵称
	 * 
	 * @param index
	 */
	public void delNikeName(int index) {
		SharedPreferences spNike = getApplicationContext()
				.getSharedPreferences("nikename", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spNike.edit();
		// Removing a key leaves a gap that readNikeName closes up. After deleting index 1 from
		// three names, it returns the old entries 0 and 2 at positions 0 and 1.
		editor.remove(String.format("成员%02d", index));
		editor.commit();
	}

	/**
	 * 更新选中头像用户到本地存储器
	 */
	public void saveHeadImg(List<String> headimg) {
		SharedPreferences spHead = getApplicationContext()
				.getSharedPreferences("headimg", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spHead.edit();
		// Uses a separate file ("headimg") but the same key format as the nicknames, so matching
		// indexes pair a head image with a nickname.
		editor.clear();
		for (int i = 0; i < headimg.size(); i++) {
			editor.putString(String.format("成员%02d", i), headimg.get(i));
		}
		editor.commit();
	}

	/**
	 * 读取选中头像用户
	 * 
	 * @return headImgBuffer
	 */
	public List<String> readAllHeadImg() {
		if (headImgBuffer != null) {
			headImgBuffer.clear();
		}
		SharedPreferences spHead = getApplicationContext()
				.getSharedPreferences("headimg", Context.MODE_PRIVATE);
		// Zero padding keeps the key order right for indexes 0 to 99. From 100 on, keys sort as
		// text, so "成员100" comes before "成员11".
		Map<String, ?> allConten = new TreeMap<String, Object>(spHead.getAll());
		for (Map.Entry<String, ?> entry : allConten.entrySet()) {
			headImgBuffer.add(entry.getValue().toString());
		}
		return headImgBuffer;

	}

	/**
	 * 更新头像 index
	 */
	public void updateHeadImg(int index, String img) {

		SharedPreferences spHead = getApplicationContext()
				.getSharedPreferences("headimg", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spHead.edit();
		editor.putString(String.format("成员%02d", index), img);
		editor.commit();
	}

	/**
	 * 删除头像 index
	 */
	public void delHeadImg(int index) {
		SharedPreferences spHead = getApplicationContext()
				.getSharedPreferences("headimg", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spHead.edit();
		editor.remove(String.format("成员%02d", index));
		editor.commit();
	}

	/**
	 * 读取复选框的状态
	 */
	public List<String> readAllCheck() {
		return null;
	}

	/**
	 * 更新复选框的状态 index
	 */
	public void updateCheck(int check) {

	}

	/**
	 * 设置所有监听用户的状态
	 */
	public void setMonitorUserInfo(List<MonitorUser> monitor) {
		// Keeps the caller's list itself; changes the caller makes later show through
		// getMonitorUsersInfo.
		monitorUsersBuffer = monitor;
	}

	/**
	 * 获取所有监听用户的状态
	 */
	public List<MonitorUser> getMonitorUsersInfo() {
		return monitorUsersBuffer;
	}

	// 记录所有成员的总和 未用其他方式实现昵称与头像所处的状态，只能借用一个全局变量来实现
	/**
	 * 这个函数 必须在 储存所有成员的的详细信息之后使用
	 */
	public void setAllMemberNum(List<ResponseSearchChildUserApp.ChildUser> allmember) {
		// The count and the list are set together, so allMemberNum matches getAllMember's size
		// until that list is changed somewhere else.
		allMemberNum = allmember.size();
		allMember = allmember;
	}
	/**
	 * 这个函数 必须在 储存所有成员的的详细信息之后使用
	 */
	public List<ResponseSearchChildUserApp.ChildUser> getAllMember() {
		return allMember;
	}

	public void saveWeatherInfo(Map<String, String> map, String city) {
		// Copies eleven fixed keys from the map into a preferences file named after the city. A
		// key missing from the map puts null, which removes that key from the file.
		String[] nodes = { "tgd1", "status1", "status2", "temperature1",
				"temperature2", "direction1", "zwx_s", "chy_l", "xcz_l",
				"yd_l", "savedate_weather" };
		SharedPreferences spWeather = getApplicationContext()
				.getSharedPreferences(city, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spWeather.edit();
		for (int i = 0; i < nodes.length; i++) {
			editor.putString(nodes[i], map.get(nodes[i]));
		}

		editor.commit();
	}

	public String readWeaterInfo(String city) {
		// Returns null for an empty city, and "" when the city's file has no status1 entry.
		String weaState = null;
		if (!Utils.StringIsEmpty(city)) {
			SharedPreferences spWeather = getApplicationContext()
					.getSharedPreferences(city, Context.MODE_PRIVATE);
			weaState = spWeather.getString("status1", "");
		}
		return weaState;
	}

	public void initMemberNum()
	{
		// Both reads also refill headImgBuffer and nikeNameBuffer with the current stored values.
		int headNum = readAllHeadImg().size();
		int nikeNum = readNikeName().size();
		// For example, 3 images and 3 names give memberNum 3, while 3 and 2 give 1; equal counts
		// of 0 or 1 also give 1.
		if (headNum == nikeNum && headNum > 1) {
			memberNum = headNum;
		} else {
			memberNum=1;
		}
	}
}
