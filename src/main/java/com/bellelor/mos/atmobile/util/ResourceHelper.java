/*
 * Resolves a resource id by name and type in the app's own package through
 * Resources.getIdentifier.
 */
package com.bellelor.mos.atmobile.util;

import android.content.Context;

/**
 * Looks resources up by name, so library code needs no R class of the app.
 */
public class ResourceHelper {

	/** 0 when the app has no resource of that name and type. */
	public static int getResourceId(Context context, String name, String type) {
		// Example: name "icon" with type "drawable" finds the same id as R.drawable.icon.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
