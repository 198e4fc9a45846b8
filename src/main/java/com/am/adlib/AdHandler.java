package com.am.adlib;

import android.os.CountDownTimer;
import android.util.Log;

public class AdHandler implements AdListener {
	
	private Ad ad;
	
	private final int RETRY_TIME = 60000;
	private CountDownTimer noDataTimer = null;
	private CountDownTimer noInternetTimer = null;
	
	public AdHandler(Ad ad) {
		this.ad = ad;
	}
	
	public void handleError(String msg) {
		Log.e("AdListener", msg);
	}
	
	@Override
	public void handleDefaultBanner() {
		Log.d("AdListener", "LOADING DEFAULT BANNER");
		
		final BannerWebView bannerWebView = ad.getBannerWebView();
		final int height = bannerWebView.getLayoutParams().height;
		final int initialScale= height * 100 / 50;
		
		if (initialScale > 0) {
			bannerWebView.setInitialScale(initialScale);
		}
		try {
			Ad.loadDefaultBanner = true;
			bannerWebView.loadUrl("file:///android_asset/default_banner.html");
		} catch (Exception e) {
			Log.e("WEBVIEW", "YOU HAVEN'T default_banner.html FILE IN ASSETS");
		}
	}

	@Override
	public void handleNoData() {
		Log.d("AdListener", "NO BANNERS DATA");
		if (noDataTimer == null) {
			noDataTimer = new CountDownTimer(RETRY_TIME, RETRY_TIME) {
				public void onTick(long millisUntilFinished) {
					// No implementation.
				}
				public void onFinish() {
					noDataTimer = null;
					ad.fetchBanners();
				}
			}.start();
		}
	}

	@Override
	public void handleNoInternet() {
		Log.d("AdListener", "NO INTERNET CONNECTION");
		Ad.loadBlank = true;
		if (ad.getBannerWebView() != null) {
			ad.getBannerWebView().loadUrl("about:blank");
		}
		if (noInternetTimer == null) {
			noInternetTimer = new CountDownTimer(RETRY_TIME, RETRY_TIME) {
				public void onTick(long millisUntilFinished) {
					// No implementation.
				}
				public void onFinish() {
					noInternetTimer = null;
					ad.resumeBanner();
				}
			}.start();
		}
	}

	@Override
	public void stopNoDataTimer() {
		if (noDataTimer != null) {
			noDataTimer.cancel();
			noDataTimer = null;
		}
	}

	@Override
	public void stopNoInternetTimer() {
		if (noInternetTimer != null) {
			noInternetTimer.cancel();
			noInternetTimer = null;
		}
	}
}
