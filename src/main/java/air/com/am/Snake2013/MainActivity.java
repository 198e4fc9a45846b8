/*
 * Runs the game activity with a full-screen RelativeLayout layered over it for the ad library, and
 * stops or restarts the ad banner as the activity pauses or resumes.
 */
package air.com.am.Snake2013;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.am.adlib.Ad;

public class MainActivity extends org.haxe.nme.GameActivity {
	
	public static final int APP_ID = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final RelativeLayout layout = new RelativeLayout(this);
		addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		// This must run before onPause or onResume, which both fetch the banner web view from the
		// same singleton.
		Ad.getInstance().init(this, layout, APP_ID);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops the banner while the game is not in the foreground.
		Ad.getInstance().getBannerWebView().stop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Ad.getInstance().getBannerWebView().start();
	}
}
