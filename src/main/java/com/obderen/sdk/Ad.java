/*
 * Base ad type that owns one AdParameters instance for its whole life and exposes lifecycle hooks;
 * most hooks only log or do nothing, and dismiss goes through didDisappear.
 */
package com.obderen.sdk;

import android.view.View;

public class Ad {
	public static final String TAG = "Ad";

	private AdParameters adParameters = new AdParameters();

	public AdParameters getAdParameters() {
		return adParameters;
	}

	public void setAdParameters( AdParameters adParameters ) {
		// A null argument empties the owned parameters; otherwise both maps are copied in, so the
		// argument object itself is never kept.
		if (adParameters == null) {
			this.adParameters.clear();
		} else {
			this.adParameters.setObderenParameters(adParameters.getObderenParameters());
			this.adParameters.setUserParameters(adParameters.getUserParameters());
		}
	}

	public void refresh() {
	}

	public void dismiss() {
		this.didDisappear();
	}

	public void willAppear() {
		ObderenLogger.v(TAG, "willAppear()");
	}

	public void didDisappear() {
		ObderenLogger.v(TAG, "didDisappear");
	}

	public void presentFromMainWindow() {};
	public void presentInView(View adapterView) {};

	public void willRotateToInterfaceOrientation( int toInterfaceOrientation, double duration ) {
		ObderenLogger.v(TAG, "Rotate " + toInterfaceOrientation);
	}
}
