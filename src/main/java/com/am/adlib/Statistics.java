/*
 * Reports banner events to the statistics server by POSTing to a URL built from the event type,
 * banner id and app id, with the company as an encoded query parameter. Each event gets its own
 * thread, so callers return at once and reports may arrive in any order. A reply body other than
 * exactly "success" triggers a follow-up error report for that company on the same thread.
 * Exceptions go to AdListener.handleError from that background thread.
 */
package com.am.adlib;

import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class Statistics implements StatListener{
	
	private final String STATISTICS_HOST = "adstats.example";
	private final int CON_TIMEOUT = 30000;
    private final int SO_TIMEOUT = 30000;
	private AdListener adListener;
	private int appId;
	
	public Statistics(AdListener adListener, int appId) {
		this.adListener = adListener;
		this.appId = appId;
	}
	
	public void onBannerRequested(int id, String company) {
		Log.i("STATISTICS", "SEND REQUEST");
		send("request", id, company);
	}
	
	public void onBannerImpressed(int id, String company) {
		Log.i("STATISTICS", "SEND IMP");
		send("imp", id, company);
	}
	
	public void onBannerClicked(int id, String company) {
		Log.i("STATISTICS", "SEND CLICK");
		send("click", id, company);
	}
	
	/**
	 * Called only from inside send's thread, so this blocking POST never runs on the caller's
	 * thread; its response is not read.
	 */
	private void sendError(String company) {
		Log.i("STATISTICS", "SEND ERROR");
		String url = "http://" + STATISTICS_HOST +"/statistics/set//" + appId
				+ "?company=" + Uri.encode(company);
		try {
			HttpPost httpPost = new HttpPost(url);
			HttpParams httpParameters = new BasicHttpParams();
	        HttpConnectionParams.setConnectionTimeout(httpParameters, CON_TIMEOUT);
	        HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);
			DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
			httpClient.execute(httpPost);
		} catch (Exception e) {
			adListener.handleError(e.toString());
		}
	}
	
	private void send(final String type, final int id, final String company) {
		new Thread(new Runnable() {
        	// Kept in the runnable so the finally block can close whatever was opened before a
        	// failure.
        	InputStream is = null;
            BufferedReader reader = null;

            @Override
            public void run() {
            	// For example, an impression for banner 7 in app 3 posts to
            	// /statistics/set/imp/7/3?company= followed by the encoded company name.
            	String url = "http://" + STATISTICS_HOST +"/statistics/set/" + type + "/" + id 
            			+ "/" + appId + "?company=" + Uri.encode(company);
            	try {
            		HttpPost httpPost = new HttpPost(url);
                	HttpParams httpParameters = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(httpParameters, CON_TIMEOUT);
                    HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);
                	DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
    				HttpResponse httpResponse = httpClient.execute(httpPost);
    				HttpEntity httpEntity = httpResponse.getEntity();
    				is = httpEntity.getContent();
    				reader = new BufferedReader(new InputStreamReader(is));
    				StringBuilder rsb = new StringBuilder();
    				String line = null;
    				// Lines are joined without separators, so a reply of "success" followed by a
    				// newline still matches.
    				while ((line = reader.readLine()) != null) {
    					rsb.append(line);
    				}
            		// Any other body, including an empty one, counts as a failed report.
            		if (!rsb.toString().equals("success")) {
            			sendError(company);
            		}
                } catch (Exception e) {
                	adListener.handleError(e.toString());
                } finally {
                	if (is != null){
        				try {
        					is.close();
        				}catch(Exception e){
        					adListener.handleError(e.toString());
        				}
        			}
        			if (reader != null){
        				try {
        					reader.close();
        				}catch(Exception e){
        					adListener.handleError(e.toString());
        				}
        			}
                }
            }
        }).start();
	}
}
