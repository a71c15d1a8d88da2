/*
 * Stand-in for the JPush push SDK's answer to setting tags: the code (0 for success) and the tags
 * the push service now holds for this device.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagCallback {
	void gotResult(int code, Set<String> tags);
}
