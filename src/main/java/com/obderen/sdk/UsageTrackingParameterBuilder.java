package com.obderen.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.obderen.clientapi.ObderenHttpApiParameters;

import java.util.List;

import org.openudid.OpenUDID_manager;

/**
 * ParameterBuilder
 *
 */
public class UsageTrackingParameterBuilder {
	private static final String TAG = "ParameterBuilder";
	

	// Usage tracking parameter
	private static final String OBDEREN_INSTALL_REFERRER_PARAM = "referrer";
	private static final String OBDEREN_INSTALL_AID_PARAM = "androidId";
	private static final String OBDEREN_INSTALL_HID_PARAM = "handsetId";
	private static final String OBDEREN_INSTALL_MAC_ADDR_PARAM = "macAddress";
	private static final String OBDEREN_INSTALL_PACKAGE_NAME_PARAM = "packageName";
	private static final String OBDEREN_INSTALL_OPEN_UDID = "udid";

	private static final String OPEN_UDID_INTENT_FILTER = "org.OpenUDID.GETUDID";

	private static String openUdid;


	/**
	 * Initialize the usage tracking parameter builder.
	 * 
	 * Note: method may call Thread.sleep() if OpenUDID is used, and must not be
	 *       called from the main UI thread.
	 * It is import to call this method before using UsageTrackingParameterBuilder
	 * @param context
	 */
	public static void init(Context context) throws IllegalAccessException {
		
		// The main thread is rejected up front because the OpenUDID wait below can sleep for about
		// 3 seconds.
		Looper mainLooper = Looper.getMainLooper();
	    if (mainLooper.getThread().equals(Thread.currentThread())) {
	    	throw new IllegalAccessException("Cannot call init() from the main UI thread");
	    }
	    
		// Looper.prepare throws if the thread already has a Looper, so it is only called on
		// threads without one.
		if (null == Looper.myLooper()) {
			Looper.prepare();
		}

		if (isOpenUdidEnabled(context)) {
			
			OpenUDID_manager.sync(context);
		
			// Polls every 10 ms for at most 3000 ms, which is up to 300 sleeps. The progress log
			// fires with 3000, 2000 and 1000 ms remaining.
			int timeout = 3000;
			int delay = 10;
			try {
				do {
					if (timeout % 1000 == 0) {
						ObderenLogger.v(TAG, "UsageTrackingParameterBuilder.init() Sleeping...");
					}
					Thread.sleep(delay);
					if (OpenUDID_manager.isInitialized()) {
						ObderenLogger.d(TAG, "UDID initialized: " + OpenUDID_manager.getOpenUDID());
						break;
					}
					timeout -= delay;
				} while (timeout > 0);
				// Because 3000 is a multiple of 10, timeout reaches exactly 0 only when polling
				// ran out. An early break leaves it positive.
				if (timeout == 0) {
					ObderenLogger.w(TAG, "Unable to get Open UDID: timeout reached.");
				}
			} catch (Exception e) {
				// An interrupted sleep or a failure in the OpenUDID calls ends the wait, and init
				// still returns normally, with the thread's interrupt status kept.
				if (e instanceof InterruptedException) {
					Thread.currentThread().interrupt();
				}
				ObderenLogger.d(TAG, "Error when retrieving Open UDID");
			}

		} else {
			ObderenLogger.i(TAG, "Open UDID has been disabled");
		}
	}
	

	/**
	 * Builds the parameters needed for the Usage Tracking api call
	 * @param context The application's context.
	 * @return ObderenHttpApiParameters for use in the Usage Tracking api call.
	 */

	public ObderenHttpApiParameters buildObderenHttpApiParameters(Context context) {
		return buildObderenHttpApiParameters(context, null);
	}

	/**
	 * Builds the parameters needed for the Usage Tracking api call
	 * @param context The application's context.
	 * @param referrerID The referrer ID to set for this Activity's install.
	 * @return ObderenHttpApiParameters for use in the Usage Tracking api call.
	 */
	public ObderenHttpApiParameters buildObderenHttpApiParameters(Context context, String referrerID) {

		// Each identifier is added only when it is non-null and non-empty. Missing ones are only
		// logged, so the result may hold none of them.
		ObderenHttpApiParameters retval = new ObderenHttpApiParameters();

		// Get the referrer
		if (null != referrerID) {
			retval.addNameValuePair(OBDEREN_INSTALL_REFERRER_PARAM, referrerID);
		}

		// Get the AId
		String aId = getAId(context);
		if (null != aId && aId.length() > 0) {
			retval.addNameValuePair(OBDEREN_INSTALL_AID_PARAM, aId);
		}
		else {
			ObderenLogger.d(TAG, "Android ID is not available");
		}
	

		// Get the HId - not available on all devices
		String hId = getDeviceId(context);
		if (null != hId && hId.length() > 0) {
			retval.addNameValuePair(OBDEREN_INSTALL_HID_PARAM, hId);
		}
		else {
			ObderenLogger.d(TAG, "IMEI/ESN is not available");
		}
		

		// Get the MAC address - not available on all devices
		String mac = getMacAddr(context);
		if (null != mac && mac.length() > 0) {
			retval.addNameValuePair(OBDEREN_INSTALL_MAC_ADDR_PARAM, mac);
		}
		else {
			ObderenLogger.d(TAG, "MAC Address is not available");
		}
		
		
		// Get the package name
		String packageName = getPackageName(context);
		if (null != packageName && packageName.length() > 0) {
			retval.addNameValuePair(OBDEREN_INSTALL_PACKAGE_NAME_PARAM, packageName);
		}
		else {
			ObderenLogger.d(TAG, "Package Name is not available");
		}

		// Get the Open Udid - not available on all devices
		String uuid =  getOpenUdid(context);
		if (null != uuid && uuid.length() > 0) {
			retval.addNameValuePair(OBDEREN_INSTALL_OPEN_UDID, uuid);
		}
		else {
			ObderenLogger.d(TAG, "Open UDID is not available");
		}

		return retval;
	}

	/**
	 * Builds the parameters needed for the getAds API call
	 * @param context The application's context.
	 * @return ObderenHttpApiParameters for use in the getAds api call.
	 */

	public ObderenHttpApiParameters buildObderenHttpApiParametersForGetAds(Context context) {
		// Sends the same identifiers as the usage tracking call, except the referrer and package
		// name, which are never added here.
		ObderenHttpApiParameters retval = new ObderenHttpApiParameters();


		// Get the AId
		String aId = getAId(context);
		if (null != aId && aId.length() > 0) {
			retval.addNameValuePair(OBDEREN_INSTALL_AID_PARAM, aId);
		}
		else {
			ObderenLogger.d(TAG, "Android ID is not available");
		}


		// Get the HId - not available on all devices
		String hId = getDeviceId(context);
		if (null != hId && hId.length() > 0) {
			retval.addNameValuePair(OBDEREN_INSTALL_HID_PARAM, hId);
		}
		else {
			ObderenLogger.d(TAG, "IMEI/ESN is not available");
		}


		// Get the MAC address - not available on all devices
		String mac = getMacAddr(context);
		if (null != mac && mac.length() > 0) {
			retval.addNameValuePair(OBDEREN_INSTALL_MAC_ADDR_PARAM, mac);
		}
		else {
			ObderenLogger.d(TAG, "MAC Address is not available");
		}

		// Get the Open Udid - not available on all devices
		String uuid =  getOpenUdid(context);
		if (null != uuid && uuid.length() > 0) {
			retval.addNameValuePair(OBDEREN_INSTALL_OPEN_UDID, uuid);
		}
		else {
			ObderenLogger.d(TAG, "Open UDID is not available");
		}

		return retval;
	}

    /**
     * Get the MAC address.
     * @return MAC address or null if not available
     */
	private String getMacAddr(Context context) {
		String retval = null;
		try {
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			// Any failure, including a missing Wi-Fi service, yields null instead of an exception.
			retval = wm.getConnectionInfo().getMacAddress();
		} catch (Exception e){
			ObderenLogger.w(TAG, "Unable to get MAC. " + e.getMessage());
		}
		return retval;
	}

	
	private String getPackageName(Context context) {
		String retval = null;
		try {
			Context app = context.getApplicationContext();
			if (null != app) {
				retval = app.getPackageName();
			}
		} catch (Exception e){
			ObderenLogger.d(TAG, "Unable to get package name. " + e.getMessage());
		}
		return retval;
	}
	
	private String getDeviceId(Context context) {
		String retval = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Any failure yields null, and the handset ID is then left out of the parameters.
			retval = tm.getDeviceId();
		} catch (Exception e) {
			ObderenLogger.w(TAG, "Unable to get IMEI/ESN. " + e.getMessage());
		}
		return retval;
	}
	
	
	private String getAId(Context context) {
		String retval = null;
		try {
			retval = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			ObderenLogger.w(TAG, "Unable to get Android ID. " + e.getMessage());
		}
		return retval;
	}
	
	/**
	 * A null context counts as disabled. Otherwise the host app opts out by declaring a service
	 * matching "<package>.OPENUDIDOPTOUT". Without that opt-out, OpenUDID is on only if some
	 * installed service handles org.OpenUDID.GETUDID.
	 */
	private static boolean isOpenUdidEnabled(Context context) {
		if (null == context) {
			Log.w(TAG, "isOpenUdidEnabled: context is null");
		} else {
			//check that the application doesn't opt out from OpenUDID
			String filter = String.format("%s.OPENUDIDOPTOUT", context.getPackageName());
			List<ResolveInfo> optOutList = context.getPackageManager().queryIntentServices(new Intent(filter), 0);
			if (optOutList.size() > 0) {
				ObderenLogger.i(TAG, "OpenUDID opt-out found - OpenUDID disabled");
				return false;
			}
	
			List<ResolveInfo> list = context.getPackageManager().queryIntentServices(new Intent(
					OPEN_UDID_INTENT_FILTER),
					0);
			return list.size() > 0;
		}
		return false;
	}

	private String getOpenUdid(Context context) {
		// The value is cached statically, shared by all instances, and only once it is non-null. A
		// null result is retried on the next call.
		if (null == openUdid) {
			if (isOpenUdidEnabled(context)) {
				if (!OpenUDID_manager.isInitialized()) {
					// Unlike init, nothing here waits for initialization, so this call may return
					// null.
					OpenUDID_manager.sync(context);
				} 
				openUdid = OpenUDID_manager.getOpenUDID();
			}
		}
		return openUdid;
	}
}
