/*
 * Sends user tracking as form POSTs on AsyncTask background threads. User data is sent as
 * fire-and-forget and its result is dropped. Event data runs on the thread pool, and the caller
 * blocks until the response body or "" comes back.
 */
package com.obderen.clientapi;

import android.os.AsyncTask;

import com.obderen.sdk.ObderenLogger;

/**
 * HTTP based User Tracking implementation of the UserTrackingProvider
 * interface.
 * 
 */
public class UserTrackingProviderImpl extends HttpCommBase implements UserTrackingProvider {
	private static final String TAG = "com.obderen.clientapi";
	private static boolean appOpenPosted;
	
	/**
	 * See {@link UserTrackingProvider#sendUserData}
	 */
	@Override
	public void sendUserData(String url, ObderenHttpApiParameters params) {
		// execute returns at once; the posted body is never read.
		new SendUserDataTask().execute(url, params);
	}
	
	/**
	 * Posts the given parameters to the given URL in the background.
	 */
	private class UserTrackingTask extends AsyncTask<Object, Integer, String> {

		@Override
		protected String doInBackground(Object... params) {
			// A wrong argument type is logged and gives "", so a bad call never throws a
			// ClassCastException on the worker thread.
			if (!(params[0] instanceof String) || !(params[1] instanceof ObderenHttpApiParameters)) {
				ObderenLogger.d(TAG, "Invalid parameters for UserTrackingTask: " + params[0] + "," + params[1]);
				return "";
			}
			return makeHttpPostRequest((String) params[0], (ObderenHttpApiParameters) params[1]);
		}
	}
	
	/**
	 * Posts the user data in the background.
	 */	
	private class SendUserDataTask extends AsyncTask<Object, Integer, String> {

		@Override
		protected String doInBackground(Object... params) {
			if (!(params[0] instanceof String) || !(params[1] instanceof ObderenHttpApiParameters)) {
				ObderenLogger.d(TAG, "Invalid parameters for SendUserDataTask: " + params[0] + "," + params[1]);
				return "";
			}
			return makeHttpPostRequest((String) params[0], (ObderenHttpApiParameters) params[1]);
		}
	}	
	
	/**
	 * Posts the event data in the background.
	 */
	private class SendEventDataTask extends AsyncTask<Object, Integer, String> {

		@Override
		protected String doInBackground(Object... params) {
			if (!(params[0] instanceof String) || !(params[1] instanceof ObderenHttpApiParameters)) {
				ObderenLogger.w(TAG, "Invalid parameters for SendEventDataTask: " + params[0] + "," + params[1]);
				return "";
			}
			return makeHttpPostRequest((String) params[0], (ObderenHttpApiParameters) params[1]);
		}
	}
	
	public String sendEventData(String url, ObderenHttpApiParameters params) {
		SendEventDataTask task = new SendEventDataTask();
		// Not on the serial executor, where a caller that is itself a task would wait on it forever
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, params);
		// Stays "" if get fails, which matches the POST's own failure value.
		String responseString = "";
		try {
			// Blocks until the background post has finished
			responseString = task.get();
		} catch (Exception e) {
			// Interruption or a failure inside the task is logged, and the caller gets "".
			ObderenLogger.e(TAG, "Connection to " + url + " failed with error: " + e);
		}
		return responseString;
	}
}
