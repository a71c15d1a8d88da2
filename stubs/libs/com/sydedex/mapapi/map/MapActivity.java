package com.sydedex.mapapi.map;

import android.app.Activity;
import android.os.Bundle;

import com.sydedex.mapapi.core.CoreUtil;

/**
 * Stands in for the SydeDex map SDK's MapActivity: the activity that hosts a MapView. It makes
 * the city of its start intent ("cityCode") the SDK's current city.
 */
public class MapActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            CoreUtil.setCityCode(getIntent().getStringExtra("cityCode"));
        }
    }
}
