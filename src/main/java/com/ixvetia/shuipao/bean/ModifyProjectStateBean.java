package com.ixvetia.shuipao.bean;

/**
 * 修改项目状态的返回
 */
public class ModifyProjectStateBean {

	private int error;
	private String msg;

	public int getError() {
		return error;
	}

	public String getMsg() {
		return msg;
	}
}
