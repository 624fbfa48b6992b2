/*
 * Turns an ad request into an endpoint and a fetch style chosen by accept type, then sends it as a
 * GET through the inherited HttpCommBase methods. XML and JSON share the getAds path, and HTML
 * goes to the JSP path. getAds builds the URL through makeUrl and returns the response body, or
 * null when the request fails or the status is 400 or higher. getGetRequestString builds the same
 * URL plus the encoded query without sending anything, so both methods always agree on the path.
 */
package com.obderen.clientapi;

import android.util.Log;

/**
 * HTTP based implementation of the AdsProvider interface.
 * 
 */
class AdsProviderImpl extends HttpCommBase implements AdsProvider {
	private static final String TAG = "com.obderen.clientapi";
    private final String JSP_PATH = "v2/getAds.jsp";
	private final String XML_AND_JSON_PATH = "v2/getAds";
	
	@Override
	public String getAds(ObderenHttpApiParameters params, AcceptType acceptType, String requestUrl, String userAgentHeader) {
		String response = null;
		String url;
		
		switch(acceptType) {
		case XML:
			url = makeUrl(requestUrl, acceptType);
			response = getAdsXml(params, url);
			break;		
		case HTML:
			url = makeUrl(requestUrl,acceptType);
			Log.d(TAG,"getAds requestUrl: " + url);
			response = getAdsJsp(params, url, userAgentHeader);
			break;
		case JSON:
			url = makeUrl(requestUrl, acceptType);
			response = getAdsJson(params, url);
			break;
		// Reached only for enum constants other than the three above; a null acceptType fails
		// earlier, with a NullPointerException from the switch itself.
		default:
			throw new UnsupportedOperationException("AcceptType not supported: " + acceptType);
		}
		return response;
	}
	
	private String makeUrl(String requestUrl, AcceptType acceptType) {
		// The trim runs before the slash check, so the base " h/ " with HTML becomes
		// "h/v2/getAds.jsp", and the base "h" with JSON becomes "h/v2/getAds".
		String currentUrl = requestUrl.trim();
		
		if(!currentUrl.endsWith("/")) {
			currentUrl += "/";
		}
		
		switch(acceptType) {
	        case XML:
			case JSON:
		        currentUrl += XML_AND_JSON_PATH;
		        break;
			case HTML:
				currentUrl += JSP_PATH;
				break;	        
			default:
				throw new UnsupportedOperationException("AcceptType not supported: " + acceptType);		
		}
		
		return currentUrl; 
	}
	
	@Override
	public String getGetRequestString(ObderenHttpApiParameters params, String requestUrl, AcceptType acceptType) {
		return makeUrl(requestUrl, acceptType) + params.getEncodedParameters();
	}
	
	/**
	 * Only the HTML path passes a user agent, and it is added only when non-null.
	 */
	private String getAdsJsp(ObderenHttpApiParameters params, String url, String userAgentHeader) {
		// Use the API that adds user-agent header
		return makeHttpGetRequest(url, params, false, userAgentHeader);
	}
	
	/**
	 * XML and JSON hit the same URL and differ only in the Accept header: XML sends none, and JSON
	 * asks for application/json.
	 */
	private String getAdsXml(ObderenHttpApiParameters params, String url) {
		return makeHttpGetRequest(url, params);
	}
	
	private String getAdsJson(ObderenHttpApiParameters params, String url) {
		return makeHttpGetRequest(url, params, true);
	}
	
	private static String getAdsJspUrl() {
		StringBuffer buf = new StringBuffer();
		buf.append("http://dev.example");
		buf.append("/getAds.jsp");
		
		buf.append("?siteId=2770");
		buf.append("&totalCampaignsRequested=7");	
		buf.append("&categoryId=644");
		buf.append("&sessionId=session1");
		buf.append("&userAgentHeader=Android");
		
		return buf.toString();
	}
	
	private static String getAdsXmlUrl() {
		StringBuffer buf = new StringBuffer();
		buf.append("http://dev.example");
		buf.append("/getAds");
		
		buf.append("?id=1");
		buf.append("&password=PASSWORD_PLACEHOLDER");
		buf.append("&isJavaDeviceId=false");
		buf.append("&language=english");
		buf.append("&currency=USD");
		buf.append("&siteId=2770");
		buf.append("&ppdCampaignTypeId=3");
		buf.append("&totalCampaignsRequested=10");
		buf.append("&sessionId=2F8409FCCF33C3CDB006F1BA2DF50A71");
		buf.append("&ipAddress=203.0.113.55");
		buf.append("&userAgentHeader=Android");
		
		return buf.toString();
	}
	}
