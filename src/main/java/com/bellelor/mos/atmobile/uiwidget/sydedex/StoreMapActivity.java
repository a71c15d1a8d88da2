/*
 * Shows a list of stores as lettered markers on a map, lets the user pick one and a pickup time,
 * and returns the choice to the calling screen. onCreate reads the store JSON, centre coordinates
 * and flags from the launching Intent, parses the stores into three index-aligned lists (store
 * records, map points, letter labels), copies asset files to external storage and draws the
 * overlay. Taps on the map or on a popup go to showStoreDetail, which fills the popup and wires
 * its time and confirm buttons. Searches and store fetches run on background threads and report
 * back through the handler as numbered messages. finishWithResult packs the selection, store data,
 * chosen time and search text into the result Intent.
 */
package com.bellelor.mos.atmobile.uiwidget.sydedex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sydedex.mapapi.core.GeoPoint;
import com.sydedex.mapapi.core.OverlayItem;
import com.sydedex.mapapi.core.PoiItem;
import com.sydedex.mapapi.location.LocationManagerProxy;
import com.sydedex.mapapi.map.MapActivity;
import com.sydedex.mapapi.map.MapController;
import com.sydedex.mapapi.map.MapView;
import com.sydedex.mapapi.map.Projection;
import com.bellelor.mos.atmobile.uiwidget.MessageUtil;
import com.bellelor.mos.atmobile.uiwidget.TimeWheelDialog;
import com.bellelor.mos.kfc.preorder.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title: StoreMapActivity</p>
 * <p>Description: 门店查询(地图)</p>
 */
public class StoreMapActivity extends MapActivity implements LocationListener, MapTapListener, PopupListener {
    /**
     * 行政区划代码文件路径
     */
    private static final String vmapDir = Environment.getExternalStorageDirectory().getPath() + "/Sydedex/vmap";
    /**
     * Built once at class load from the external storage root; copyCityCodeFile writes the city
     * code file here.
     */
    private static final String cityCodeFilePath = vmapDir + "/citycode.dat";
    /**
     * 默认样式
     */
    private static final String styleDir = Environment.getExternalStorageDirectory().getPath() + "/Sydedex/vmap";
    /**
     * styleDir is the same folder as vmapDir, so the style file and the city code file end up side
     * by side.
     */
    private static final String styleFilePath = styleDir + "/vc_mapstylev1.0.xml";    
    /**
     * 地图配置
     */
    private static final String configDir = Environment.getExternalStorageDirectory().getPath() + "/Sydedex/config";
    /**
     * Target of copyConfigFile; like the other two files it is written only when absent.
     */
    private static final String mapConfigFilePath = configDir + "/map_config.xml";
    /**
     * 后退按钮
     */
    private Button backButton;
    /**
     * 查询按钮
     */
    private Button searchButton;
    /**
     * 切换至列表模式
     */
    private Button listModeButton;
    /**
     * 切换至Map模式
     */
    private Button mapModeButton;
    /**
     * 搜索框
     */
    private EditText searchEdit;
    /**
     * MapView
     */
    private MapView mapView;
    /**
     * MapController
     */
    private MapController mapController;
    /**
     * 地图Marker
     */
    private Drawable markerDrawable;    
    /**
     * 门店Poi图层
     */
    private StorePoiOverlay storeOverlay;
    /**
     * 位置定位
     */
    private boolean locateMe;
    /**
     * Created in onResume and dropped in onPause, and only when locateMe is true, so it is null
     * while paused or when locateMe is false.
     */
    private LocationRequester locationHelper;
    /**
     * Registered with this activity as its map tap listener; its location and compass are switched
     * on in onCreate and onResume and off in onPause.
     */
    private MyLocationOverlay locationOverlay;    
    /**
     * 打开Map之前选择的门店列表
     */
    String storeListJson;
    /**
     * 门店列表
     */
    List<StoreInfo> storeList;
    /**
     * 选中项
     */
    int selectedIndex;
    /**
     * Handler
     */
    Handler handler = new StoreMapHandler(this, Looper.myLooper());    
    /**
     * 中心点
     */
    private double defaultLatitude;
    /**
     * Together with defaultLatitude, the map centre in degrees; it also seeds the fallback
     * position of any store that lacks lat or lng.
     */
    private double defaultLongitude;
    /**
     * City code
     */
    String cityCode;    
    /**
     * POIItems
     */
    List<PoiItem> poiItems;
    /**
     * One letter per parsed store, index-aligned with poiItems and storeList because all three are
     * filled in the same loop step.
     */
    private List<String> labels;      
    /**
     * Progress Dialog
     */
    ProgressDialog progressDialog;
    /**
     * Back pressed
     */
    boolean backPressed;       
    /**
     * Sync time
     */
    private String syncTime;        
    /**
     * time picker
     */
    JSONObject timeConfigJson;
    /**
     * Earliest hour and minute from the mapHour config, as two-digit strings set by parseMapHours;
     * the picker starts here, and they are returned when timeMode is 2.
     */
    String defaultHour;
    String defaultMinute;
    /**
     * Set equal to the defaults by parseMapHours; returned when timeMode is 1.
     */
    String selectedHour;
    String selectedMinute;
    /**
     * 1 : select time
     * 2 : default time
     */
    int timeMode;
    /**
     * Default Time Text
     */
    TextView defaultTimeText;
    
    /**
     * 后退
     */
    final void finishWithResult(int resultType) {
        // Every path puts the selection index, the original store list JSON and the search text
        // into the result, whatever the time mode.
        Intent data = new Intent();
        data.putExtra("resultType", resultType);
        data.putExtra("selectedIndex", selectedIndex);
        // Store code and raw store JSON are added only when selectedIndex is inside storeList;
        // with -1 or an empty list the caller gets no storeCode extra.
        if (storeList != null && storeList.size() > 0 && selectedIndex >= 0 && selectedIndex < storeList.size()) {
            StoreInfo storeInfo = storeList.get(selectedIndex);
            if (storeInfo != null) {
                data.putExtra("storeCode", storeInfo.storeCode);
                data.putExtra("storeData", storeInfo.storeData);
            }
        }
        data.putExtra("storeListJson", storeListJson);
        // Mode 1 sends the picked time and mode 2 the earliest configured time; any other value
        // sends no hourOfDay or minute extras.
        if (1 == timeMode) {
            data.putExtra("hourOfDay", selectedHour);
            data.putExtra("minute", selectedMinute);
        } else if (2 == timeMode) {
            data.putExtra("hourOfDay", defaultHour);
            data.putExtra("minute", defaultMinute);
        }
        data.putExtra("keywords", searchEdit.getText().toString());
        // The result is set before finish so it reaches the caller; onBackPressed takes the other
        // path and reports RESULT_CANCELED.
        this.setResult(RESULT_OK, data);
        this.finish();
    }
    
    /**
     * showStoreDetail
     * @param view
     */
    private void showStoreDetail(View view, int targetIndex) {
        // -1 keeps the current selection; onPopupInfoClick passes it, while map taps and popup
        // item picks pass the new index.
        if (targetIndex != -1) {
            selectedIndex = targetIndex;
        }
        // A null view skips all popup filling and listener wiring, but the store fetch at the end
        // still runs.
        if (view != null) {
            TextView storeNameText = (TextView) view.findViewById(R.id.store_name_txt);
            TextView addressText = (TextView) view.findViewById(R.id.store_address_txt);
            Button selectTimeButton = (Button) view.findViewById(R.id.select_time_btn);
            Button confirmButton = (Button) view.findViewById(R.id.confirm_btn);
            Button defaultTimeRadio = (Button) view.findViewById(R.id.default_time_radio);
            Button defaultTimeLabel = (Button) view.findViewById(R.id.default_time_label);
            
            /* 获取当前系统默认语言 */
            String language = Locale.getDefault().getLanguage().toLowerCase().replace("iw", "he").replace("in", "id").replace("ji", "ye");
            String country = Locale.getDefault().getCountry().toLowerCase();
            String currentLocale = language + "-" +country;
            SpannableStringBuilder builder = new SpannableStringBuilder(defaultTimeLabel.getText());
            if ("zh-cn".equals(currentLocale)) {
                // The offsets 11–14 and 5–15 are character indexes into the label text for that
                // locale. They must be updated if the string resource changes. setSpan throws
                // IndexOutOfBoundsException when the end passes the text length.
                builder.setSpan(new ForegroundColorSpan(Color.RED), 11, 14, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } else if ("en-us".equals(currentLocale)) {
                builder.setSpan(new ForegroundColorSpan(Color.RED), 5, 15, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            defaultTimeLabel.setText(builder);
            Button selectTimeRadio = (Button) view.findViewById(R.id.select_time_radio);
            Button selectTimeLabel = (Button) view.findViewById(R.id.select_time_label);
            
            // Kept in a field rather than a local, so it points at the time text of the most
            // recently shown popup.
            defaultTimeText = (TextView) view.findViewById(R.id.default_time_txt);
            // Name and address are filled only for a valid selectedIndex; otherwise the popup
            // keeps whatever text it already holds.
            if (storeList != null && storeList.size() > 0 && selectedIndex >= 0 && selectedIndex < storeList.size()) {
                StoreInfo storeInfo = storeList.get(selectedIndex);
                if (storeInfo != null) {
                    if (storeNameText != null) {
                        storeNameText.setText(storeInfo.storeName);
                    }
                    if (addressText != null) {
                        addressText.setText(storeInfo.address);
                    }
                }
            }
            // Each listener gets this activity plus both radio buttons, the radio of its own
            // option first; a view missing from the popup layout simply gets no listener.
            if (selectTimeButton != null) {
                selectTimeButton.setOnClickListener(new SelectTimeClickListener(this, selectTimeRadio, defaultTimeRadio));
            }
            if (confirmButton != null) {
                confirmButton.setOnClickListener(new ConfirmClickListener(this));
            }
            if (defaultTimeRadio != null) {
                defaultTimeRadio.setOnClickListener(new DefaultTimeClickListener(this, defaultTimeRadio, selectTimeRadio));
            }
            if (defaultTimeLabel != null) {
                defaultTimeLabel.setOnClickListener(new TimeLabelClickListener(this, defaultTimeRadio, selectTimeRadio));
            }
            if (selectTimeRadio != null) {
                selectTimeRadio.setOnClickListener(new SelectTimeRadioClickListener(this, selectTimeRadio, defaultTimeRadio));
            }
            if (selectTimeLabel != null) {
                selectTimeLabel.setOnClickListener(new SelectTimeLabelClickListener(this, selectTimeRadio, defaultTimeRadio));
            }
        }
        
        // Every call ends by starting a new store fetch, so each map tap or popup selection shows
        // the progress dialog and runs StoreFetchTask on a new thread.
        fetchStores();
    }
    
    /**
     * showProgressDialog
     */
    private void showProgressDialog(String message) {
        // One dialog instance is created on first use and shared with startSearch, fetchStores and
        // onCreate.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        // Errors from setMessage or show, such as a window that is no longer valid, are printed
        // rather than thrown, so a failed dialog does not stop the fetch that follows it.
        try {
            // An empty message leaves the previous text in place.
            if (!TextUtils.isEmpty(message)) {
                progressDialog.setMessage(message);
            }
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * parseStoreList
     */
    void parseStoreList(JSONArray storeListJsonArray, boolean isRefresh) {
        // A null or empty array leaves storeList, poiItems, labels and the overlay untouched.
        if (storeListJsonArray != null && storeListJsonArray.length() != 0) {
            // Each list is created on first use; when it already exists, isRefresh clears it, and
            // otherwise the new stores are appended after the existing ones.
            if (storeList == null) {
                storeList = new ArrayList<StoreInfo>();
            } else if (isRefresh) {
                storeList.clear();
            }
            if (poiItems == null) {
                poiItems = new ArrayList<PoiItem>();
            } else if (isRefresh) {
                poiItems.clear();
            }
            if (labels == null) {
                labels = new ArrayList<String>();
            } else if (isRefresh) {
                labels.clear();
            }
            try {
                // getJSONObject throws JSONException for a non-object entry, which ends the loop
                // and skips the overlay update below, leaving the stores parsed so far in the
                // lists.
                for (int i = 0; i < storeListJsonArray.length(); i++) {
                    JSONObject infoJSonObj = storeListJsonArray.getJSONObject(i);
                    if (infoJSonObj != null) {
                        StoreInfo storeInfo = new StoreInfo();
                        if (infoJSonObj.has("storecode")) {
                            storeInfo.storeCode = infoJSonObj.getString("storecode");
                        }
                        if (infoJSonObj.has("dinnerStartTime")) {
                            storeInfo.dinnerStartTime = infoJSonObj.getString("dinnerStartTime");
                        }
                        if (infoJSonObj.has("afternoonTeaEndTime")) {
                            storeInfo.afternoonTeaEndTime = infoJSonObj.getString("afternoonTeaEndTime");
                        }
                        if (infoJSonObj.has("citycode")) {
                            storeInfo.cityCode = infoJSonObj.getString("citycode");
                        }
                        if (infoJSonObj.has("storename")) {
                            storeInfo.storeName = infoJSonObj.getString("storename");
                        }
                        if (infoJSonObj.has("address")) {
                            storeInfo.address = infoJSonObj.getString("address");
                        }
                        if (infoJSonObj.has("status")) {
                            storeInfo.status = infoJSonObj.getInt("status");
                        }
                        if (infoJSonObj.has("statuscomments")) {
                            storeInfo.statusComments = infoJSonObj.getString("statuscomments");
                        }
                        // The whole JSON of the store is kept as text so finishWithResult can
                        // return it as storeData.
                        storeInfo.storeData = infoJSonObj.toString();
                        // Fallback position for a store without usable coordinates is the i-th
                        // step of 0.1 degrees from the centre: with centre 31.974697, 118.758984,
                        // store 2 lands at 32.174697, 118.958984. Latitude and longitude fall back
                        // separately.
                        double delta = i * 0.1;
                        double targetLatitude = this.defaultLatitude + delta;
                        double targetLongitude = this.defaultLongitude + delta;
                        // A missing, empty or non-numeric lat keeps the fallback; a parse error is
                        // printed and the loop goes on with the next field.
                        if (infoJSonObj.has("lat")) {
                            String latitudeStr = infoJSonObj.getString("lat");
                            if (!TextUtils.isEmpty(latitudeStr)) {
                                try {
                                    targetLatitude = Double.parseDouble(latitudeStr);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (infoJSonObj.has("lng")) {
                            String longitudeStr = infoJSonObj.getString("lng");
                            if (!TextUtils.isEmpty(longitudeStr)) {
                                try {
                                    targetLongitude = Double.parseDouble(longitudeStr);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        storeInfo.latitude = targetLatitude;
                        storeInfo.longitude = targetLongitude;
                        // GeoPoint takes integer microdegrees, so 31.974697 becomes 31974697; the
                        // int cast truncates toward zero.
                        GeoPoint geoPoint = new GeoPoint((int)(storeInfo.latitude * 1000000), (int)(storeInfo.longitude * 1000000));
                        // Overlay and POI ids come from the loop index, so they restart at P0 on
                        // every call.
                        storeInfo.overlayItem = new OverlayItem(geoPoint, "P" + i, "point" + i);
                        storeInfo.poiItem = new PoiItem("P" + i, geoPoint, "PO" + i, "POI" + i);
                        storeList.add(storeInfo);
                        poiItems.add(storeInfo.poiItem);
                        // Letters follow the loop index: the first store is A and the fourth is D.
                        labels.add(String.valueOf((char) ('A' + i)));
                    }
                }
                
                // show poi items
                if (poiItems != null && poiItems.size() > 0) {
                    // On refresh the old popup is closed and the old overlay removed before a new
                    // one is built, so only one store overlay sits on the map.
                    if (isRefresh && storeOverlay != null) {
                        storeOverlay.closePopupWindow();
                        storeOverlay.removeFromMap();
                    }
                    // A refresh always selects the first store; otherwise the earlier selection is
                    // kept and used below if it still fits the list.
                    if (isRefresh) {
                        selectedIndex = 0;
                    }
                    // markerDrawable is loaded only in showStoreOverlay, so this code relies on
                    // onCreate having run that method first.
                    storeOverlay = new StorePoiOverlay(this, markerDrawable, poiItems, mapView, syncTime);
                    storeOverlay.setPopupListener(this);
                    storeOverlay.setLabels(labels);
                    storeOverlay.addToMap(mapView);
                    if (selectedIndex >= 0 && selectedIndex < poiItems.size()) {
                        storeOverlay.showPopupWindow(selectedIndex);
                    }
                    mapView.invalidate();
                    
                    // centre the map 150px above the selected store
                    if (selectedIndex >= 0 && selectedIndex < poiItems.size()) {
                        GeoPoint storePoint = poiItems.get(selectedIndex).getPoint();
                        Projection projection = mapView.getProjection();
                        Point screenPoint = new Point();
                        projection.toPixels(storePoint, screenPoint);
                        Point centerScreenPoint = new Point(screenPoint.x, screenPoint.y - 150);
                        GeoPoint geoPoint = projection.fromPixels(centerScreenPoint.x, centerScreenPoint.y);
                        mapController.animateTo(geoPoint);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * selectStoreAt
     * @param point
     */
    private boolean selectStoreAt(GeoPoint point) {
        // The hit test works in screen pixels rather than degrees, so the tolerance is the same at
        // every zoom level.
        boolean result = false;
        if (point != null && poiItems != null && poiItems.size() > 0) {
            Projection projection = mapView.getProjection();
            Point screenPoint = new Point();
            projection.toPixels(point, screenPoint);                
            int index = 0;
            for (PoiItem poiItem : poiItems) {
                GeoPoint tempPoint = poiItem.getPoint();
                if (tempPoint != null) {
                    Point tempScreenPoint = new Point();
                    projection.toPixels(tempPoint, tempScreenPoint);
                    // A store counts as hit when it is less than 50 px away on both axes: a tap at
                    // (200, 300) hits a store drawn at (240, 260) but not one at (250, 300). The
                    // first match in list order wins, so overlapping markers resolve to the lower
                    // index.
                    if (Math.abs(tempScreenPoint.x - screenPoint.x) < 50 && 
                        Math.abs(tempScreenPoint.y - screenPoint.y) < 50) {
                        // selectedIndex changes only on a hit; a miss returns false and keeps the
                        // previous selection.
                        selectedIndex = index;
                        result = true;
                        break;
                    }
                }
                index ++;
            }
        }
        return result;
    }
    
    /**
     * parseMapHours
     * @param timeConfig
     */
    boolean parseMapHours(JSONObject timeConfig) {
        // Finds the smallest hour key in mapHour and the smallest minute in that hour's array,
        // zero-pads both and stores them as default and selected time. With
        // {"11":["15"],"9":["30","5"]} it picks hour 9 and minute 5, giving 09 and 05.
        boolean result = false;
        if (timeConfig != null && timeConfig.has("mapHour")) {
            try {
                JSONObject mapHoursJsonObject = timeConfig.getJSONObject("mapHour");
                if (mapHoursJsonObject != null) {
                    String earliestHour = null;
                    int earliestHourValue = 0;
                    Iterator<String> iter = mapHoursJsonObject.keys();
                    // An empty mapHour object or an empty first key leaves the times unchanged and
                    // returns false.
                    if (iter.hasNext()) {
                        earliestHour = iter.next();
                        if (!TextUtils.isEmpty(earliestHour)) {    
                            // Keys are compared as integers, so "9" comes before "11"; a
                            // non-numeric key makes parseInt throw NumberFormatException, which
                            // the JSONException handler below does not catch.
                            earliestHourValue = Integer.parseInt(earliestHour);
                            while (iter.hasNext()) {
                                String hour = iter.next();
                                int hourValue = 0;
                                if (hour != null && hour.length() > 0) {
                                    hourValue = Integer.parseInt(hour);   
                                    if (hourValue < earliestHourValue) {
                                        earliestHour = hour;
                                        earliestHourValue = hourValue;
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(earliestHour)) {
                                JSONArray minutesJsonArray = mapHoursJsonObject.getJSONArray(earliestHour);
                                if (minutesJsonArray != null && minutesJsonArray.length() > 0) {
                                    // Entries are cast to String, so minutes must be JSON strings;
                                    // the scan starts from the first entry and keeps the smallest
                                    // value.
                                    String earliestMinute = (String) minutesJsonArray.get(0);
                                    int earliestMinuteValue = 0;
                                    if (!TextUtils.isEmpty(earliestMinute)) {
                                        earliestMinuteValue = Integer.parseInt(earliestMinute);
                                        for (int i = 0; i < minutesJsonArray.length(); i ++) {
                                            String minute = (String) minutesJsonArray.get(i);
                                            int minuteValue = 0;
                                            if (!TextUtils.isEmpty(minute)) {
                                                minuteValue = Integer.parseInt(minute);
                                                if (minuteValue < earliestMinuteValue) {
                                                    earliestMinute = minute;
                                                    earliestMinuteValue = minuteValue;
                                                }
                                            }
                                        }
                                        
                                        // A one-character value gets a leading zero, so "9"
                                        // becomes "09"; the selected time starts equal to the
                                        // default.
                                        if (earliestHour.length() == 1) {
                                            defaultHour = "0" + earliestHour;
                                            selectedHour = "0" + earliestHour;
                                        } else {
                                            defaultHour = earliestHour;
                                            selectedHour = earliestHour;
                                        }
                                        if (earliestMinute.length() == 1) {
                                            defaultMinute = "0" + earliestMinute;
                                            selectedMinute = "0" + earliestMinute;
                                        } else {
                                            defaultMinute = earliestMinute;
                                            selectedMinute = earliestMinute;
                                        }
                                        result = true;
                                    }
                                }
                            }
                                    
                        }
                    }                        
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    
	/**
     * startSearch
     */
    final void startSearch() {
        // Empty search text shows an alert instead of searching; otherwise the shared progress
        // dialog opens with the searching text and SearchTask runs on a new thread.
        String keywords = searchEdit.getText().toString();
        if (!TextUtils.isEmpty(keywords)) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
            }
            try {
                progressDialog.setMessage(getString(R.string.searching));
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            new Thread(new SearchTask(this, keywords)).start();
        } else {
            MessageUtil.showMessage(this, getString(R.string.search_text_alert),1000);
        }
    }    
    
    /**
     * postSearchResult
     * @param searchResultJson
     */
    final void postSearchResult(String searchResultJson) {
        // Message.obtain takes a pooled message; code 7 carries the search result JSON in obj and
        // is delivered on the handler's looper, so this may be called from the search thread.
        Message msg = Message.obtain();
        msg.what = 7;
        msg.obj = searchResultJson;
        handler.sendMessage(msg);
    }   
    
    /**
     * copyCityCodeFile
     */
    private void copyCityCodeFile() {
        // Runs only while external storage is mounted. The file is copied from assets only when it
        // does not exist yet, so an existing file is never replaced. A copy that stops on
        // IOException removes its partial file, so the next start copies it again.
        if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment.getExternalStorageState())) {
            // If mkdirs fails, opening the output stream throws FileNotFoundException, an
            // IOException, which takes the delete path below.
            File destDir = new File(vmapDir);
            if (!destDir.exists() || !destDir.isDirectory()) {
                destDir.mkdirs();
            }
            File destFile = new File(cityCodeFilePath);
            if (!destFile.exists() || !destFile.isFile()) {
                InputStream inStream = null;
                FileOutputStream out = null;
                try { 
                    inStream = this.getAssets().open("citycode.dat");
                    out = new FileOutputStream(cityCodeFilePath);
                    // Copies in 2048-byte chunks; read returns -1 only at the end of the asset,
                    // and its byte count limits each write so a short last chunk is not padded.
                    byte[] buf = new byte[2048];
                    while (true) {
                        int size = inStream.read(buf);
                        if (size == -1) {
                            break;
                        }
                        out.write(buf, 0, size);
                        out.flush();
                    }
                }catch (IOException e) {
                    e.printStackTrace();
                    // The partial file is deleted before the streams are closed in finally.
                    destFile.delete();
                }finally {
                    // Output and input are closed in separate try blocks, so a failure closing one
                    // still lets the other close.
                    try {
                        if (out != null) {
                            out.close();
                        } 
                    } catch (IOException e) {
                        e.printStackTrace();
                    } 
                    try {
                        if (inStream != null) {
                            inStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    
    /**
     * copyStyleFile
     */
    private void copyStyleFile() {
        // Same copy-if-absent steps as copyCityCodeFile, for the map style asset; onCreate runs it
        // after copyCityCodeFile, which has already tried to create this same directory.
        if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment.getExternalStorageState())) {
            File styleDestDir = new File(styleDir);
            if (!styleDestDir.exists() || !styleDestDir.isDirectory()) {
                styleDestDir.mkdirs();
            }
            File styleDestFile = new File(styleFilePath);
            // An existing style file is never overwritten, so a changed asset reaches only devices
            // that do not have the file yet.
            if (!styleDestFile.exists() || !styleDestFile.isFile()) {
                InputStream styleInStream = null;
                FileOutputStream styleOut = null;
                try { 
                    styleInStream = this.getAssets().open("vc_mapstylev1.0.xml");
                    styleOut = new FileOutputStream(styleFilePath);
                    byte[] styleBuf = new byte[2048];
                    while (true) {
                        int size = styleInStream.read(styleBuf);
                        if (size == -1) {
                            break;
                        }
                        styleOut.write(styleBuf, 0, size);
                        styleOut.flush();
                    }
                }catch (IOException e) {
                    e.printStackTrace();
                    // A failed copy removes the partial file, so the next onCreate tries the copy
                    // again.
                    styleDestFile.delete();
                }finally {
                    try {
                        if (styleOut != null) {
                        	styleOut.close();
                        } 
                    } catch (IOException e) {
                        e.printStackTrace();
                    } 
                    try {
                        if (styleInStream != null) {
                        	styleInStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }        
    }
    
    /**
     * copyConfigFile
     */
    private void copyConfigFile() {
        // Same copy-if-absent steps again, writing the map configuration asset into the separate
        // config directory.
        if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment.getExternalStorageState())) {
            File configDestDir = new File(configDir);
            if (!configDestDir.exists() || !configDestDir.isDirectory()) {
                configDestDir.mkdirs();
            }
            File configDestFile = new File(mapConfigFilePath);
            if (!configDestFile.exists() || !configDestFile.isFile()) {
                InputStream inStream = null;
                FileOutputStream out = null;
                try { 
                    inStream = this.getAssets().open("map_config.xml");
                    out = new FileOutputStream(mapConfigFilePath);
                    byte[] buf = new byte[2048];
                    while (true) {
                        int size = inStream.read(buf);
                        if (size == -1) {
                            break;
                        }
                        out.write(buf, 0, size);
                        out.flush();
                    }
                }catch (IOException e) {
                    e.printStackTrace();
                    configDestFile.delete();
                }finally {
                    try {
                        if (out != null) {
                            out.close();
                        } 
                    } catch (IOException e) {
                        e.printStackTrace();
                    } 
                    try {
                        if (inStream != null) {
                            inStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }        
    }
    
    /**
     * parseStoreListJson
     */
    private void parseStoreListJson() {
        // Parses the Intent's store list, an object holding a "store" array, into fresh storeList,
        // poiItems and labels; unlike parseStoreList it always replaces the lists and draws
        // nothing.
        if (!TextUtils.isEmpty(this.storeListJson)) {
            try {
                // Malformed JSON or a missing "store" key throws JSONException, caught below,
                // before any list is replaced.
                JSONObject storeListJsonObject = new JSONObject(storeListJson);
                if (storeListJsonObject != null && storeListJsonObject.length() > 0) {
                    JSONArray storeListJsonArray = storeListJsonObject.getJSONArray("store");
                    // Lists are replaced only when the array has entries; an empty array keeps the
                    // earlier lists.
                    if (storeListJsonArray != null && storeListJsonArray.length() > 0) {
                        storeList = new ArrayList<StoreInfo>();
                        poiItems = new ArrayList<PoiItem>();
                        labels = new ArrayList<String>();
                        for (int i = 0; i < storeListJsonArray.length(); i ++) {
                            JSONObject infoJSonObj = storeListJsonArray.getJSONObject(i);
                            if (infoJSonObj != null) {
                                StoreInfo storeInfo = new StoreInfo();
                                if (infoJSonObj.has("storecode")) {
                                    storeInfo.storeCode = infoJSonObj.getString("storecode");
                                }
                                if (infoJSonObj.has("dinnerStartTime")) {
                                    storeInfo.dinnerStartTime = infoJSonObj.getString("dinnerStartTime");
                                }
                                if (infoJSonObj.has("afternoonTeaEndTime")) {
                                    storeInfo.afternoonTeaEndTime = infoJSonObj.getString("afternoonTeaEndTime");
                                }
                                if (infoJSonObj.has("citycode")) {
                                    storeInfo.cityCode = infoJSonObj.getString("citycode");
                                }
                                if (infoJSonObj.has("storename")) {
                                    storeInfo.storeName = infoJSonObj.getString("storename");
                                }
                                if (infoJSonObj.has("address")) {
                                    storeInfo.address = infoJSonObj.getString("address");
                                }
                                if (infoJSonObj.has("status")) {
                                    storeInfo.status = infoJSonObj.getInt("status");
                                }
                                if (infoJSonObj.has("statuscomments")) {
                                    storeInfo.statusComments = infoJSonObj.getString("statuscomments");
                                }
                                storeInfo.storeData = infoJSonObj.toString();
                                // Same fallback spacing and microdegree conversion as
                                // parseStoreList; the two loops must stay in step so both paths
                                // build the same items and labels.
                                double delta = i * 0.1;
                                double targetLatitude = this.defaultLatitude + delta;
                                double targetLongitude = this.defaultLongitude + delta;
                                if (infoJSonObj.has("lat")) {
                                    String latitudeStr = infoJSonObj.getString("lat");
                                    if (!TextUtils.isEmpty(latitudeStr)) {
                                        try {
                                            targetLatitude = Double.parseDouble(latitudeStr);
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                if (infoJSonObj.has("lng")) {
                                    String longitudeStr = infoJSonObj.getString("lng");
                                    if (!TextUtils.isEmpty(longitudeStr)) {
                                        try {
                                            targetLongitude = Double.parseDouble(longitudeStr);
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                storeInfo.latitude = targetLatitude;
                                storeInfo.longitude = targetLongitude;
                                GeoPoint geoPoint = new GeoPoint((int)(storeInfo.latitude * 1000000), (int)(storeInfo.longitude * 1000000));
                                storeInfo.overlayItem = new OverlayItem(geoPoint, "P" + i, "point" + i);
                                storeInfo.poiItem = new PoiItem("P" + i, geoPoint, "PO" + i, "POI" + i);
                                storeList.add(storeInfo);
                                poiItems.add(storeInfo.poiItem);
                                labels.add(String.valueOf((char) ('A' + i)));
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * showStoreOverlay
     */
    private void showStoreOverlay() {
        // Loaded once and reused by parseStoreList; bounds are set to the intrinsic size because a
        // Drawable with empty bounds draws nothing.
        if (markerDrawable == null) {
            markerDrawable = getResources().getDrawable(R.drawable.location_marker);
            markerDrawable.setBounds(0, 0, markerDrawable.getIntrinsicWidth(), markerDrawable.getIntrinsicHeight());        
        }
        // With no parsed stores no overlay is created and storeOverlay stays null, which onDestroy
        // checks for.
        if (poiItems != null && poiItems.size() > 0) {
            storeOverlay = new StorePoiOverlay(this, markerDrawable, poiItems, mapView, syncTime);
            storeOverlay.setPopupListener(this);
            storeOverlay.setLabels(labels);
            storeOverlay.addToMap(mapView);
            mapView.invalidate();
            // centre the map 150px above the selected store
            if (selectedIndex >= 0 && selectedIndex < poiItems.size()) {
                GeoPoint storePoint = poiItems.get(selectedIndex).getPoint();
                Projection projection = mapView.getProjection();
                Point screenPoint = new Point();
                projection.toPixels(storePoint, screenPoint);
                Point centerScreenPoint = new Point(screenPoint.x, screenPoint.y - 150);
                GeoPoint geoPoint = projection.fromPixels(centerScreenPoint.x, centerScreenPoint.y);
                mapController.animateTo(geoPoint);
                storeOverlay.showPopupWindow(selectedIndex);
            }
        }
    }
    
    /**
     * Shows the shared progress dialog, then runs StoreFetchTask with this activity on a new
     * thread; showStoreDetail is the caller.
     */
    private void fetchStores() {
        showProgressDialog(getString(R.string.common_progress_alert));
        new Thread(new StoreFetchTask(this)).start();
    }
    
    /**
     * showTimePicker
     */
    final void showTimePicker() {
        // goon becomes false when either default time is missing, so no picker opens until
        // parseMapHours has succeeded; a null timeConfigJson also skips it.
        boolean goon = true;
        if (timeConfigJson != null) {
            try {
                int hh = 0;
                if (!TextUtils.isEmpty(defaultHour)) {
                    hh = Integer.parseInt(defaultHour);
                } else {
                    goon = false;
                }
                int mm = 0;
                if (goon && !TextUtils.isEmpty(defaultMinute)) {
                    mm = Integer.parseInt(defaultMinute);
                } else {
                    goon = false;
                }
                if (goon) {                    
                    Map<String, String[]> mapHours = null;
                    Map<String, String[]> mapMinutes = null;
                    // getJSONObject throws JSONException when mapHour or mapMinute is absent, and
                    // the catch below then drops the picker without a message.
                    JSONObject mapHoursJson = timeConfigJson.getJSONObject("mapHour");
                    // mapHour maps each hour key to its allowed minutes and mapMinute maps each
                    // minute key to its hours; both are copied into String arrays in JSON order
                    // for TimeWheelDialog.
                    mapHours = new HashMap<String, String[]> ();
                    Iterator<String> hourKeys = mapHoursJson.keys();
                    while (hourKeys.hasNext()) {
                        String hourKey = hourKeys.next();
                        JSONArray mmJsonArray = mapHoursJson.getJSONArray(hourKey);
                        String[] mmArray = new String[mmJsonArray.length()];
                        for (int i = 0; i < mmJsonArray.length(); i ++) {
                            mmArray[i] = mmJsonArray.getString(i);
                        }
                        mapHours.put(hourKey, mmArray);
                    }
                    JSONObject mapMinutesJson = timeConfigJson.getJSONObject("mapMinute");
                    mapMinutes = new HashMap<String, String[]> ();
                    Iterator<String> minuteKeys = mapMinutesJson.keys();
                    while (minuteKeys.hasNext()) {
                        String minuteKey = minuteKeys.next();
                        JSONArray hhJsonArray = mapMinutesJson.getJSONArray(minuteKey);
                        String[] hhArray = new String[hhJsonArray.length()];
                        for (int i = 0; i < hhJsonArray.length(); i ++) {
                            hhArray[i] = hhJsonArray.getString(i);
                        }
                        mapMinutes.put(minuteKey, hhArray);
                    }
                    // The wheel starts at the default time, not at the last picked one; the picked
                    // value comes back through TimePickedCallback.
                    TimeWheelDialog dialog = new TimeWheelDialog(this, 1, 5, hh, mm, mapHours, mapMinutes);
                    dialog.setTimePickedCallback(new TimePickedCallback(this));
                    dialog.show();
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }    
    
    /**
     * Posts code 5 with no payload; onCreate posts it last, so it is handled only after onCreate
     * returns and the map and overlay exist.
     */
    final void postLoadMessage() {
        Message loadMessage = Message.obtain();
        loadMessage.what = 5;
        handler.sendMessage(loadMessage);
    }
    
    /**
     * Posts code 9 with no payload; like the other post helpers it can be called from any thread,
     * and the message runs on the handler's looper.
     */
    final void postShowListMessage() {
        Message showListMessage = Message.obtain();
        showListMessage.what = 9;
        handler.sendMessage(showListMessage);        
    }
    
    /**
     * Posts code 10 with no payload, the same way as the helper above.
     */
    final void postShowMapMessage() {
        Message showMapMessage = Message.obtain();
        showMapMessage.what = 10;
        handler.sendMessage(showMapMessage);        
    }

    @Override
    public void onMapTap(MyLocationOverlay overlay, GeoPoint point,
            MapView mapView) {
        // selectStoreAt sets selectedIndex only on a hit; the range check then guards the list
        // read, and the popup view of that store becomes the detail view.
        if (selectStoreAt(point) && poiItems != null && poiItems.size() > 0 && selectedIndex >= 0 && selectedIndex < poiItems.size()) {
            PoiItem poiItem = poiItems.get(selectedIndex);
            showStoreDetail(storeOverlay.getPopupView(poiItem), selectedIndex);
        }
    }
    
    @Override
    public void onPopupItemSelected(StorePoiOverlay overlay, int index, View anchor) {
        // The index from the overlay replaces selectedIndex before the popup is filled.
        showStoreDetail(anchor, index);
    }

    @Override
    public void onPopupInfoClick(StorePoiOverlay overlay, View anchor) {
        // -1 keeps selectedIndex, so the detail shown is for the store already selected.
        showStoreDetail(anchor, -1);
    }     
    
    @Override
    public void onBackPressed() {
        // backPressed is cleared in onCreate and set only here; the cancelled result carries no
        // data, unlike finishWithResult.
        backPressed = true;
        setResult(RESULT_CANCELED, null);
        super.onBackPressed();
    }        

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_map);  
        // The progress dialog opens before anything is parsed and is the same instance later
        // fetches reuse.
        showProgressDialog(getString(R.string.common_progress_alert));
        backPressed = false;
        locateMe = false;      
        // -1 survives only when there is no Intent; with one, a missing selectedIndex extra
        // selects the first store.
        selectedIndex = -1;
        // A new screen starts in picked-time mode.
        timeMode = 1;
        Intent intent = getIntent();
        if (intent != null) {
            storeListJson = intent.getStringExtra("storeListJson");
            locateMe = intent.getBooleanExtra("locateMe", false);
            selectedIndex = intent.getIntExtra("selectedIndex", 0);
            cityCode = intent.getStringExtra("cityCode");
            syncTime = intent.getStringExtra("syncTime");
            String latitude = intent.getStringExtra("latitude");
            if (!TextUtils.isEmpty(latitude)) {
                defaultLatitude = Double.parseDouble(latitude);
            }
            String longitude = intent.getStringExtra("longitude");
            if (!TextUtils.isEmpty(longitude)) {
                defaultLongitude = Double.parseDouble(longitude);
            }
            // Without a syncTime extra, the current time of day in HH:mm is used and handed to the
            // store overlay.
            if (TextUtils.isEmpty(syncTime)) {
                syncTime = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date());
            } 
        }        
        // If either coordinate is missing or zero, both are replaced with a fixed fallback centre,
        // so a latitude extra given alone is discarded.
        if (defaultLatitude == 0 || defaultLongitude == 0) {
            defaultLatitude = 31.974697;
            defaultLongitude = 118.758984;
        }
        // Stores without lat/lng are spaced from the centre set above.
        parseStoreListJson();
        // Asset copies run on the UI thread before the views are looked up; each returns at once
        // when its file already exists.
        copyCityCodeFile();
        copyStyleFile();
        copyConfigFile();
        backButton = (Button) this.findViewById(R.id.back_btn);
        searchButton = (Button) this.findViewById(R.id.search_btn);
        mapView = (MapView) this.findViewById(R.id.map_view);
        searchEdit = (EditText) this.findViewById(R.id.search_edit);
        listModeButton = (Button) this.findViewById(R.id.list_mode_btn);
        mapModeButton = (Button) this.findViewById(R.id.map_mode_btn);
        if (intent != null) {
            String keywords = intent.getStringExtra("keywords");
            if (!TextUtils.isEmpty("keywords")) {
                searchEdit.setText(keywords);
            }
        }
        mapView.setBuiltInZoomControls(true);
        mapController = mapView.getController();
        // Centre in microdegrees, for example 31.974697 becomes 31974697.
        mapController.setCenter(new GeoPoint((int)(defaultLatitude * 1000000), (int)(defaultLongitude * 1000000)));
        mapController.setZoom(13);
        // The location overlay goes into the overlay list first, before showStoreOverlay adds the
        // store overlay.
        locationOverlay = new MyLocationOverlay(this, mapView);
        locationOverlay.setMapTapListener(this);            
        locationOverlay.enableMyLocation();
        locationOverlay.enableCompass();
        mapView.getOverlays().add(locationOverlay);
        // Needs mapView, mapController and the parsed lists, so it must follow parseStoreListJson
        // and the controller setup above.
        showStoreOverlay();
        
        // add listeners
        backButton.setOnClickListener(new BackClickListener(this));
        searchButton.setOnClickListener(new SearchClickListener(this));      
        listModeButton.setOnClickListener(new ListModeClickListener(this));
        
        postLoadMessage();
    }
    
    @Override
    protected void onDestroy() {
        // The popup and the progress dialog are both windows tied to this activity, so they are
        // closed here; clearing the overlays drops the location and store overlays from the map.
        if (storeOverlay != null) {
            storeOverlay.closePopupWindow();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        mapView.getOverlays().clear();
        super.onDestroy();
    }
    
    @Override    
    protected void onPause() {  
        // Location and compass updates stop while paused and restart in onResume.
        if (locationOverlay != null) {
            locationOverlay.disableMyLocation();
            locationOverlay.disableCompass();
        }
        // The requester is discarded after removeUpdates; onResume builds a new one each time.
        if (locateMe && locationHelper != null) {
            locationHelper.removeUpdates();
            locationHelper = null;
        }
        super.onPause();   
    }
    
    @Override    
    protected void onResume() { 
        if (locationOverlay != null) {
            locationOverlay.enableMyLocation();
            locationOverlay.enableCompass();            
        }
        // Updates are requested with this activity as listener and the arguments 1000 and 10,
        // through a location manager obtained with the API key string resource.
        if (locateMe) {
            locationHelper = new LocationRequester(LocationManagerProxy.getInstance(this, 
                                                                                    getResources().getString(
                                                                                            R.string.map_abc_api_key)));
            locationHelper.requestLocationUpdates(this, 1000, 10);
        }
        super.onResume();   
    }    

    /**
     * Location callbacks for the requests made in onResume; none of them changes any state of this
     * activity.
     */
    public void onLocationChanged(Location location) {
    }

    public void onProviderDisabled(String provider) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }    
}
