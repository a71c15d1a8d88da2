package com.bellelor.mos.atmobile.phonegap.plugin;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * Gson type of an instant message's {content, duration}.
 */
public class MessageTypeToken extends TypeToken<HashMap<String, String>> {
}
