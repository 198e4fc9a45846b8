/*
 * Turns the banners response into Banner objects. Only when the config is active and lists at
 * least one banner does it store them in AdData with the update rate, weight total and statistics
 * flag. It returns true for failure, so an inactive config or an empty list counts as an error
 * without calling handleError.
 */
package com.am.adlib;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONParser {
	
	public JSONParser() {
		
	}
	
	protected boolean parse(String json, AdListener adListener) {
		ArrayList<Banner> banners = new ArrayList<Banner>();
		boolean error = true;
		
		try {
			// Sum of every banner's weight; for example, weights 2, 3 and 5 give 10.
			int weightSum = 0;
			JSONObject jObj = new JSONObject(json);
			
			boolean active = jObj.getBoolean("active");
			if (active) {
				boolean statistics = jObj.getBoolean("statistics");
				int banners_update_rate = jObj.getInt("banners_update_rate");
				
				JSONArray JSONbanners = jObj.getJSONArray("banners");
					
				if (JSONbanners.length() > 0) {
					// A missing or mistyped field in any banner throws before setData, so nothing
					// from this response is stored.
					for (int i = 0; i < JSONbanners.length(); i++) {
						JSONObject JSONbanner = JSONbanners.getJSONObject(i);
						weightSum += JSONbanner.getInt("weight"); // Weight calculation
						
						Banner b = new Banner();
						b.setText(JSONbanner.getString("text"));
						b.setCompany(JSONbanner.getString("company"));
						b.setRefresh_rate(JSONbanner.getInt("refresh_rate"));
						b.setWeight(JSONbanner.getInt("weight"));
						b.setId(JSONbanner.getInt("id"));
						
						banners.add(b);
					}
					
					AdData data = AdData.getInstance();
					adListener.stopNoDataTimer();
					
					// Only the first successful load starts the banner view; later loads just
					// replace the stored data.
					if (!data.haveData()) {
						// This is the first received banner
						data.setData(banners, banners_update_rate, weightSum, statistics);
						Ad ad = Ad.getInstance();
						BannerWebView bannerWebView = ad.getBannerWebView();
						bannerWebView.start();
					} else {
						data.setData(banners, banners_update_rate, weightSum, statistics);
					}
					
					error = false;
				}
				
			}
			
		} catch (Exception e) {
			error = true;
			adListener.handleError(e.toString());
		}
		return error;
	}
}
