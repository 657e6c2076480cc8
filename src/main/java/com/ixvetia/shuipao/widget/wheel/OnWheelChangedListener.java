/*
 * Callback that WheelView calls after its current item changes, with the wheel, the old index and
 * the new one.
 */
package com.ixvetia.shuipao.widget.wheel;

/**
 * 滚轮当前项改变时的监听
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
