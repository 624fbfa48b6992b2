/*
 * Background task that fetches AppWall markup with a new ObderenClientImpl and stores it in the
 * given cache. It returns nothing, so callers see the result only through the cache.
 */
package com.obderen.sdk;

import android.os.AsyncTask;

import com.obderen.clientapi.AppWallConfig;
import com.obderen.clientapi.ObderenClientImpl;

/**
 * Fetches the AppWall markup in the background and stores a non-empty answer in the cache.
 */
class AsyncAppWallCache extends AsyncTask<Void, Void, Void> {
	private final AppWallMarkupCache appWallCache;
	private final AppWallConfig appWallConfig;

	AsyncAppWallCache(AppWallMarkupCache appWallCache, AppWallConfig appWallConfig) {
		this.appWallCache = appWallCache;
		this.appWallConfig = appWallConfig;
	}

	@Override
	protected Void doInBackground(Void... params) {
		String markup = new ObderenClientImpl().getAppWallMarkup(appWallConfig);
		// A null or empty answer leaves the cache as it was, so a failed fetch never replaces
		// stored markup with nothing.
		if (markup != null && markup.length() > 0) {
			appWallCache.setMarkup(markup);
		}
		return null;
	}
}
