/*
 * Full-width bottom popup. Its take-photo and pick-photo buttons call the given listener directly,
 * while cancel dismisses the popup first and then calls it. The listener therefore sees all three
 * clicks and can tell them apart by view id.
 */
package com.ixvetia.shuipao.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.ixvetia.shuipao.R;

/**
 * 从底部弹出的选择图片框：拍照、从相册选择、取消
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, final View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.pop_select_pic, null);
		view.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				itemsOnClick.onClick(v);
			}
		});
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable so the popup receives key events such as back.
		setFocusable(true);
		setAnimationStyle(R.style.mypopwindow_anim_style);
		// 有背景时点击窗外才会关闭
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
}
