/*
 * Checks the fallbacks when there is nothing to show: an inactive, unreadable or missing reply
 * keeps the bundled default banner loaded and the request is retried after each simulated minute
 * until data arrives, and losing the network blanks the banner until it comes back.
 */
package com.am.adlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebViewClient;

import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;

public class NoDataTest extends AppTest {
	
	private static final String DEFAULT_BANNER = "file:///android_asset/default_banner.html";
	
	@Test
	public void withoutDataTheDefaultBannerShowsAndTheRequestIsRetriedEveryMinute() throws Exception {
		start("{\"active\": false}");
		// Fails at once if the default banner asset is not bundled.
		controller.get().getAssets().open("default_banner.html").close();
		final WebViewClient client = shadowOf(banner).getWebViewClient();
		
		// Bad JSON, then no file so the server answers 404, then valid data; each must bring one
		// more request.
		final String[] replies = { "not json", null, data(false, 60, banner(1, 1, 5)) };
		for (int i = 0; i < replies.length; i++) {
			assertEquals(DEFAULT_BANNER, shadowOf(banner).getLastLoadedUrl());
			client.onPageFinished(banner, DEFAULT_BANNER);
			if (replies[i] == null) {
				Files.delete(FILE);
			} else {
				write(replies[i]);
			}
			idle(60000);
			await();
			// The first request came at start, so after reply i there have been i + 2.
			assertEquals(i + 2, gets());
		}
		assertTrue(show().contains("banner 1"));
		
		// A load error inside the banner page brings the default banner back.
		client.onReceivedError(banner, -2, "net::ERR_FAILED", "http://ads.example/banner.png");
		assertEquals(DEFAULT_BANNER, shadowOf(banner).getLastLoadedUrl());
	}
	
	@Test
	public void withoutInternetTheBannerIsBlankUntilTheNetworkIsBack() throws Exception {
		start(data(false, 600, banner(1, 1, 5)));
		show();
		final ConnectivityManager manager = (ConnectivityManager) controller.get()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo network = manager.getActiveNetworkInfo();
		final ShadowConnectivityManager connectivity = shadowOf(manager);
		// With no active network the library's network check fails.
		connectivity.setActiveNetworkInfo(null);
		final Object shown = shadowOf(banner).getLastLoadData();
		
		// 5 s for the banner's own time plus four minutes; the page stays blank and no new banner
		// HTML is loaded meanwhile.
		idle(5000 + 4 * 60000);
		assertEquals("about:blank", shadowOf(banner).getLastLoadedUrl());
		assertSame(shown, shadowOf(banner).getLastLoadData());
		
		connectivity.setActiveNetworkInfo(network);
		// Within a minute of the network returning, new banner HTML is loaded.
		idle(60000);
		assertNotSame(shown, shadowOf(banner).getLastLoadData());
		assertTrue(show().contains("banner 1"));
	}
}
