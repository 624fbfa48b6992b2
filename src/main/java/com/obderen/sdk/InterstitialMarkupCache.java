/*
 * Holds interstitial markup together with the ads config, size and manager it was built with, so
 * that a refresh asks that manager to cache the same size again, reusing this object as the
 * target.
 */
package com.obderen.sdk;

import com.obderen.clientapi.GetAdsConfig;

class InterstitialMarkupCache extends MarkupCache
{
	private GetAdsConfig config;
	private InterstitialCacheMgr cacheManager;
	private InterstitialSize interstitialSize;

	public void setAdsConfig(GetAdsConfig adsConfig)
	{
		this.config = adsConfig;
	}

	public void setInterstitialSize(InterstitialSize interstitialSize)
	{
		this.interstitialSize = interstitialSize;
	}

	public void setInterstitialCacheManager(InterstitialCacheMgr manager)
	{
		this.cacheManager = manager;
	}

	/**
	 * Needs setInterstitialCacheManager first, or it throws; the manager then replaces whatever
	 * cache entry the size had.
	 */
	@Override
	public void refreshCache()
	{
		if(cacheManager != null)
		{
			cacheManager.cacheInterstitial(config, interstitialSize, this);
		}
		else
		{
			throw new IllegalStateException("Cache Manager is missing!");
		}
	}
}
