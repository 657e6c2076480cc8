/*
 * Drives the update check end to end against the server field inherited from AppTest.
 * setLatestVersion decides what getAppUpdateMessage announces. The test then waits for the dialog,
 * toast or notification the app shows in reply. download() runs DownloadService synchronously,
 * takes the installer intent it opened, and compares the saved file byte for byte with what the
 * APK link serves. So each test covers both the announcement and the file the installer would
 * receive.
 */
package com.ixvetia.shuipao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.ixvetia.shuipao.activity.SplashActivity;
import com.ixvetia.shuipao.service.DownloadService;
import com.ixvetia.shuipao.utils.VolleyUtils;
import com.ixvetia.shuipao.utils.appShengJi.UpdateChecker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

/** The update check, from the splash screen to the installer. */
public class UpdateTest extends AppTest {

	static final String UPDATE_URL = "http://203.0.113.10/service/app/message/getAppUpdateMessage.do";

	/** Runs the service the app started and returns the installer intent it opened. */
	private static Intent download(Intent start) throws Exception {
		// The service intent must name DownloadService; its "ur" extra carries the APK link from
		// the server's reply.
		assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
		// handleIntent() runs onHandleIntent on this thread, so the file is written and the
		// installer started before the next line.
		Robolectric.buildIntentService(DownloadService.class, start).handleIntent();
		// The installer intent is read from the application's shadow, not from an activity's.
		Intent install = shadowOf((android.app.Application) app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The expected bytes are fetched through VolleyUtils.rewriteUrl, so the
		// download.shuipao.test link of the first test is read from wherever that rewrite points.
		// The bytes are the server's "示例安装包 <appVersion> (<versionCode>)" text.
		byte[] served = new java.net.URL(VolleyUtils.rewriteUrl(start.getStringExtra("ur"))).openStream().readAllBytes();
		assertArrayEquals(served, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		return install;
	}

	@Test
	public void newerVersionOffersTheDownloadAndOpensTheInstaller() throws Exception {
		server.setLatestVersion(2, "1.1", "修复若干问题");
		server.setApkHost("http://download.shuipao.test");// a link without a port
		prefs().edit().putBoolean("first_use", false).commit();
		open(SplashActivity.class);
		// The check answers asynchronously, so the test polls for the dialog instead of idling a
		// fixed time.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Reset once the reply has been sent: the link already delivered keeps the host set above,
		// and later replies name this server again.
		server.setApkHost(null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog body must be exactly the updateMessage part of the reply.
		assertEquals("修复若干问题", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(0);
		Intent start = shadowOf((android.app.Application) app()).getNextStartedService();
		// The link is host + "/apk/shuipao-" + version code + ".apk", as getAppUpdateMessage
		// builds it.
		assertEquals("http://download.shuipao.test/apk/shuipao-2.apk", start.getStringExtra("ur"));
		download(start);
	}

	@Test
	public void sameVersionSaysThereIsNoUpdate() throws Exception {
		// Version code 1 and "1.0" are also the server's defaults; the check must end in the
		// no-update toast.
		server.setLatestVersion(1, "1.0", "当前已是最新版本");
		prefs().edit().putBoolean("first_use", false).commit();
		open(SplashActivity.class);
		waitForToast(app().getString(R.string.app_no_new_update));
	}

	@Test
	public void notificationStartsTheSameDownload() throws Exception {
		server.setLatestVersion(3, "1.2", "新增消息提醒");
		// A bare FragmentActivity hosts the call, so no splash or guide flow runs here.
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		UpdateChecker.checkForNotification(activity, UPDATE_URL);
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(manager).getAllNotifications().size() > 0);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertNotNull(notification.contentIntent);
		// The notification's PendingIntent must wrap a DownloadService intent that download()
		// accepts just like the one the dialog starts.
		download(shadowOf(notification.contentIntent).getSavedIntent());
	}
}
