/*
 * A two-state switch view. A tap flips toggleOn, tells the listener and sets the spring's end
 * value. Each spring update copies the spring's current value into knobPosition and redraws, so
 * onDraw slides the white knob across the rounded track. setToggleOn and setToggleOff both go
 * through setState, which moves the knob at once and never calls the listener.
 */
package com.ixvetia.shuipao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;

/**
 * 开关：点击切换并通知监听器，圆形滑块随弹簧动画移动
 */
public class ToggleButton extends View {

	private static final int COLOR_ON = 0xFF4CD964;
	private static final int COLOR_OFF = 0xFFBBBBBB;

	private boolean toggleOn;
	private float knobPosition; // 0 在左（关），1 在右（开）
	private OnToggleChanged listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private final Spring spring;

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	public ToggleButton(Context context) {
		this(context, null);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		spring = SpringSystem.create().createSpring();
		spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(50, 7));
		spring.addListener(new SimpleSpringListener() {
			@Override
			public void onSpringUpdate(Spring s) {
				// Runs on every animation step, so knobPosition follows the spring; the clamp in
				// onDraw keeps any value beyond 0..1 from pushing the knob off the track.
				knobPosition = (float) s.getCurrentValue();
				invalidate();
			}
		});
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state flips before the listener runs, so onToggle receives the new value,
				// and the track colour changes at once while the knob is still moving.
				toggleOn = !toggleOn;
				spring.setEndValue(toggleOn ? 1 : 0);
				invalidate();
				if (listener != null) {
					listener.onToggle(toggleOn);
				}
			}
		});
	}

	/**
	 * 直接置为开，不通知监听器
	 */
	public void setToggleOn() {
		setState(true);
	}

	/**
	 * 直接置为关，不通知监听器
	 */
	public void setToggleOff() {
		setState(false);
	}

	private void setState(boolean on) {
		toggleOn = on;
		knobPosition = on ? 1 : 0;
		// Setting the spring's current value keeps the spring in step with the jump, so a later
		// tap animates from this end.
		spring.setCurrentValue(knobPosition);
		invalidate();
	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The default size is 50×30 dp, which is 100×60 px at density 2; resolveSize still lets
		// the parent's spec limit or fix it.
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		float radius = h / 2;
		paint.setColor(toggleOn ? COLOR_ON : COLOR_OFF);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, radius, radius, paint);
		// Example with w=100 and h=60 at density 2: the radius is 30, the knob centre runs from
		// x=30 at p=0 to x=70 at p=1, and the knob radius is 30−4=26, leaving a 4 px rim.
		float p = Math.max(0, Math.min(1, knobPosition));
		paint.setColor(0xFFFFFFFF);
		canvas.drawCircle(radius + p * (w - h), radius, radius - 2 * getResources().getDisplayMetrics().density, paint);
	}
}
