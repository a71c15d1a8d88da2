package com.bellelor.mos.kfc.preorder.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.bellelor.mos.kfc.preorder.BuildConfig;
import com.bellelor.mos.kfc.preorder.R;
import com.bellelor.mos.kfc.preorder.alipay.AliPay;
import com.bellelor.mos.kfc.preorder.util.AlertDialogUtil;
import com.bellelor.mos.kfc.preorder.util.BaseInfoLog;
import com.bellelor.mos.kfc.preorder.util.Constants;
import com.bellelor.mos.kfc.preorder.util.HttpUtil;
import com.bellelor.mos.kfc.preorder.util.OnClickFace;
import com.bellelor.mos.kfc.preorder.util.WebViewCacheUtil;

import java.io.File;
import java.net.URLDecoder;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"SetJavaScriptEnabled", "HandlerLeak"})
@TargetApi(9)
public class MainActivity extends Activity {
	private WebSettings webSettings;
	private WebView webview;
	// Static reference to the most recently created instance, assigned in onCreate.
	public static  MainActivity instance;
	// URLs that goBack steps over by going back two history entries instead of one; cleared
	// whenever the activity finishes through goBack or is destroyed.
	public static Set<String> redirectList=new HashSet<String>();
	private IWXAPI wxPayApi;
	private IOpenApi openApi;
	// JavaScript function name from the latest wxpay request; onWxPayResult and onNewIntent call
	// it later, and it stays null until a wxpay request has arrived.
	private String wxCallbackFunction;
	private RelativeLayout layout_loading,hide_titlebar;
	private TextView text_left;
	// Id returned by DownloadManager.enqueue in downLoadUpdt; queryDownloadStatus filters on it
	// and resets it to 0 after a failed download.
	private long downloadId;
	private DownloadManager dm;
	// Keeps the leading slash, because downLoadUpdt takes the substring from lastIndexOf("/").
	private String update_fileName_apk;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance=this;
		setContentView(R.layout.layout_webview);
		// The thread policy only logs, but the VM policy uses penaltyDeath, so a leaked SQLite or
		// Closeable object detected anywhere in the process kills it.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites()
				.detectNetwork().penaltyLog().build();
		StrictMode.setThreadPolicy(policy);
		StrictMode.VmPolicy vmpolicy = new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
				.detectLeakedClosableObjects().penaltyLog().penaltyDeath().build();
		StrictMode.setVmPolicy(vmpolicy);
		hide_titlebar=(RelativeLayout) findViewById(R.id.hide_titlebar);
		layout_loading=(RelativeLayout) findViewById(R.id.layout_loading);
		text_left=(TextView) findViewById(R.id.text_left);
		webview=(WebView) findViewById(R.id.web_view);
		webSettings=webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDatabaseEnabled(true);
		String dir=getApplicationContext().getDir("database",Context.MODE_PRIVATE).getPath();
		webSettings.setGeolocationEnabled(true);
		webSettings.setGeolocationDatabasePath(dir);
		webSettings.setDomStorageEnabled(true);
		String httpUserAgent=webSettings.getUserAgentString();
		// Every page request then carries the stock user agent followed by "/preorderApp".
		webSettings.setUserAgentString(httpUserAgent+"/preorderApp");
		// Both the cache folder and the WebView cache are emptied on every launch, so pages are
		// fetched fresh each time.
		WebViewCacheUtil.clearCacheFolder(getCacheDir(),System.currentTimeMillis());
		webview.clearCache(true);
		webview.setWebViewClient(new MyWebViewClient());
		webview.setWebChromeClient(new MyWebChromeClient());
		webview.loadUrl("http://shop.example/mwos/?portalSource=app_ad_owner&utm_source=app_ad_ownerhome");
		// Returns true for every key, so all key events are consumed here; only a back-key press
		// (ACTION_DOWN) triggers goBack.
		webview.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode ==KeyEvent.KEYCODE_BACK)  
				    goBack();
				return true;
			}
		});
		// Consuming the long press stops the WebView's default long-press handling.
		webview.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		text_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		// Fires for every completed system download; queryDownloadStatus narrows the result to
		// downloadId.
		registerReceiver(download_receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		// Both tasks make network requests, so they run on their own threads instead of blocking
		// the UI thread.
		new Thread(){
			public void run() {
				checkVersion();
			};
		}.start();
		new Thread(){
			public void run() {
				submitLog();
			};
		}.start();
	}
	private void initQQPay(String appId){
		openApi = OpenApiFactory.getInstance(this, appId);
	}
	// Creates the API without an app id and then registers the supplied one;
	// shouldOverrideUrlLoading calls this lazily on the first wxpay request.
	private void initWxPay(String appId){
		wxPayApi = WXAPIFactory.createWXAPI(this, null);
		wxPayApi.registerApp(appId);
	}
	// Example: for a URL ending in "/new.apk", name is "/new.apk" and the stale copy under
	// kfcpreorder/download is deleted before a new request is queued. The request is limited to
	// mobile or Wi-Fi without roaming, and dm and downloadId are stored for queryDownloadStatus.
	public void downLoadUpdt(String url){
		String name=url.substring(url.lastIndexOf("/"));
		update_fileName_apk=name;
		String fileName=Environment.getExternalStorageDirectory()+"/kfcpreorder/download/"+name;
		File file=new File(fileName);
		if(file.exists()){//每次下载新版前先删除已经下载的旧版
			file.delete();
		}
		Uri uri =Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);  
		request.setAllowedOverRoaming(false);
		MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
		String mimeString = mimeTypeMap.getMimeTypeFromExtension(
		    MimeTypeMap.getFileExtensionFromUrl(url));
		request.setMimeType(mimeString);
		request.setVisibleInDownloadsUi(true);
		request.setDestinationInExternalPublicDir("/kfcpreorder/download/", name);
		dm=(DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		downloadId = dm.enqueue(request);
	}
	private BroadcastReceiver download_receiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			queryDownloadStatus();
		}
	};
	// dm is assigned only in downLoadUpdt, so that call must precede this one. Statuses other than
	// failed and successful are ignored. The cursor is closed in finally, which matters because
	// the VM policy set in onCreate kills the process on leaked closeables.
	private void queryDownloadStatus() {
	    DownloadManager.Query query = new DownloadManager.Query();  
	    query.setFilterById(downloadId);
	    Cursor c = dm.query(query);  
	    try {
	    if (c.moveToFirst()){
	        int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));//获取下载状态
	        switch (status){
	        case DownloadManager.STATUS_FAILED://下载失败，需要移除下载的任务，避免存在一个无法完成的任务
	        	dm.remove(downloadId);
	        	downloadId=0L;
	        	break;
	        case DownloadManager.STATUS_SUCCESSFUL://下载成功，安装下载的文件
	        	String fileName=Environment.getExternalStorageDirectory()+"/kfcpreorder/download/"+update_fileName_apk;
	        	File file=new File(fileName);
	        	// The installer is launched only when the file exists and is non-empty.
	        	if(file.exists()&&file.length()>0){
	        		Intent intent=new Intent(Intent.ACTION_VIEW);
	        		intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
	        		startActivity(intent);
	        	}
	        	break;
	        }
	    }  
	    } finally {
	        c.close();
	    }
	}
	/** 处理完整的返回流程 */
	public void goBack() {
		if (null != webview) {
			if (webview.canGoBack()) {
				String url=webview.getUrl();
				if(redirectList.contains(url)){
					webview.goBackOrForward(-2);
				}else{
					webview.goBack();
				}
			} else {
				redirectList.clear();
				Constants.IS_NOTICE_UPDATE=false;
				Constants.IS_SHOW_SPLASH=false;
				Constants.IS_NEED_UPDATE=false;
				finish();
			}
		}else{
			redirectList.clear();
			Constants.IS_NOTICE_UPDATE=false;
			Constants.IS_SHOW_SPLASH=false;
			Constants.IS_NEED_UPDATE=false;
			finish();
		}
	}
	private class MyWebChromeClient extends WebChromeClient{
		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			// Grants geolocation to every origin without asking; the false argument means the
			// grant is not retained.
			callback.invoke(origin, true, false);
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}
	}
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
			try {
				if (url.indexOf("smartmobile://") > -1) {
					if (url.indexOf("smartmobile://getSysInfo?") > -1) {
						String params = URLDecoder.decode(url.substring(url.indexOf("?") + 1, url.length()),"utf-8");
						try {
							JSONObject json = new JSONObject(params);
							String callbackFunction = json.optString("callback");
							String version = HttpUtil.getAppVersion(MainActivity.this);
							webview.loadUrl("javascript:" + callbackFunction + "({'currentContainerVer':" + version + "})");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (url.indexOf("smartmobile://alipay?") > -1) {
						String params = URLDecoder.decode(url.substring(url.indexOf("?") + 1, url.length()),"utf-8");
						try {
							final JSONObject json = new JSONObject(params);
							// If "data" is absent, optJSONObject returns null and the resulting
							// NullPointerException is caught by the outer catch rather than this
							// JSONException block.
							String payData = json.optJSONObject("data").optString("payData");
							final String callbackFunction = json.optString("callback");
							// Each branch passes the status unquoted, so status "9000" reaches the
							// page as cb({'resultStatus':9000}); these methods run on the UI
							// thread through AliPay's handler.
							AliPay aliPay = new AliPay(MainActivity.this, new AliPay.AliPayResultInterface() {
								@Override
								public void onSuccess(String resultStatus) {
									Log.i("AliPay", "onSuccess : " + resultStatus);
									webview.loadUrl("javascript:" + callbackFunction + "({'resultStatus':" + resultStatus + "})");
								}
								@Override
								public void onConfirm(String resultStatus) {
									Log.i("AliPay", "onConfirm : " + resultStatus);
									webview.loadUrl("javascript:" + callbackFunction + "({'resultStatus':" + resultStatus + "})");
								}
								@Override
								public void onFail(String resultStatus) {
									Log.i("AliPay", "onFail : " + resultStatus);
									webview.loadUrl("javascript:" + callbackFunction + "({'resultStatus':" + resultStatus + "})");
								}
							});
							aliPay.pay(payData);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if(url.indexOf("smartmobile://wxpay?")>-1){
						String params = URLDecoder.decode(url.substring(url.indexOf("?") + 1, url.length()),"utf-8");
						if (BuildConfig.DEBUG) {
							Log.v("wxpay", params);
						}
						// JSON and missing-key errors in this branch have no local catch; the
						// outer catch (Exception) logs them.
						JSONObject json = new JSONObject(params);
						JSONObject payData = json.optJSONObject("data").optJSONObject("payData");
						if (BuildConfig.DEBUG) {
							Log.v("wxpay", payData.toString());
						}
						// Saved in a field because the WeChat result arrives later, through
						// onWxPayResult or onNewIntent.
						wxCallbackFunction=json.optString("callback");
						String appid=payData.getString("appId");
						// Only the first wxpay request registers an app id; later requests reuse
						// the existing API even if payData carries a different appId.
						if(wxPayApi==null){
							Constants.WX_APP_ID=appid;
							initWxPay(appid);
						}
						// 微信客户端支持支付所需的最低API版本
						boolean isPaySupported = wxPayApi.getWXAppSupportAPI() >= Constants.PAY_SUPPORTED_SDK_INT;
						boolean isInstalled=wxPayApi.isWXAppInstalled();
						if(isInstalled){
							if(isPaySupported){
								// Each field comes from a required payData key (note the lowercase
								// "prepayid"); getString throws on a missing key, so no request is
								// sent.
								PayReq req=new PayReq();
								req.appId=appid;
								req.partnerId=payData.getString("partnerId");
								req.prepayId=payData.getString("prepayid");
								req.nonceStr=payData.getString("nonceStr");
								req.timeStamp=payData.getString("timeStamp");
								req.packageValue=payData.getString("package");
								req.sign=payData.getString("sign");
								wxPayApi.sendReq(req);
							}else{
								Toast.makeText(MainActivity.this, R.string.mm_not_supported, Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(MainActivity.this, R.string.mm_not_installed, Toast.LENGTH_SHORT).show();
						}
					}
				}else{
					view.loadUrl(url);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The first finished page hides the loading overlay after 3000 ms, unless it is
			// already hidden or an update is pending; setting IS_SHOW_SPLASH stops later pages
			// from scheduling it again.
			if(!Constants.IS_SHOW_SPLASH&&!Constants.IS_NEED_UPDATE){//当前没有显示着splash并且不需要跟新直接运行跳过
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Constants.IS_SHOW_SPLASH=true;
						layout_loading.setVisibility(View.GONE);
					}
				}, 3000);
			}
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Matches by prefix, so the start URL and any URL beginning with this prefix hide the
			// title bar; every other page shows it.
			if(url.startsWith("http://shop.example/mwos/?portalSource=app_ad_owner&utm_source=app_ad_owner")){
				hide_titlebar.setVisibility(View.GONE);
			}else{
				hide_titlebar.setVisibility(View.VISIBLE);
			}
		}
	}
	// Runs at most once until IS_NOTICE_UPDATE is reset by goBack or onDestroy, because the
	// finally block sets it whether or not the check succeeds. Versions are compared as floats.
	// Example: local 1.2 with minimum 1.5 gives the forced dialog with no cancel; local 1.2 with
	// minimum 1.0 and latest 1.3 gives the optional dialog.
	private void checkVersion(){
		if(!Constants.IS_NOTICE_UPDATE&&HttpUtil.isNetworkConnected(this)){
			try {
				String requestParams="{'language':'zh-cn','data':{'pix':'640*960','serviceName':'mobiletMeta'},'platform':'Android','dataType':'JSON','mobilet':'PREORDER_MOS','deviceType':'Phone'}";
				// Parsing and re-serializing turns the single-quoted literal into standard
				// double-quoted JSON text.
				requestParams=new JSONObject(requestParams).toString();
				JSONObject response=HttpUtil.getJSONObj("http://shop.example/mos2server/mas/mobile/mobiletMeta", requestParams);
				JSONObject data=response.optJSONObject("data");
				final String apkContainerUrl=data.optString("apkContainerUrl");
				// A missing or non-numeric version makes parseFloat throw; the catch below logs it
				// and no dialog appears.
				final float minApkContainerVersion=Float.parseFloat(data.optString("minApkContainerVersion"));
				final float apkContainerVersion=Float.parseFloat(data.optString("apkContainerVersion"));
				float versionLocal=Float.parseFloat(HttpUtil.getAppVersion(this));
				if(versionLocal<minApkContainerVersion){//低于最低版本要求，强制跟新
					Constants.IS_NEED_UPDATE=true;
					// Dialogs must be built on the UI thread, and this method runs on a background
					// thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AlertDialogUtil.makeDialog(MainActivity.this, getString(R.string.warm_alert), getString(R.string.new_version_alert), getString(R.string.confirm), "",
								new OnClickFace() {
									@Override
									public void onPositiveClick() {
										if(!Constants.IS_SHOW_SPLASH){
											Constants.IS_SHOW_SPLASH=true;
											layout_loading.setVisibility(View.GONE);
										}
										Intent intent = new Intent();
										intent.setAction("android.intent.action.VIEW");
										Uri content_url = Uri.parse(apkContainerUrl);
										intent.setData(content_url);
										// Targets the stock browser first; finish() then closes
										// the activity, so a forced update leaves no usable page
										// behind.
										intent.setClassName("com.android.browser",
										                    "com.android.browser.BrowserActivity");
										try {
											startActivity(intent);
										} catch (ActivityNotFoundException e) {
											// No stock browser: the link opens in whichever browser the device has.
											startActivity(intent.setComponent(null));
										}
										finish();
									}
									@Override
									public void onNegativeClick() {
									}
								}, false);
						}
					});
					// Skips the optional-update check, because the forced dialog is already shown.
					return;
				}
				if(versionLocal<apkContainerVersion){//低于最新版本号要求跟新
					Constants.IS_NEED_UPDATE=true;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AlertDialogUtil.makeDialog(MainActivity.this, getString(R.string.warm_alert), getString(R.string.new_version_alert), getString(R.string.confirm), getString(R.string.cancel),
								new OnClickFace() {
									@Override
									public void onPositiveClick() {
										if(!Constants.IS_SHOW_SPLASH){
											Constants.IS_SHOW_SPLASH=true;
											layout_loading.setVisibility(View.GONE);
										}
										Intent intent = new Intent();
										intent.setAction("android.intent.action.VIEW");
										Uri content_url = Uri.parse(apkContainerUrl);    
										intent.setData(content_url);
										startActivity(intent);
									}
									@Override
									public void onNegativeClick() {
										// Declining an optional update only dismisses the loading
										// overlay, if it is still showing.
										if(!Constants.IS_SHOW_SPLASH){
											Constants.IS_SHOW_SPLASH=true;
											layout_loading.setVisibility(View.GONE);
										}
									}
								}, false);
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// Marks the check as done even after an exception.
				Constants.IS_NOTICE_UPDATE=true;
			}
		}
	}
	// Builds a BaseInfoLog from device, screen, locale and last known network location, serializes
	// it with Gson and posts it. A failed post is only logged. Location fields stay unset when no
	// fix is available.
	private void submitLog(){
		LocationManager lm;
		Location location = null;
		lm=(LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if(lm!=null){
			location=lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId;
		// Falls back to Settings.Secure.ANDROID_ID when telephony returns no device id.
		if(TextUtils.isEmpty(tm.getDeviceId())){
			deviceId=android.provider.Settings.Secure.getString(getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);
		}else{
			deviceId=tm.getDeviceId();
		}
		BaseInfoLog baseInfoLog=new BaseInfoLog();
		baseInfoLog.setAppId("PREORDER_MOS");
		// Parsing through float normalizes the version text, so "1.20" is logged as "1.2".
		baseInfoLog.setAppVer(""+Float.parseFloat(HttpUtil.getAppVersion(this)));
		baseInfoLog.setContainerVer("");
		baseInfoLog.setUserId("SYS_UID");
		baseInfoLog.setDeviceId(deviceId);
		baseInfoLog.setDeviceOS("Android");
		baseInfoLog.setDeviceName(android.os.Build.MODEL);
		baseInfoLog.setDeviceType("Phone");
		baseInfoLog.setOsVer(Build.VERSION.SDK_INT+"");
		if(location!=null){
			baseInfoLog.setLatitude(location.getLatitude());
			baseInfoLog.setLongitude(location.getLongitude());
		}
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		baseInfoLog.setDpi(metrics.densityDpi);
		baseInfoLog.setScreenX(metrics.widthPixels);
		baseInfoLog.setScreenY(metrics.heightPixels);
		baseInfoLog.setLanguage(getResources().getConfiguration().locale.getLanguage());
		Gson gson=new Gson();
		String value = gson.toJson(baseInfoLog);
		try {
			HttpUtil.getJSONObj("http://shop.example/mos2server/mas/mobile/logUser",value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// Requires an earlier wxpay request to have set wxCallbackFunction; an errorCode of 0 reaches
	// the page as cb({'resultStatus':0}).
	public void onWxPayResult(int errorCode) {
		webview.loadUrl("javascript:" + wxCallbackFunction + "({'resultStatus':" + errorCode + "})");
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.setIntent(intent);
		Bundle bundle=intent.getExtras();
		if(bundle!=null){
			if(bundle.containsKey("errCode")&&bundle.containsKey("errStr")){
				int errCode=bundle.getInt("errCode", -1);
				webview.loadUrl("javascript:" + wxCallbackFunction + "({'resultStatus':" + errCode + "})");
			}
		}
	}
	@Override
	public void onDestroy() {
		// Resetting IS_NOTICE_UPDATE lets the next instance run checkVersion again; the receiver
		// unregistered here is the one registered in onCreate.
		redirectList.clear();
		Constants.IS_NOTICE_UPDATE=false;
		unregisterReceiver(download_receiver);//注销广播事件
		super.onDestroy();
	}
}
