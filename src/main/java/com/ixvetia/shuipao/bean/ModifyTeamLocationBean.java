package com.ixvetia.shuipao.bean;

/**
 * 修改施工队位置的返回
 */
public class ModifyTeamLocationBean {

	private int error;
	private String msg;

	public int getError() {
		return error;
	}

	public String getMsg() {
		return msg;
	}
}
