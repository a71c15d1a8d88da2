/*
 * Callback that receives the layout view and one of the three int state codes.
 */
package com.bellelor.mos.atmobile.uiwidget;

import android.view.View;

/**
 * Told by KeyboardBasedFrameLayout of the keyboard state: 1 first layout, 3 open, 2 closed.
 */
public interface OnKeyboardStateChangeListener {
  void onKeyboardStateChange(View v, int state);
}
