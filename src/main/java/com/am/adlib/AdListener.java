package com.am.adlib;

public interface AdListener {
	
	public void handleError(String msg);
	public void handleDefaultBanner();
	public void handleNoData();
	public void handleNoInternet();
	
	public void stopNoDataTimer();
	public void stopNoInternetTimer();
}
