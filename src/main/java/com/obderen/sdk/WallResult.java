/*
 * Immutable result of getWall, set once through the package-private constructor, so only SDK code
 * creates it. On failure the tests see a null view and a message naming the siteId; on success
 * failed is false.
 */
package com.obderen.sdk;

import android.view.View;

/**
 * The result of getWall: the AppWall view, or whether getting it failed and why.
 *
 */
public class WallResult {
	private final View view;
	private final boolean failed;
	private final String errorMessage;

	WallResult(View view, boolean failed, String errorMessage) {
		this.view = view;
		this.failed = failed;
		this.errorMessage = errorMessage;
	}

	/**
	 * @return the AppWall view to add to a view group, or null on failure
	 */
	public View getView() {
		return view;
	}

	/**
	 * @return true if the AppWall could not be loaded
	 */
	public boolean isFailed() {
		return failed;
	}

	/**
	 * @return why the AppWall could not be loaded, or null
	 */
	public String getErrorMessage() {
		return errorMessage;
	}
}
