package com.ixvetia.shuipao.bean;

/**
 * 手机号校验的返回
 */
public class CheckNumBean {

	private int error;
	private String msg;

	public int getError() {
		return error;
	}

	public String getMsg() {
		return msg;
	}
}
