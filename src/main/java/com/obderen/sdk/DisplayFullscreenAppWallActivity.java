/*
 * Full-screen AppWall screen. Both window changes happen before the base onCreate builds and sets
 * the content; requesting a feature after that is rejected by Android.
 */
package com.obderen.sdk;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * Shows the AppWall on the full screen, with no title or status bar.
 */
public class DisplayFullscreenAppWallActivity extends DisplayAppWallBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Hides the status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
	}
}
