package com.ixvetia.shuipao.bean;

/**
 * 修改项目状态的返回
 */
public class ModifyProjectStateBean extends BaseBean {
}
