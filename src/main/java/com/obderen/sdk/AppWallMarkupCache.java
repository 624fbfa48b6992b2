/*
 * MarkupCache whose refresh asks the AppWallHelper to fetch the AppWall again with the saved
 * config, so an expired cache refills itself. Both setters must run before the first refresh.
 */
package com.obderen.sdk;

import com.obderen.clientapi.AppWallConfig;

/**
 * Keeps its config and helper so a refresh can request the AppWall again.
 */
class AppWallMarkupCache extends MarkupCache {
	private AppWallConfig appWallConfig;
	private AppWallHelper appWallHelper;

	public void setAppWallConfig(AppWallConfig appWallConfig) {
		this.appWallConfig = appWallConfig;
	}

	public void setAppWallHelper(AppWallHelper appWallHelper) {
		this.appWallHelper = appWallHelper;
	}

	@Override
	protected void refreshCache() {
		if (appWallHelper != null) {
			appWallHelper.cacheAppWall(appWallConfig);
		} else {
			// A refresh without a helper fails loudly.
			throw new IllegalStateException("AppWall Helper is missing!");
		}
	}
}
