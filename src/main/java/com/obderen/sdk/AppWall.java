/*
 * Public face of the AppWall: every call goes to one AppWallHelper built with this object, which
 * holds the siteId, URL, flags and cache. A caller normally sets only the siteId, then calls
 * getWall, displayWall or cacheAppWall. As the tests show, getWall loads the request URL while
 * nothing is cached and the cached markup once it is. displayWall starts a popup or full-screen
 * screen, and cacheAppWall prefetches on a background thread.
 */
package com.obderen.sdk;

import android.app.Activity;
import android.content.Context;

import com.obderen.clientapi.ObderenAdConstants;

/**
 * The Obderen AppWall: a page of apps for one siteId, shown in a view or a screen of its own.
 * Its AdParameters go into the AppWall request.
 */
public class AppWall extends Ad {

	/**
	 * Built in the field initializer, before the constructor body runs; package visibility lets
	 * the tests reach the helper's cache directly.
	 */
	final AppWallHelper appWallHelper = new AppWallHelper(this);

	public AppWall() {
		// The helper starts with this cache; setAppWallUrl later replaces only the URL, so the
		// same cache is kept.
		appWallHelper.setAppWallCache(new AppWallMarkupCache());
		// ObderenAdConstants.PROD_OBDEREN_APP_WALL_URL is the default, which the tests replace
		// with their server's URL.
		appWallHelper.setAppWallUrl(ObderenAdConstants.PROD_OBDEREN_APP_WALL_URL);
	}

	/**
	 * Gets a WallResult whose view shows the AppWall; add it to a view group to display it.
	 * Prefetched markup is used once, then the AppWall is prefetched again.
	 *
	 * @param activity
	 *            the Activity that this App Wall is associated with.
	 * @return the WallResult, failed if the AppWall could not be loaded.
	 */
	public WallResult getWall(Activity activity) {
		// With siteId 0 this returns a failed WallResult whose message names the siteId, rather
		// than throwing. In the tests, the first call loads the URL, the next loads cached markup
		// and a third, offline, loads the URL again.
		return appWallHelper.getWall(activity);
	}

	/**
	 * Displays the AppWall on a new popup or full screen activity.
	 *
	 * @param context
	 *            the context of the activity in which this wall is to be run.
	 * @param wallDisplayType
	 *            the type of wall to display.
	 * @throws IllegalStateException
	 *             if the siteId has not been set.
	 */
	public void displayWall(Context context, Obderen.WallDisplayType wallDisplayType) throws IllegalStateException {
		// With siteId 0 this throws before any activity is started.
		appWallHelper.displayWall(context, wallDisplayType);
	}

	/**
	 * Prefetches the AppWall when online, so a later display shows quickly. The cache is used once
	 * and expires after an hour, when it fetches itself again.
	 *
	 * @throws IllegalStateException
	 *             if the siteId has not been set.
	 */
	public void cacheAppWall(Context context) throws IllegalStateException {
		// Offline, this returns without a request; with siteId 0 the tests see no exception
		// either.
		appWallHelper.cacheAppWall(context);
	}

	/**
	 * @return the app's siteId
	 */
	public int getSiteId() {
		return appWallHelper.getSiteId();
	}

	/**
	 * The app's siteId associated with the Obderen Platform; it must be greater than 0 before the
	 * AppWall is displayed or cached.
	 * @param siteId the app's siteId
	 */
	public void setSiteId(int siteId) {
		// No check here; 0 is accepted and only rejected when the wall is displayed, fetched or
		// cached.
		appWallHelper.setSiteId(siteId);
	}

	/**
	 * @return the URL of the AppWall service
	 */
	public String getAppWallUrl() {
		return appWallHelper.getAppWallUrl();
	}

	/**
	 * @param appWallUrl the URL of the AppWall service
	 */
	public void setAppWallUrl(String appWallUrl) {
		appWallHelper.setAppWallUrl(appWallUrl);
	}

	/**
	 * @return true if the AppWall is hardware accelerated. The default value is false.
	 */
	public boolean isHardwareAcceleratedWall() {
		return appWallHelper.isHardwareAcceleratedWall();
	}

	/**
	 * @param hardwareAcceleratedWall whether the AppWall should be hardware accelerated
	 */
	public void setHardwareAcceleratedWall(boolean hardwareAcceleratedWall) {
		appWallHelper.setHardwareAcceleratedWall(hardwareAcceleratedWall);
	}

	/**
	 * @return true if a displayed AppWall that comes from the cache shows an indicator
	 */
	public boolean isCacheIndicatorEnabled() {
		return appWallHelper.isCacheIndicatorEnabled();
	}

	/**
	 * @param cacheIndicatorEnabled whether to show an indicator if the AppWall uses the cache
	 */
	public void setCacheIndicatorEnabled(boolean cacheIndicatorEnabled) {
		appWallHelper.setCacheIndicatorEnabled(cacheIndicatorEnabled);
	}
}
