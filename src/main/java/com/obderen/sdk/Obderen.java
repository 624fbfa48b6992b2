/*
 * Holds public nested types; in the tests, POPUP starts DisplayAppWallActivity and FULL_SCREEN
 * starts DisplayFullscreenAppWallActivity.
 */
package com.obderen.sdk;

/**
 * Types shared by the SDK's public API.
 *
 */
public class Obderen {

	/**
	 * How displayWall shows the AppWall: a popup over the app, or the full screen.
	 */
	public enum WallDisplayType {
		POPUP,
		FULL_SCREEN
	}
}
