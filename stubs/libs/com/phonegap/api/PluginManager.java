/*
 * Creates a plugin on its service's first call and keeps it until addService replaces that class
 * or onDestroy clears all. exec resolves the plugin, parses the arguments, then runs execute
 * inline or on a new thread. send then turns OK into callbackSuccess and every other status except
 * NO_RESULT into callbackError.
 */
package com.phonegap.api;

import java.lang.reflect.Constructor;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stand-in for PhoneGap 1.x's PluginManager: maps service names to plugin classes, creates each
 * plugin once per page and runs the page's calls on it.
 */
public class PluginManager {

	private final PhonegapActivity ctx;
	private final HashMap<String, String> services = new HashMap<String, String>();
	private final HashMap<String, Plugin> plugins = new HashMap<String, Plugin>();

	public PluginManager(PhonegapActivity ctx) {
		this.ctx = ctx;
	}

	/** Maps service to the plugin class className; a later call for the same name replaces it. */
	public void addService(String service, String className) {
		services.put(service, className);
		plugins.remove(service);
	}

	/**
	 * Runs a page call: action of service with the JSON array text jsonArgs. The answer goes to the
	 * page through ctx.sendJavascript. With async and a plugin whose isSynch(action) is false, the
	 * call runs on a new thread and null is returned; else it runs here and the JavaScript sent
	 * for its result is returned (null when nothing was sent, as for NO_RESULT).
	 */
	public String exec(String service, final String action, final String callbackId, String jsonArgs, boolean async) {
		final Plugin plugin;
		final JSONArray args;
		try {
			plugin = getPlugin(service);
		} catch (ClassNotFoundException e) {
			return send(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION), callbackId);
		} catch (Exception e) {
			e.printStackTrace();
			return send(new PluginResult(PluginResult.Status.ERROR, e.toString()), callbackId);
		}
		try {
			args = new JSONArray(jsonArgs);
		} catch (JSONException e) {
			return send(new PluginResult(PluginResult.Status.JSON_EXCEPTION), callbackId);
		}
		if (async && !plugin.isSynch(action)) {
			new Thread(new Runnable() {
				public void run() {
					send(plugin.execute(action, args, callbackId), callbackId);
				}
			}).start();
			return null;
		}
		return send(plugin.execute(action, args, callbackId), callbackId);
	}

	private Plugin getPlugin(String service) throws Exception {
		Plugin plugin = plugins.get(service);
		if (plugin == null) {
			String className = services.get(service);
			if (className == null) {
				throw new ClassNotFoundException("No class for service " + service);
			}
			Class<?> pluginClass = Class.forName(className);
			for (Constructor<?> constructor : pluginClass.getConstructors()) {
				if (constructor.getParameterTypes().length == 1 && constructor.getParameterTypes()[0].isInstance(ctx)) {
					plugin = (Plugin) constructor.newInstance(ctx);
				}
			}
			if (plugin == null) {
				plugin = (Plugin) pluginClass.getConstructor().newInstance();
			}
			plugin.setContext(ctx);
			plugins.put(service, plugin);
		}
		return plugin;
	}

	private String send(PluginResult result, String callbackId) {
		if (result == null || result.getStatus() == PluginResult.Status.NO_RESULT) {
			return null;
		}
		String js = result.getStatus() == PluginResult.Status.OK
				? result.toSuccessCallbackString(callbackId) : result.toErrorCallbackString(callbackId);
		ctx.sendJavascript(js);
		return js;
	}

	/** The page goes away: every plugin is destroyed, and the next page's calls create new ones. */
	public void onDestroy() {
		for (Plugin plugin : plugins.values()) {
			plugin.onDestroy();
		}
		plugins.clear();
	}
}
