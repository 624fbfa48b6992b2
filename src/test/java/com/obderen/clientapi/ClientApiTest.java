/*
 * Drives the client API classes over real HTTP against a fresh AdServerStandIn per test. It checks
 * both the answers and the recorded requests: exact URIs and parameter order, headers, methods and
 * bodies. server.getRequests() lists what arrived, in order. Robolectric runs the tests so Android
 * classes such as AsyncTask work on the JVM.
 */
package com.obderen.clientapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import adserver.AdServerStandIn;
import adserver.AdServerStandIn.Request;

import android.os.AsyncTask;

import com.obderen.sdk.AdParameters;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The client API against the ad server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientApiTest {
	private AdServerStandIn server;

	@Before
	public void startServer() throws Exception {
		server = AdServerStandIn.start(0);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Pairs go in argument order, which the expected URIs and bodies depend on; an odd count
	 * throws ArrayIndexOutOfBoundsException on the last name.
	 */
	private static ObderenHttpApiParameters params(String... namesAndValues) {
		ObderenHttpApiParameters params = new ObderenHttpApiParameters();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			params.addNameValuePair(namesAndValues[i], namesAndValues[i + 1]);
		}
		return params;
	}

	@Test
	public void bannerMarkupWrapsTheAdScriptAndSendsTheUserAgent() throws Exception {
		GetAdsConfig config = new GetAdsConfig(7, server.getUrl(), 3, "session1", "TestAgent/1.0",
				new AdParameters("{\"categoryId\":\"644\"}", "{}"));
		config.setUsageTrackingParams(params("udid", "abc"));
		ObderenClientImpl client = new ObderenClientImpl();

		String markup = client.getBannerMarkup(config);

		// The answer comes back wrapped as an HTML document whose script writes the served ad.
		assertTrue(markup, markup.startsWith("<html><head>"));
		assertTrue(markup, markup.contains("<script type='text/javascript'>document.write("));
		assertTrue(markup, markup.contains("Ad for site 7, ad type 3"));
		Request request = server.getRequests().get(0);
		// The configured agent must reach the server as the User-Agent header.
		assertEquals("TestAgent/1.0", request.headers.getFirst("User-Agent"));
		// Pins the order: the AdParameters categoryId first, then siteId 7, adTypeId 3, sessionId,
		// totalCampaignsRequested=1, and the usage tracking udid last.
		assertEquals("/v2/getAds.jsp?categoryId=644&siteId=7&adTypeId=3&sessionId=session1&totalCampaignsRequested=1&udid=abc",
				request.uri);
		// The server URL ends in a slash, so dropping the URI's leading slash rebuilds exactly the
		// request getBannerMarkup sent.
		assertEquals(server.getUrl() + request.uri.substring(1), client.getBannerAdRequestString(config));
	}

	@Test
	public void emptyOrErrorBannerAnswerThrows() {
		// siteId 0 must raise the exception instead of returning markup, and the message must name
		// the siteId.
		GetAdsConfig config = new GetAdsConfig(0, server.getUrl(), 3, "session1", "TestAgent/1.0", null);
		try {
			new ObderenClientImpl().getBannerMarkup(config);
			fail("no EmptyGetAdsException");
		} catch (EmptyGetAdsException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("siteId=0"));
		}

		// An unknown path gives an error page, which must raise the same exception; the fail
		// message shows any markup returned.
		config = new GetAdsConfig(7, server.getUrl() + "missing/", 3, "session1", "TestAgent/1.0", null);
		try {
			fail("error page taken as a banner: " + new ObderenClientImpl().getBannerMarkup(config));
		} catch (EmptyGetAdsException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("siteId=7"));
		}
	}

	@Test
	public void adsComeAsXmlOrAsJsonByTheAcceptHeader() {
		AdsProviderImpl provider = new AdsProviderImpl();
		// AdsProviderImpl gets the URL without its trailing slash; the recorded URI shows the
		// provider adds the path itself.
		String url = server.getUrl().replaceAll("/$", "");

		String xml = provider.getAds(params("siteId", "7", "adTypeId", "3"), AdsProvider.AcceptType.XML, url, null);
		String json = provider.getAds(params("siteId", "7", "adTypeId", "3"), AdsProvider.AcceptType.JSON, url, null);

		assertTrue(xml, xml.startsWith("<?xml") && xml.contains("siteId=\"7\""));
		assertTrue(json, json.startsWith("{\"ads\"") && json.contains("\"adTypeId\":\"3\""));
		List<Request> requests = server.getRequests();
		// Index 1 is the JSON call. Unlike the banner, its path has no .jsp and carries only the
		// passed parameters.
		assertEquals("/v2/getAds?siteId=7&adTypeId=3", requests.get(1).uri);
		assertTrue(requests.get(1).headers.getFirst("Accept").startsWith("application/json"));
	}

	@Test
	public void appWallMarkupAndRequestString() {
		AppWallConfig config = new AppWallConfig();
		config.setSiteId(9);
		config.setUrl(server.getUrl());
		config.setUsageTrackingParams(params("packageName", "com.example.app"));
		ObderenClientImpl client = new ObderenClientImpl();

		String markup = client.getAppWallMarkup(config);

		assertTrue(markup, markup.contains("App Wall for site 9"));
		// sdk=true sits between siteId and the usage tracking parameters; the configured URL
		// already ends in a slash, so the query follows it directly.
		assertEquals(server.getUrl() + "?siteId=9&sdk=true&packageName=com.example.app",
				client.getAppWallRequestString(config));
		assertEquals("/?siteId=9&sdk=true&packageName=com.example.app", server.getRequests().get(0).uri);
	}

	@Test
	public void installIsReportedWithOrWithoutATrailingSlash() {
		InstallAdProviderImpl provider = new InstallAdProviderImpl();
		// The same install is sent with and without the trailing slash, and both must produce the
		// identical GET.
		provider.sendObderenInstall(server.getUrl(), params("packageName", "com.example.app"));
		provider.sendObderenInstall(server.getUrl().replaceAll("/$", ""), params("packageName", "com.example.app"));

		for (Request request : server.getRequests()) {
			assertEquals("GET /v2/installAd.jsp?packageName=com.example.app", request.toString());
		}
		// Exactly two requests: one per call, none repeated or dropped.
		assertEquals(2, server.getRequests().size());
	}

	@Test
	public void userDataIsPostedInTheBackgroundAndEventsReturnTheBody() throws Exception {
		UserTrackingProviderImpl provider = new UserTrackingProviderImpl();
		// This POST runs in the background, so the data request is awaited below rather than
		// checked at once.
		provider.sendUserData(server.getUrl() + "v2/user/data", params("gender", "f", "age", "30"));

		String answer = provider.sendEventData(server.getUrl() + "v2/user/event",
				params("event", "level up", "name", "\u0410\u043d\u043d\u0430"));

		// The body comes back as sent: spaces become plus signs and non-ASCII characters become
		// percent-encoded UTF-8 bytes.
		assertEquals("event=level+up&name=%D0%90%D0%BD%D0%BD%D0%B0", answer);
		long end = System.currentTimeMillis() + 5000;
		// Polls for up to 5 seconds until both POSTs have arrived; either may come first, so the
		// check searches the whole list's text.
		while (server.getRequests().size() < 2 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertTrue(server.getRequests().toString(),
				server.getRequests().toString().contains("POST /v2/user/data gender=f&age=30"));
	}

	@Test
	public void eventSentFromAnotherBackgroundTaskReturnsTheBody() throws Exception {
		final String url = server.getUrl() + "v2/user/event";
		AsyncTask<Void, Void, String> outer = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... nothing) {
				// sendEventData is called from inside a background task and must still return the
				// body there.
				return new UserTrackingProviderImpl().sendEventData(url, params("event", "open"));
			}
		}.execute();

		// The 10-second limit fails the test with a TimeoutException instead of hanging.
		assertEquals("event=open", outer.get(10, TimeUnit.SECONDS));
	}

	@Test
	public void eventWithAnErrorPageOrNothingListeningReturnsEmpty() {
		UserTrackingProviderImpl provider = new UserTrackingProviderImpl();
		// An error page yields an empty string, not its body.
		assertEquals("", provider.sendEventData(server.getUrl() + "missing", params("event", "open")));

		String url = server.getUrl() + "v2/user/event";
		// With nothing listening, the failed connection must also return empty rather than throw.
		server.stop();

		assertEquals("", provider.sendEventData(url, params("event", "open")));
	}

	@Test
	public void userDataPropValueFlags() {
		// Strings map to values. Adding a mapping for null does not make it a fallback: an
		// unmapped string still leaves the value null and invalid.
		UserDataProp<Integer> prop = new UserDataProp<Integer>();
		prop.addMapping("male", 1);
		prop.addMapping(null, 2);

		prop.setValueFromString("male");
		assertEquals(Integer.valueOf(1), prop.getValue());
		assertTrue(prop.isValidValue());

		prop.setValueFromString("other");
		assertTrue(prop.isNullValue());
		assertFalse(prop.isValidValue());

		// Marking the value unknown makes it valid again, even though it is still unmapped.
		prop.setValueUnknown(true);
		assertTrue(prop.isUnknownValue());
		assertTrue(prop.isValidValue());
	}
}
