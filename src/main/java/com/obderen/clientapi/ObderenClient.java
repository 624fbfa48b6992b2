package com.obderen.clientapi;

/**
 * This interface cloaks the SDK from its http/network layer. The consuming user should most likely
 * use this when using the SDK to retrieve the internal Obderen ad markup to send down to the browser.
 *
 */
public interface ObderenClient {
	/**
	 * Returns the internal Obderen AppWall markup as a string. User can use
	 * this to send down to the browser or display as text.
	 * 
	 * @param appWallConfig
	 * @return String containing html markup that displays Obderen Appwall.
	 */	
	public String getAppWallMarkup(AppWallConfig appWallConfig);
		
	/**
	 * @param appWallConfig
	 * @return Returns String containing just the base request string for the AppWall.
	 * User can leverage this string to formulate a request to the Obderen network
	 * from within a webview.
	 */
	public String getAppWallRequestString(AppWallConfig appWallConfig);
	
	/**
	 * Returns the internal Obderen banner markup as a string. User can use
	 * this to send down to the browser, or display through an in-app webview.
	 * 
	 * @param getAdsConfig
	 * @return String containing html markup that displays an Obderen banner ad
	 * @throws EmptyGetAdsException
	 * 
	 */	
	public String getBannerMarkup(GetAdsConfig getAdsConfig) throws EmptyGetAdsException;
	
	/**
	 * @param getAdsConfig
	 * @return String containing just the base request string for the getads call..
	 * User can leverage this string to formulate a request to the Obderen network
	 * from within a webview.
	 */
	public String getBannerAdRequestString(GetAdsConfig getAdsConfig);
}
