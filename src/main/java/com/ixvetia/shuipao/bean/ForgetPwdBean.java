package com.ixvetia.shuipao.bean;

/**
 * 找回密码的返回
 */
public class ForgetPwdBean {

	private int error;
	private String msg;

	public int getError() {
		return error;
	}

	public String getMsg() {
		return msg;
	}
}
