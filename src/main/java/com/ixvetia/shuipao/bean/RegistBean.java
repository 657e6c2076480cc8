package com.ixvetia.shuipao.bean;

/**
 * 注册的返回
 */
public class RegistBean {

	private int error;
	private String msg;

	public int getError() {
		return error;
	}

	public String getMsg() {
		return msg;
	}
}
