package com.ixvetia.shuipao.bean;

/**
 * Upload reply holder: error code, message, yzCode and a result of any type.
 */
public class UploadImageBean {

	public int error;
	
	public String msg;
	
	public String yzCode;
	
	public Object result;
}
