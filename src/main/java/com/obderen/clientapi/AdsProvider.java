/*
 * Declares the HTTP contract for fetching ads. getAds sends the request and returns the response
 * body, or null on failure. getGetRequestString builds the same GET URL without sending it.
 * AcceptType picks the answer format; in the tests, AdsProviderImpl sends the JSON choice as an
 * application/json Accept header.
 */
package com.obderen.clientapi;

/**
 * Interface definition of the SDK to the Obderen HTTP API to request ads.
 * 
 */
public interface AdsProvider {

	/**
	 * The form in which the ads are asked for.
	 */
	public enum AcceptType {
		XML,
		HTML,
		JSON
	}

	/**
	 * Requests ads in the given form.
	 * 
	 * @param params
	 *            key-value pairs for the ad request.
	 * @param acceptType
	 *            the form of the answer.
	 * @param requestUrl
	 *            base URL of the ad server.
	 * @param userAgentHeader
	 *            User-Agent header sent with an HTML request.
	 * @return the response body, or null on failure.
	 */
	String getAds(ObderenHttpApiParameters params, AcceptType acceptType, String requestUrl, String userAgentHeader);

	/**
	 * @return the full GET request for the ads in the given form.
	 */
	String getGetRequestString(ObderenHttpApiParameters params, String requestUrl, AcceptType acceptType);
}
