package com.obderen.clientapi;

/**
 * Interface definition of the SDK to the Obderen HTTP API to request the AppWall.
 * 
 */
public interface AppWallProvider {

	/**
	 * @param params
	 *            key-value pairs for the AppWall request.
	 * @param baseUrl
	 *            URL of the AppWall service.
	 * @param userAgentHeader
	 *            User-Agent header sent with the request.
	 * @return the AppWall markup, or null on failure.
	 */
	String getAppWallMarkup(ObderenHttpApiParameters params, String baseUrl, String userAgentHeader);

	/**
	 * @return the full GET request for the AppWall.
	 */
	String getGetRequestString(ObderenHttpApiParameters params, String baseUrl);
}
