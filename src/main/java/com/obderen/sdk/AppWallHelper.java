package com.obderen.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.obderen.clientapi.AppWallConfig;
import com.obderen.clientapi.ObderenClientImpl;

/**
 * Builds and shows the AppWall for one siteId. Prefetched markup in appWallCache is used at most
 * once per fetch.
 */
class AppWallHelper {

	private boolean cacheIndicatorEnabled = false;

	AppWallHelper() {
	}

	AppWallHelper(AppWall appWall) {
		this.appWall = appWall;
	}

	private static final String TAG = "com.obderen.sdk";

	private boolean hardwareAcceleratedWall;
	private String appWallUrl;
	private AppWallMarkupCache appWallCache;
	private AppWall appWall;
	private int siteId;

	/**
	 * Gets a WallResult that contains the specified App Wall. This usually
	 * includes a webview with the html of the App Wall. Developers that use
	 * this method are responsible for deciding what to do with the resulting
	 * WallResult. Additional work may be necessary to display the App Wall.
	 * For instance, the returned WallResult view should be added to a viewGroup
	 * object.
	 * 
	 * @param activity
	 *            the Activity that this App Wall is associated with. This is
	 *            important to display ad views and handle events properly (such
	 *            as device rotation).
	 * @return the WallResult. This may contain a view property with the
	 *         App Wall. This can be added to the appropriate viewgroup object.
	 */
	@SuppressLint("NewApi")
	public WallResult getWall(Activity activity) {
		WallResult wallResult = null;
		try {
			ObderenAdView appWallView = new DisplayAppWallBase.AppWallView(
					activity, getAppWallUrl());
			ObderenWebView appWallWebView = appWallView.getWebView();

			// isHardwareAccelerated only exists from API 11, so the SDK_INT check must pass before
			// the view is queried.
			if (isHardwareAcceleratedWall() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				if (!appWallWebView.isHardwareAccelerated()) {
					DisplayAppWallBase.enableHardwareAccel(activity.getWindow());
				}
			}

			String cachedMarkup = this.getCachedMarkup();

			// Cached markup is loaded against the wall URL. Without a cache, the view loads a
			// freshly built request URL instead.
			if (cachedMarkup != null) {
				DisplayAppWallBase.loadWebView(appWallWebView, cachedMarkup, this.getAppWallUrl());
				this.appWallCache.clear();
			} else {
				ObderenClientImpl obderenClient = new ObderenClientImpl();
				String appWallRequestUrl = obderenClient.getAppWallRequestString(ConfigFactory.createAppWallConfig(activity, this.appWall));
				DisplayAppWallBase.loadWebView(appWallWebView, appWallRequestUrl);
			}

			//create a cache for subsequent requests
			cacheAppWall(activity);

			// This is reached only if cacheAppWall did not throw. With siteId <= 0 and a live
			// connection it throws, and the catch returns an error result even though the view was
			// already loaded.
			wallResult = new WallResult(appWallView, false, null);
		} catch (Exception e) {
			ObderenLogger.e(TAG, "Could not load AppWall view: " + e.getMessage());
			// On failure the result holds a null view and the exception message.
			wallResult = new WallResult(null, true, e.getMessage());
		}

		return wallResult;
	}

	/**
	 * Displays the specified App Wall. Use this to quickly display the
	 * App Wall on a new full screen or popup activity (depending on the
	 * WallDisplayType specified).
	 * To display the App Wall within a view hierarchy/layout, use
	 * getWall(Activity).
	 * 
	 * <b>The developer must provide the correct activity when rotations occur&mdash;
	 * getWall(Activity activity) should be called when the screen rotates and the
	 * returned view added to that activity.</b>
	 * 
	 * @param context
	 *            the context of the activity in which this wall is to be run.
	 * @param wallDisplayType
	 *            the type of wall to display (full screen activity or popup
	 *            activity).
	 * @throws IllegalStateException
	 *             if the AppWall is being displayed with an invalid state (such
	 *             as not setting a siteId).
	 */
	public void displayWall(Context context, Obderen.WallDisplayType wallDisplayType) throws IllegalStateException {
		// This check sits outside the try, so the IllegalStateException reaches the caller. Any
		// later exception, including a null or unsupported display type, is only logged.
		if (this.siteId <= 0) {
			throw new IllegalStateException("siteId must have a value greater than 0 before displayWall can be used");
		}

		try {
			// Reading the cache clears it on a hit, so this markup is used once. Null means there
			// was no markup or the cache had expired.
			String cachedMarkup = this.getCachedMarkup();

			this.startWallActivity(context, wallDisplayType, cachedMarkup);

			//create a cache for subsequent requests
			this.cacheAppWall(context);
		} catch (Exception e) {
			ObderenLogger.e(TAG, "Exception displaying AppWall: " + e);
		}
	}


	/**
	 * Caches the AppWall for a later use.  This method is helpful to load the
	 * AppWall prior to displaying a particular view so the user is only waiting
	 * for the UI to load (since the cached data can display quickly vs. having
	 * to fetch and display).
	 * 
	 * The cached AppWall is only used once. Therefore, if the developer wishes
	 * to display the AppWall again after it has expired or been used, the
	 * AppWall must be cached again (per this method) for the most performance.
	 * 
	 * @throws IllegalStateException
	 *             if the siteId property has not been set.
	 */
	public void cacheAppWall(Context context) throws IllegalStateException {
		// When offline, this returns before the siteId check, so no IllegalStateException is
		// thrown and nothing is prefetched.
		if (!ConnectionManager.isActiveConnection(context)) {
			ObderenLogger.i(TAG, "No internet connection to cache the AppWall");
			return;
		}

		AppWallConfig appWallConfig = ConfigFactory.createAppWallConfig(context, this.appWall);

		// The cache receives the config and a back-reference before the fetch is started.
		this.appWallCache.setAppWallConfig(appWallConfig);
		this.appWallCache.setAppWallHelper(this);

		this.cacheAppWall(appWallConfig);
	}

	/**
	 * Caches the AppWall for a later use.  This method is helpful to load the
	 * AppWall prior to displaying a particular view so the user is only waiting
	 * for the UI to load (since the cached data can display quickly vs. having
	 * to fetch and display).
	 * 
	 * The cached AppWall is only used once. Therefore, if the developer wishes
	 * to display the AppWall again after it has expired or been used, the
	 * AppWall must be cached again (per this method) for the most performance.
	 * 
	 * @param appWallConfig
	 *            the AppWallConfig containing details about this particular
	 *            AppWall request.
	 * @throws IllegalStateException
	 *             if the siteId property has not been set.
	 */
	public void cacheAppWall(AppWallConfig appWallConfig) throws IllegalStateException {
		if (this.siteId <= 0) {
			throw new IllegalStateException("siteId must have a value greater than 0 before AppWall requeset can be created");
		}

		// Each call creates a new AsyncAppWallCache over the same shared appWallCache.
		AsyncAppWallCache cache = new AsyncAppWallCache(this.appWallCache, appWallConfig);

		cache.execute();
	}

	/**
	 * Returns the cached markup, or null when nothing is cached or the cache has expired. Only a
	 * hit clears the cache in finally; an expired cache is left in place.
	 */
	private String getCachedMarkup() {
		String cachedMarkup = null;
		boolean cacheHit = false;

		try {
			cachedMarkup = this.appWallCache.getMarkup();
			cacheHit = cachedMarkup != null;
		} catch (ExpiredCacheException e) {
			ObderenLogger.w(TAG, "AppWall cache has expired and will not be used during display");
			return null;
		} finally {
			if (cacheHit) {
				//avoid stale caches
				this.appWallCache.clear();
			}
		}

		return cachedMarkup;
	}

	@SuppressWarnings("incomplete-switch")
	private void startWallActivity(Context context, Obderen.WallDisplayType wallDisplayType, String cachedMarkup) {
		Intent intent = null;
		switch(wallDisplayType) {
		case POPUP:
			ObderenLogger.i(TAG,"Using Popup display type for AppWall");
			intent = new Intent(context, DisplayAppWallActivity.class);
			break;
		case FULL_SCREEN:
			ObderenLogger.i(TAG,"Using Fullscreen display type for AppWall");
			intent = new Intent(context, DisplayFullscreenAppWallActivity.class);
			break;
		// Any other type throws here. displayWall catches and logs it, so no activity starts.
		default:
			//this shouldn't ever happen
			throw new UnsupportedOperationException("Unsupported Display Type: " + wallDisplayType.toString());
		}
		// This flag is required when context is not an Activity, since starting an activity from
		// any other context needs a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		//pass along the hardware accel option
		intent.putExtra(DisplayAppWallBase.APP_WALL_ENABLE_HW_ACCEL_EXTRA, this.isHardwareAcceleratedWall());
		intent.putExtra(DisplayAppWallBase.APP_WALL_BASE_URL_EXTRA, this.getAppWallUrl());

		//show AppWall
		if (cachedMarkup != null) {
			//cached appwall remains to start the activity off with existing data
			intent.putExtra(DisplayAppWallBase.APP_WALL_MARKUP_CACHE_EXTRA, cachedMarkup);
			// The cache indicator flag is sent only with cached markup; the request-URL path below
			// omits it.
			intent.putExtra(DisplayAppWallBase.APP_WALL_CACHE_INDICATOR_ENABLED, this.isCacheIndicatorEnabled());
		} else {
			//create an Activity with the AppWall URL
			ObderenClientImpl obderenClient = new ObderenClientImpl();
			// Without cached markup, the activity gets a request URL built from the current
			// appWall config.
			String appWallRequestUrl = obderenClient.getAppWallRequestString(ConfigFactory.createAppWallConfig(context, this.appWall));
			intent.putExtra(DisplayAppWallBase.APP_WALL_URL_EXTRA, appWallRequestUrl);
		}
		context.startActivity(intent);
	}

	public void rotate(int toInterfaceOrientation, double duration) {
	}

	/**
	 * Returns whether or not the AppWall is hardware accelerated.
	 * @return true if the AppWall is hardware accelerated.  The default value is false.
	 */
	public boolean isHardwareAcceleratedWall() {
		return hardwareAcceleratedWall;
	}

	/**
	 * Sets whether or not the AppWall is hardware accelerated.
	 * @param hardwareAcceleratedWall 
	 * 			Whether or not the AppWall should be hardware accelerated or not
	 */
	public void setHardwareAcceleratedWall(boolean hardwareAcceleratedWall) {
		this.hardwareAcceleratedWall = hardwareAcceleratedWall;
	}

	/**
	 * The base URL for the AppWall.
	 * @return the URL of the AppWall
	 */
	public String getAppWallUrl() {
		return appWallUrl;
	}

	/**
	 * The base URL for the AppWall.
	 * @param appWallUrl
	 * 			the URL of the AppWall service
	 */
	public void setAppWallUrl(String appWallUrl) {
		this.appWallUrl = appWallUrl;
	}

	/**
	 * The current AppWall's cache.
	 * 
	 * @return the AppWall's cache
	 */
	public MarkupCache getAppWallCache() {
		return appWallCache;
	}

	/**
	 * The AppWall's cache which can be used for subsequent loads of the AppWall data.
	 * @param appWallCache
	 * 			the AppWall's cache
	 */
	public void setAppWallCache(AppWallMarkupCache appWallCache) {
		this.appWallCache = appWallCache;
	}

	/**
	 * The app's siteId associated with the Obderen Platform.
	 * @return the app's siteId
	 */
	public int getSiteId() {
		return siteId;
	}

	/**
	 * The app's siteId associated with the Obderen Platform.
	 * This must be set prior to displaying an AppWall (otherwise there is a runtime error).
	 * @param siteId the app's siteId
	 */
	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}

	/**
	 * Whether or not to enable the indicator when an AppWall display uses a cached response as opposed to
	 * making a request.  Currently, this only applies to an activity displaying the AppWall via a cache
	 * hit.
	 * @return true if the AppWall caching indicator is to be enabled
	 */
	public boolean isCacheIndicatorEnabled() {
		return cacheIndicatorEnabled;
	}

	/**
	 * Sets whether or not the AppWall caching indicator is enabled or not.
	 * @param cacheIndicatorEnabled
	 * 			whether or not to show an indicator if the AppWall uses the cache
	 */
	public void setCacheIndicatorEnabled(boolean cacheIndicatorEnabled) {
		this.cacheIndicatorEnabled = cacheIndicatorEnabled;
	}

}
