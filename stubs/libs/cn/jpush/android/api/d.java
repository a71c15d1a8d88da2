/*
 * Stand-in for the JPush push service's switch (the SDK's class d, named as the app calls it):
 * the push service is not rebuilt; this keeps whether push is stopped or resumed, and the tags
 * set for this device.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class d {
	/** True once push was stopped, false once it was resumed. */
	public static volatile boolean stopped = false;
	/** The tags the push service holds for this device. */
	public static volatile Set<String> tags = Collections.emptySet();

	/** Sets the device's tags; the callback gets success and the tags once they are held. */
	public static void a(Context context, Set<String> newTags, final TagCallback callback) {
		tags = Collections.unmodifiableSet(new HashSet<String>(newTags));
		final Set<String> held = tags;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, held);
			}
		});
	}

	/** Resumes push. */
	public static void b(Context context) {
		stopped = false;
	}

	/** Stops push. */
	public static void c(Context context) {
		stopped = true;
	}
}
