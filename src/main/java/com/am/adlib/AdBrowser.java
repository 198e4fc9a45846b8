package com.am.adlib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebView.WebViewTransport;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class AdBrowser {
	
	private final Activity activity;
	private WebViewTransport transport = null;
	
	public AdBrowser(Activity activity) {
		this.activity = activity;
		start();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void start() {
		activity.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		ViewGroup.LayoutParams adViewLayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		
		RelativeLayout layout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams pBarParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
		pBarParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		pBarParams.addRule(RelativeLayout.CENTER_VERTICAL);
		
		final ProgressBar pBar = new ProgressBar(activity,
				null, android.R.attr.progressBarStyleLarge);
		pBar.setLayoutParams(pBarParams);
		
		final WebView webView = new WebView(activity);
		
		webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);
		
		webView.setScrollContainer(false);
		webView.setHorizontalScrollBarEnabled(true);
		webView.setVerticalScrollBarEnabled(true);
		webView.setHorizontalScrollbarOverlay(true);
		webView.setVerticalScrollbarOverlay(true);
		webView.setBackgroundColor(Color.TRANSPARENT);
		
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				Log.d("AdBrowser", "Load url = " + url);
				if (isGooglePlayUrl(url)) {
					openGooglePlay(url);
				} else {
					webView.clearCache(true);
			 		webView.loadUrl(url);
				}
		 		return true;
		    }
		});
		
		webView.setWebChromeClient(new WebChromeClient() {
			
			public void onProgressChanged(WebView view, int progress) {
				pBar.setVisibility(ProgressBar.VISIBLE);
				if (progress == 100) {
					pBar.setVisibility(ProgressBar.INVISIBLE);
				}
			}
		});
		
		layout.addView(webView, adViewLayoutParams);
		layout.addView(pBar);
		activity.setContentView(layout);
		
		if (Ad.adBrowserMsg != null) {
			if (transport == null) {
				transport = (WebViewTransport) Ad.adBrowserMsg.obj;
			}			
			transport.setWebView(webView);
			Ad.adBrowserMsg.sendToTarget();
		}
		if (Ad.adBrowserURL != null) {
			if (!isGooglePlayUrl(Ad.adBrowserURL)) {
				webView.clearCache(true);
		 		webView.loadUrl(Ad.adBrowserURL);
			} else {
				openGooglePlay(Ad.adBrowserURL);
			}
		}
	}
	
	private void openGooglePlay(String url) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			Log.e("AdBrowser", "No app for url = " + url);
		}
		activity.finish();
	}
	
	private boolean isGooglePlayUrl(String url) {
		return url.startsWith("market://") || url.startsWith("https://play.google.com");
	}
}
