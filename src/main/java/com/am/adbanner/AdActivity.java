package com.am.adbanner;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.am.adlib.AdBrowser;

public class AdActivity extends Activity {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        int orientation = intent.getIntExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        int type = intent.getIntExtra("type", 0);
        
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR ||
        	orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE ||
        	orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT ) {
        	
        	orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        
        setRequestedOrientation(orientation);

        if (type == 2) {
        	new AdBrowser(this);
        }
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
