/*
 * Sends a GET for app wall markup to the base URL exactly as given, with no path appended, adding
 * the caller's user agent. The request-string method builds the same URL without sending it.
 */
package com.obderen.clientapi;

/**
 * HTTP based implementation of the AppWallProvider interface.
 * 
 */
class AppWallProviderImpl extends HttpCommBase implements AppWallProvider {

	@Override
	public String getAppWallMarkup(ObderenHttpApiParameters params, String baseUrl, String userAgentHeader) {
		return makeHttpGetRequest(baseUrl, params, false, userAgentHeader);
	}

	@Override
	public String getGetRequestString(ObderenHttpApiParameters params, String baseUrl) {
		return baseUrl + params.getEncodedParameters();
	}
}
