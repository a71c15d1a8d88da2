/*
 * Infers that the layout has shrunk or recovered by comparing each layout's bottom edge with the
 * largest bottom seen so far. It reports to a single listener: code 1 on the first layout, code 3
 * on every layout while shorter than that maximum, and code 2 once when the layout returns to full
 * height.
 */
package com.bellelor.mos.atmobile.uiwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class KeyboardBasedFrameLayout extends FrameLayout {

  private OnKeyboardStateChangeListener keyboardListener;
  private boolean keyboardVisible;
  private boolean initialized;
  private int fullHeight;
 
  public KeyboardBasedFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public KeyboardBasedFrameLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    
    if (!initialized) {
      initialized = true;
      fullHeight = bottom;
      if (keyboardListener != null) {
          keyboardListener.onKeyboardStateChange(this, 1);
      }
    } else {
      // Keeps the tallest bottom. For example, a first layout at 1200 and then one at 700 leaves
      // fullHeight at 1200, so the check below fires 3; a later layout at 1200 then fires 2.
      fullHeight = fullHeight < bottom ? bottom : fullHeight;
    }

    if (initialized && fullHeight > bottom) {
      keyboardVisible = true;
      if (keyboardListener != null) {
          keyboardListener.onKeyboardStateChange(this, 3);
      }
    }
      
    if (initialized && keyboardVisible && fullHeight == bottom) {
      keyboardVisible = false;
      if (keyboardListener != null) {
          keyboardListener.onKeyboardStateChange(this, 2);
      }
    }
  }

  public void setOnKeyboardStateChangeListener(OnKeyboardStateChangeListener listener) {
    keyboardListener = listener;
  }
}
