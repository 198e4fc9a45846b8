/*
 * Base for the app tests: starts the stub ad server once per class, clears the ad library's static
 * state before each test, and offers helpers to launch the game activity with a given banners
 * JSON, drain the banners request in flight and move the main looper's clock. The JSON helpers
 * build replies whose banners differ only by id, weight and display time, so a test can tell from
 * the shown HTML which one is up.
 */
package com.am.adlib;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebViewClient;

import air.com.am.Snake2013.MainActivity;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as Android does, against the ad server stand-in on ports 80 and 443 (adstats.example). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	
	/**
	 * The server reads this file at every banners request, so writing it changes the next reply.
	 */
	protected static final Path FILE = Paths.get("target/banners.json");
	protected static AdServer server;
	protected ActivityController<MainActivity> controller;
	protected BannerWebView banner;
	
	@BeforeClass
	public static void startServer() throws Exception {
		server = new AdServer(80, 443, FILE);
	}
	
	@AfterClass
	public static void stopServer() {
		server.stop();
	}
	
	/**
	 * The AdData singleton and Ad's statics outlive a test in the same process; without this a
	 * test would inherit the previous schedule or a request flag left set, and no fetch would
	 * start.
	 */
	@Before
	public void reset() throws Exception {
		final Field data = AdData.class.getDeclaredField("instance");
		data.setAccessible(true);
		data.set(null, null);
		Ad.bannersArrayIndex = 0;
		Ad.timeRemaining = 0;
		Ad.request = false;
		Ad.loadBlank = false;
		Ad.loadDefaultBanner = false;
		server.requests.clear();
	}
	
	@After
	public void finishRequest() throws Exception {
		await();
	}
	
	protected void start(String json) throws Exception {
		write(json);
		// After setup the activity is resumed, the banner view exists and a banners request is
		// under way.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		banner = Ad.getInstance().getBannerWebView();
		await();
	}
	
	protected static void write(String json) throws Exception {
		Files.writeString(FILE, json);
	}
	
	/** Waits for the banners request in flight, then runs what it hands to the main thread. */
	protected static void await() throws Exception {
		// At most 1000 rounds of 10 ms, about 10 s; each round runs the main looper so the reply's
		// callbacks can clear Ad.request, and it gives up without failing.
		for (int i = 0; i < 1000 && Ad.request; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
	
	/**
	 * Moves the main looper's clock forward, firing every timer due in that span.
	 */
	protected static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
	
	/**
	 * Counts banners requests seen since the last reset.
	 */
	protected long gets() {
		return server.requests.stream().filter(r -> r.startsWith("GET /banners/get/")).count();
	}
	
	/** The browser finishes the blank page, then the banner page; answers the banner's HTML. */
	protected String show() {
		final WebViewClient client = shadowOf(banner).getWebViewClient();
		client.onPageFinished(banner, "about:blank");
		client.onPageFinished(banner, "data:text/html");
		return shadowOf(banner).getLastLoadData().data;
	}
	
	/**
	 * Builds an active reply, e.g. data(false, 60, banner(1, 1, 5)) has statistics off, update
	 * rate 60 and one banner.
	 */
	protected static String data(boolean statistics, int updateRate, String... banners) {
		return "{\"active\": true, \"statistics\": " + statistics + ", \"banners_update_rate\": "
				+ updateRate + ", \"banners\": [" + String.join(", ", banners) + "]}";
	}
	
	/**
	 * Company is C plus the id and text is banner plus the id, which tests look for in the shown
	 * HTML.
	 */
	protected static String banner(int id, int weight, int refreshRate) {
		return "{\"id\": " + id + ", \"company\": \"C" + id + "\", \"weight\": " + weight
				+ ", \"refresh_rate\": " + refreshRate + ", \"text\": \"banner " + id + "\"}";
	}
}
