/*
 * Checks what a click on the shown banner does: a followed link or a request for a new window
 * starts the ad browser activity with the game's current orientation and type 2, and statistics
 * posts reach the stub server when the data turns them on. Each statistics run restarts the app
 * with one banner whose company is renamed, then polls the server's log until the three posts are
 * in.
 */
package com.am.adlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.am.adbanner.AdActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ClickTest extends AppTest {
	
	@Test
	public void aLinkOrANewWindowOfTheBannerOpensTheAdBrowser() throws Exception {
		start(data(false, 60, banner(1, 1, 5)));
		show();
		// Changed after the banner shows, so the intent must carry the orientation current at the
		// click.
		controller.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, "http://shop.example/");
		assertEquals("http://shop.example/", shadowOf(openAdBrowser()).getLastLoadedUrl());
		
		// The transport rides in the message; after onCreateWindow it must hold the browser
		// screen's web view.
		final WebView.WebViewTransport transport = banner.new WebViewTransport();
		final Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
		shadowOf(banner).getWebChromeClient().onCreateWindow(banner, false, true, message);
		assertSame(openAdBrowser(), transport.getWebView());
	}
	
	/**
	 * Reads the next intent the game started, checks its class and extras, then builds that
	 * activity and returns its web view; each call takes the following intent.
	 */
	private WebView openAdBrowser() {
		final Intent intent = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(AdActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, intent.getIntExtra("orientation", -1));
		assertEquals(2, intent.getIntExtra("type", 0));
		final AdActivity adActivity = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
		final ViewGroup content = adActivity.findViewById(android.R.id.content);
		return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}
	
	@Test
	public void statisticsPostEachRequestImpressionAndClickWhenTheDataAsks() throws Exception {
		// %% gives a literal %, so %20 is the encoded space of Snake Shop; %s takes click, imp or
		// request.
		final String stats = "POST /statistics/set/%s/21/1?company=Snake%%20Shop";
		// The collected list is sorted, so the order is alphabetical, not the order of posting.
		assertEquals(Arrays.asList(String.format(stats, "click"), String.format(stats, "imp"),
				String.format(stats, "request")), statistics(21, true));
		// With statistics off, nothing is posted for banner 22.
		assertEquals(Arrays.asList(), statistics(22, false));
	}
	
	private List<String> statistics(int id, boolean send) throws Exception {
		// Called twice in one test, so it clears static state itself before the second start.
		reset();
		start(data(send, 60, banner(id, 1, 5).replace("C" + id, "Snake Shop")));
		show();
		shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, "http://shop.example/");
		final List<String> posted = new ArrayList<String>();
		// Up to 100 polls of 20 ms, each rebuilding a distinct sorted list, stopping once three
		// posts are in.
		for (int i = 0; i < 100 && posted.size() < 3; i++) {
			Thread.sleep(20);
			posted.clear();
			server.requests.stream().filter(r -> r.startsWith("POST /statistics/set/") && r.contains("/" + id + "/"))
					.distinct().sorted().forEach(posted::add);
		}
		return posted;
	}
	
	@Test
	public void aReplyOtherThanSuccessSendsAnErrorReport() throws Exception {
		// Banner 21 is in the file but 99 is not, so the server answers unknown to this click.
		write(data(true, 60, banner(21, 1, 5)));
		new Statistics(new AdHandler(Ad.getInstance()), 7).onBannerClicked(99, "Snake Shop");
		// The report path has nothing between set/ and /7, only the app id.
		final Predicate<String> report = r -> r.equals("POST /statistics/set//7?company=Snake%20Shop");
		for (int i = 0; i < 100 && server.requests.stream().noneMatch(report); i++) {
			Thread.sleep(20);
		}
		assertTrue(server.requests.stream().anyMatch(report));
	}
}
