/*
 * Follows the banner rotation on the simulated clock: each schedule entry stays up for exactly its
 * refresh time and is replaced as it ends, a new banners file is fetched when the schedule wraps,
 * and pausing freezes the banner while resuming shows it again for the time left.
 */
package com.am.adlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class RotationTest extends AppTest {
	
	@Test
	public void eachBannerOfTheScheduleShowsForItsTimeThenANewScheduleStarts() throws Exception {
		start(data(false, 10, banner(1, 1, 5), banner(2, 1, 3)));
		final AdData data = AdData.getInstance();
		// A copy, walked below while the data behind it may be replaced.
		final List<Integer> schedule = new ArrayList<Integer>(data.getBannersArray());
		final List<Banner> banners = data.getBanners();
		// The next reply has only banners 3 and 4, so what shows after the wrap proves the new
		// data was used.
		write(data(false, 10, banner(3, 1, 5), banner(4, 1, 5)));
		
		for (int i = 0; i < schedule.size(); i++) {
			final Banner shown = banners.get(schedule.get(i));
			assertTrue(show().endsWith(shown.getText() + "</body></html>"));
			await();
			// Only the last entry's turn brings the second request.
			assertEquals(i + 1 < schedule.size() ? 1 : 2, gets());
			final Object page = shadowOf(banner).getLastLoadData();
			// 100 ms before its time ends the page is unchanged; the last 100 ms brings the next
			// one.
			idle(shown.getRefresh_rate() * 1000 - 100);
			assertSame(page, shadowOf(banner).getLastLoadData());
			idle(100);
		}
		assertEquals(0, Ad.bannersArrayIndex);
		assertTrue(show().contains(data.getText(data.getBannerNumber(0))));
		assertTrue(data.getText(data.getBannerNumber(0)).matches("banner [34]"));
	}
	
	@Test
	public void pauseStopsTheRotationAndResumeShowsTheBannerAgainForTheTimeLeft() throws Exception {
		start(data(false, 60, banner(1, 1, 5), banner(2, 1, 5)));
		final String first = show();
		// timeRemaining changes only at each one-second tick, so 2.5 s into a 5 s banner it holds
		// 3000 ms, and after resume the banner stays 3 s.
		idle(2500);
		controller.pause();
		final Object paused = shadowOf(banner).getLastLoadData();
		idle(60000);
		assertSame(paused, shadowOf(banner).getLastLoadData());
		
		controller.resume();
		assertEquals(first, show());
		final Object resumed = shadowOf(banner).getLastLoadData();
		assertNotSame(paused, resumed);
		idle(2900);
		assertSame(resumed, shadowOf(banner).getLastLoadData());
		idle(100);
		assertNotSame(resumed, shadowOf(banner).getLastLoadData());
	}
}
