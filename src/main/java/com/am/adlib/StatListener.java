/*
 * Callbacks for banner request, impression and click events, each keyed by banner id and company.
 */
package com.am.adlib;

public interface StatListener {
	public void onBannerRequested(int id, String company);
	public void onBannerImpressed(int id, String company);
	public void onBannerClicked(int id, String company);
}
