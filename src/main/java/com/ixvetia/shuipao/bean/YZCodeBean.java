package com.ixvetia.shuipao.bean;

/**
 * 发送验证码的返回
 */
public class YZCodeBean extends BaseBean {
}
