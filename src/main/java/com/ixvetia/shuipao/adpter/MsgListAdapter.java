/*
 * Adapts a list of message results for a ListView, one row per element showing title and creation
 * date. getView inflates msg_list_item only when no recycled row is passed in. It caches the row's
 * two TextViews in a ViewHolder stored as the row's tag, so recycled rows skip findViewById.
 */
package com.ixvetia.shuipao.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvetia.shuipao.R;
import com.ixvetia.shuipao.bean.MsgBean;

import java.util.List;

/**
 * 消息列表：每行显示消息标题和日期
 */
public class MsgListAdapter extends BaseAdapter {

	private Context ctx;
	private List<MsgBean.ResultBean> msgList;

	public MsgListAdapter(Context ctx, List<MsgBean.ResultBean> msgList) {
		this.ctx = ctx;
		// The list is stored, not copied, so the caller may change it and then call
		// notifyDataSetChanged.
		this.msgList = msgList;
	}

	@Override
	public int getCount() {
		return msgList.size();
	}

	@Override
	public Object getItem(int position) {
		return msgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(ctx, R.layout.msg_list_item, null);
			holder.msg_title = (TextView) convertView.findViewById(R.id.tv_msg_title);
			holder.msg_date = (TextView) convertView.findViewById(R.id.tv_msg_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MsgBean.ResultBean msg = msgList.get(position);
		holder.msg_title.setText(msg.getTitle());
		holder.msg_date.setText(msg.getCreateDate());
		return convertView;
	}

	static class ViewHolder {
		TextView msg_title;
		TextView msg_date;
	}
}
