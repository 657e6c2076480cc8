/*
 * Response listing the user's published projects. Each ResultBean mixes display text (project,
 * province and city names, address, content, contact) with ids and state. Some ids are strings
 * (provinceId, cityId) and some are ints (objectSid, isNendPersonId), alongside a lat/lng position
 * and an integer status. status is the only field with a setter, so it alone can be changed on a
 * record after it is built.
 */
package com.ixvetia.shuipao.bean;

import java.util.List;

/**
 * 我发布的项目列表的返回
 */
public class ProjectListBean extends BaseBean {

	private List<ResultBean> result;

	public List<ResultBean> getResult() {
		return result;
	}

	/**
	 * 一条项目信息
	 */
	public static class ResultBean {
		private String projectName;
		private String createDate;
		private int status;
		private String provinceName;
		private String cityName;
		private String address;
		private String constructionContent;
		private String director_name;
		private String contact_phone;
		private int isNendPersonId;
		private String demandInformation;
		private int objectSid;
		private String provinceId;
		private String cityId;
		private double lat;
		private double lng;

		public String getProjectName() {
			return projectName;
		}

		public String getCreateDate() {
			return createDate;
		}

		public int getStatus() {
			return status;
		}

		/**
		 * Changes only this object; nothing here sends the new value anywhere.
		 */
		public void setStatus(int status) {
			this.status = status;
		}

		public String getProvinceName() {
			return provinceName;
		}

		public String getCityName() {
			return cityName;
		}

		public String getAddress() {
			return address;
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

		public int getIsNendPersonId() {
			return isNendPersonId;
		}

		public String getDemandInformation() {
			return demandInformation;
		}

		public int getObjectSid() {
			return objectSid;
		}

		public String getProvinceId() {
			return provinceId;
		}

		public String getCityId() {
			return cityId;
		}

		public double getLat() {
			return lat;
		}

		public double getLng() {
			return lng;
		}
	}
}
