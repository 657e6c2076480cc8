/*
 * Walks the app's screens under Robolectric, starting from the manifest's launcher activity. The
 * BackendServer is bound to a free port, its URL is published in the shuipao.server system
 * property, and the fix LocationClient will deliver is set. All of this happens before the first
 * activity is built, so nothing the screens do at start-up misses them. Each screen is then set up
 * and the main looper idled before show() captures it. The next screen is whatever activity that
 * screen started, and the chain ends at the first screen that starts none.
 */
package com.ixvetia.shuipao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.ixvetia.shuipao.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command's launcher: Robolectric is the host; this does the host's part and no more.
 * It starts the backend stand-in, points the app at it, gives the device a location, starts the
 * manifest's launcher activity and follows the screens it opens, printing each one's texts and
 * writing a PNG of it to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/**
	 * Runs as a JUnit test only so that Robolectric supplies the Android environment; it asserts
	 * nothing.
	 */
	@Test
	public void start() throws Exception {
		// Port 0 lets the system choose a free port; url() then reports the port actually bound.
		BackendServer server = new BackendServer().start(0);
		System.setProperty("shuipao.server", server.url());
		// Every later LocationClient.start() posts this fix to its listeners; without it, start()
		// delivers nothing at all.
		LocationClient.setLocation(new BDLocation("广州市", 23.129, 113.264, 40f));
		Context app = RuntimeEnvironment.getApplication();
		// Null when the manifest declares no launcher activity, in which case the loop below never
		// runs.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		new File("target/screens").mkdirs();
		// n numbers the screens from 1, so the PNG names sort in the order the screens opened
		// (1-SplashActivity, 2-…).
		for (int n = 1; intent != null; n++) {
			// setup() drives create, start, post-create, resume and visible, so the layout exists
			// before show() reads it. The class is loaded by the name in the intent's component.
			Activity screen = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			// Runs the main-looper tasks due within three simulated seconds, such as posted
			// location fixes and search answers or delayed navigation, before the screen is
			// captured.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			show(screen, n);
			// Consumes only the first activity this screen started; if it started several, only
			// that one is followed.
			intent = shadowOf(screen).getNextStartedActivity();
		}
		server.stop();
	}

	/**
	 * Captures the whole decor view at its laid-out size. The NATIVE graphics mode on the class
	 * makes draw() produce real pixels, and a zero width or height makes createBitmap throw.
	 */
	private static void show(Activity screen, int n) throws Exception {
		View root = screen.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		// Prints one line per screen, e.g. "== LoginActivity: [登录] [忘记密码]" for two visible text
		// views.
		System.out.println("== " + screen.getClass().getSimpleName() + ":" + texts);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screens/" + n + "-" + screen.getClass().getSimpleName() + ".png")) {
			// The quality argument is ignored for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Depth-first walk in child order. isShown() also checks every ancestor, so a hidden container
	 * cuts off its whole subtree. Buttons and edit fields are TextViews, so their texts are
	 * collected too.
	 */
	private static void collect(View view, StringBuilder texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
