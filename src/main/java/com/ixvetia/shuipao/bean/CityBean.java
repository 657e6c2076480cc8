package com.ixvetia.shuipao.bean;

/**
 * 城市（HomeActivity 只声明了这个类型的字段，没有用到它的成员）
 */
public class CityBean {
}
