/*
 * Maps a millisecond hint onto Android's two fixed toast lengths.
 */
package com.bellelor.mos.atmobile.uiwidget;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages shown over the current screen.
 */
public class MessageUtil {

  /**
   * Shows message as a toast; ms above the short toast's 2 s gives the long one.
   */
  public static void showMessage(Context context, String message, int ms) {
    // Exactly 2000 still gives the short toast, while 2001 gives the long one.
    Toast.makeText(context, message, ms > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
  }
}
