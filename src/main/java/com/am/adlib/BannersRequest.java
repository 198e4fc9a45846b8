/*
 * Fetches the banner list in the background and hands the response text to JSONParser, which
 * stores the banners in AdData and reports through the AdListener. doInBackground returns an error
 * flag rather than data. onPostExecute then runs on the UI thread: on failure it asks the listener
 * to handle the missing data, and it falls back to the default banner only when AdData holds
 * nothing from an earlier fetch. It clears Ad.request in every case.
 */
package com.am.adlib;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class BannersRequest extends AsyncTask<String, Void, Boolean> {
	
	private final int CON_TIMEOUT = 30000;
    private final int SO_TIMEOUT = 30000;
	private AdListener adListener;
	
	protected BannersRequest(AdListener adListener) {
		this.adListener = adListener;
	}
	
	@Override
    protected Boolean doInBackground(String... params) {
		// Starts as an error, so any path that never reaches the parser reports failure.
		boolean error = true;
		DefaultHttpClient httpClient = null;
		HttpResponse httpResponse = null;
		InputStream is = null;
		BufferedReader reader = null;
		try {
			// Creating HTTP Request
			HttpGet httpGet = new HttpGet(params[0]);
			// Making HTTP Request
			HttpParams httpParameters = new BasicHttpParams();
	        HttpConnectionParams.setConnectionTimeout(httpParameters, CON_TIMEOUT);
	        HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);
			httpClient = new DefaultHttpClient(httpParameters);
			httpResponse = httpClient.execute(httpGet);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
	        // Any status other than 200 becomes an exception, so it is reported through
	        // handleError like a network failure.
	        if (statusCode != HttpStatus.SC_OK) {
	        	throw new Exception("Banners request. Status code = " + statusCode);
	        }
			HttpEntity httpEntity = httpResponse.getEntity();
			is = httpEntity.getContent();
			// The body is decoded as ISO-8859-1, and readLine strips line endings, so each line is
			// joined back with a newline.
			reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			String json = sb.toString();
			
			// Parsing data
			JSONParser parser = new JSONParser();
			error = parser.parse(json, adListener);
		} catch (Exception e) {
			error = true;
			// Runs on the worker thread, so handleError must be callable off the UI thread.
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
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		
		return error;
	}
	
	@Override
    protected void onPostExecute(Boolean error){
		super.onPostExecute(error);
		if (error) {
			AdData data = AdData.getInstance();
			adListener.handleNoData();
			// After a failure, earlier banners are kept if AdData already holds some; the default
			// banner appears only when nothing was ever loaded.
			if (!data.haveData()) {
				adListener.handleDefaultBanner();
			}
		}
		// Cleared after success and failure alike, once the error handling above has run.
		Ad.request = false;
	}
}
