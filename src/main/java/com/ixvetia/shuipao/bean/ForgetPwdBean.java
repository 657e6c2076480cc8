package com.ixvetia.shuipao.bean;

/**
 * 找回密码的返回
 */
public class ForgetPwdBean extends BaseBean {
}
