/*
 * Builds an AlertDialog with two NumberPickers whose choices come from the two maps. The hour
 * wheel lists each stepped hour that has at least one mutually allowed minute, and the minute
 * wheel is rebuilt from the current hour whenever the hour changes. Wheel positions are indexes
 * into the hours and minutes lists, which OK turns back into values for the callback.
 */
package com.bellelor.mos.atmobile.uiwidget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Map;

/**
 * Hour and minute wheels limited to the pairs both maps allow: hourToMinutes ({"10":["15","20"]})
 * and minuteToHours ({"15":["10"]}). Hours step by hourStep, minutes by minuteStep. OK hands the
 * picked time to the callback.
 */
public class TimeWheelDialog extends AlertDialog {

  /** Receives the picked time. */
  public interface OnTimePickedListener {
    void onTimePicked(int hourOfDay, int minute);
  }

  private NumberPicker hourWheel;
  private NumberPicker minuteWheel;
  /**
   * These lists hold the values behind the wheel positions; minutes is replaced on every hour
   * change.
   */
  private ArrayList<Integer> hours = new ArrayList<Integer>();
  private ArrayList<Integer> minutes = new ArrayList<Integer>();
  private int minuteStep;
  private Map<String, String[]> hourToMinutes;
  private Map<String, String[]> minuteToHours;
  private OnTimePickedListener callback;

  public TimeWheelDialog(Context context, int hourStep, int minuteStep, int hour, int minute,
      Map<String, String[]> hourToMinutes, Map<String, String[]> minuteToHours) {
    super(context);
    this.minuteStep = minuteStep;
    this.hourToMinutes = hourToMinutes;
    this.minuteToHours = minuteToHours;
    // minuteStep and the maps must be set before this loop because minutesOf reads them. With
    // hourStep 1 and the example maps, only hour 10 has a minute allowed both ways, so hours
    // becomes [10].
    for (int h = 0; h < 24; h += hourStep) {
      if (minutesOf(h).size() > 0) {
        hours.add(h);
      }
    }
    hourWheel = new NumberPicker(context);
    minuteWheel = new NumberPicker(context);
    LinearLayout layout = new LinearLayout(context);
    layout.addView(hourWheel);
    layout.addView(minuteWheel);
    setView(layout);
    // A preset hour that is not on the wheel falls back to the first entry.
    setWheel(hourWheel, hours, hours.contains(hour) ? hour : -1);
    // Must come after the hour wheel is set, because the minutes are read from its current hour.
    fillMinutes(minute);
    hourWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
      @Override
      public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // The previous minute is not kept; the minute wheel restarts at the first allowed minute.
        fillMinutes(-1);
      }
    });
    setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Every listed hour has at least one minute, so a non-empty hours list also guarantees a
        // non-empty minutes list.
        if (callback != null && hours.size() > 0) {
          callback.onTimePicked(getHour(), minutes.get(minuteWheel.getValue()));
        }
      }
    });
    // A null listener just dismisses the dialog.
    setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
  }

  public void setTimePickedCallback(OnTimePickedListener callback) {
    this.callback = callback;
  }

  private int getHour() {
    return hours.get(hourWheel.getValue());
  }

  /** Minutes of hour h that both maps allow, ascending. */
  private ArrayList<Integer> minutesOf(int h) {
    ArrayList<Integer> list = new ArrayList<Integer>();
    // An hour with no entry in the map yields an empty list.
    String[] allowed = hourToMinutes == null ? null : hourToMinutes.get(String.valueOf(h));
    // With minuteStep 5, hour 10 keeps 15 because "15" maps back to "10", and drops 20 because
    // minuteToHours has no "20". Only multiples of the step are tried, so "17" is never listed.
    for (int m = 0; allowed != null && m < 60; m += minuteStep) {
      String[] back = minuteToHours == null ? null : minuteToHours.get(String.valueOf(m));
      if (contains(allowed, m) && back != null && contains(back, h)) {
        list.add(m);
      }
    }
    return list;
  }

  private static boolean contains(String[] values, int n) {
    for (String v : values) {
      // Map values must be decimal integers, with surrounding spaces allowed; any other text
      // throws NumberFormatException.
      if (Integer.parseInt(v.trim()) == n) {
        return true;
      }
    }
    return false;
  }

  private void fillMinutes(int minute) {
    minutes = hours.size() > 0 ? minutesOf(getHour()) : new ArrayList<Integer>();
    setWheel(minuteWheel, minutes, minutes.contains(minute) ? minute : -1);
  }

  /** Shows values on the wheel, on value if given, else on the first. */
  private static void setWheel(NumberPicker wheel, ArrayList<Integer> values, int value) {
    // Always at least one label, so an empty list still shows one blank entry at index 0.
    String[] labels = new String[Math.max(values.size(), 1)];
    labels[0] = "";
    for (int i = 0; i < values.size(); i++) {
      labels[i] = String.format("%02d", values.get(i));
    }
    // Cleared before the range changes, so old labels of a different length are never paired with
    // the new range.
    wheel.setDisplayedValues(null);
    wheel.setMinValue(0);
    wheel.setMaxValue(labels.length - 1);
    wheel.setDisplayedValues(labels);
    // Selects the index of the given value, or 0 when none was asked for.
    wheel.setValue(value < 0 ? 0 : values.indexOf(value));
  }
}
