/*
 * Downloads an APK in the background and shows progress in an ongoing notification. onStartCommand
 * reads the version, URL and code extras, works out the target file under external storage and
 * starts a DownloadRunnable thread. That thread streams the file and reports to progressHandler,
 * which updates the notification, retries a failure up to three times, or posts the install or
 * failure notice and stops the service. When code is 2, progress is also broadcast as
 * "com.sf.download" to the confirmation screen.
 */
package com.sf.framework.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.sf.app.library.logger.Logger2;
import com.sf.framework.util.DateTimeUtil;
import com.sf.framework.util.ExternalStorage;
import com.sf.framework.util.NotificationUtil;
import com.sf.trtms.enterprise.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppUpdateService extends Service {

	private String version;
	private int code;
	private String downUrl;
	private Notification notification;
	private NotificationManager notificationManager;
	private NotificationCompat.Builder notificationBuilder;
	private RemoteViews remoteViews;
	private PendingIntent pendingIntent;
	private Intent contentIntent;

	private File downloadDir;
	private File apkFile;
	private String upgradePath = "TrTms/upgrade/";
	private String apkName;
	private int retries;


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent means there are no extras, so there is nothing to download.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		version = intent.getStringExtra("version");
		downUrl = intent.getStringExtra("downUrl");
		code = intent.getIntExtra("code", -1);
		if (ExternalStorage.getInstance().isExternalStorageMounted()) {
			downloadDir = new File(ExternalStorage.getInstance().getExternalStorageDir(), upgradePath);
			// The version becomes part of the file name: version "2.1" gives TrTms2.1.apk, and no
			// version gives TrTms.apk.
			if (null != version && version.length() > 0) {
				apkName = "TrTms" + version + ".apk";
			} else {
				apkName = "TrTms.apk";
			}
			apkFile = new File(downloadDir.getPath(), apkName);
		} else {
			stopSelf(startId);
			return START_NOT_STICKY;
		}

		initNotification();
		new Thread(new DownloadRunnable()).start();

		return super.onStartCommand(intent, flags, startId);
	}

	private void initNotification() {
		notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationBuilder = new NotificationCompat.Builder(
				this.getApplicationContext());
		contentIntent = new Intent();
		pendingIntent = PendingIntent.getActivity(this, 0, contentIntent, 0);
		notificationBuilder.setContentIntent(pendingIntent);
		notificationBuilder.setSmallIcon(R.drawable.vehicle);
		notificationBuilder.setTicker(this.getResources().getString(
				R.string.start_download));
		notificationBuilder
				.setContentTitle(this.getResources().getString(R.string.app_name));
		notificationBuilder.setContentText(getResources().getString(R.string.download_content));
		remoteViews = new RemoteViews(this.getPackageName(),
				R.layout.layout_update_content);
		notificationBuilder.setContent(remoteViews);
		notificationBuilder.setWhen(DateTimeUtil.getServerTimeMillis());
		notificationBuilder.setOngoing(true);
		notification = notificationBuilder.build();
		// progressHandler reuses notification id 0 for its progress updates, so each update
		// replaces this notification.
		notificationManager.notify(0, notification);
	}

	public long downloadFile(String serverUrl, File saveFile) throws IOException {
		HttpURLConnection connection = null;
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		long downSize = 0;
		try {
			URL url = new URL(serverUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestProperty("User-Agent", "PacificHttpClient");
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			// getContentLength returns -1 when the server sends no length; every percentage
			// computed below is then 0.
			int urlSize = connection.getContentLength();
			// A 404 is turned into an exception, and the catch below wraps it in an IOException
			// for the caller.
			if (connection.getResponseCode() == 404) {
				throw new Exception("fail!");
			}

			inputStream = connection.getInputStream();
			outputStream = new FileOutputStream(saveFile);

			byte[] buffer = new byte[1024];

			int count = 0;
			int downloadCount = 0;

			Message msg;
			while ((count = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, count);
				downSize += count;
				// downSize * 100 is computed as a long, so a large file cannot overflow before the
				// division.
				int curPercentage = urlSize > 0 ? (int) ((downSize * 100) / urlSize) : 0;
				// Report progress in steps of ten percent.
				if ((downloadCount == 0)
						|| (curPercentage - downloadCount) > 10) {
					// The first chunk always reports 10. After that, a report goes out only when
					// the real percentage is more than ten above the last reported value. For
					// example, at 21% the reported value moves from 10 to 20, so reports trail the
					// real progress.
					downloadCount += 10;

					msg = progressHandler.obtainMessage();
					msg.what = 2;
					msg.arg1 = downloadCount;
					progressHandler.sendMessage(msg);
					// The confirmation screen listens for these broadcasts, which carry the
					// reported percentage and the saved file's path.
					if (code == 2) {
						Intent intent = new Intent("com.sf.download");
						intent.putExtra("downloadCount", downloadCount);
						intent.putExtra("downurl", ExternalStorage.getInstance()
								.getExternalStorageDir() + "/" + upgradePath + apkName);
						sendBroadcast(intent);
					}

				}

			}

		} catch (Throwable t) {
			// A failed download is reported to the caller.
			throw new IOException(t);
		} finally {
			// All three resources are closed in finally, so a failed transfer still releases the
			// connection and the file.
			if (connection != null) {
				connection.disconnect();
			}
			if (null != inputStream) {
				inputStream.close();
			}
			if (null != outputStream) {
				outputStream.close();
			}
		}

		return downSize;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	class DownloadRunnable implements Runnable {
		/**
		 * Each runnable takes its own message when it is built; a retry builds a new runnable and
		 * so gets a fresh message.
		 */
		Message message = progressHandler.obtainMessage();

		public void run() {
			message.what = 0;
			try {
				// The directory is created first because FileOutputStream cannot create missing
				// parent directories.
				if (!downloadDir.exists()) {
					downloadDir.mkdirs();
				}
				if (!apkFile.exists()) {
					apkFile.createNewFile();
				}
				long downloadSize = downloadFile(downUrl, apkFile);
				if (downloadSize > 0) {
					progressHandler.sendMessage(message);
					if (code == 2) {
						Intent intent = new Intent("com.sf.download");
						intent.putExtra("downloadCount", 100);
						intent.putExtra("downurl", ExternalStorage.getInstance()
								.getExternalStorageDir() + "/" + upgradePath + apkName);
						sendBroadcast(intent);

					}
				}
			} catch (Exception e) {
				Logger2.log(" AppUpdateService", e);
				// A what value of 1 tells the handler to retry or give up.
				message.what = 1;
				progressHandler.sendMessage(message);
			}
		}
	}

	/**
	 * The handler is created without a looper argument, so it handles messages on the thread that
	 * built the service. Notification changes therefore run there, while the download thread only
	 * sends messages.
	 */
	private Handler progressHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// what 0 means the download finished; the notice it shows opens the saved APK with
				// the package-installer MIME type.
				Uri uri = Uri.fromFile(apkFile);
				Intent in = new Intent(Intent.ACTION_VIEW);
				in.setDataAndType(uri,
						"application/vnd.android.package-archive");

				NotificationUtil util = NotificationUtil
						.getInstance(getApplicationContext());
				util.showAlarmNotification(in, getResources().getString(R.string.download_complete), 0);
				stopSelf();
				break;

			case 1:
				// A failed download is tried again up to three times, then reported and the service stops.
				if (retries++ < 3) {
					new Thread(new DownloadRunnable()).start();
					break;
				}
				NotificationUtil notificationUtil = NotificationUtil
						.getInstance(getApplicationContext());
				notificationUtil.showAlarmNotification(new Intent(), getResources().getString(R.string.download_fail), 0);
				stopSelf();
				break;
			case 2:
				// what 2 carries the reported percentage in arg1 and redraws the bar and the text
				// in the custom layout.
				notification.contentView.setProgressBar(R.id.download_progress,
						100, msg.arg1, false);
				notification.contentView
						.setTextViewText(
								R.id.downloading_txt,
								getResources()
										.getString(R.string.downloading)
										+ msg.arg1
										+ "%");
				notificationManager.notify(0, notification);
				break;
			}
			return false;
		}
	});


}
