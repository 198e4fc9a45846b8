/*
 * Opens the ad browser screen with an orientation and a type passed as intent extras and checks
 * how it treats them. Sensor-based orientations come out as portrait while a fixed one is kept.
 * With type 2 it goes by Ad.adBrowserURL: market and Google Play links start a viewing activity
 * and the screen finishes, while other links load inside its own web view.
 */
package com.am.adbanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.am.adlib.Ad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {
	
	/**
	 * setup drives the activity through create, start and resume with the two extras it reads.
	 */
	private static AdActivity open(int orientation, int type) {
		final Intent intent = new Intent().putExtra("orientation", orientation).putExtra("type", type);
		return Robolectric.buildActivity(AdActivity.class, intent).setup().get();
	}
	
	@Test
	public void sensorOrientationsShowInPortraitOthersAsAsked() {
		// Each pair is the orientation asked for and the one the screen must request.
		final int[][] cases = {
				{ ActivityInfo.SCREEN_ORIENTATION_SENSOR, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT },
				{ ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT },
				{ ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT },
				{ ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE } };
		for (int[] c : cases) {
			assertEquals(c[1], open(c[0], 0).getRequestedOrientation());
		}
	}
	
	/**
	 * The next started activity must view exactly this URL, and the screen must be finishing.
	 */
	private static void assertMarket(AdActivity activity, String url) {
		final Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(url, market.getDataString());
		assertTrue(activity.isFinishing());
	}
	
	@Test
	public void googlePlayLinksGoToTheMarketAndCloseTheScreenOthersLoadInPlace() {
		// Cleared so a message left by another test does not change what the screen opens.
		Ad.adBrowserMsg = null;
		Ad.adBrowserURL = "market://details?id=com.example.game";
		assertMarket(open(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, 2), Ad.adBrowserURL);
		
		Ad.adBrowserURL = "http://shop.example/";
		AdActivity activity = open(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, 2);
		final WebView webView = webView(activity);
		// An ordinary link loads in the same web view and the screen stays open.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://shop.example/next");
		assertEquals("http://shop.example/next", shadowOf(webView).getLastLoadedUrl());
		assertFalse(activity.isFinishing());
		
		final String play = "https://play.google.com/store/apps/details?id=com.example.game";
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, play);
		assertMarket(activity, play);
		
		// no app on the device takes the link: the screen still closes
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// With checkActivities on, starting an activity no app handles throws; the screen must
		// still finish, both for a Play link clicked in the page and for a Play URL given at open.
		activity = open(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, 2);
		shadowOf(webView(activity)).getWebViewClient().shouldOverrideUrlLoading(webView(activity), play);
		assertTrue(activity.isFinishing());
		Ad.adBrowserURL = play;
		assertTrue(open(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, 2).isFinishing());
	}
	
	/**
	 * The web view is the first child of the first view in the content frame.
	 */
	private static WebView webView(AdActivity activity) {
		final ViewGroup content = activity.findViewById(android.R.id.content);
		return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}
}
