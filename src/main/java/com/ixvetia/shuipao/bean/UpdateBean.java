/*
 * Version update response whose result is a single string, not a list.
 */
package com.ixvetia.shuipao.bean;

/**
 * 版本更新的返回，result 为 appVersion:V,versionCode:N,ur:URL,updateMessage:TEXT
 */
public class UpdateBean extends BaseBean {

	private String result;

	public String getResult() {
		return result;
	}
}
