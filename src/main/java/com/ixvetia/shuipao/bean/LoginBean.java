/*
 * Login response: a list of ResultBean, each with the numeric userId, the phone number and an
 * integer type.
 */
package com.ixvetia.shuipao.bean;

import java.util.List;

/**
 * 登录的返回
 */
public class LoginBean extends BaseBean {

	private List<ResultBean> result;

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
