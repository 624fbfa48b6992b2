/*
 * WebView with JavaScript switched on at construction, which script-based ad markup such as
 * document.write relies on.
 */
package com.obderen.sdk;

import android.content.Context;
import android.webkit.WebView;

/**
 * The web view that shows Obderen markup, with JavaScript on.
 *
 */
public class ObderenWebView extends WebView {

	public ObderenWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
	}
}
