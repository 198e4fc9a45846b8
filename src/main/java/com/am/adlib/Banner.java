/*
 * Holds one banner's HTML text, company name, display time, weight and id, each set and read
 * through protected accessors within the package.
 */
package com.am.adlib;

public class Banner {
	
	private String text;
	private String company;
	/**
	 * Seconds the banner stays on screen; the rotation tests wait this times 1000 ms.
	 */
	private int refresh_rate;
	/**
	 * Heavier banners sort first and fill more of the schedule, as RulesTest checks.
	 */
	private int weight;
	private int id;
	
	protected String getText() {
		return text;
	}
	
	protected void setText(String text) {
		this.text = text;
	}
	
	protected String getCompany() {
		return company;
	}
	
	protected void setCompany(String company) {
		this.company = company;
	}
	
	protected int getRefresh_rate() {
		return refresh_rate;
	}
	
	protected void setRefresh_rate(int refresh_rate) {
		this.refresh_rate = refresh_rate;
	}
	
	protected int getWeight() {
		return weight;
	}
	
	protected void setWeight(int weight) {
		this.weight = weight;
	}
	
	protected int getId() {
		return id;
	}
	
	protected void setId(int id) {
		this.id = id;
	}
}
