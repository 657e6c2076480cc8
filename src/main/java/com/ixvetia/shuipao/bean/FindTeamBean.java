/*
 * Team and dispatch query results for the map, shaped like FindProjectBean. Each ResultBean holds
 * a lat/lng position and descriptive strings. The getters keep the underscores of director_name
 * and contact_phone, unlike the camel-case fields beside them.
 */
package com.ixvetia.shuipao.bean;

import java.util.List;

/**
 * 地图上调度、施工队查询的返回
 */
public class FindTeamBean extends BaseBean {

	private List<ResultBean> result;

	public List<ResultBean> getResult() {
		return result;
	}

	/**
	 * 一条调度/施工队信息
	 */
	public static class ResultBean {
		private double lat;
		private double lng;
		private String projectName;
		private String address;
		private String demandInformation;
		private String constructionContent;
		private String director_name;
		private String contact_phone;

		public double getLat() {
			return lat;
		}

		public double getLng() {
			return lng;
		}

		public String getProjectName() {
			return projectName;
		}

		public String getAddress() {
			return address;
		}

		public String getDemandInformation() {
			return demandInformation;
		}

		public String getConstructionContent() {
			return constructionContent;
		}

		public String getDirector_name() {
			return director_name;
		}

		public String getContact_phone() {
			return contact_phone;
		}
	}
}
