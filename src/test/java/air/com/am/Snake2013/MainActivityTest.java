/*
 * Starts the game activity against the stub server with the sample banners file, then checks where
 * the banner sits, its 320 by 50 size, and that a banner from that file was requested and shown.
 */
package air.com.am.Snake2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.am.adlib.AppTest;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class MainActivityTest extends AppTest {
	
	@Test
	public void startShowsTheBannerAtTheBottomOverTheGameAndLoadsABannerOfTheServer() throws Exception {
		start(Files.readString(Paths.get("stubs/adserver/banners.json")));
		
		final ViewGroup content = controller.get().findViewById(android.R.id.content);
		// The game's view and the layout holding the banner; the banner's parent must be the
		// second child.
		assertEquals(2, content.getChildCount());
		assertSame(content.getChildAt(1), banner.getParent());
		final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
		assertEquals(320, params.width);
		assertEquals(50, params.height);
		assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.CENTER_HORIZONTAL]);
		assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		
		assertTrue(server.requests.contains("GET /banners/get/" + MainActivity.APP_ID));
		// The HTML must hold one of the sample banners; %25 is the percent sign as escaped before
		// loading.
		assertTrue(shadowOf(banner).getLastLoadData().data.matches(
				"(?s).*(Snake Shop: 50%25 off|Get more games|Your banner here).*"));
	}
}
