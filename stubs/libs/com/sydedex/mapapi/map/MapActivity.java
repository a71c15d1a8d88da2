package com.sydedex.mapapi.map;

import android.app.Activity;

/**
 * Stands in for the SydeDex map SDK's MapActivity: the activity that hosts a MapView.
 */
public class MapActivity extends Activity {
}
