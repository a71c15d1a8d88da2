/*
 * Holder built once per row with no setters; getKeywords returns the stored array itself.
 */
package com.bellelor.mos.atmobile.uiwidget;

/**
 * One row of the search list. Key "&" is the GPS row, "@" a hot item, otherwise the upper-cased
 * initial of the first keyword.
 */
public class SearchItem {

  private String key;
  private String text;
  private String id;
  /**
   * Search terms; the first one orders items that share a key in SearchItemComparator.
   */
  private String[] keywords;

  public SearchItem(String key, String text, String id, String[] keywords) {
    this.key = key;
    this.text = text;
    this.id = id;
    this.keywords = keywords;
  }

  public String getKey() {
    return key;
  }

  public String getText() {
    return text;
  }

  public String getId() {
    return id;
  }

  public String[] getKeywords() {
    return keywords;
  }
}
