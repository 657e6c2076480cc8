/*
 * A ScrollView that ignores focus requests coming from a WebView child, so focus landing inside an
 * embedded page does not make the scroll view jump to it.
 */
package com.ixvetia.shuipao.view;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

	public MyScrollView(Context context) {
		super(context);

	}

	/**

	 * 防止requestFocus从WebView往外冒泡时让Webview获得焦点 但是WebView中的图片或者一些可视化空间可能需要获得焦点

	 * 解决少数webView不能上下滚动问题

	 */

	@Override
	public void requestChildFocus(View child, View focused) {
		if (!(focused instanceof WebView)) {

			super.requestChildFocus(child, focused);

		}

	}

}
