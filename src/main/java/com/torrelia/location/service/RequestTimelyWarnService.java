/*
 * Polls the server for fence warnings about every five minutes and shows the first warning
 * returned as a status-bar notification. onCreate loads the server address, IMEI and credentials
 * from preferences. It then registers an inexact repeating RTC_WAKEUP alarm whose broadcast goes
 * to a receiver that the same service registers. Each tick creates or reuses a partial wake lock
 * and, when a network is connected, acquires it and starts a thread. That thread posts the query,
 * parses the XML reply into ResponseTimelyWarnUserApp and raises the notification. Its finally
 * block shuts down the HTTP client and releases the lock, and onDestroy cancels the alarm and
 * unregisters the receiver.
 */
package com.torrelia.location.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.torrelia.locaenterprise.R;
import com.torrelia.location.activity.FragmentActivityMainTab;
import com.torrelia.location.date.UserIdAndPasswordInfo;
import com.torrelia.location.process.ResponseTimelyWarnUserApp;
import com.torrelia.location.util.LogClass;
import com.torrelia.location.util.PreferenceUtil;
import com.torrelia.location.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.XPath;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * 即时信息推送
 * 
 */
public class RequestTimelyWarnService extends Service {
	/**
	 * Also used as the tag for entries written to the SD card log.
	 */
	private static final String TAG = "RequestTimelyWarnService";
	/**
	 * Shared by the main-thread tick, which creates and acquires it, and the request thread, which
	 * releases it. It is set back to null after each release, so the next tick builds a new lock.
	 */
	private PowerManager.WakeLock wakeLock = null;
	/**
	 * Kept so that onDestroy can cancel the same alarm it registered.
	 */
	private PendingIntent mPendingIntent = null;

	/**
	 * This is called when a tick's request ends. The null check covers ticks that never created
	 * the lock.
	 */
	public void wakeLockRelease() {
		// The lock is not reference-counted, so one release ends it however many times it was
		// acquired.
		if (wakeLock != null) {
			wakeLock.release();
		}

		wakeLock = null;
	}

	/**
	 * Created and registered in registerAlarmReceiver and unregistered in onDestroy.
	 */
	private BroadcastReceiver mAlarmReceiver = null;
	private void registerAlarmReceiver() {
		// 注册BroadcastReceiver
		mAlarmReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Throwable is caught so that a failing tick cannot crash the app's main thread,
				// where this receiver runs. The request thread releases the lock when it ends.
				try {
					// getTimelyWarnInfo() only checks the network and starts a thread, so the
					// receiver returns quickly.
					getTimelyWarnInfo();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		};
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		// The broadcast action here matches the action in the filter registered below, so the
		// alarm reaches this receiver. The first tick fires about 1000 ms after registration and
		// repeats every 300*1000 ms, which is five minutes. Because the repeat is inexact, the
		// system may move ticks to batch them with other alarms.
		mPendingIntent = PendingIntent.getBroadcast(RequestTimelyWarnService.this, 0, new Intent("com.torrelia.locaenterprise.timely.alarm_wakeup"), 0);
		//300s=5min
		am.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, 300*1000, mPendingIntent);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.torrelia.locaenterprise.timely.alarm_wakeup");
		registerReceiver(mAlarmReceiver, intentFilter);
	}

	private void getTimelyWarnInfo() {
		// Non-reference-counted mode keeps a second acquire on a live lock from stacking. It also
		// lets a single release end the lock.
		if (wakeLock == null) { //如果保持cpu一直运行，单独建立一个PARTIAL_WAKE_LOCK
			PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,  "com.torrelia.locaenterprise.timelywarn");
			wakeLock.setReferenceCounted(false);
		}

		// With no connected network, nothing is acquired and no thread starts. The lock object
		// stays in the field for a later tick. The acquire timeout lets the lock drop by itself if
		// the request thread has not released it in time.
		if (availableNetwork()) {
			// 请求开始前持锁，请求线程结束时释放；最长 15s (请求的三个超时各 5s)
			wakeLock.acquire(15000);
			//获取固定时机围栏信息
			getTimelyWarnInfo(useridAndpwd.getUserid(), imei);
		}
	}

	/**
	 * These three fields are read once in onCreate. Later changes to preferences are seen only
	 * after the service is created again.
	 */
	private String serverIp = null;
	private String imei = null;
	private UserIdAndPasswordInfo useridAndpwd = null;
	@Override
	public IBinder onBind(Intent arg0) {
		// Binding is not supported. The service can only be started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		PreferenceUtil pre = PreferenceUtil.getInstance(RequestTimelyWarnService.this);
		serverIp = pre.getServerIP();
		imei = pre.getPhoneImei();
		useridAndpwd = pre.getUserId();

		timelyWarnNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// One Notification object is created here and reused for every warning, with its fields
		// overwritten each time.
		timelyWarnNotification = new Notification();

		// Registered last, so the fields that ticks read are loaded before the first alarm can
		// fire.
		registerAlarmReceiver();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed. That runs
		// onCreate again, which re-registers the alarm and receiver.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// 取消闹钟并注销广播，onCreate 会重新注册
		((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(mPendingIntent);
		// Must pair with the registration in onCreate. Unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		unregisterReceiver(mAlarmReceiver);
		super.onDestroy();
	}

	private boolean availableNetwork() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		boolean bRet = false;

		// getActiveNetworkInfo returns null when there is no active network. The network must be
		// both available and connected.
		if (info != null && info.isAvailable() && info.isConnected()) {
			bRet = true;
		}else{
			bRet = false;
		}

		return bRet;
	}

	private NotificationManager timelyWarnNotificationManager = null;
	private Notification timelyWarnNotification = null;
	private PendingIntent timelyWarnNotifyPendingIntent = null;

	/**
	 * Runs the whole request off the main thread, starting a new thread on each tick. userid and
	 * imei are captured as final values from the tick that started it.
	 */
	private void getTimelyWarnInfo(final String userid, final String imei) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				// The parameters go only into the URL, built by Utils.Map2String. The POST is sent
				// with no body, and HashMap gives no fixed order for the keys.
				Map<String, String> map = new HashMap<String, String>();
				//输出xml
				map.put("output", "xml");
				map.put("userid", userid);
				map.put("imei", imei);
				StringBuffer buffer = new StringBuffer();
				// serverIp is joined to the path as stored. It must already hold whatever scheme
				// and host HttpPost needs.
				buffer.append(serverIp + "/alertTimelyUserApp.action");
				buffer.append(Utils.Map2String(map));
				String url = buffer.toString();

				//http参数设置
				HttpParams httpParameters = new BasicHttpParams();
				// Set the timeout in milliseconds until a connection is established.
				int timeoutConnection = 5000;
				// This bounds the wait for a connection from the manager. The connect timeout and
				// the socket read timeout below give the three 5000 ms limits.
				ConnManagerParams.setTimeout(httpParameters, timeoutConnection);
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

				// Set the default socket timeout (SO_TIMEOUT)
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 5000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

				//http客户端
				String userAgent = "android";
				HttpProtocolParams.setUserAgent(httpParameters, userAgent);
				HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
				// A new client is built on each tick and shut down in the finally block.
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				HttpPost httpRequest = new HttpPost(url);

				try {
					//使用POST方法发送请求
					HttpResponse httpResponse = httpclient.execute(httpRequest);

					//如果请求成功，服务器会返回一个Content
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

						//收到服务器返回的内容
						HttpEntity entity = httpResponse.getEntity();
						// The content stream goes straight to SAXReader without being buffered
						// into a string first.
						InputStream is = entity.getContent();

						ResponseTimelyWarnUserApp res = new ResponseTimelyWarnUserApp();
						/*解析返回的xml*/
						SAXReader sr = new SAXReader();
						// 不解析外部实体
						try {
							// If the parser rejects either feature name, the exception is only
							// logged and reading continues with the parser's defaults.
							sr.setFeature("http://xml.org/sax/features/external-general-entities", false);
							sr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
						} catch (SAXException ignore) {
							ignore.printStackTrace();
						}

						try {
							Document doc = sr.read(is);
							XPath xpath = DocumentHelper.createXPath("/package");
							// If the document has no package root, get(0) throws
							// IndexOutOfBoundsException. A missing status or describe element
							// throws NullPointerException. The generic catch below logs both.
							Element root = (Element)xpath.selectNodes(doc).get(0);

							res.setStatus(root.element("status").getText());
							res.setDescribe(root.element("describe").getText());

							// Only status "1" reads result objects. Any other status leaves the
							// list empty, so no notification follows.
							if ("1".equalsIgnoreCase(res.getStatus())) {
								xpath = DocumentHelper.createXPath("/package/result/object");

								List resultList = xpath.selectNodes(doc);

								// selectNodes gives an empty list when nothing matches, so the
								// loop is skipped.
								if (resultList != null && resultList.size() > 0) {
									for (int i = 0; i < resultList.size(); i++) {
										ResponseTimelyWarnUserApp.TimelyWarn timelyWarn = res.getTimelyWarn();
										Element e = (Element)resultList.get(i);
										// userid, time, nikename, fencenikename, address,
										// alertcentent and alertstatus are required. If one is
										// missing, element() returns null and getText throws. The
										// reply is then dropped, including entries already parsed,
										// and no notification is shown.
										timelyWarn.setUserid(e.element("userid").getText());
										timelyWarn.setTime(e.element("time").getText());
										timelyWarn.setNikename(e.element("nikename").getText());
										timelyWarn.setFenceNikename(e.element("fencenikename").getText());

										// gps and the fence elements are optional; when absent,
										// empty strings are stored instead of null.
										if (e.element("gps") != null) {
											timelyWarn.setCurrentgpslng(e.element("gps").element("lng").getText());
											timelyWarn.setCurrentgpslat(e.element("gps").element("lat").getText());
										} else {
											timelyWarn.setCurrentgpslng("");
											timelyWarn.setCurrentgpslat("");
										}

										timelyWarn.setAddress(e.element("address").getText());
										timelyWarn.setAlertcentent(e.element("alertcentent").getText());
										timelyWarn.setAlertstatus(e.element("alertstatus").getText());

										//围栏
										if (e.element("setgps") != null) {
											timelyWarn.setSetgpslng(e.element("setgps").element("lng").getText());
											timelyWarn.setSetgpslat(e.element("setgps").element("lat").getText());
										} else {
											timelyWarn.setSetgpslng("");
											timelyWarn.setSetgpslat("");
										}

										timelyWarn.setSetradius(e.element("setradius") == null ? "" : e.element("setradius").getText());
										timelyWarn.setSettime(e.element("settime") == null ? "" :e.element("settime").getText());
										timelyWarn.setSetalertstatus(e.element("setalertstatus") == null ? "" : e.element("setalertstatus").getText());

										// Appended only after every field is set, so a failure
										// partway through leaves this entry out of the list.
										res.setTimelyWarnList(timelyWarn);
									}
								}
							}

							Log.d(TAG, res.getDescribe());

							if ("1".equalsIgnoreCase(res.getStatus())) {
								List<ResponseTimelyWarnUserApp.TimelyWarn> tmpTimelyWarnList = res.getTimelyWarnList();
	
								if (tmpTimelyWarnList != null && tmpTimelyWarnList.size() > 0) {
									if (timelyWarnNotificationManager == null) {
										timelyWarnNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
									}
	
									if (timelyWarnNotification == null) {
										timelyWarnNotification = new Notification();
									}
	
									// Only the first entry is shown. For example, a reply with
									// three result objects gives one notification, with the first
									// object's nickname, fence name, time, content and address.
									ResponseTimelyWarnUserApp.TimelyWarn warn = res.getTimelyWarnList().get(0);
									RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_item_warn_info_row);
	
									contentView.setTextViewText(R.id.id_notification_list_item_txt_warn_info_message_nikename, warn.getNikename());
									contentView.setTextViewText(R.id.id_notification_list_item_txt_warn_info_message_fencenikename, warn.getFenceNikename());
									contentView.setTextViewText(R.id.id_notification_list_item_txt_warn_info_message_time, warn.getTime());
									contentView.setTextViewText(R.id.id_notification_list_item_txt_warn_info_message_content, warn.getAlertcentent());
									contentView.setTextViewText(R.id.id_notification_list_item_txt_warn_info_message_address, warn.getAddress());
	
									timelyWarnNotification.contentView = contentView;
	
									// Tapping the notification opens FragmentActivityMainTab with
									// the extra "FragmentActivityMainTab" set to "displayWarn".
									Intent notificationIntent = new Intent();
									notificationIntent.putExtra("FragmentActivityMainTab", "displayWarn");
									notificationIntent.setClass(getApplicationContext(), FragmentActivityMainTab.class);
									PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, 0);
									//设置图标
									timelyWarnNotification.icon = R.drawable.ic_launcher;
									//设置状态栏文字
									timelyWarnNotification.tickerText = "爱家定位";
									//设置通知的参数
									//点击通知后自动清除
									timelyWarnNotification.flags = Notification.FLAG_AUTO_CANCEL; 
									timelyWarnNotification.setLatestEventInfo(getApplicationContext(), "爱家定位", "围栏通知", contentIntent);
									// cancel and notify use the same id, the layout resource id.
									// Each new warning therefore replaces the previous one, and at
									// most one such notification is shown.
									timelyWarnNotificationManager.cancel(R.layout.notification_item_warn_info_row);
	
									timelyWarnNotificationManager.notify(R.layout.notification_item_warn_info_row, timelyWarnNotification);
								}
							}
						} catch (DocumentException e) {
							e.printStackTrace();
							//写入SD卡
							LogClass.WriteLogToSdCard(TAG, e);
						} catch (Exception e) {
							e.printStackTrace();
							//写入SD卡
							LogClass.WriteLogToSdCard(TAG, e);
						}
					} else{
						//写入SD卡
						LogClass.WriteLogToSdCard(TAG, "HttpStatus:" + httpResponse.getStatusLine().getStatusCode());
					}

				} catch (ClientProtocolException e) {
					e.printStackTrace();
					//写入SD卡
					LogClass.WriteLogToSdCard(TAG, e);
				} catch (IOException e) {
					e.printStackTrace();
					//写入SD卡
					LogClass.WriteLogToSdCard(TAG, e);
				} catch(Exception e) {
					e.printStackTrace();
					//写入SD卡
					LogClass.WriteLogToSdCard(TAG, e);
				} finally {
					// Runs on every exit path. A failure during shutdown is only logged, so
					// wakeLockRelease still runs.
					try {
						// When HttpClient instance is no longer needed,
						// shut down the connection manager to ensure
						// immediate deallocation of all system resources
						httpclient.getConnectionManager().shutdown();
					} catch (Exception ignore) {
						ignore.printStackTrace();
					}
					// Releases the lock after non-200 replies, parse failures and network
					// exceptions as well as after success.
					wakeLockRelease();
				}
			}
		};

		thread.start();
	}
}
