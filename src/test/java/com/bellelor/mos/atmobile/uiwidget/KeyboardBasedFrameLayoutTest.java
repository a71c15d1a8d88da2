/*
 * Feeds the layout a series of bounds through layout() and records every state its listener
 * receives, so the sequence of reported states can be compared with the height changes that caused
 * it.
 */
package com.bellelor.mos.atmobile.uiwidget;

import static org.junit.Assert.assertEquals;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Example: a layout put in a screen that resizes for the keyboard tells its listener 1 on the
 * first layout, 3 on each shorter pass (keyboard open) and 2 once when full height returns.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardBasedFrameLayoutTest {

  @Test
  public void reportsKeyboardOpenAndClosedFromItsHeight() {
    KeyboardBasedFrameLayout layout =
        new KeyboardBasedFrameLayout(RuntimeEnvironment.getApplication(), null);
    final List<Integer> states = new ArrayList<Integer>();
    // The listener only appends states, so the list holds every report in order, including
    // repeats.
    layout.setOnKeyboardStateChangeListener(new OnKeyboardStateChangeListener() {
      @Override
      public void onKeyboardStateChange(View v, int state) {
        states.add(state);
      }
    });
    layout.layout(0, 0, 480, 800); // first layout
    layout.layout(0, 0, 480, 500); // keyboard opens
    // A second, even shorter pass reports 3 again instead of being ignored, so every pass while
    // the keyboard is open produces a report.
    layout.layout(0, 0, 480, 480);
    layout.layout(0, 0, 480, 800); // keyboard closes
    // Full height repeated after the close reports nothing, which is why the list ends with a
    // single 2.
    layout.layout(0, 0, 480, 800);
    assertEquals(Arrays.asList(1, 3, 3, 2), states);
  }
}
