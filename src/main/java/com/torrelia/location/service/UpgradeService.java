/*
 * Downloads an APK from the URL passed in the start intent and shows its progress in one
 * status-bar notification, which it then turns into a tap-to-install prompt. onStartCommand sets
 * up the target file and the first notification, then starts a worker thread that runs
 * updateRunnable. That thread calls downloadUpdateFile, which updates the notification at roughly
 * every ten percent, and then posts DOWNLOAD_COMPLETE or DOWNLOAD_FAIL to updateHandler. The
 * handler is created with the service on the main thread; it posts the final notification and
 * stops the service. The file and notification fields are shared by all three and are set before
 * the thread starts.
 */
package com.torrelia.location.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.torrelia.locaenterprise.R;
import com.torrelia.location.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpgradeService extends Service {

	// 下载的地址
	private String downloadUrl = null;
	private String downloadApkName = "aijia.apk";
	// apk文件的文件夹
	private File updateDir = null;
	// apk文件
	private File updateFile = null;

	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;

	/**
	 * Every notify and cancel call in this service uses this one id, so each update replaces the
	 * previous notification instead of adding another.
	 */
	private int notificationId = 273;
	private PendingIntent updatePendingIntent = null;
	// 下载结果的消息类型
	private static final int DOWNLOAD_COMPLETE = 0;
	private static final int DOWNLOAD_FAIL = 1;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 被系统重启时 intent 为 null，没有要下载的地址
		downloadUrl = intent == null ? null : intent.getStringExtra("url");
		// Without a non-empty url no download starts, and the service is not stopped here.
		if (Utils.StringIsNotEmpty(downloadUrl)) {
			// The download target is set only when external storage is mounted; otherwise
			// updateDir and updateFile keep whatever values they had before.
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				// 创建文件路径
				updateDir = new File(Environment.getExternalStorageDirectory(),
						"/com.location/upgrade");
				updateFile = new File(updateDir.getPath(), downloadApkName);
			}
			updateNotificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
			updateNotification = new Notification();
			// 设置notification的一些属性
			updateNotification.icon = R.drawable.ic_launcher;
			updateNotification.tickerText = "\u7248\u672c\u4e0b\u8f7d";
			updateNotification.setLatestEventInfo(this, "\u7248\u672c\u5347\u7ea7\u4e0b\u8f7d", "0%", null);
			updateNotificationManager.notify(notificationId, updateNotification);

			// The download runs off the main thread because HttpURLConnection blocks; the result
			// comes back through updateHandler.
			new Thread(new updateRunnable()).start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * A new thread to download the apk file
	 */
	class updateRunnable implements Runnable {
		/**
		 * The message is obtained when the runnable is built, so run() only sets its what and
		 * sends it once.
		 */
		Message message = updateHandler.obtainMessage();

		@Override
		public void run() {
			message.what = DOWNLOAD_COMPLETE;
			try {
				if (!updateDir.exists()) {
					updateDir.mkdirs();
				}
				if (!updateFile.exists()) {
					updateFile.createNewFile();
				}
				// 下载文件
				long size = downloadUpdateFile(downloadUrl, updateFile);
				// A size of 0 means no byte was read before the stream ended, and that counts as a
				// failure.
				if (size > 0) {
					updateHandler.sendMessage(message);
				} else {
					// 没有下载到内容
					message.what = DOWNLOAD_FAIL;
					updateHandler.sendMessage(message);
				}
			} catch (Exception ex) {
				// Any exception, whether from creating the folder or file or from the network,
				// ends in the same failure message.
				ex.printStackTrace();
				message.what = DOWNLOAD_FAIL;
				// 下载失败
				updateHandler.sendMessage(message);
			}

		}
	}

	/**
	 * download file
	 */
	public long downloadUpdateFile(String downloadUrl, File saveFile)
			throws Exception {
		long downloadCount = 0;
		long totalSize = 0;
		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(downloadUrl);
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setRequestProperty("User-Agent", "android");
			httpConnection.setConnectTimeout(10 * 1000);
			httpConnection.setReadTimeout(20 * 1000);
			// getContentLength returns -1 when the server sends no length, and the percent step
			// below treats that as unknown.
			long updateTotalSize = httpConnection.getContentLength();
			int responseCode = httpConnection.getResponseCode();
			// Only a 404 is rejected here; the thrown exception propagates to run(), which reports
			// DOWNLOAD_FAIL.
			if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new Exception("fail!");
			}
			is = httpConnection.getInputStream();
			// Passing false truncates any earlier file instead of appending to it.
			fos = new FileOutputStream(saveFile, false);
			byte buffer[] = new byte[1024];
			int readsize = 0;
			while ((readsize = is.read(buffer)) > 0) {
				fos.write(buffer, 0, readsize);
				totalSize += readsize;
				// 百分比增加10才通知一次; 服务器没给长度时按 0% 显示
				long totalPecent = updateTotalSize > 0 ? totalSize * 100 / updateTotalSize : 0;
				// The first chunk always triggers an update and sets downloadCount to 10. After
				// that, an update needs percent above downloadCount plus 10, so updates show at
				// about 21%, 31%, 41%. downloadCount grows by only 10 per update, so a jump from
				// 5% to 60% produces updates on the following chunks until it catches up. With an
				// unknown length only the first update happens.
				if (downloadCount == 0 || totalPecent - 10 > downloadCount) {
					downloadCount += 10;
					updateNotification.setLatestEventInfo(UpgradeService.this,
							"\u7248\u672c\u5347\u7ea7\u4e0b\u8f7d", totalPecent + "%", null);
					updateNotificationManager.notify(notificationId,
							updateNotification);
				}
			}
		} finally {
			// Cleanup runs whether the copy finished or threw, so the connection and file are
			// released before run() sends its message.
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
		// Returns the number of bytes written; run() only checks whether it is zero.
		return totalSize;
	}

	/**
	 * Runs on the main thread's looper, so the final notification and stopSelf happen there, not
	 * on the download thread.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case DOWNLOAD_COMPLETE:
				// 通知下载完成，点击安装
				updateNotificationManager.cancel(notificationId);
				Uri uri = Uri.fromFile(updateFile);
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setDataAndType(uri,
						"application/vnd.android.package-archive");
				// Tapping opens the saved file through ACTION_VIEW with the package-archive type.
				// FLAG_AUTO_CANCEL then removes the notification.
				updatePendingIntent = PendingIntent.getActivity(
						UpgradeService.this, 0, installIntent, 0);
				updateNotification.tickerText = "\u7248\u672c\u4e0b\u8f7d\u5b8c\u6210";
				updateNotification.flags = Notification.FLAG_AUTO_CANCEL;
				updateNotification.defaults = Notification.DEFAULT_SOUND
						| Notification.DEFAULT_VIBRATE;
				updateNotification.setLatestEventInfo(UpgradeService.this,
						"\u7248\u672c\u5347\u7ea7", "\u4e0b\u8f7d\u5b8c\u6210,\u70b9\u51fb\u5b89\u88c5\u3002", updatePendingIntent);
				updateNotificationManager.notify(notificationId,
						updateNotification);
				// The service stops, but the posted notification stays visible.
				stopSelf();
				break;
			case DOWNLOAD_FAIL:
				// 下载失败
				updateNotification.setLatestEventInfo(UpgradeService.this,
						"\u7248\u672c\u5347\u7ea7", "\u4e0b\u8f7d\u51fa\u9519,\u8bf7\u7a0d\u540e\u91cd\u8bd5\u3002", null);
				// On failure only the text is replaced, with no tap action, and the earlier
				// notification settings are kept.
				updateNotificationManager.notify(notificationId,
						updateNotification);
				stopSelf();
				break;
			// The code above only sends 0 and 1; any other value just stops the service.
			default:
				stopSelf();
			}
		}
	};
}
