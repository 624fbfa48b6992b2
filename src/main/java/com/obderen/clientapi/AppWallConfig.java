/*
 * Carries everything one AppWall request needs, as a mutable bean with no checks. ConfigFactory
 * fills it from an AppWall and the device, and ObderenClientImpl reads it to build and send the
 * request. Fields start at Java defaults, so siteId is 0 and the rest are null until set.
 */
package com.obderen.clientapi;

import com.obderen.sdk.AdParameters;

/**
 * All the parameters to pass to the AppWall API.
 * 
 */
public class AppWallConfig {
	/**
	 * Sent first in the query; siteId 9 gives ?siteId=9&sdk=true&... in the tests.
	 */
	private int siteId;
	/**
	 * The request string is this URL with the query appended directly, so a URL ending in a slash
	 * yields .../?siteId=...
	 */
	private String url;
	private String userAgentHeader;
	private AdParameters adParameters;
	/**
	 * Appended after sdk=true; packageName=com.example.app ends the query as
	 * ...&sdk=true&packageName=com.example.app.
	 */
	private ObderenHttpApiParameters usageTrackingParams;

	/**
	 * @return the siteId
	 */
	public int getSiteId() {
		return siteId;
	}

	/**
	 * @param siteId the siteId to set
	 */
	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return the userAgentHeader
	 */
	public String getUserAgentHeader() {
		return userAgentHeader;
	}

	/**
	 * @param userAgentHeader the userAgentHeader to set
	 */
	public void setUserAgentHeader(String userAgentHeader) {
		this.userAgentHeader = userAgentHeader;
	}

	/**
	 * @return the adParameters
	 */
	public AdParameters getAdParameters() {
		return adParameters;
	}

	/**
	 * @param adParameters the adParameters to set
	 */
	public void setAdParameters(AdParameters adParameters) {
		this.adParameters = adParameters;
	}

	/**
	 * @return the usageTrackingParams
	 */
	public ObderenHttpApiParameters getUsageTrackingParams() {
		return usageTrackingParams;
	}

	/**
	 * @param usageTrackingParams the usageTrackingParams to set
	 */
	public void setUsageTrackingParams(ObderenHttpApiParameters usageTrackingParams) {
		this.usageTrackingParams = usageTrackingParams;
	}
}
