/*
 * A vertical picker that draws the adapter's texts in fixed-height rows around a highlighted
 * centre row. Drags reach scrollBy through the GestureDetector. Flings run a Scroller, and
 * computeScroll turns its positions into scrollBy steps. scrollBy moves offset and changes
 * currentItem whenever the content passes half a row, and listeners are told through
 * setCurrentItem. On release with no fling running, and when a fling ends, offset snaps back to 0
 * so the current row sits centred.
 */
package com.ixvetia.shuipao.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.ixvetia.shuipao.widget.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮：当前项在中间，拖动或快速滑动改变当前项并通知监听器
 */
public class WheelView extends View {

	private ArrayWheelAdapter<?> adapter;
	private int visibleItems = 5;
	private int currentItem;
	private float offset; // 拖动中内容偏离中间的距离，向下为正
	private final int itemHeight;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Scroller scroller;
	private final GestureDetector detector;
	/**
	 * The Scroller Y seen on the previous computeScroll; the difference to the new Y is the step
	 * passed to scrollBy.
	 */
	private int lastScrollY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		itemHeight = (int) (40 * density);
		paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
		scroller = new Scroller(context);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops a running fling, so the finger takes over from where the
				// content is.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the previous Y minus the current one, so it is negated: dragging
				// down gives a positive dy and moves the content down.
				scrollBy(-distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The fling starts at Y 0 with near-unbounded limits, so lastScrollY must start at
				// 0 as well.
				lastScrollY = 0;
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
				return true;
			}
		});
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		offset = 0;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 超出范围时取最近的一项；改变时通知监听器
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// Out-of-range input is clamped: with 10 items, 12 becomes 9 and −3 becomes 0.
		index = Math.max(0, Math.min(count - 1, index));
		// offset is cleared even when the index is unchanged; scrollBy puts its own remainder back
		// afterwards.
		offset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// Iterating over a copy lets a listener add listeners during its callback without
			// breaking the loop.
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, index);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	/**
	 * 内容移动 dy：越过半行就换到相邻一项，两端不再移动
	 */
	private void scrollBy(float dy) {
		offset += dy;
		// With itemHeight 40, offset 0 and dy 25, offset 25 passes 20, so the previous item
		// becomes current and offset becomes 25−40=−15. The new item is then drawn 15 px above
		// centre. rest is kept because setCurrentItem resets offset to 0.
		while (offset > itemHeight / 2f && currentItem > 0) {
			float rest = offset - itemHeight;
			setCurrentItem(currentItem - 1);
			offset = rest;
		}
		while (offset < -itemHeight / 2f && currentItem < getItemsCount() - 1) {
			float rest = offset + itemHeight;
			setCurrentItem(currentItem + 1);
			offset = rest;
		}
		// At the first item the content can't move down, and at the last item it can't move up.
		// The excess offset is dropped and any fling is stopped.
		if ((currentItem == 0 && offset > 0) || (currentItem >= getItemsCount() - 1 && offset < 0)) {
			offset = 0;
			scroller.forceFinished(true);
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getItemsCount() == 0) {
			return false;
		}
		detector.onTouchEvent(event);
		int action = event.getActionMasked();
		// Snap back only when no fling is running; a fling snaps back in computeScroll when it
		// finishes.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			offset = 0;
			invalidate();
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.isFinished()) {
			return;
		}
		// computeScrollOffset advances the Scroller, and the change in Y since the last frame goes
		// through the same path as a drag.
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			scrollBy(y - lastScrollY);
			lastScrollY = y;
		}
		if (scroller.isFinished()) {
			offset = 0;
		}
		// Asking for another frame keeps computeScroll being called until the fling is over.
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (100 * getResources().getDisplayMetrics().density);
		// The default height shows visibleItems rows, for example 5 × 40 dp.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// 中间一行的高亮底色
		paint.setColor(0xFFE8F0FF);
		canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
		int count = getItemsCount();
		// One extra row is drawn on each side so rows that slide in with offset are visible; for 5
		// visible rows, i runs from −3 to 3.
		int half = visibleItems / 2 + 1;
		// ascent is negative and descent positive, so this shift puts the glyphs' middle on the
		// row's centre line.
		float textOffset = -(paint.ascent() + paint.descent()) / 2;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			// Rows past either end are skipped, so getItemText is only ever called with an index
			// inside the list.
			if (index < 0 || index >= count) {
				continue;
			}
			paint.setColor(i == 0 ? 0xFF222222 : 0xFF999999);
			canvas.drawText(adapter.getItemText(index).toString(), centerX, centerY + i * itemHeight + offset + textOffset, paint);
		}
	}
}
