/*
 * Checks a server for a newer app build and tells the user through a dialog or a status-bar
 * notification. A static entry point adds a view-less instance of this fragment, with the notice
 * type and the server URL as arguments. onAttach reads them and starts a worker thread that posts
 * to the URL if a network is connected. The reply's version code is compared with the installed
 * one, and only a higher code leads to showDialog or showNotification; otherwise a toast is shown.
 */
package com.ixvetia.shuipao.utils.appShengJi;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvetia.shuipao.R;
import com.ixvetia.shuipao.bean.UpdateBean;
import com.ixvetia.shuipao.service.DownloadService;
import com.ixvetia.shuipao.utils.VolleyUtils;
import com.ixvetia.shuipao.widget.alertdialog.UpdateDialog;

import java.util.HashMap;
import java.util.Map;

public class UpdateChecker extends Fragment {

	// Constants
	private static final String TAG = "UpdateChecker";
	/**
	 * @see com.ixvetia.shuipao.widget.alertdialog.UpdateDialog
	 */
	private static final int NOTICE_DIALOG = 1;
	/**
	 * @see Notification
	 */
	private static final int NOTICE_NOTIFICATION = 2;

	/**
	 * These argument keys are shared by the static entry points and onAttach.
	 */
	private static final String APP_UPDATE_SERVER_URL = "app_update_server_url";
	private static final String NOTICE_TYPE_KEY = "type";

	// Vars
	private FragmentActivity mContext;
	private Thread mThread;
	/**
	 * Holds NOTICE_DIALOG or NOTICE_NOTIFICATION; any other value makes a newer version produce no
	 * notice at all.
	 */
	private int mTypeOfNotice;

	// Public
	/**
	 * Check for update and show notice dialog
	 * 
	 * @param activity
	 * @param serverUrl
	 *            return String typeof Json.
	 */
	public static void checkForDialog(FragmentActivity activity, String serverUrl) {
		FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
		UpdateChecker updateChecker = new UpdateChecker();
		Bundle bundle = new Bundle();
		bundle.putInt(NOTICE_TYPE_KEY, NOTICE_DIALOG);
		bundle.putString(APP_UPDATE_SERVER_URL, serverUrl);
		updateChecker.setArguments(bundle);
		// The fragment has no view and no tag, and committing schedules onAttach, which starts the
		// check.
		fragmentTransaction.add(updateChecker, null).commit();
	}

	/**
	 * Check for update and show status bar notice
	 * 
	 * @param activity
	 * @param serverUrl
	 *            return String typeof Json.
	 */
	public static void checkForNotification(FragmentActivity activity, String serverUrl) {
		FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
		UpdateChecker updateChecker = new UpdateChecker();
		Bundle bundle = new Bundle();
		bundle.putInt(NOTICE_TYPE_KEY, NOTICE_NOTIFICATION);
		bundle.putString(APP_UPDATE_SERVER_URL, serverUrl);
		updateChecker.setArguments(bundle);
		fragmentTransaction.add(updateChecker, null).commit();
	}

	// Override

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Arguments are set only by the two static methods, so an instance attached any other way
		// fails at args.getInt; the host must be a FragmentActivity.
		mContext = (FragmentActivity) activity;
		Bundle args = getArguments();
		mTypeOfNotice = args.getInt(NOTICE_TYPE_KEY);
		String url = args.getString(APP_UPDATE_SERVER_URL);
		checkForUpdates(url);
	}

	/**
	 * @param url
	 *            return String typeof Json.
	 */
	private void checkForUpdates(final String url) {
		mThread = new Thread() {
			public void run() {
				
				// Without a connection no request is sent and the toast is the only result.
				if (isNetworkAvailable(mContext)) {
				sendPost (url);
				} else {
					// Toast 只能在主线程显示
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mContext,mContext.getString(R.string.internet_state),Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		};
		mThread.start();
	}

	/**
	 * Post请求
	 */
	protected void sendPost(String url) {
		VolleyUtils.volleyPost(mContext, null, url, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				
				parseJson(response.toString());
				Log.d("--提示--", "请求成功！");
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				
				// A failed request is only logged, and the user sees nothing.
				Log.d("--提示--", "请求失败！");
			}
		});
	}

	private void parseJson(String result) {
		mThread.interrupt();
		try {
			Gson mGson = new Gson();
			UpdateBean mUpdateBean = mGson.fromJson(result, UpdateBean.class);
			int mError = mUpdateBean.getError();
			String returnMsg = mUpdateBean.getMsg();
			if (mError == 1) {

				// The result is read as four comma-separated key:value parts in a fixed order
				// (appVersion, versionCode, ur, updateMessage), so no value may contain a comma.
				String[] mStrings = mUpdateBean.getResult().split(",");
				String urlString = mUpdateBean.getResult();

				Log.d("--url地址--", urlString);

				String[] appVersion = mStrings[0].split(":");
				String[] versionCode = mStrings[1].split(":");
				// A limit of 2 splits only at the first colon, so the URL keeps the colon after
				// its scheme; the other parts keep only the text between the first and second
				// colons.
				String[] getUrl = mStrings[2].split(":", 2);
				String[] updateMessage = mStrings[3].split(":");

				Map<String, String> result_map = new HashMap<String, String>();

				result_map.put("appVersion", appVersion[1]);
				result_map.put("versionCode", versionCode[1]);
				result_map.put("ur", getUrl[1]);
				result_map.put("updateMessage", updateMessage[1]);

				String content = result_map.get("updateMessage");
				String apkUrl = result_map.get("ur");
				// For example, newCode 5 against an installed 4 gives a notice, while 5 against 5
				// shows the no-update toast; a non-numeric code throws and is only logged.
				int newCode = Integer.valueOf(result_map.get("versionCode"));
				int oldCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
				if (newCode > oldCode) {
					if (mTypeOfNotice == NOTICE_NOTIFICATION) {
						showNotification(content, apkUrl);
					} else if (mTypeOfNotice == NOTICE_DIALOG) {
						showDialog(content, apkUrl);
					}
				} else {
					Toast.makeText(mContext, mContext.getString(R.string.app_no_new_update), Toast.LENGTH_SHORT).show();
				}

			} else {

				Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
			}

		} catch (PackageManager.NameNotFoundException e) {
		} catch (Exception e) {
			Log.e(TAG, "parse json error", e);
		}
	}

	public void showDialog(String message, String url) {
		UpdateDialog d = new UpdateDialog();
		Bundle bundle = new Bundle();
		bundle.putString("updateMessage", message);
		bundle.putString("ur", url);
		d.setArguments(bundle);
		d.show(mContext.getSupportFragmentManager(), null);
	}

	public void showNotification(String contentText, String apkUrl) {
		Intent myIntent = new Intent(mContext, DownloadService.class);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		myIntent.putExtra("ur", apkUrl);
		// Tapping the notification starts DownloadService with the APK URL in the extra ur;
		// request code 0 with FLAG_UPDATE_CURRENT makes later calls reuse this pending intent with
		// the newest URL.
		PendingIntent pendingIntent = PendingIntent.getService(mContext, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		int icon = mContext.getApplicationInfo().icon;
		Notification noti = new NotificationCompat.Builder(mContext).setTicker(getString(R.string.newUpdateAvailable)).setContentTitle(getString(R.string.newUpdateAvailable))
				.setContentText(contentText).setSmallIcon(icon).setContentIntent(pendingIntent).getNotification();
		// Assigning replaces any flags the builder set, and auto-cancel removes the notification
		// when tapped; id 0 means a later update notice replaces this one.
		noti.flags = Notification.FLAG_AUTO_CANCEL;
		NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(0, noti);
	}

	/**
	 * 判断网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Returns true only when a connectivity manager and an active network both exist and that
		// network is connected.
		boolean netstate = false;
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null) {
				netstate = info.isConnected();
			}
		}
		return netstate;
	}

}
