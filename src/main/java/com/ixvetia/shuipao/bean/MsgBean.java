/*
 * Message list response. Each ResultBean supplies the title and createDate shown by
 * MsgListAdapter, plus a numeric infoId.
 */
package com.ixvetia.shuipao.bean;

import java.util.List;

/**
 * 消息列表的返回
 */
public class MsgBean extends BaseBean {

	private List<ResultBean> result;

	public List<ResultBean> getResult() {
		return result;
	}

	/**
	 * 一条消息
	 */
	public static class ResultBean {
		private int infoId;
		private String title;
		private String createDate;

		public int getInfoId() {
			return infoId;
		}

		public String getTitle() {
			return title;
		}

		public String getCreateDate() {
			return createDate;
		}
	}
}
