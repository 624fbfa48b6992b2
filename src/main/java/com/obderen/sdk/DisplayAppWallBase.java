/*
 * Shared onCreate of the AppWall screens. It reads the extras from the intent, builds an
 * AppWallView, loads it, adds a close button and sets the view as the content. Subclasses change
 * the window before calling super.onCreate, because window features must be requested before
 * content is set. When markup is present, the base URL decides which links stay inside the wall.
 */
package com.obderen.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;

/**
 * The base of the screens that show the AppWall. It loads what AppWallHelper puts in the intent:
 * the cached markup, else the AppWall request URL.
 */
abstract class DisplayAppWallBase extends Activity {
	/**
	 * Extra keys shared with AppWallHelper, which fills the intent. Renaming one side alone leaves
	 * this screen reading defaults, false or null.
	 */
	static final String APP_WALL_ENABLE_HW_ACCEL_EXTRA = "com.obderen.sdk.APP_WALL_ENABLE_HW_ACCEL_EXTRA";
	static final String APP_WALL_BASE_URL_EXTRA = "com.obderen.sdk.APP_WALL_BASE_URL_EXTRA";
	static final String APP_WALL_MARKUP_CACHE_EXTRA = "com.obderen.sdk.APP_WALL_MARKUP_CACHE_EXTRA";
	static final String APP_WALL_CACHE_INDICATOR_ENABLED = "com.obderen.sdk.APP_WALL_CACHE_INDICATOR_ENABLED";
	static final String APP_WALL_URL_EXTRA = "com.obderen.sdk.APP_WALL_URL_EXTRA";

	/**
	 * The AppWall view: links under the AppWall URL stay in its web view, every other link is
	 * handed to the system.
	 */
	static class AppWallView extends ObderenAdView {

		/**
		 * The given context must be able to start activities, since links outside the wall are
		 * opened with it.
		 */
		AppWallView(final Context context, final String appWallUrl) {
			super(context);
			getWebView().setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (url.startsWith(appWallUrl)) {
						return false;
					}
					// Returning true tells the web view not to load the link itself.
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Off by default; the flag is set on the window before any view is attached.
		if (intent.getBooleanExtra(APP_WALL_ENABLE_HW_ACCEL_EXTRA, false)) {
			enableHardwareAccel(getWindow());
		}

		String baseUrl = intent.getStringExtra(APP_WALL_BASE_URL_EXTRA);
		AppWallView appWallView = new AppWallView(this, baseUrl);
		String markup = intent.getStringExtra(APP_WALL_MARKUP_CACHE_EXTRA);
		// Markup is loaded with the base URL so relative links resolve against the wall service.
		// The yellow border then marks a wall taken from the cache, only if the indicator extra is
		// set.
		if (markup != null) {
			loadWebView(appWallView.getWebView(), markup, baseUrl);
			if (intent.getBooleanExtra(APP_WALL_CACHE_INDICATOR_ENABLED, false)) {
				appWallView.setForeground(DrawingUtils.getBorder(DrawingUtils.SHADE_OF_YELLOW));
			}
		} else {
			// No markup: the web view fetches the full request URL itself.
			loadWebView(appWallView.getWebView(), intent.getStringExtra(APP_WALL_URL_EXTRA));
		}

		ImageButton closeButton = new ImageButton(this);
		closeButton.setImageBitmap(DrawingUtils.getCloseButton(this));
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Added after the web view, so it is child 1 and draws on top, pinned top-right.
		appWallView.addView(closeButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		setContentView(appWallView);
	}

	static void enableHardwareAccel(Window window) {
		window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
	}

	static void loadWebView(WebView webView, String markup, String baseUrl) {
		// Markup is treated as UTF-8 HTML; no history URL is given.
		webView.loadDataWithBaseURL(baseUrl, markup, "text/html", "utf-8", null);
	}

	static void loadWebView(WebView webView, String url) {
		webView.loadUrl(url);
	}
}
