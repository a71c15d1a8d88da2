/*
 * Builds a searchable list screen from JSON passed in the launching intent. Items are split by the
 * first character of their first keyword into hot items ('@') and letter items, and the letter
 * items are sorted. A location-city row goes first, then the hot items, then the letter items.
 * That combined list is shown through SearchListAdapter and copied into allItems, which
 * filterItems later uses to rebuild the shown list in place. A floating popup view is added to the
 * window for SideBar to show the touched index; it is removed either in the JSON failure path or
 * in onDestroy, never both.
 */
package com.bellelor.mos.atmobile.uiwidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bellelor.mos.atmobile.util.LogUtil;
import com.bellelor.mos.kfc.preorder.R;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchListActivity extends Activity {
  private static final String className = SearchListActivity.class.getSimpleName();
  private static final LogUtil logger = LogUtil.getLogger(className, "PreOrder");

  // 定位
  public static int STATE_LOCATING = 1, STATE_LOCATED = 2, STATE_FAILED = 3;

  // 定义用户界面组件
  private ListView listView;
  /**
   * Used both to add positionPopup in onCreate and to remove it in the failure path or in
   * onDestroy.
   */
  WindowManager windowManager;
  SearchListAdapter adapter;
  TextView positionPopup;
  /**
   * This is the one list object handed to the adapter. filterItems clears and refills it rather
   * than replacing it, so the adapter keeps working on the same list.
   */
  ArrayList<SearchItem> displayItems;
  private ArrayList<SearchItem> letterItems;
  private ArrayList<SearchItem> hotItems;
  /**
   * Unfiltered source for filterItems, in display order, with the city row at index 0.
   */
  private ArrayList<SearchItem> allItems;

  // 第一个是GPS定位城市
  private String cityKey;
  private String cityName;
  private String cityId;
  private String[] cityKeywords;
  private SearchItem gpsCityItem;
  private JSONObject options;
  private String callback;

  private SideBar sideBar;
  ImageButton clearButton;
  private ImageButton backButton;
  private Button searchButton;

  /**
   * Parallel arrays indexed by the item's position in the JSON items array.
   */
  private String[] itemTexts;
  private String[] itemIds;
  private String[][] itemKeywords;

  EditText searchEdit;
  /**
   * Set to true once the catch in onCreate has removed the popup, so onDestroy skips a second
   * removal.
   */
  boolean loadFailed;

  Runnable hidePopupTask;
  Handler handler;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // 输入法键盘不自动弹出
    this.getWindow().setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); // 设置窗口风格时，一定要放在setContentView()之前
    super.onCreate(savedInstanceState);
    setContentView(R.layout.search_list);
    getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
    // 设置自定义标题
    TextView titleText = (TextView) findViewById(R.id.titlebar_title);
    sideBar = (SideBar) findViewById(R.id.sideBar);
    positionPopup = (TextView) LayoutInflater.from(this).inflate(R.layout.list_position,
        null);
    positionPopup.setVisibility(View.INVISIBLE);
    windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
    // The overlay is not focusable and not touchable, so it never takes key focus or touches, and
    // input reaches the activity underneath.
    WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
        WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.TYPE_APPLICATION,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
        PixelFormat.TRANSLUCENT);
    windowManager.addView(positionPopup, lp);
    loadFailed = false;
    sideBar.setTextView(positionPopup);
    // 初始化数据成员
    displayItems = new ArrayList<SearchItem>();
    hotItems = new ArrayList<SearchItem>();
    letterItems = new ArrayList<SearchItem>();

    // 获取城市选择项
    Bundle extras = getIntent().getExtras();
    this.callback = extras.getString("cb");
    String optionJson = extras.getString("option");
    
    // Created before the JSON parse, so they exist even when parsing fails.
    handler = new Handler();
    hidePopupTask = new HidePopupTask(this);

    // A missing required field throws JSONException and ends in the catch below. Required fields
    // are items, each item's text, id and keywords, and gpsCity's text and id when gpsCity is
    // present. A missing title only yields empty text.
    try {
      this.options = new JSONObject(optionJson);
      String title = options.optString("title");
      titleText.setText(title);
      JSONArray items = options.getJSONArray("items");
      int i, j, len, keywordCount;
      String key;
      len = items.length();

      itemTexts = new String[len];
      itemIds = new String[len];
      itemKeywords = new String[len][];
      for (i = 0; i < len; i++) {
        itemTexts[i] = items.getJSONObject(i).getString("text");
        itemIds[i] = items.getJSONObject(i).getString("id");

        JSONArray keywordArray = items.getJSONObject(i).getJSONArray("keywords");
        keywordCount = keywordArray.length();
        itemKeywords[i] = new String[keywordCount];

        // The section key is the upper-cased first character of the first keyword; for example,
        // keywords ["beijing", "bj"] give "B". Each item therefore needs at least one non-empty
        // keyword.
        key  = null;
        for (j = 0; j < keywordCount; j++) {
          itemKeywords[i][j] = keywordArray.getString(j);
          if(key == null) {
            key = itemKeywords[i][j].substring(0,1).toUpperCase();
          }
        }

        // 热门项与字母项分开存放
        SearchItem item = new SearchItem(key, itemTexts[i], itemIds[i], itemKeywords[i]);
        // An item whose first keyword starts with '@' is a hot item. Hot items keep their JSON
        // order, while letter items are sorted afterwards.
        if(key.equals("@")) {
          hotItems.add(item);
        }else {
          letterItems.add(item);
        }
      }
      Collections.sort(letterItems , new SearchItemComparator());

      // Default city row with key and keyword '&' and the locating placeholder text. A gpsCity
      // object in the options replaces only its text and id.
      cityKeywords = new String[1];
      cityKeywords[0] = "&";
      cityKey = "&";
      cityId = "000";
      cityName = "定位中...";

      if (options.has("gpsCity")) {
        JSONObject gpsCity = options.getJSONObject("gpsCity");
        cityName = gpsCity.getString("text");
        cityId = gpsCity.getString("id");
      }
      gpsCityItem = new SearchItem(cityKey, cityName, cityId, cityKeywords);
      displayItems.add(gpsCityItem);
      for(int hotIndex=0; hotIndex<hotItems.size(); hotIndex++) {
        displayItems.add(hotItems.get(hotIndex));
      }
      for(int letterIndex=0; letterIndex<letterItems.size(); letterIndex++) {
        displayItems.add(letterItems.get(letterIndex));
      }

      // ArrayList.clone copies the list but shares the SearchItem objects, so clearing
      // displayItems later leaves allItems intact.
      allItems = (ArrayList<SearchItem>) displayItems.clone();

      adapter = new SearchListAdapter(SearchListActivity.this, displayItems);
      listView = (ListView) findViewById(R.id.list);
      listView.setAdapter(adapter);

      // 设置sideBar
      sideBar.setListView(listView);

      // 设置列表项单击监听器
      listView.setOnItemClickListener(new SearchItemClickListener(SearchListActivity.this));

      clearButton = (ImageButton) findViewById(R.id.search_clear);
      backButton = (ImageButton) findViewById(R.id.btnBack);
      searchButton = (Button) findViewById(R.id.search_button);
      // 获取输入框
      searchEdit = (EditText) findViewById(R.id.search_edit);
      searchEdit.addTextChangedListener(new SearchTextWatcher(this));
      clearButton.setOnClickListener(new ClearButtonClickListener(this));
      backButton.setOnClickListener(new BackButtonClickListener(this));
      searchButton.setOnClickListener(new SearchButtonClickListener(this));
    } catch (JSONException e) {
      // Undoes the popup window added above, records that for onDestroy, and closes the screen
      // with RESULT_CANCELED.
      windowManager.removeView(positionPopup);
      loadFailed = true;
      // 关闭本窗口
      this.setResult(RESULT_CANCELED, null);
      finish();
    }

  }

  /**
   * Rebuilds displayItems from allItems for a query. A null query shows everything; otherwise an
   * item stays when its text or any of its keywords contains the query, ignoring case. An empty
   * string matches every item because indexOf("") is 0. This method does not notify the adapter.
   */
  final void filterItems(String text) {
    SearchItem item;
    String itemText;
    displayItems.clear();
    // 重构GPS选项
    gpsCityItem = new SearchItem(cityKey, cityName, cityId, cityKeywords);
    // A fresh city row built from the current city fields replaces index 0 of allItems, so
    // filtering always starts from that row.
    allItems.set(0, gpsCityItem);
    // 当查询为空，则显示所有项
    if (text != null) {
      // 将所有的输入转为小写
      text = text.toLowerCase();
      int j, i, size = allItems.size(), keywordCount;
      String[] keywords;
      for (i = 0; i < size; i++) {
        // 获取item名称与关键字数组
        item = allItems.get(i);
        itemText = item.getText();
        keywords = item.getKeywords();

        // 如果城市名称没有包含查询字符串，则判断关键字
        if (itemText.toLowerCase().indexOf(text) == -1) {
          // Keywords are only checked when the text misses, and the first matching keyword adds
          // the item once. For example, query "BJ" becomes "bj" and matches the keyword "bj" even
          // when the text does not contain it.
          keywordCount = keywords.length;
          for (j = 0; j < keywordCount; j++) {
            if (keywords[j].toLowerCase().indexOf(text) != -1) {
              displayItems.add(item);
              break;
            }
          }
        } else {
          // 将当前元素放入DisplayItems列表中
          displayItems.add(item);
        }
      }
    } else {
      // 展现所有项目
      int i, size = allItems.size();
      for (i = 0; i < size; i++) {
        // 将所有的元素增加到DisplayItems列表中
        displayItems.add(allItems.get(i));
      }
    }

    // 如果为空或首个元素不是&
    if (displayItems.size() == 0
        || displayItems.get(0).getKey() != "&") {
      // Keeps the city row first whatever the query. If no '&' row leads the results, the city row
      // is inserted; otherwise the matched row is swapped for the fresh instance. For example, a
      // query matching nothing leaves just the city row.
      displayItems.add(0, gpsCityItem);
    } else {
      displayItems.set(0, gpsCityItem);
    }

  }

  /**
   * 关闭定位
   */
  void stopListening(String provider) {
    // Accepts "GPS", "NET" or "ALL" in any case. The flags are cleared even when no listener is
    // registered. Any other value stops no listener but still interrupts a live timeout thread.
    if(provider.equalsIgnoreCase("GPS")) {
      if (gpsListener != null) {
        logger.e("停止GPS监听");
        locationManager.removeUpdates(gpsListener);
      }
      gpsListening = false;
      gpsReady = false;
    } // 如果是net
    if(provider.equalsIgnoreCase("NET")) {
      if (networkListener != null) {
        logger.e("停止NET监听");
        locationManager.removeUpdates(networkListener);
      }
      networkListening = false;
      networkReady = false;
    }

    if(provider.equalsIgnoreCase("ALL")) {
      if (gpsListener != null) {
        logger.e("停止GPS监听");
        locationManager.removeUpdates(gpsListener);
      }
      gpsListening = false;
      gpsReady = false;

      if (networkListener != null) {
        logger.e("停止NET监听");
        locationManager.removeUpdates(networkListener);
      }
      networkListening = false;
      networkReady = false;
    }


    // 终止超时线程
    if (timeoutThread != null && timeoutThread.isAlive()) {
      logger.info("终止超时管理子线程...");
      timeoutThread.interrupt();
      timeoutThread = null;
    }
  }

  /*----------------------  定位  ---------------------- */
  // 定位
  LocationManager locationManager;
  /**
   * Location state shared with stopListening, which clears the listening and ready flags.
   */
  private LocationListener gpsListener;
  private LocationListener networkListener;
  // GPS监听器与网络监听器的开关
  private boolean gpsListening = false;
  private boolean gpsReady = false;
  private boolean networkListening = false;
  private boolean networkReady = false;
  private Thread timeoutThread;

  @Override
  protected void onDestroy() {
    // Stops both providers and the timeout thread before the activity is torn down.
    stopListening("ALL");

    // The catch in onCreate already removed the popup, and removing a detached view again would
    // make WindowManager throw.
    if (!loadFailed) {
      windowManager.removeView(positionPopup);
    }
    super.onDestroy();
  }

}
