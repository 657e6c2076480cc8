package com.ixvetia.shuipao.bean;

/**
 * 修改资料的返回
 */
public class ModifyNameBean {

	private int error;
	private String msg;

	public int getError() {
		return error;
	}

	public String getMsg() {
		return msg;
	}
}
