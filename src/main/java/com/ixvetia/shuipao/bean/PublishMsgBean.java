package com.ixvetia.shuipao.bean;

/**
 * Reply holder with an integer error code, a message and a yzCode string.
 */
public class PublishMsgBean {

	public int error;
	public String msg;
	public String yzCode;
}
