/*
 * Stand-in for the Sina weibo SDK's sign-in listener: told the token values on success, or the
 * failure.
 */
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
	/** values holds "access_token" and "expires_in" (seconds). */
	void onComplete(Bundle values);

	void onWeiboException(WeiboException e);
}
