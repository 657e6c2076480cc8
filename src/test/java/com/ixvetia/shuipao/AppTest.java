/*
 * Base class of the Robolectric tests. Before each test it points the app at one BackendServer
 * shared by the whole JVM, through the shuipao.server system property. It also resets static app
 * state the way a fresh process start would. The helpers act as the user and the system would:
 * open builds an activity, follow and followForResult open whatever an activity started, and back
 * hands a result back. type, click and the wait helpers push text, clicks and looper work until
 * replies arrive.
 */
package com.ixvetia.shuipao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixvetia.shuipao.activity.PublishMsgActivity;
import com.ixvetia.shuipao.application.MyApplication;
import com.ixvetia.shuipao.server.BackendServer;
import com.ixvetia.shuipao.utils.LocationUtil;
import com.ixvetia.shuipao.utils.VolleyUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: one backend stand-in per JVM, reached through the shuipao.server setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * The field is static, so the server and its users last across every test class in the JVM.
	 */
	protected static BackendServer server;

	@Before
	public void startServer() {
		if (server == null) {
			// The server is started only on the first test.
			server = new BackendServer().start(0);
		}
		// Set again before every test because tests point it elsewhere and then restore it; a test
		// that fails midway therefore can't leave the next one aimed at a dead address.
		System.setProperty("shuipao.server", server.url());
		// static state lives on across tests in this JVM: start it as one process start does
		for (List<String> list : List.of(LocationUtil.provinces_name, LocationUtil.provinces_id, LocationUtil.citis_name,
				LocationUtil.citis_id, LocationUtil.area_name, LocationUtil.area_id)) {
			list.clear();
		}
		((MyApplication) app()).onCreate();
		// These static selections are reset so one test's chosen province and city don't carry
		// into the next.
		PublishMsgActivity.provinceId = null;
		PublishMsgActivity.cityId = null;
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	protected static SharedPreferences prefs() {
		// The preference file where login stores the user's id, phone number and type.
		return app().getSharedPreferences("sp_chache", Context.MODE_PRIVATE);
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup takes the activity through create, start and resume and makes it visible.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> type) {
		return open(type, new Intent(app(), type));
	}

	/** Opens the screen the activity started last, as the system would. */
	protected static Activity follow(Activity from) throws Exception {
		// Takes the next intent the activity started; the shadow removes it from its queue, so
		// each started screen is followed once.
		Intent next = shadowOf(from).getNextStartedActivity();
		return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
	}

	/** Opens the screen the activity started for a result, as the system would. */
	protected static Activity followForResult(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
		return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** Hands the result the screen set back to the one that started it. */
	protected static void back(Activity from, Activity screen) {
		// The result code and intent are whatever the screen set before finishing.
		shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Runs the main looper until the condition holds (server replies arrive on it), 10 s at most. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 1000 rounds of idling plus a 10 ms sleep; the sleep gives network threads time to
		// post their replies to the main looper.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		if (!condition.getAsBoolean()) {
			// The latest toast usually tells why a screen stopped, so it goes into the failure
			// message.
			throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	protected static void waitForToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		// Runs the work the click posted to the main looper before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Posts a condition as the app's screens do and waits for the reply. */
	protected static String post(String url, String condition) throws InterruptedException {
		Map<String, String> params = new HashMap<>();
		params.put("authParam", "112");
		params.put("conditionParam", condition);
		// A one-slot array lets the lambda store the reply. With no error listener, a failed
		// request only ends through the timeout in waitFor.
		String[] reply = new String[1];
		VolleyUtils.volleyPost(app(), params, url, response -> reply[0] = response.toString(), null);
		waitFor(() -> reply[0] != null);
		return reply[0];
	}

	/** Lets replies that are still on their way arrive. */
	protected static void settle() throws InterruptedException {
		// About 200 ms of idling and sleeping, for replies that no condition waits on.
		for (int i = 0; i < 20; i++) {
			idleFor(0);
			Thread.sleep(10);
		}
	}

	protected static String text(Activity activity, int id) {
		// Searches from the decor view, so any view in the window is found.
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
