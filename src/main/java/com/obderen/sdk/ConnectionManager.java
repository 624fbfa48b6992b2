/*
 * Reports online only if an active network exists and is connected. With no active network, as
 * after the tests' goOffline, it returns false rather than throwing.
 */
package com.obderen.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device is online.
 *
 */
class ConnectionManager {

	/**
	 * @return true if the active network is connected
	 */
	static boolean isActiveConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();
	}
}
