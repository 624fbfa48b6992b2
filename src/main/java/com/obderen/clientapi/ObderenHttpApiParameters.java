/*
 * Keeps an ordered list of name-value pairs and renders it either as a URL query or as a POST form
 * body, both UTF-8 encoded. toString gives the query form, so logs and exception messages show
 * exactly what a GET would send.
 */
package com.obderen.clientapi;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * All the URL parameters to be passed to the Obderen HTTP API.
 * 
 */
public class ObderenHttpApiParameters {
	/**
	 * Initial size has been set to 1.
	 */
	final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
	
	public void addNameValuePair(String name, String value) {
		// Duplicates are allowed here, and insertion order is the order on the wire.
		nameValuePairs.add(new BasicNameValuePair(name, value));
	}
	
	/**
	 * Uses Apache URLEncodedUtils to format and prepend with '?'
	 * 
	 * @return
	 */
	String getEncodedParameters() {
		// Form encoding turns the pairs (siteId, 5) and (q, "a b") into "?siteId=5&q=a+b". An
		// empty list yields just "?".
		return "?" + URLEncodedUtils.format(nameValuePairs, "utf-8");
	}
	
	/**
	 * Appends the contents of obderenHttpApiParameters to the list without duplication.
	 * 
	 * @param obderenHttpApiParameters
	 */
	void append(ObderenHttpApiParameters obderenHttpApiParameters) {
		// A null argument is ignored. Equality comes from BasicNameValuePair, so name and value
		// must both match; duplicates already in this list are kept.
		if(obderenHttpApiParameters == null) return;

		for(NameValuePair nvp : obderenHttpApiParameters.nameValuePairs) {
			if(!this.nameValuePairs.contains(nvp)) {
				this.nameValuePairs.add(nvp);
			}
		}
	}
	
	/**
	 * Return the HttpEntity for the Post
	 * 
	 * @return Post entry (body of post)
	 * @throws UnsupportedEncodingException
	 */
	public HttpEntity getEncodedEntity() throws UnsupportedEncodingException{
		return new UrlEncodedFormEntity(nameValuePairs, "utf-8");
	}
	
	@Override
	public String toString() {
		return getEncodedParameters();
	}
}
