/*
 * Snapshots an AppWall's settings into a new AppWallConfig, adding the device's default WebView
 * user agent and freshly built usage tracking parameters. siteId and URL are copied as values;
 * AdParameters is shared by reference.
 */
package com.obderen.sdk;

import android.content.Context;
import android.webkit.WebSettings;

import com.obderen.clientapi.AppWallConfig;

/**
 * Builds the configs of the client API requests from the SDK's ad objects.
 *
 */
class ConfigFactory {

	/**
	 * @return the config of the AppWall request: the AppWall's siteId, URL and ad parameters, the
	 *         web view's user agent and the usage tracking parameters
	 */
	static AppWallConfig createAppWallConfig(Context context, AppWall appWall) {
		AppWallConfig appWallConfig = new AppWallConfig();
		appWallConfig.setSiteId(appWall.getSiteId());
		appWallConfig.setUrl(appWall.getAppWallUrl());
		appWallConfig.setAdParameters(appWall.getAdParameters());
		// Needs a Context; this is the default agent a WebView on this device sends.
		appWallConfig.setUserAgentHeader(WebSettings.getDefaultUserAgent(context));
		// Rebuilt on every call.
		appWallConfig.setUsageTrackingParams(new UsageTrackingParameterBuilder().buildObderenHttpApiParameters(context));
		return appWallConfig;
	}
}
