package com.am.adlib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Random;

public class AdData {

	private static AdData instance = null;
	
	private boolean isNew;
	private boolean sendStatistics;
	private int banners_update_rate;
	
	private ArrayList<Banner> banners = null;
	private ArrayList<Integer> bannersArray = null;
	
	private final String TAG = AdData.class.getName();
	
	protected AdData() {

	}
	
	protected static synchronized AdData getInstance() {
		if (instance == null) {
			instance = new AdData();
		}
		return instance;
	}
	
	protected void setData(ArrayList<Banner> dbanners,
			int banners_update_rate, int weightSum, boolean sendStatistics) {
		this.isNew = true;
		this.banners = sortDown(dbanners);
		this.bannersArray = createBannersArray(banners, weightSum, banners_update_rate);
		this.banners_update_rate = banners_update_rate;
		this.sendStatistics = sendStatistics;
		
		logInfo();
	}

	private void logInfo() {
		Log.i(TAG, "banners_update_rate = " + banners_update_rate);
		Log.i(TAG, "statistics = " + sendStatistics);
		
		final StringBuilder sb = new StringBuilder();
		
		for (int i = 0; i < banners.size(); i++) {
			sb.delete(0, sb.length());
			sb.append(i + 1);
			sb.append(" Banner: ");
			sb.append(banners.get(i).getCompany());
			sb.append(", refresh = ");
			sb.append(banners.get(i).getRefresh_rate());
			sb.append(", weight = ");
			sb.append(banners.get(i).getWeight());
			sb.append(", ");
			sb.append(banners.get(i).getId());
			
			Log.i(TAG, sb.toString());
		}
		
		sb.delete(0, sb.length());
		sb.append("Banners Array: ");
		for (int i = 0; i < bannersArray.size(); i++) {
			sb.append(bannersArray.get(i));
			sb.append(" ");
		}
		
		Log.i(TAG, sb.toString());
	}
	
	private ArrayList<Integer> createBannersArray(ArrayList<Banner> banners,
			int weightSum, int banners_update_rate) {

		int previousTime = 0, time = 0;
		final Random r = new Random();
		final ArrayList<Integer> bannersArray = new ArrayList<Integer>();
		
		while (time <= banners_update_rate || Math.abs(banners_update_rate - previousTime) >=
				  Math.abs(banners_update_rate - time)) {
			
			int random = r.nextInt(weightSum);
			previousTime = time;
			int i;
			
			for (i = 0; i < banners.size(); i++) {
				if (random < banners.get(i).getWeight()) {
					time += banners.get(i).getRefresh_rate();
					break;
				}
				random -= banners.get(i).getWeight();
			}
			bannersArray.add(i);
		}
		
		return bannersArray;
	}

	private ArrayList<Banner> sortDown(ArrayList<Banner> array) {
		for (int i = 0; i < array.size(); i++) {
			int max = array.get(i).getWeight();
			int imax = i;
			
			for (int j = i + 1; j < array.size(); j++) {
				
				if (array.get(j).getWeight() > max) {
					max = array.get(j).getWeight();
					imax = j;
				}
			}
			
			if (i != imax) {
				final Banner temp = array.get(i);
				array.set(i, array.get(imax));
				array.set(imax, temp);
			}
		}
		return array;
	}
	
	protected boolean haveData() {
		return (banners != null && banners.size() > 0) && (bannersArray != null && bannersArray.size() > 0);
	}
	
	protected boolean isNew() {
		return isNew;
	}

	protected void setIsNew(boolean value) {
		isNew = value;
	}
	
	protected boolean isSendStatistics() {
		return sendStatistics;
	}

	protected int getUpdateTime() {
		return banners_update_rate;
	}

	protected ArrayList<Integer> getBannersArray() {
		return bannersArray;
	}
	
	protected int getBannersArrayLength() {
		return bannersArray.size();
	}
	
	protected int getBannerNumber(int index) {
		return bannersArray.get(index);
	}

	protected ArrayList<Banner> getBanners() {
		return banners;
	}

	protected Banner getBanner(int index) {
		return banners.get(index);
	}

	protected String getText(int index) {
		return banners.get(index).getText();
	}
	
	protected int getRefreshRate(int index) {
		return banners.get(index).getRefresh_rate();
	}
	
	protected String getCompany(int index) {
		return banners.get(index).getCompany();
	}
	
	protected int getId(int index) {
		return banners.get(index).getId();
	}
}
