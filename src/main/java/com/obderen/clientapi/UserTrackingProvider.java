package com.obderen.clientapi;

/**
 * Interface definition of the SDK to the Obderen HTTP API to send UserData
 * requests and UserEvent requests.
 * 
 */
public interface UserTrackingProvider {

	/**
	 * Send the user data for the application and device to the specified URL.
	 * Because this is sent asynchronously, the response and
	 * response code is not returned.
	 * 
	 * @param url
	 *            target for the user data.
	 * @param params
	 *            key-value pairs for user data.
	 */
    void sendUserData(String url, ObderenHttpApiParameters params);

    /**
	 * Send the user event for the application and device to the specified URL.
	 * 
	 * @param url
	 *            target for the user event data.
	 * @param params
	 *            key-value pairs for user data.
	 * @return the response body, or an empty string on failure.
	 */
    String sendEventData(String url, ObderenHttpApiParameters params);
}
