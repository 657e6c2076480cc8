/*
 * Fadein, the only effect, fades the given view from fully transparent to opaque over 300 ms;
 * NiftyDialogBuilder.show starts it on the dialog's root.
 */
package com.ixvetia.shuipao.widget.alertdialog;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * 提示框显示时的动画效果
 */
public enum Effectstype {
	Fadein;

	/**
	 * 对提示框的根视图播放动画
	 */
	public void start(View view) {
		AlphaAnimation fade = new AlphaAnimation(0f, 1f);
		fade.setDuration(300);
		view.startAnimation(fade);
	}
}
