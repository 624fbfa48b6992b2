/*
 * Builds the install endpoint by trimming the base, adding a slash if it is missing and appending
 * the install path, then sends a GET and ignores the response.
 */
package com.obderen.clientapi;

public class InstallAdProviderImpl extends HttpCommBase implements InstallAdProvider {
	
	private final String INSTALL_PATH = "v2/installAd.jsp";
	
	@Override
	public void sendObderenInstall(String url, ObderenHttpApiParameters params) {
		String currentUrl = url.trim();
		if(!currentUrl.endsWith("/")) {
			currentUrl += "/" + INSTALL_PATH;
		}
		else {
			currentUrl += INSTALL_PATH;
		}
		makeHttpGetRequest(currentUrl, params);
	}
}
