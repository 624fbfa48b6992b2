/*
 * Checked error from getBannerMarkup for an empty or error answer; its message carries the siteId.
 */
package com.obderen.clientapi;

/**
 * Thrown when the getAds API answers with no ad.
 * 
 */
public class EmptyGetAdsException extends Exception {
	private static final long serialVersionUID = 1L;

	public EmptyGetAdsException(String message) {
		super(message);
	}
}
