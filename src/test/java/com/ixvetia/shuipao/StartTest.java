/*
 * Checks start-up through AppTest's helpers. On a first run, the splash leads to the guide, and
 * the guide's start button clears first_use and leads to login. On a later run, login opens only
 * once two simulated seconds have passed. The province, city and area lists are already filled
 * once the application exists.
 */
package com.ixvetia.shuipao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ixvetia.shuipao.activity.GuideAvtivity;
import com.ixvetia.shuipao.activity.LoginActivity;
import com.ixvetia.shuipao.activity.SplashActivity;
import com.ixvetia.shuipao.utils.LocationUtil;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void firstRunGoesThroughTheGuideToLogin() throws Exception {
		Activity splash = open(SplashActivity.class);
		Activity guide = follow(splash);
		assertTrue(guide instanceof GuideAvtivity);
		// The splash must have finished itself, not merely started the next screen.
		assertTrue(splash.isFinishing());

		click(guide, R.id.btn_guide_start);
		assertFalse(prefs().getBoolean("first_use", true));
		assertTrue(follow(guide) instanceof LoginActivity);
	}

	@Test
	public void laterRunOpensLoginAfterTwoSeconds() throws Exception {
		// commit() writes synchronously, so the flag is stored before the splash reads it.
		prefs().edit().putBoolean("first_use", false).commit();
		Activity splash = open(SplashActivity.class);
		// 1900 ms and then 200 ms more bracket the two-second delay: nothing has started at 1.9 s,
		// and login has started at 2.1 s.
		idleFor(1900);
		assertEquals(null, shadowOf(splash).peekNextStartedActivity());
		idleFor(200);
		assertTrue(follow(splash) instanceof LoginActivity);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void applicationLoadsTheFirstProvinceCityAndAreas() {
		assertEquals("广东省", LocationUtil.provinces_name.get(0));
		assertEquals("0001", LocationUtil.provinces_id.get(0));
		assertEquals("广州市", LocationUtil.citis_name.get(0));
		assertTrue(LocationUtil.area_name.contains("天河区"));
		// Area names and ids are parallel lists and must stay the same length.
		assertEquals(LocationUtil.area_name.size(), LocationUtil.area_id.size());
	}
}
