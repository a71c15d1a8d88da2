/*
 * Shows a web page in a JavaScript-enabled WebView under a title bar, with a back button and a
 * grid menu, and reports back to the page-side callback when the screen closes. The plugin context
 * comes from AtmobileNativeUIWidgetPlugin.latestCtx when the activity is constructed. onStop uses
 * that context, together with the callback id from the intent, to send an OK or ERROR result based
 * on resultCode.
 */
package com.bellelor.mos.atmobile.uiwidget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.phonegap.api.PhonegapActivity;
import com.phonegap.api.PluginResult;
import com.bellelor.mos.atmobile.phonegap.plugin.AtmobileNativeUIWidgetPlugin;
import com.bellelor.mos.kfc.preorder.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends Activity {

  /**
   * Reset to 0 in onCreate; onStop reads it to choose between the OK and ERROR replies.
   */
  int resultCode;
  private String callbackId;
  /**
   * 定义数据成员
   */
  private PhonegapActivity app;

  /**
   * 定义用户界面成员
   */
  private ImageButton backButton;
  ProgressDialog progressDialog;
  WebView webView;

  /**
   * Each entry becomes one grid cell, in this order; the -1 entries are passed to the adapter
   * unchanged.
   */
  private static int[] menuIcons = { R.drawable.toolbar_backward,
                                     R.drawable.toolbar_forward, -1, -1,
                                     R.drawable.icon_menu_refresh };

  GridView gridView;
  MenuAdapter menuAdapter;
  ArrayList<HashMap<String, Object>> menuData;

  public boolean[] menuItemEnabled = { false, false, true };

  public WebViewActivity() {
    // Read when the activity is constructed, so the plugin's static context has to be set before
    // this screen starts. onStop sends its reply through this context.
    this.app = AtmobileNativeUIWidgetPlugin.latestCtx;
  }

  /**
   * Needs gridView already found, which onCreate does before calling this method.
   */
  private void initMenu(){
    buildMenuItems();
    menuAdapter = new MenuAdapter(this,this,menuData,R.layout.menu_item,new String[]{"menu_image"},new int[]{R.id.item_iamge});
    gridView.setAdapter(menuAdapter);
  }

  /**
   * Each map stores its icon under "menu_image", the key that initMenu maps to the item_iamge
   * view.
   */
  private void buildMenuItems(){
    menuData = new ArrayList<HashMap<String, Object>>();
    HashMap<String,Object> map;
    for(int i = 0; i < menuIcons.length ; i ++){
      map = new HashMap<String,Object>();
      map.put("menu_image", menuIcons[i]);
      menuData.add(map);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // 输入法键盘不自动弹出
    this.getWindow().setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.webview);
    this.resultCode = 0;
    // Configured here but not shown in this method.
    this.progressDialog = new ProgressDialog(this);
    this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.progressDialog.setMessage("Loading...");

    Bundle extras = getIntent().getExtras();
    String title = "WebView";
    if (extras != null && extras.containsKey("title")) {
      title = extras.getString("title");
    }
    String url = "http://www.hp.com";
    if (extras != null && extras.containsKey("url")) {
      url = extras.getString("url");
    }
    this.callbackId = extras.getString("cb");
    if (url.startsWith("www") || url.indexOf("://") == -1) {
      url = "http://" + url;
    }

    // 设置标题
    TextView titleText = (TextView) findViewById(R.id.titlebar_title);
    titleText.setText(title);

    // 设置颜色
    RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.title_bar);
    String bgColor = extras.getString("titleBarColor");
    if (!TextUtils.isEmpty(bgColor)) {
      // Color.parseColor throws IllegalArgumentException on an unknown color string; the exception
      // is caught, so the bar keeps its layout color.
      try {
        titleBar.setBackgroundColor(Color.parseColor(bgColor));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    gridView = (GridView) findViewById(R.id.grid_view);
    gridView.setOnItemClickListener(new MenuItemClickListener(this));

    backButton = (ImageButton) findViewById(R.id.btnBack);

    // 返回按钮的点击监听器
    backButton.setOnClickListener(new WebViewBackClickListener(this));
    this.webView = (WebView) findViewById(R.id.webview);

    // JavaScript and the page client are set before loadUrl so that they apply to the first page.
    this.webView.getSettings().setJavaScriptEnabled(true);
    this.webView.setWebViewClient(new WebPageClient(this));

    // The menu is built before loading starts.
    initMenu();

    this.webView.loadUrl(url);
  }

  @Override
  public void onStop() {
    // Answers once, when the screen is closed; a stop that leaves it open (another app, screen
    // off) sends nothing. resultCode 0 sends OK with result "0", and anything else sends ERROR
    // with result "1". Keep-callback false lets the page release the callback after one call.
    if (!isFinishing()) {
      super.onStop();
      return;
    }
    if (this.resultCode == 0) {
      // success
      JSONObject obj = new JSONObject();
      try {
        obj.put("result", "0");
        obj.put("message", "OK");
      } catch (JSONException e) {
        e.printStackTrace();
      }
      PluginResult result = new PluginResult(PluginResult.Status.OK,
          obj.toString());
      result.setKeepCallback(false);
      // Formats a JavaScript call for this callback id and runs it in the page through the plugin
      // context.
      this.app.sendJavascript(result.toSuccessCallbackString(this.callbackId));
    } else {
      JSONObject obj = new JSONObject();
      try {
        obj.put("result", "1");
        obj.put("message", "error");
      } catch (JSONException e) {
        e.printStackTrace();
      }
      PluginResult result = new PluginResult(PluginResult.Status.ERROR,
          obj.toString());
      result.setKeepCallback(false);
      this.app.sendJavascript(result.toErrorCallbackString(this.callbackId));
    }
    super.onStop();
  }

}
