/*
 * Checks rules without starting the app: banners sort heaviest first, the schedule covers at least
 * the update rate in seconds with entries in proportion to weight, solveAndroidBug percent-escapes
 * #, % and the single quote, and setParams fits the 320 by 50 ratio inside both the screen and the
 * container.
 */
package com.am.adlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	
	private static Banner banner(int id, int weight, int refreshRate) {
		final Banner banner = new Banner();
		banner.setId(id);
		banner.setWeight(weight);
		banner.setRefresh_rate(refreshRate);
		return banner;
	}
	
	/**
	 * Weights 1, 5 and 3 give ids 2, 3, 1 in that order.
	 */
	@Test
	public void bannersAreSortedHeaviestFirst() {
		final AdData data = new AdData();
		data.setData(new ArrayList<Banner>(Arrays.asList(banner(1, 1, 5), banner(2, 5, 5), banner(3, 3, 5))),
				60, 9, false);
		assertEquals(2, data.getId(0));
		assertEquals(3, data.getId(1));
		assertEquals(1, data.getId(2));
	}
	
	@Test
	public void theScheduleNamesBannersCoversTheUpdateRateAndFollowsTheWeights() {
		final AdData data = new AdData();
		// Banner 2 (weight 3, 1 s) sorts to index 0, so it should fill about three quarters of the
		// entries.
		data.setData(new ArrayList<Banner>(Arrays.asList(banner(1, 1, 2), banner(2, 3, 1))), 30000, 4, false);
		final int[] count = new int[2];
		int seconds = 0;
		for (int i : data.getBannersArray()) {
			count[i]++;
			seconds += data.getRefreshRate(i);
		}
		assertTrue(seconds >= 30000);
		assertEquals(0.75, count[0] / (double) (count[0] + count[1]), 0.02);
	}
	
	@Test
	public void solveAndroidBugEscapesHashPercentAndQuote() {
		assertEquals("<a href=%27%23top%27>50%25</a>", BannerWebView.solveAndroidBug("<a href='#top'>50%</a>"));
	}
	
	@Test
	public void setParamsKeeps320To50WithinTheScreenAndTheContainer() {
		Ad.activity = Robolectric.setupActivity(Activity.class);
		// Each case is container width and height (-1 match parent, -2 wrap content), then the
		// expected banner width and height; e.g. a 40-pixel-high container gives height 40 and
		// width 40 * 320 / 50 = 256.
		final int[][] cases = { { -1, -1, 320, 50 }, { 4000, -2, 3008, 470 }, { -1, 100, 320, 50 },
				{ 640, 40, 256, 40 } };
		for (int[] c : cases) {
			final FrameLayout container = new FrameLayout(Ad.activity);
			container.setLayoutParams(new ViewGroup.LayoutParams(c[0], c[1]));
			// Sizing needs no listener or statistics, so both are null.
			final BannerWebView view = new BannerWebView(Ad.activity, container, null, null);
			view.setParams();
			assertEquals(c[2], view.getLayoutParams().width);
			assertEquals(c[3], view.getLayoutParams().height);
		}
	}
}
