package com.ixvetia.shuipao.bean;

/**
 * 修改资料的返回
 */
public class ModifyNameBean extends BaseBean {
}
