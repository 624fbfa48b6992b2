package com.obderen.clientapi;

/**
 * Interface definition of the SDK to the Obderen HTTP API to report installs.
 * 
 */
public interface InstallAdProvider {

	/**
	 * Reports an install of the application to the specified URL.
	 * 
	 * @param url
	 *            base URL of the install tracking service.
	 * @param params
	 *            key-value pairs for the install.
	 */
	void sendObderenInstall(String url, ObderenHttpApiParameters params);
}
