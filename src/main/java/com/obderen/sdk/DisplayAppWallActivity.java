/*
 * Popup AppWall screen: the shared setup, then a window of nine tenths of the screen each way.
 */
package com.obderen.sdk;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Window;

/**
 * Shows the AppWall as a popup window over the app (the manifest gives it a dialog theme).
 */
public class DisplayAppWallActivity extends DisplayAppWallBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must precede super.onCreate, which sets the content view.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Point screenSize = DrawingUtils.getScreenSize(this);
		// Integer math: 1080 by 1920 gives 972 by 1728.
		getWindow().setLayout(screenSize.x * 9 / 10, screenSize.y * 9 / 10);
	}
}
