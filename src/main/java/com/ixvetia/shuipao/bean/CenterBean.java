/*
 * Profile response: the inherited status plus a list of ResultBean. Each ResultBean describes one
 * construction team by company name, phone, image URLs, city, address, work number, projects and
 * constructId. There are no setters, so app code can read a record but not change it.
 */
package com.ixvetia.shuipao.bean;

import java.util.List;

/**
 * 个人资料的返回
 */
public class CenterBean extends BaseBean {

	private List<ResultBean> result;

	public List<ResultBean> getResult() {
		return result;
	}

	/**
	 * 施工队资料
	 */
	public static class ResultBean {
		private String companyName;
		private String phoneNumber;
		private String txUrl;
		private String cardUrl;
		private String contractUrl;
		private String cityName;
		private String address;
		private String workNumber;
		private String serverFire;
		private String projects;
		/**
		 * constructId is the only numeric field; workNumber and the rest are strings.
		 */
		private int constructId;

		public String getCompanyName() {
			return companyName;
		}

		public String getPhoneNumber() {
			return phoneNumber;
		}

		public String getTxUrl() {
			return txUrl;
		}

		public String getCardUrl() {
			return cardUrl;
		}

		public String getContractUrl() {
			return contractUrl;
		}

		public String getCityName() {
			return cityName;
		}

		public String getAddress() {
			return address;
		}

		public String getWorkNumber() {
			return workNumber;
		}

		public String getServerFire() {
			return serverFire;
		}

		public String getProjects() {
			return projects;
		}

		public int getConstructId() {
			return constructId;
		}
	}
}
