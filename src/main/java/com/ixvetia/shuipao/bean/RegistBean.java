package com.ixvetia.shuipao.bean;

/**
 * 注册的返回
 */
public class RegistBean extends BaseBean {
}
