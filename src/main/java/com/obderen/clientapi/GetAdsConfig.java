/*
 * A mutable holder for the settings of one getAds banner request. The banner parameter builder in
 * ObderenClientImpl reads siteId, adTypeId, sessionId and totalCampaignsRequested as query values,
 * the url as the base that the ads provider extends, and the user agent as a header. Null
 * adParameters and null usageTrackingParams are allowed; that builder then skips them.
 */
package com.obderen.clientapi;

import com.obderen.sdk.AdParameters;

/**
 * All the parameters to pass to the getAds API.
 * 
 */
public class GetAdsConfig {
	private int siteId;
	private String url;
	private int adTypeId;
	private String sessionId;
	private String userAgentHeader;
	/**
	 * Defaults to 1 under both constructors and changes only through the setter.
	 */
	private int totalCampaignsRequested = 1;
	private ObderenHttpApiParameters usageTrackingParams;
	private AdParameters adParameters;
	
	/**
	 * Leaves the ints at 0 and the references null, so an unset siteId would be sent as "0".
	 */
	public GetAdsConfig() {
		super();
	}

	/**
	 * Convenience Constructor 
	 * 
	 * @param siteId
	 * @param url
	 * @param adTypeId
	 * @param sessionId
	 * @param userAgentHeader
	 * @param adParameters
	 */
	public GetAdsConfig(int siteId, String url, int adTypeId,
			String sessionId, String userAgentHeader, AdParameters adParameters) {
		// Does not touch totalCampaignsRequested or usageTrackingParams, so the request asks for 1
		// campaign and has no tracking pairs unless the setters are called.
		super();
		this.siteId = siteId;
		this.url = url;
		this.adTypeId = adTypeId;
		this.sessionId = sessionId;
		this.userAgentHeader = userAgentHeader;
		this.adParameters = adParameters;
	}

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
	 * @return the adTypeId
	 */
	public int getAdTypeId() {
		return adTypeId;
	}

	/**
	 * @param adTypeId the adTypeId to set
	 */
	public void setAdTypeId(int adTypeId) {
		this.adTypeId = adTypeId;
	}
	

	/**
	 * @return the sessionId
	 */
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * @param sessionId the sessionId to set
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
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
	 * @return the totalCampaignsRequested
	 */
	public int getTotalCampaignsRequested() {
		return totalCampaignsRequested;
	}

	/**
	 * @param totalCampaignsRequested the totalCampaignsRequested to set
	 */
	public void setTotalCampaignsRequested(int totalCampaignsRequested) {
		this.totalCampaignsRequested = totalCampaignsRequested;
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
}
