// Stand-in for the Haxe NME engine's activity, which runs the snake game on its own surface and is
// not part of this project: a plain Activity whose view stands where the game's surface would be.
package org.haxe.nme;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class GameActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new View(this));
	}
}
