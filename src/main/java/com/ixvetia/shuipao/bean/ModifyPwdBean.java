package com.ixvetia.shuipao.bean;

/**
 * 修改密码的返回
 */
public class ModifyPwdBean {

	private int error;
	private String msg;

	public int getError() {
		return error;
	}

	public String getMsg() {
		return msg;
	}
}
