/*
 * FrameLayout that creates one ObderenWebView filling it as child 0; children added later, such as
 * the close button, stack above it.
 */
package com.obderen.sdk;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A view holding the one ObderenWebView that shows an ad.
 *
 */
public class ObderenAdView extends FrameLayout {
	private final ObderenWebView webView;

	public ObderenAdView(Context context) {
		super(context);
		webView = new ObderenWebView(context);
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ObderenWebView getWebView() {
		return webView;
	}
}
