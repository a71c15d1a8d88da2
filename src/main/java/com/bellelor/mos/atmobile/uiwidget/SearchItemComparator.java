/*
 * Applies tie-breaks in order, so two items compare equal only when their key, first keyword
 * (ignoring case) and text all match.
 */
package com.bellelor.mos.atmobile.uiwidget;

import java.util.Comparator;

/**
 * Orders letter items by key, A to Z, with the keys that are no letter last (the '#' section),
 * then by first keyword and text.
 */
public class SearchItemComparator implements Comparator<SearchItem> {

  @Override
  public int compare(SearchItem a, SearchItem b) {
    int c = rank(a.getKey()) - rank(b.getKey());
    if (c == 0) {
      c = a.getKey().compareTo(b.getKey());
    }
    if (c == 0) {
      // Requires every item to have at least one keyword.
      c = a.getKeywords()[0].compareToIgnoreCase(b.getKeywords()[0]);
    }
    return c != 0 ? c : a.getText().compareTo(b.getText());
  }

  /**
   * Requires a non-empty key; lower-case letters rank with the non-letters.
   */
  private static int rank(String key) {
    char c = key.charAt(0);
    return c >= 'A' && c <= 'Z' ? 0 : 1;
  }
}
