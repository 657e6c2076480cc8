package com.ixvetia.shuipao.bean;

/**
 * 修改密码的返回
 */
public class ModifyPwdBean extends BaseBean {
}
