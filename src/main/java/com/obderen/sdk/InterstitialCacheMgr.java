package com.obderen.sdk;

import android.content.Context;
import android.graphics.Point;
import android.os.AsyncTask;

import com.obderen.clientapi.ObderenClient;
import com.obderen.clientapi.GetAdsConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps at most one AsyncInterstitialCache per size. Methods that touch the map synchronize on
 * this instance.
 */
class InterstitialCacheMgr
{
	private final static String TAG = "com.obderen.sdk";

	private final Map<InterstitialSize, AsyncInterstitialCache> cacheMap = new HashMap<InterstitialSize, AsyncInterstitialCache>();
	private CacheCallback callback;
	private ObderenClient obderenClient;

	/**
	 * Caches an interstitial ad of the given size.
	 *
	 * @param context the interstitial should be cached for
	 * @param interstitialSize the interstitial ad size marker
	 */
	public synchronized void cacheInterstitial(final Context context,
		InterstitialSize interstitialSize)
	{
		ObderenLogger.i(TAG, String.format(
				"Caching interstitial for size w=%d h=%d",
				interstitialSize.getWidth(), interstitialSize.getHeight()));

		// Bail out if we can't make async calls to cache.
		if(!ConnectionManager.isActiveConnection(context))
		{
			ObderenLogger.d(TAG, "No internet connection to cache an interstitial");
			return;
		}

		GetAdsConfig adsConfig =
			ConfigFactory.createGetAdsConfig(context, interstitialSize.getAdTypeId());

		InterstitialMarkupCache markupCache = new InterstitialMarkupCache();
		markupCache.setAdsConfig(adsConfig);
		markupCache.setInterstitialSize(interstitialSize);
		markupCache.setInterstitialCacheManager(this);

		cacheInterstitial(adsConfig, interstitialSize, markupCache);
	}

	/**
	 * Starts caching an interstitial ad of the given size, replacing any
	 * existing cache for that size.
	 *
	 * @param adsConfig adsConfig object for the cache manager to use.
	 * @param interstitialSize the interstitial ad size marker
	 * @param markupCache the markup cache to fill
	 */
	public synchronized void cacheInterstitial(final GetAdsConfig adsConfig,
		InterstitialSize interstitialSize, InterstitialMarkupCache markupCache)
	{
		// The task captures the current callback and client, so later setter calls don't reach
		// tasks already started.
		final AsyncInterstitialCache interstitialAsync =
			new AsyncInterstitialCache(markupCache, adsConfig, callback, obderenClient);

		final boolean hasCacheForSize = cacheMap.containsKey(interstitialSize);

		if(hasCacheForSize)
		{
			// The old task for this size is cancelled if still running, and its markup is cleared
			// before being replaced.
			clearCacheForSize(interstitialSize);
		}

		// Starting before storing is safe here because this method holds the lock, so no reader
		// sees the map in between.
		interstitialAsync.execute();
		cacheMap.put(interstitialSize, interstitialAsync);
	}

	/**
	 * Retrieves interstitial markup for the requested size, or for the
	 * best-fit cached size (to the device) if the requested one isn't cached.
	 *
	 * @param context the interstitial should be cached for
	 * @param interstitialSize the interstitial ad size marker
	 *
	 * @return html markup for an interstitial ad with its size, or null
	 */
	public Tuple<String, InterstitialSize> getCache(final Context context,
		InterstitialSize interstitialSize)
	{
		if(isCacheEmpty())
		{
			return null;
		}

		Tuple<String, InterstitialSize> retVal = null;
		final String requestedMarkup = getCacheForSize(interstitialSize);

		if(requestedMarkup != null)
		{
			retVal = new Tuple<String, InterstitialSize>(requestedMarkup, interstitialSize);
		}
		else
		{
			// This is reached when the requested size is absent, still loading or expired.
			retVal = getBestFitInterstitialCache(context);
		}

		return retVal;
	}

	/**
	 * Returns the widest finished cache that fits the screen. If none fits, the narrowest
	 * available one is returned, because retVal is overwritten on each match. Returns null if no
	 * markup is ready.
	 */
	private synchronized Tuple<String, InterstitialSize> getBestFitInterstitialCache(final Context context)
	{
		Tuple<String, InterstitialSize> retVal = null;

		List<InterstitialSize> interstitialSizeList = getSortedCacheSizes();

		for(InterstitialSize interstitialSize : interstitialSizeList)
		{
			final String markup = getCacheForSize(interstitialSize);
			if(markup == null)
			{
				continue;
			}

			// first size that fits enough is ok because list is sorted
			// starting on largest size first
			retVal = new Tuple<String, InterstitialSize>(markup, interstitialSize);
			if(isInterstitialSizeInScreenRange(context, interstitialSize))
			{
				String msg = "Interstitial size (%s) is in screen range.";
				ObderenLogger.d(TAG, String.format(msg, interstitialSize));
				break;
			}
		}

		if(retVal != null)
		{
			final String msg = "Returning interstitial size (%s) as best fit.";
			ObderenLogger.d(TAG, String.format(msg, retVal.y));
		}

		return retVal;
	}

	private synchronized String getCacheForSize(InterstitialSize interstitialSize)
	{
		String retVal = null;

		if(!cacheMap.containsKey(interstitialSize))
		{
			return null;
		}

		final AsyncInterstitialCache cacheAsync = cacheMap.get(interstitialSize);
		// A task that hasn't finished counts as no markup, so loading caches are skipped rather
		// than waited on.
		if(cacheAsync.getStatus() == AsyncTask.Status.FINISHED)
		{
			try
			{
				retVal = cacheAsync.getMarkupCache().getMarkup();
			}
			catch (ExpiredCacheException e)
			{
				String msg = "Cache for interstitial (w=%d h=%d) " +
					"has expired";
				ObderenLogger.w(TAG, String.format(msg,
						interstitialSize.getWidth(), interstitialSize.getHeight()));
				// An expired entry stays in the map but is treated as absent.
				retVal = null;
			}
		}

		return retVal;
	}

	private static boolean isInterstitialSizeInScreenRange(final Context context,
		final InterstitialSize interstitialSize)
	{
		Point screenSize = DrawingUtils.getScreenSize(context);
		ObderenLogger.d(TAG, String.format("Screen size: Width=%d Height=%d", screenSize.x, screenSize.y));

		// Both dimensions must fit, and an equal size counts as fitting.
		return interstitialSize.getWidth() <= screenSize.x &&
			interstitialSize.getHeight() <= screenSize.y;
	}

	private List<InterstitialSize> getSortedCacheSizes()
	{
		List<InterstitialSize> interstitialSizeList = new ArrayList<InterstitialSize>();
		// Copies ALL_SIZES so the shared list is never reordered. Sizes without a cache are
		// skipped by the caller.
		interstitialSizeList.addAll(InterstitialSize.ALL_SIZES);

		Collections.sort(interstitialSizeList, new Comparator<InterstitialSize>()
		{
			@Override
			public int compare(InterstitialSize lhs, InterstitialSize rhs)
			{
				// Sorts widest first by width only. Collections.sort is stable, so equal widths
				// keep their ALL_SIZES order.
				if(lhs.getWidth() > rhs.getWidth())
				{
					return -1;
				}
				else if(lhs.getWidth() < rhs.getWidth())
				{
					return 1;
				}
				else
				{
					return 0;
				}
			}
		});

		return interstitialSizeList;
	}

	private synchronized boolean isCacheEmpty()
	{
		return cacheMap.size() == 0;
	}

	/**
	 * Clears all the interstitial cache data
	 */
	public synchronized void clearCache()
	{
		Iterator<Map.Entry<InterstitialSize, AsyncInterstitialCache>> iterator =
			cacheMap.entrySet().iterator();

		while(iterator.hasNext())
		{
			Map.Entry<InterstitialSize, AsyncInterstitialCache> entry = iterator.next();
			final AsyncInterstitialCache cache = entry.getValue();
			finalizeCacheItem(cache);
			// Removing through the iterator avoids a ConcurrentModificationException.
			iterator.remove();
		}
	}

	/**
	 * Clears interstitial cache data for the supplied interstitial ad size
	 *
	 * @param interstitialSize Interstitial ad size marker
	 */
	public synchronized void clearCacheForSize(InterstitialSize interstitialSize)
	{
		if(cacheMap.containsKey(interstitialSize))
		{
			final AsyncInterstitialCache cache = cacheMap.get(interstitialSize);
			finalizeCacheItem(cache);
			cacheMap.remove(interstitialSize);
		}
	}

	private void finalizeCacheItem(AsyncInterstitialCache cacheItem)
	{
		if(cacheItem.getStatus() != AsyncTask.Status.FINISHED)
		{
			// Interrupts an unfinished download. The markup is cleared either way.
			cacheItem.cancel(true);
		}

		cacheItem.getMarkupCache().clear();
	}

	void setCallback(CacheCallback callback)
	{
		this.callback = callback;
	}

	void setObderenClient(ObderenClient obderenClient)
	{
		this.obderenClient = obderenClient;
	}

	/**
	 * x holds the markup and y its size. As an inner class, each instance references its manager.
	 */
	public class Tuple<X, Y>
	{
		public final X x;
		public final Y y;

		public Tuple(X x, Y y)
		{
			this.x = x;
			this.y = y;
		}
	}
}
