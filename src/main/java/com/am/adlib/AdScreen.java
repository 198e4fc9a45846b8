/*
 * Derives banner sizes from the activity's display metrics: a 320 by 50 box scaled by density,
 * narrowed to the screen width, with the height kept at that ratio.
 */
package com.am.adlib;

import android.util.DisplayMetrics;

public class AdScreen {
	
	private static DisplayMetrics getMetrics() {
		return Ad.activity.getResources().getDisplayMetrics();
	}
	
	protected static int getScreenWidth() {
		return getMetrics().widthPixels;
	}
	
	protected static int getScreenHeight() {
		return getMetrics().heightPixels;
	}
	
	protected static int getDefaultWebViewWidth() {
		return Math.min((int) (320 * getMetrics().density), getScreenWidth());
	}
	
	protected static int getDefaultWebViewHeight() {
		return getDefaultWebViewWidth() * 50 / 320;
	}
	
	/**
	 * Percent of the 50-pixel base, e.g. width 600 gives height 93 and scale 186.
	 */
	protected static int getScale() {
		return getDefaultWebViewHeight() * 100 / 50;
	}
}
