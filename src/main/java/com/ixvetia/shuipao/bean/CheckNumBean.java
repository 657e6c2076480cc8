package com.ixvetia.shuipao.bean;

/**
 * 手机号校验的返回
 */
public class CheckNumBean extends BaseBean {
}
