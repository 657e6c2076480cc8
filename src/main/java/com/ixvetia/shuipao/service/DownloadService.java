/*
 * Downloads an APK from the APK_DOWNLOAD_URL extra on the IntentService worker thread and opens it
 * for installation. onHandleIntent posts an ongoing notification and calls download, which uses
 * the shared manager and builder fields to update that same notification with progress. On success
 * the notification becomes a tap-to-install entry and the installer starts. Any exception turns
 * the notification into a failure notice instead.
 */
package com.ixvetia.shuipao.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.ixvetia.shuipao.Constants.MyConstants;
import com.ixvetia.shuipao.utils.VolleyUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本APK：通知栏显示进度，下载完成后打开安装界面
 */
public class DownloadService extends IntentService {

	private static final String TAG = "DownloadService";
	private static final int NOTIFICATION_ID = 1;

	private NotificationManager manager;
	private Notification.Builder builder;

	public DownloadService() {
		super("DownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A null intent or a missing extra leaves url null, which fails inside download and so
		// ends in the failure notification.
		String url = intent == null ? null : intent.getStringExtra(MyConstants.APK_DOWNLOAD_URL);
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Falls back to the system download icon when the application has no icon resource.
		int icon = getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.stat_sys_download;
		builder = new Notification.Builder(this).setSmallIcon(icon).setContentTitle("水泡").setContentText("正在下载")
				.setOngoing(true).setProgress(100, 0, false);
		manager.notify(NOTIFICATION_ID, builder.getNotification());
		try {
			File apk = download(url);
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			// NEW_TASK is required to start an activity from a Service context.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pi = PendingIntent.getActivity(this, 0, install, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentText("下载完成，点击安装").setProgress(0, 0, false).setOngoing(false)
					.setAutoCancel(true).setContentIntent(pi);
			manager.notify(NOTIFICATION_ID, builder.getNotification());
			startActivity(install);
		} catch (Exception e) {
			Log.e(TAG, "download failed: " + url, e);
			builder.setContentText("下载失败").setProgress(0, 0, false).setOngoing(false).setAutoCancel(true);
			manager.notify(NOTIFICATION_ID, builder.getNotification());
		}
	}

	private File download(String url) throws Exception {
		File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			dir = getCacheDir();
		}
		dir.mkdirs();
		File apk = new File(dir, "shuipao.apk");
		HttpURLConnection conn = (HttpURLConnection) new URL(VolleyUtils.rewriteUrl(url)).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		try {
			// Any status other than 200 counts as failure before the output file is opened.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + conn.getResponseCode());
			}
			// getContentLength is -1 when the length is unknown; percent then stays 0 and the bar
			// never moves.
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			try {
				byte[] buf = new byte[8192];
				long done = 0;
				int len, last = 0;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
					done += len;
					// Example: total 4,000,000 and done 1,000,000 give 25. done is a long, so done
					// * 100 does not overflow.
					int percent = total > 0 ? (int) (done * 100 / total) : 0;
					// Notifying only when the whole percent rises caps the updates at 100 per
					// download.
					if (percent > last) {
						last = percent;
						builder.setContentText("正在下载 " + percent + "%").setProgress(100, percent, false);
						manager.notify(NOTIFICATION_ID, builder.getNotification());
					}
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
		// World-readable so the package installer, a separate app, can read the file.
		apk.setReadable(true, false);
		return apk;
	}
}
