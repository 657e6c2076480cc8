package com.ixvetia.shuipao.bean;

/**
 * 修改手机号的返回
 */
public class ModifyPhoneNumBean {

	private int error;
	private String msg;

	public int getError() {
		return error;
	}

	public String getMsg() {
		return msg;
	}
}
