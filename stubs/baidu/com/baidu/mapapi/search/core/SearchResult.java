// Stand-in for the vendor's map/location/search SDK, written for this project: no real rendering or network work.
package com.baidu.mapapi.search.core;

public class SearchResult {
	/**
	 * Two values only; the real ERRORNO has more, such as NETWORK_ERROR.
	 */
	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}

	public ERRORNO error;

	protected SearchResult(boolean found) {
		error = found ? ERRORNO.NO_ERROR : ERRORNO.RESULT_NOT_FOUND;
	}
}
