/*
 * Status fields that every response type inherits; they have getters only.
 */
package com.ixvetia.shuipao.bean;

/**
 * 每个返回都有的 error（1 成功，0 失败）和 msg
 */
public class BaseBean {

	private int error;
	private String msg;

	public int getError() {
		return error;
	}

	public String getMsg() {
		return msg;
	}
}
