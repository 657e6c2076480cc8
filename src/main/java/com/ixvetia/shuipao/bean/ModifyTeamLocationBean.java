package com.ixvetia.shuipao.bean;

/**
 * 修改施工队位置的返回
 */
public class ModifyTeamLocationBean extends BaseBean {
}
