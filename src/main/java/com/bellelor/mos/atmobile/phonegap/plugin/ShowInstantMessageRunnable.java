/*
 * Only reorders the arguments: callers give message then duration, and the parent takes duration
 * then message.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

/**
 * InstantMessageRunnable with the message first.
 */
public class ShowInstantMessageRunnable extends InstantMessageRunnable {

	public ShowInstantMessageRunnable(AtmobileNativeUIWidgetPlugin plugin, String message,
			int duration) {
		super(plugin, duration, message);
	}
}
