package com.bellelor.mos.atmobile.phonegap.plugin;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * Type of the property map that saveRuntime receives.
 */
public class SaveRuntimeMapType extends TypeToken<HashMap<String, String>> {
}
