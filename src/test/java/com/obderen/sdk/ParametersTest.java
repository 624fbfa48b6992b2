package com.obderen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.obderen.clientapi.ObderenHttpApiParameters;

import java.util.HashMap;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The device parameters and the ad parameters.
 */
@RunWith(RobolectricTestRunner.class)
public class ParametersTest {

	@Test
	public void deviceParametersHoldTheKnownIdentifiers() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
		ResolveInfo openUdidService = new ResolveInfo();
		openUdidService.serviceInfo = new ServiceInfo();
		openUdidService.serviceInfo.packageName = "org.openudid";
		openUdidService.serviceInfo.name = "OpenUDID_service";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("org.OpenUDID.GETUDID"), openUdidService);

		Executors.newSingleThreadExecutor().submit(() -> {
			UsageTrackingParameterBuilder.init(app);
			return null;
		}).get();
		UsageTrackingParameterBuilder builder = new UsageTrackingParameterBuilder();
		String tracking = builder.buildObderenHttpApiParameters(app, "campaign7").toString();
		String forGetAds = builder.buildObderenHttpApiParametersForGetAds(app).toString();

		String udid = app.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE).getString("openudid", null);
		String ids = "androidId=a1b2&handsetId=356938035643809&macAddress=02%3A00%3A00%3A00%3A00%3A00";
		assertEquals("?referrer=campaign7&" + ids + "&packageName=" + app.getPackageName() + "&udid=" + udid, tracking);
		assertEquals("?" + ids + "&udid=" + udid, forGetAds);
	}

	@Test
	public void initRefusesTheMainThread() {
		try {
			UsageTrackingParameterBuilder.init(RuntimeEnvironment.getApplication());
			fail("init ran on the main thread");
		} catch (IllegalAccessException e) {
			assertEquals("Cannot call init() from the main UI thread", e.getMessage());
		}
	}

	@Test
	public void adParametersGoIntoTheRequest() {
		AdParameters adParameters = new AdParameters("{\"categoryId\":644}", "{\"b\":\"x y\"}");
		ObderenHttpApiParameters params = new ObderenHttpApiParameters();

		adParameters.copyTo(params);

		assertEquals("?optionalParams=b%3Dx%2520y&categoryId=644", params.toString());
	}

	@Test
	public void badJsonLeavesOnlyThatMapEmpty() {
		AdParameters adParameters = new AdParameters("not json", "{\"a\":\"1\"}");

		assertTrue(adParameters.getObderenParameters().isEmpty());
		assertEquals("1", adParameters.getUserParameters().get("a"));
	}

	@Test
	public void userParametersStringIsEncoded() {
		AdParameters adParameters = new AdParameters();
		HashMap<String, String> user = new HashMap<String, String>();
		user.put("b", "x y&z=1");
		adParameters.setUserParameters(user);

		assertEquals("b=x%20y%26z%3D1", adParameters.getUserParametersString());
	}

	@Test
	public void adKeepsCopiesOfParametersAndKeepsItsOwnWhenSetToThem() {
		Ad ad = new Ad();
		AdParameters given = new AdParameters("{\"categoryId\":\"644\"}", "{\"a\":\"1\"}");
		AdParameters held = ad.getAdParameters();

		ad.setAdParameters(given);
		given.clear();
		assertEquals("644", held.getObderenParameters().get("categoryId"));

		ad.setAdParameters(ad.getAdParameters());
		assertEquals("644", ad.getAdParameters().getObderenParameters().get("categoryId"));
		assertEquals("1", ad.getAdParameters().getUserParameters().get("a"));

		ad.setAdParameters(null);
		assertTrue(held.getObderenParameters().isEmpty());
	}
}
