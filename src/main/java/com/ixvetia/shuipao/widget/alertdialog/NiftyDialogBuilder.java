/*
 * A title-less dialog built from the dialog_nifty layout. The constructor inflates the layout and
 * keeps its title, message and two button views. The with/set methods change those views and
 * return this, so calls chain. show plays the chosen Effectstype on the root once the dialog is
 * up. Button clicks do only what the given listeners do, so closing the dialog is left to them.
 */
package com.ixvetia.shuipao.widget.alertdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixvetia.shuipao.R;

/**
 * 提示框：标题、内容、两个按钮，显示时播放所设的动画效果
 */
public class NiftyDialogBuilder extends Dialog {

	private View root;
	private TextView tv_title;
	private TextView tv_message;
	private Button button1;
	private Button button2;
	private Effectstype effect;

	public NiftyDialogBuilder(Context context) {
		super(context);
		// Window features must be requested before setContentView, so this call has to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		root = View.inflate(context, R.layout.dialog_nifty, null);
		setContentView(root);
		tv_title = (TextView) root.findViewById(R.id.tv_dialog_title);
		tv_message = (TextView) root.findViewById(R.id.tv_dialog_message);
		button1 = (Button) root.findViewById(R.id.btn_dialog_1);
		button2 = (Button) root.findViewById(R.id.btn_dialog_2);
	}

	/**
	 * 每次新建一个，不缓存已关闭界面的提示框
	 */
	public static NiftyDialogBuilder getInstance(Context context) {
		// Each call builds a separate dialog, so text, colours, listeners and effect from one use
		// never carry into the next.
		return new NiftyDialogBuilder(context);
	}

	public NiftyDialogBuilder withTitle(CharSequence title) {
		tv_title.setText(title);
		return this;
	}

	public NiftyDialogBuilder withTitleColor(int color) {
		tv_title.setTextColor(color);
		return this;
	}

	public NiftyDialogBuilder withMessage(CharSequence message) {
		tv_message.setText(message);
		return this;
	}

	public NiftyDialogBuilder withMessageColor(int color) {
		tv_message.setTextColor(color);
		return this;
	}

	public NiftyDialogBuilder withEffect(Effectstype effect) {
		this.effect = effect;
		return this;
	}

	public NiftyDialogBuilder withButton1Text(CharSequence text) {
		button1.setText(text);
		return this;
	}

	public NiftyDialogBuilder withButton1Drawable(int resId) {
		button1.setBackgroundResource(resId);
		return this;
	}

	public NiftyDialogBuilder setButton1Click(View.OnClickListener click) {
		button1.setOnClickListener(click);
		return this;
	}

	public NiftyDialogBuilder withButton2Text(CharSequence text) {
		button2.setText(text);
		return this;
	}

	public NiftyDialogBuilder setButton2Click(View.OnClickListener click) {
		button2.setOnClickListener(click);
		return this;
	}

	@Override
	public void show() {
		// The animation starts after super.show, on the same root that was set as content. effect
		// stays null unless withEffect was called, and then the dialog just appears.
		super.show();
		if (effect != null) {
			effect.start(root);
		}
	}
}
