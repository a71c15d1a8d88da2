package com.bellelor.mos.atmobile.phonegap.plugin;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * Type of the property map that persistProperty receives.
 */
public class PersistPropertyMapType extends TypeToken<HashMap<String, String>> {
}
