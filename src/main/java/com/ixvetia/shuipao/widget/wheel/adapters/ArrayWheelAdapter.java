/*
 * Wraps a list for WheelView. The count is the list's size and each item's text is its toString. A
 * null item shows as an empty string, and an index outside the list gives null.
 */
package com.ixvetia.shuipao.widget.wheel.adapters;

import android.content.Context;

import java.util.List;

/**
 * 滚轮的数据：直接显示所给列表中的各项
 */
public class ArrayWheelAdapter<T> {

	private final List<T> items;

	/**
	 * context 保留调用处的写法，未使用
	 */
	public ArrayWheelAdapter(Context context, List<T> items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.size();
	}

	public CharSequence getItemText(int index) {
		if (index < 0 || index >= items.size()) {
			return null;
		}
		T item = items.get(index);
		return item == null ? "" : item.toString();
	}
}
