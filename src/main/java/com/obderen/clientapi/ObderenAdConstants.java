/*
 * Production base and endpoint URLs as interface constants. The two ad-server entries end in a
 * slash, and the two user entries are complete endpoint paths.
 */
package com.obderen.clientapi;

public interface ObderenAdConstants {

	public static final String PROD_OBDEREN_APP_WALL_URL = "https://discoverapps.obderen.com/";
	public static final String PROD_OBDEREN_AD_SERVER_URL = "https://ads.obderen.com/";
	public static final String PROD_OBDEREN_SDK_DATA_USER_DATA_URL = "https://sdkdata.elasticbeanstalk.com/v2/user/data";
	public static final String PROD_OBDEREN_SDK_DATA_USER_EVENT_URL = "https://sdkdata.elasticbeanstalk.com/v2/user/event";
	public static final String PROD_OBDEREN_INSTALL_TRACKING_URL = "https://ads.obderen.com/"; 
}
