package com.ixvetia.shuipao.bean;

/**
 * 发送验证码的返回
 */
public class YZCodeBean {

	private int error;
	private String msg;

	public int getError() {
		return error;
	}

	public String getMsg() {
		return msg;
	}
}
