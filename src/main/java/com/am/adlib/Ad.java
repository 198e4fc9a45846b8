/*
 * Keeps one shared ad controller that attaches a banner web view to the host activity's container,
 * fetches the banner list for an app id and rotates through the banners on a countdown. init has
 * to run before the other calls, because it sets the static activity that networkCheck,
 * resumeBanner and AdScreen read, builds the listener and view, and starts the first fetch. The
 * public static fields carry rotation state outside the instance: request blocks overlapping
 * fetches, and bannersArrayIndex and timeRemaining hold the place in the schedule. When a
 * countdown ends, the index moves on and the view loads the next banner.
 */
package com.am.adlib;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.ViewGroup;

public class Ad {
	
	private static Ad instance = null;
	
	private static final String BANNERS_URL = "https://adstats.example/banners/get/";
	
	public static Activity activity = null;
	public static int bannersArrayIndex = 0;
	public static int timeRemaining = 0;
	public static boolean request = false;
	public static boolean loadBlank = false;
	public static boolean loadDefaultBanner = false;
	public static Message adBrowserMsg = null;
	public static String adBrowserURL = null;
	
	private int appId;
	private AdListener adListener = null;
	private BannerWebView bannerWebView = null;
	private CountDownTimer timer = null;
	
	protected Ad() {
		
	}
	
	/**
	 * Creates the single instance on first use; synchronized so two threads cannot each create
	 * one.
	 */
	public static synchronized Ad getInstance() {
		if (instance == null) {
			instance = new Ad();
		}
		return instance;
	}
	
	public void init(Activity activity, ViewGroup viewGroup, int appId) {
		Ad.activity = activity;
		this.appId = appId;
		adListener = new AdHandler(this);
		bannerWebView = new BannerWebView(activity, viewGroup, adListener,
				new Statistics(adListener, appId));
		bannerWebView.setParams();
		viewGroup.addView(bannerWebView);
		fetchBanners();
	}
	
	public BannerWebView getBannerWebView() {
		return bannerWebView;
	}
	
	protected void setBannerWebView(BannerWebView bannerWebView) {
		this.bannerWebView = bannerWebView;
	}
	
	/**
	 * request is set before the task starts, so further calls do nothing until something sets it
	 * back to false.
	 */
	protected void fetchBanners() {
		if (!request) {
			request = true;
			new BannersRequest(adListener).execute(BANNERS_URL + appId);
		}
	}
	
	/**
	 * Stops any running countdown first, so only one timer drives the rotation; onTick stores the
	 * milliseconds left at each one-second tick.
	 */
	protected void startTimer(int ms) {
		stopBanner();
		timer = new CountDownTimer(ms, 1000) {
			public void onTick(long millisUntilFinished) {
				timeRemaining = (int) millisUntilFinished;
			}
			public void onFinish() {
				timeRemaining = 0;
				final AdData data = AdData.getInstance();
				// New data restarts at the first entry, otherwise the index wraps, e.g. index 2 of
				// a 3-entry schedule gives (2 + 1) % 3 = 0.
				bannersArrayIndex = data.isNew() ? 0 : (bannersArrayIndex + 1) % data.getBannersArrayLength();
				bannerWebView.load();
			}
		}.start();
	}
	
	protected void stopBanner() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	/**
	 * Runs on the UI thread because the web view is touched; without data nothing loads, and new
	 * data also clears the index and the time left.
	 */
	protected void resumeBanner() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				final AdData data = AdData.getInstance();
				if (data.haveData()) {
					if (data.isNew()) {
						bannersArrayIndex = 0;
						timeRemaining = 0;
					}
					bannerWebView.load();
				}
			}
		});
	}
	
	/**
	 * True only when an active network exists and is connected; no active network gives false.
	 */
	protected static boolean networkCheck() {
		final ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
