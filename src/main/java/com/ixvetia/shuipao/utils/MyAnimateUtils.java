/*
 * Each call builds a new 500 ms alpha animation: feedIn fades from transparent to opaque and
 * feedOut does the reverse. setFillAfter keeps the final alpha once the animation ends.
 */
package com.ixvetia.shuipao.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class MyAnimateUtils {
	public static Animation feedIn() {
		AlphaAnimation feedInAnimation = new AlphaAnimation(0, 1);
		feedInAnimation.setDuration(500);
		feedInAnimation.setFillAfter(true);
		return feedInAnimation;
	}

	public static Animation feedOut() {
		AlphaAnimation feedOutAnimation = new AlphaAnimation(1, 0);
		feedOutAnimation.setDuration(500);
		feedOutAnimation.setFillAfter(true);
		return feedOutAnimation;

	}
}
