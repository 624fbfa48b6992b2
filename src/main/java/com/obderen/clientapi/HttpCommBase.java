/*
 * Runs the HTTP calls that the provider classes inherit. The three GET overloads all end in the
 * four-argument one, which appends the encoded query to the base URL, adds the optional headers,
 * executes, reads the body and maps an error status to null. The POST sends the parameters as a
 * UTF-8 form body and gives "" on an error status or failure. Every call creates its own
 * DefaultHttpClient and shuts it down in finally, so no connection or state is shared between
 * calls.
 */
package com.obderen.clientapi;

import com.obderen.sdk.ObderenLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * This class provides the http based implementations of the api calls.
 * 
 */
public class HttpCommBase {
	private static final String TAG = "com.obderen.clientapi";
	private static final String HEADER_USER_AGENT = "User-Agent";
	private static final String HEADER_ACCEPT = "Accept";
		
	public String makeHttpGetRequest(String baseUrl, ObderenHttpApiParameters params) {
		return makeHttpGetRequest(baseUrl, params, false);
	}
	
	public String makeHttpGetRequest(String baseUrl, ObderenHttpApiParameters params, boolean isJSONRequest) {
		return makeHttpGetRequest(baseUrl, params, isJSONRequest, null);
	}
	
	public String makeHttpGetRequest(String baseUrl, ObderenHttpApiParameters params, boolean isJSONRequest, String userAgentHeader) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		// The encoded parameters always start with "?", so the base URL must not carry a query of
		// its own; for example, base "h/v2/getAds" with siteId=5 becomes "h/v2/getAds?siteId=5".
		String getQuery = baseUrl + params.getEncodedParameters();

		ObderenLogger.d(TAG, "HTTP Get Query: " + getQuery);
		
		HttpGet httpGet = new HttpGet(getQuery);
		
		// Added only when non-null; otherwise the client's own default user agent is used.
		if(userAgentHeader != null) {
			httpGet.addHeader(HEADER_USER_AGENT, userAgentHeader);
		}
		
		if(isJSONRequest) {
			httpGet.addHeader(HEADER_ACCEPT, "application/json;charset=UTF-8;");
		}
		
		String text = null;
		try{
			HttpResponse response = httpClient.execute(httpGet, localContext);
			
			ObderenLogger.d(TAG, "Response Code: " + response.getStatusLine().getStatusCode());
			
			text = getASCIIContentFromEntity(response.getEntity());

			ObderenLogger.d(TAG, "Response Text: " + text);
			// An error page is no answer: the caller gets null, as when the request fails
			if (response.getStatusLine().getStatusCode() >= HttpStatus.SC_BAD_REQUEST) {
				text = null;
			}
		} 
		catch (Exception e) {
			ObderenLogger.d(TAG, e.getLocalizedMessage());
		} 
		finally {
			// Shutting down releases the connections this client holds; the client is never used
			// again after this.
			httpClient.getConnectionManager().shutdown();
		}
		
		return text;
	}
	
	public String makeHttpPostRequest(String baseUrl, ObderenHttpApiParameters params) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		// Starts as "", so every failure path returns "" where the GET returns null.
		String httpString = "";
		
		HttpPost httpPost = new HttpPost(baseUrl);
		try {
			ObderenLogger.d(TAG, "Post Params for (" + baseUrl + "): " + params.getEncodedParameters());
			
			httpPost.setEntity(params.getEncodedEntity());
			HttpResponse response = httpClient.execute(httpPost, localContext);
	    	
			httpString = getASCIIContentFromEntity(response.getEntity());
			
			ObderenLogger.d(TAG, "Response body: " + httpString);
			ObderenLogger.d(TAG, "Response code: " + response.getStatusLine());
			
			// An error page is no answer: the caller gets "", as when the request fails
			if (response.getStatusLine().getStatusCode() >= HttpStatus.SC_BAD_REQUEST) {
				httpString = "";
			}
		} 
		catch(Exception e) {
			ObderenLogger.e(TAG, e.getLocalizedMessage());
		}
		finally {
			httpClient.getConnectionManager().shutdown();
		}
		
		return httpString;
	}
	
	/**
	 * Reads the whole entity in 4096-byte chunks until read returns -1, then decodes it with the
	 * platform default charset through ByteArrayOutputStream.toString(). A null entity throws
	 * NullPointerException at getContent; both request methods catch it and return their failure
	 * value.
	 */
	public String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException {
		InputStream in = null;
		ByteArrayOutputStream out = null;
		try {
			in = entity.getContent();
			out = new ByteArrayOutputStream();
			// Starts above zero so the loop body runs at least once.
			int n = 1;
			while (n > 0) {
				byte[] b = new byte[4096];
				n = in.read(b);
				if (n>0) out.write(b, 0, n);
			}
		} finally {
			if(in != null) {
				in.close();
			}
			
		}
		return out.toString();	
	}
}
