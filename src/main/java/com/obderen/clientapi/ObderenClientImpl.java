/*
 * Gives the client API: each call turns a config object into a parameter list and passes it to a
 * new provider instance. Markup calls go over the network and block until the response arrives.
 * Request-string calls build the same URL without sending it, so each pair of methods always
 * agrees. App wall lists put siteId and the static-links flag before the ad parameters; banner
 * lists put the ad parameters first. Usage tracking pairs always come last.
 */
package com.obderen.clientapi;

import com.obderen.sdk.AdParameters;

/**
 * The entire client API of the Obderen SDK. The purpose of this class to
 * provide the small number of supported APIs for clients to use.
 * 
 */
public class ObderenClientImpl implements ObderenClient {
	private static final String APPWALL_PARAM_USE_STATIC_LINKS = "sdk";

	@Override
	public String getAppWallMarkup(AppWallConfig appWallConfig) {
		ObderenHttpApiParameters params = createParamsForGetAppWall(appWallConfig);
		AppWallProviderImpl awpi = new AppWallProviderImpl();
		return awpi.getAppWallMarkup(params, appWallConfig.getUrl(), appWallConfig.getUserAgentHeader());
	}
	
	@Override
	public String getAppWallRequestString(AppWallConfig appWallConfig) {
		ObderenHttpApiParameters params = createParamsForGetAppWall(appWallConfig);
		AppWallProviderImpl awpi = new AppWallProviderImpl();
		return awpi.getGetRequestString(params, appWallConfig.getUrl());		
	}
	
	@Override
	public String getBannerMarkup(GetAdsConfig getAdsConfig) throws EmptyGetAdsException {
		// The fetched script is passed as a format argument, so percent signs in it are never read
		// as format specifiers.
		String html = "<html><head><style>* {margin:0;padding:0;} </style></head><script type='text/javascript'>%s</script></html>";
		
		ObderenHttpApiParameters params = createParamsForGetBanner(getAdsConfig);
		AdsProviderImpl api = new AdsProviderImpl();
		String storedJavascriptMarkup = api.getAds(params, AdsProvider.AcceptType.HTML, getAdsConfig.getUrl(), 
				getAdsConfig.getUserAgentHeader());
		
		// Null comes from HttpCommBase when the request fails or the status is 400 or higher.
		// Whitespace-only bodies are refused too, and the message includes the encoded query.
		if(storedJavascriptMarkup == null || storedJavascriptMarkup.trim().equals("")) {
			throw new EmptyGetAdsException("No banner for params: " + params);
		}
		// Makes javascript code into valid html markup
		return String.format(html, storedJavascriptMarkup);
	}
	
	@Override
	public String getBannerAdRequestString(GetAdsConfig getAdsConfig) {
		ObderenHttpApiParameters params = createParamsForGetBanner(getAdsConfig);
		AdsProviderImpl api = new AdsProviderImpl();
		// Uses HTML so the string points at the same JSP endpoint that getBannerMarkup fetches.
		return api.getGetRequestString(params, getAdsConfig.getUrl(), AdsProvider.AcceptType.HTML);
	}

	private ObderenHttpApiParameters createParamsForGetAppWall(AppWallConfig appWallConfig) {
		ObderenHttpApiParameters params = new ObderenHttpApiParameters();
		
		params.addNameValuePair("siteId", Integer.toString(appWallConfig.getSiteId()));
		// The value is always "true", sent under the name held in APPWALL_PARAM_USE_STATIC_LINKS.
		params.addNameValuePair(APPWALL_PARAM_USE_STATIC_LINKS, "true");
		
		// Add the ad params
		AdParameters adParameters = appWallConfig.getAdParameters();
		if(adParameters != null) {
			adParameters.copyTo(params);
		}
		
		// Add the usage tracking params
		ObderenHttpApiParameters usageTrackingParams = appWallConfig.getUsageTrackingParams();
		if(usageTrackingParams != null) {
			// append skips only pairs equal in both name and value, so a tracking pair that shares
			// a name with an existing one but has another value is still added.
			params.append(usageTrackingParams);
		}		
		return params;
	}
	
	private ObderenHttpApiParameters createParamsForGetBanner(GetAdsConfig getAdsConfig) {
		ObderenHttpApiParameters params = new ObderenHttpApiParameters();
		
		// Get and add the ad params
		AdParameters adParameters = getAdsConfig.getAdParameters();
		if(adParameters != null) {
			adParameters.copyTo(params);
		}
		
		// Add some of the banner params
		params.addNameValuePair("siteId", Integer.toString(getAdsConfig.getSiteId()));
		params.addNameValuePair("adTypeId",Integer.toString(getAdsConfig.getAdTypeId()));
		params.addNameValuePair("sessionId", getAdsConfig.getSessionId());
		params.addNameValuePair("totalCampaignsRequested", Integer.toString(getAdsConfig.getTotalCampaignsRequested()));
		
		// Add the usage tracking params
		ObderenHttpApiParameters usageTrackingParams = getAdsConfig.getUsageTrackingParams();
		if (usageTrackingParams != null) {
			params.append(usageTrackingParams);
		}
		return params;
	}
}
