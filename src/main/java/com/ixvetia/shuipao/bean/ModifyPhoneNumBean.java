package com.ixvetia.shuipao.bean;

/**
 * 修改手机号的返回
 */
public class ModifyPhoneNumBean extends BaseBean {
}
