/*
 * Response for one message's details, still wrapped in a list like the other beans. Each
 * ResultBean has title, createDate, name and content strings.
 */
package com.ixvetia.shuipao.bean;

import java.util.List;

/**
 * 消息详情的返回
 */
public class MsgDetailsBean extends BaseBean {

	private List<ResultBean> result;

	public List<ResultBean> getResult() {
		return result;
	}

	/**
	 * 消息内容
	 */
	public static class ResultBean {
		private String title;
		private String createDate;
		private String name;
		private String content;

		public String getTitle() {
			return title;
		}

		public String getCreateDate() {
			return createDate;
		}

		public String getName() {
			return name;
		}

		public String getContent() {
			return content;
		}
	}
}
