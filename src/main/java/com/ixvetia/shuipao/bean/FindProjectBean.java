/*
 * Project query results for the map. Each ResultBean holds a lat/lng position as doubles plus the
 * project name, address, manager and proneNumber strings.
 */
package com.ixvetia.shuipao.bean;

import java.util.List;

/**
 * 地图上工程查询的返回
 */
public class FindProjectBean extends BaseBean {

	private List<ResultBean> result;

	public List<ResultBean> getResult() {
		return result;
	}

	/**
	 * 一条工程信息
	 */
	public static class ResultBean {
		private double lat;
		private double lng;
		private String proName;
		private String address;
		private String manager;
		private String proneNumber;

		public double getLat() {
			return lat;
		}

		public double getLng() {
			return lng;
		}

		public String getProName() {
			return proName;
		}

		public String getAddress() {
			return address;
		}

		public String getManager() {
			return manager;
		}

		public String getProneNumber() {
			return proneNumber;
		}
	}
}
