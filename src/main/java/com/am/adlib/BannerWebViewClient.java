package com.am.adlib;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BannerWebViewClient extends WebViewClient {
	
	private BannerWebView bannerWebView;
	
	private AdListener adListener;
	private StatListener statListener;
	
	public BannerWebViewClient(BannerWebView bannerWebView, AdListener adListener, StatListener statListener) {
		this.bannerWebView = bannerWebView;
		this.adListener = adListener;
		this.statListener = statListener;
	}
	
	@Override
	public void onPageFinished(WebView webView, String url) {
		super.onPageFinished(webView, url);
		
		if (Ad.loadBlank) {
			Ad.loadBlank = false;
			return;
		}
		
		Log.i("WEBVIEW", "HAS LOADED");
		
		if (!Ad.loadDefaultBanner) {
			BannerWebView.checkNext();
			
			final int ch = webView.getContentHeight();
			final int height = bannerWebView.getLayoutParams().height;
			int initialScale;
			
			if (height > 0 && ch > 0) {
				initialScale= height * 100 / ch;
			} else {
				initialScale = AdScreen.getScale();
			}
			bannerWebView.setInitialScale(initialScale);
			
			final AdData data = AdData.getInstance();
			
			if (data.isSendStatistics() && statListener != null) {
				final int numberOfBanner = data.getBannerNumber(Ad.bannersArrayIndex);
				statListener.onBannerImpressed(data.getId(numberOfBanner),
							 				   data.getCompany(numberOfBanner));
			}
		} else {
			Ad.loadDefaultBanner = false;
		}
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		
		StringBuilder sb = new StringBuilder();
		sb.append("ERROR CODE = ");
		sb.append(errorCode);
		sb.append(". Failing URL = ");
		sb.append(failingUrl);
		sb.append(". ");
		sb.append(description);
		
		if (adListener != null) {
			adListener.handleError(sb.toString());
			adListener.handleDefaultBanner();
		}
		
		BannerWebView.checkNext();
	}
	
	@Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
    	Log.d("WEBVIEW", "LOAD URL: " + url);
    	
    	final AdData data = AdData.getInstance();
    	
    	if (data.isSendStatistics() && statListener != null) {
    		final int numberOfBanner = data.getBannerNumber(Ad.bannersArrayIndex);
    		statListener.onBannerClicked(data.getId(numberOfBanner),
    									 data.getCompany(numberOfBanner));
    	}
    	
    	try {
    		Ad.adBrowserMsg = null;
    		Ad.adBrowserURL = url;
    		
    		final int orientation = Ad.activity.getRequestedOrientation();
    		final Class<?> adActivityClass = Class.forName("com.am.adbanner.AdActivity");
    		
    		final Intent intent = new Intent(bannerWebView.getContext(), adActivityClass);
    		intent.putExtra("orientation", orientation);
    		intent.putExtra("type", 2);
    		
    		bannerWebView.getContext().startActivity(intent);
    	} catch (Exception e) {
    		adListener.handleError(e.toString());
    		
    		webView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    	}
    	
 		return true;
    }
}
