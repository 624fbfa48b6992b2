/*
 * Exercises the AppWall end to end under Robolectric against an AdServerStandIn. It covers getWall
 * in a plain activity, the popup and full-screen screens built from the intents displayWall
 * starts, prefetching, cache expiry and refill, link routing and the siteId checks. Prefetches run
 * on real background threads, so tests poll through await and awaitMarkup rather than assuming
 * timing. goOffline removes the active network so the SDK sees the device as offline.
 */
package com.obderen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServerStandIn;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL;

/**
 * The App Wall view, its screens and its prefetch, against the ad server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppWallTest {
	private final Application app = RuntimeEnvironment.getApplication();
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
	 * Every wall points at this test's server; siteId 0 drives the rejection test.
	 */
	private AppWall newWall(int siteId) {
		AppWall wall = new AppWall();
		wall.setSiteId(siteId);
		wall.setAppWallUrl(server.getUrl());
		return wall;
	}

	/**
	 * Polls every 10 ms and fails with "timed out" after 10 seconds; a condition that throws fails
	 * the test at once.
	 */
	private static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	private static String awaitMarkup(AppWall wall) throws Exception {
		MarkupCache cache = wall.appWallHelper.getAppWallCache();
		// An ExpiredCacheException means a refill is under way, which counts as not ready rather
		// than failing.
		await(() -> {
			try {
				return cache.getMarkup() != null;
			} catch (ExpiredCacheException refetching) {
				return false;
			}
		});
		return cache.getMarkup();
	}

	private void goOffline() {
		// With no active network info, ConnectionManager.isActiveConnection returns false.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
	}

	private static DisplayAppWallBase.AppWallView wallView(Activity activity) {
		// setContentView makes the AppWallView child 0 of the content frame.
		return (DisplayAppWallBase.AppWallView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static WebView webView(WallResult result) {
		// getWall's view must be an ObderenAdView or this cast fails.
		return ((ObderenAdView) result.getView()).getWebView();
	}

	@Test
	public void getWallLoadsTheRequestUrlThenTheCachedMarkupOnce() throws Exception {
		AppWall wall = newWall(5);
		wall.setHardwareAcceleratedWall(true);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// Nothing is cached yet, so the request URL is loaded, and the prefetch awaited below
		// starts as a side effect.
		WallResult first = wall.getWall(activity);
		assertFalse(first.isFailed());
		String requestUrl = shadowOf(webView(first)).getLastLoadedUrl();
		assertTrue(requestUrl, requestUrl.startsWith(server.getUrl() + "?siteId=5&sdk=true&"));
		// getWall applies hardware acceleration to the host activity's window.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) != 0);

		String markup = awaitMarkup(wall);
		// Offline, the second call must serve the cached markup with no network, and no new
		// prefetch can refill the cache.
		goOffline();
		LoadDataWithBaseURL loaded = shadowOf(webView(wall.getWall(activity))).getLastLoadDataWithBaseURL();
		assertEquals(markup, loaded.data);
		assertEquals(server.getUrl(), loaded.baseUrl);

		// The markup was used once and nothing refilled it, so the same request URL is loaded
		// again.
		assertEquals(requestUrl, shadowOf(webView(wall.getWall(activity))).getLastLoadedUrl());
	}

	@Test
	public void wallLinksStayInPlaceAndOthersGoToTheSystem() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The base URL given here decides which links stay inside the wall.
		WebView webView = new DisplayAppWallBase.AppWallView(activity, "http://wall.example/").getWebView();
		WebViewClient client = shadowOf(webView).getWebViewClient();

		assertFalse(client.shouldOverrideUrlLoading(webView, "http://wall.example/?page=2"));
		// A link outside the base is reported as handled and leaves as an ACTION_VIEW intent.
		assertTrue(client.shouldOverrideUrlLoading(webView, "market://details?id=com.example.game"));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.example.game", intent.getDataString());
	}

	@Test
	public void popupScreenShowsTheRequestUrl() {
		AppWall wall = newWall(5);
		wall.setHardwareAcceleratedWall(true);

		// displayWall only starts the screen; the test then builds the activity from that same
		// intent to run its onCreate.
		wall.displayWall(app, Obderen.WallDisplayType.POPUP);

		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(DisplayAppWallActivity.class.getName(), intent.getComponent().getClassName());
		String requestUrl = intent.getStringExtra(DisplayAppWallBase.APP_WALL_URL_EXTRA);
		assertTrue(requestUrl, requestUrl.startsWith(server.getUrl() + "?siteId=5&sdk=true&"));
		Activity activity = Robolectric.buildActivity(DisplayAppWallActivity.class, intent).setup().get();
		assertEquals(requestUrl, shadowOf(wallView(activity).getWebView()).getLastLoadedUrl());
		WindowManager.LayoutParams window = activity.getWindow().getAttributes();
		// The popup width is nine tenths of the screen width, computed with the same integer math.
		assertEquals(DrawingUtils.getScreenSize(activity).x * 9 / 10, window.width);
		assertTrue((window.flags & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) != 0);
	}

	@Test
	public void fullScreenShowsTheCachedMarkupWithTheIndicatorAndCloses() throws Exception {
		AppWall wall = newWall(5);
		wall.setCacheIndicatorEnabled(true);
		// Prefetch first, so displayWall puts markup rather than the URL into the intent.
		wall.cacheAppWall(app);
		String markup = awaitMarkup(wall);

		wall.displayWall(app, Obderen.WallDisplayType.FULL_SCREEN);

		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(DisplayFullscreenAppWallActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(markup, intent.getStringExtra(DisplayAppWallBase.APP_WALL_MARKUP_CACHE_EXTRA));
		Activity activity = Robolectric.buildActivity(DisplayFullscreenAppWallActivity.class, intent).setup().get();
		DisplayAppWallBase.AppWallView view = wallView(activity);
		LoadDataWithBaseURL loaded = shadowOf(view.getWebView()).getLastLoadDataWithBaseURL();
		assertEquals(markup, loaded.data);
		assertEquals(server.getUrl(), loaded.baseUrl);
		// The foreground is the cache indicator border, present because the indicator is enabled
		// and markup was used.
		assertNotNull(view.getForeground());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

		// Child 1 is the close button, added after the web view.
		ImageButton close = (ImageButton) view.getChildAt(1);
		assertNotNull(close.getDrawable());
		close.performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void expiredCacheFetchesItselfAgain() throws Exception {
		AppWall wall = newWall(5);
		// A one-second timeout makes the cache expire during the test.
		wall.appWallHelper.getAppWallCache().timeoutSecs = 1;

		wall.cacheAppWall(app);

		awaitMarkup(wall);
		// A second request shows the expired cache asked for the AppWall again through its
		// refresh.
		await(() -> server.getRequests().size() >= 2);
		String markup = awaitMarkup(wall);
		assertTrue(markup, markup.contains("App Wall for site 5"));
	}

	@Test
	public void clearedCachesLeaveNoTimerThreadsBehind() {
		// Snapshot of live threads before any cache exists.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		for (int i = 0; i < 3; i++) {
			MarkupCache cache = new AppWallMarkupCache();
			cache.setMarkup("wall " + i);
			cache.clear();
		}

		Set<Thread> added = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		added.removeAll(before);
		// At most one new thread may remain, so setting and clearing caches must not leave a timer
		// thread behind for each cache.
		assertTrue(added.toString(), added.size() <= 1);
	}

	@Test
	public void withoutSiteIdDisplayThrowsGetWallFailsAndCacheOnlyThrowsOnline() {
		AppWall wall = newWall(0);
		try {
			wall.displayWall(app, Obderen.WallDisplayType.POPUP);
			fail("no IllegalStateException");
		} catch (IllegalStateException expected) {
		}
		// The exception came before any screen was started.
		assertEquals(null, shadowOf(app).getNextStartedActivity());

		WallResult result = wall.getWall(Robolectric.buildActivity(Activity.class).setup().get());
		// getWall reports the missing siteId in the result instead of throwing.
		assertTrue(result.isFailed());
		assertEquals(null, result.getView());
		assertTrue(result.getErrorMessage(), result.getErrorMessage().contains("siteId"));

		goOffline();
		// Offline, cacheAppWall must return quietly even without a siteId; any exception here
		// fails the test.
		wall.cacheAppWall(app);
	}
}
