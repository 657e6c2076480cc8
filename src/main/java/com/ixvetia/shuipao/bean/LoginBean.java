package com.ixvetia.shuipao.bean;

import java.util.List;

/**
 * 登录的返回
 */
public class LoginBean {

	private int error;
	private String msg;
	private List<ResultBean> result;

	public int getError() {
		return error;
	}

	public String getMsg() {
		return msg;
	}

	public List<ResultBean> getResult() {
		return result;
	}

	/**
	 * 登录用户
	 */
	public static class ResultBean {
		private int userId;
		private String phoneNumber;
		private int type;

		public int getUserId() {
			return userId;
		}

		public String getPhoneNumber() {
			return phoneNumber;
		}

		public int getType() {
			return type;
		}
	}
}
