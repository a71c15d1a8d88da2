/*
 * Turns an app folder into a screen inside a PhoneGap activity and handles app-to-app navigation.
 * createPageView reads the app's Info.txt to find a UI layout file. It builds the widgets with
 * NUIParser (or a layout holding a single webview when no file is named), makes the first webview
 * the DroidGap appView, configures it and registers the plugins. openPage and navigateToApp drive
 * that path: they release the old web view, build the new view and load the page or home URL. A
 * single Handler runs wait-dialog timeouts, alert messages and posted tasks, and a synchronized
 * map tracks cancellable pending requests by key.
 */
package com.bellelor.mos.atmobile.api;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.phonegap.DroidGap;
import com.phonegap.DroidGap.GapClient;
import com.phonegap.WebViewReflect;
import com.bellelor.mos.atmobile.AppConfig;
import com.bellelor.mos.atmobile.AppContext;
import com.bellelor.mos.atmobile.AppRegistry;
import com.bellelor.mos.atmobile.nativeui.NUIParser;
import com.bellelor.mos.atmobile.nativeui.NUIWidgetsManager;
import com.bellelor.mos.atmobile.nativeui.widget.NUIView;
import com.bellelor.mos.atmobile.net.PendingRequest;
import com.bellelor.mos.atmobile.util.DecodingReader;
import com.bellelor.mos.atmobile.util.LogUtil;
import com.bellelor.mos.atmobile.util.ResourceHelper;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * This class extends the DroidGap class and is the base activity for Mobilet apps
 */
public class MobiletBaseActivity extends DroidGap {
private static final String LOG_TAG = MobiletBaseActivity.class.getSimpleName();
	
	static final LogUtil logUtil = 
			LogUtil.getLogger(LOG_TAG, "AtMobile");
	
	/**
	 * Set by each createPageView; getViewHeight and getViewWidth dereference it, so they need a
	 * page to have been built first.
	 */
	public NUIWidgetsManager widgetsManager;
	/**
	 * The one wait dialog being tracked; both show methods replace it and dismissWaitDialog clears
	 * it to null.
	 */
	ProgressDialog progressDialog;
	// 当前页面所处的状态
	private int pageState = -1;
	private int loadState = -1;
	/**
	 * Assigned at the start of createPageView, even when building the view later fails, so
	 * getHomeUrl and getAppRootPath follow the last app requested.
	 */
	AppConfig currentApp;
	/**
	 * Non-null only while an auto-close callback is scheduled on handler; cancelTimeout and the
	 * timeout runnables reset it.
	 */
	private Runnable timeoutRunnable = null;

	
	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs the activity; dialog
	 * timeouts, alert messages and postToUi all run there.
	 */
	private Handler handler = new Handler();
	private boolean dialogTimeoutEnabled = true;
	/**
	 * Auto-close delay in milliseconds (20000 is 20 s); a positive timeout passed to
	 * showWaitDialog replaces it for all later dialogs, including cancelable ones.
	 */
	private int dialogTimeoutMillis = 20000;
	
	
	/** XML转向UI视图解析对象 */
	private NUIParser uiParser;
	/** 进行异步请求，需要进行临时保存的列表 */
	private HashMap<String, PendingRequest> pendingRequests = new HashMap<String, PendingRequest>(10);

	/**
     * The webview client receives notifications about appView
     */
    public class GapWebViewClient extends DroidGap.GapViewClient {

		public GapWebViewClient(DroidGap ctx) {
			super(ctx);
		}
    }
	
	/**
     * The chrome client receives title notifications about appView
     */
	public class ChromeClient extends DroidGap.GapClient {

		public ChromeClient(Context ctx) {
			super(ctx);
		}
		
		/**
		 * Only the UI-file path of createPageView installs this client on releases not starting
		 * with "2.", so the onWebViewLoaded hook fires only on that path.
		 */
		@Override
		public void onReceivedTitle(WebView view, String title) {
			MobiletBaseActivity.this.setTitle(title);
            MobiletBaseActivity.this.setVisible(true);
            MobiletBaseActivity.this.onWebViewLoaded(view, title);
		}
		
	}
	
	public MobiletBaseActivity() {
	}
	
	private void resetWebState() {
	}
	/**
	 * Maps each service name used from JavaScript to a plugin class through DroidGap.addService;
	 * createPageView calls it after bindBrowser every time a page view is built.
	 */
	private void registerPlugins() {

		addService("DirectoryListPlugin",
				"com.bellelor.mos.atmobile.phonegap.plugin.DirectoryListPlugin");
		addService("Algorithms",
				"com.bellelor.mos.atmobile.phonegap.plugin.Algorithms");
		addService("webService",
				"com.bellelor.mos.atmobile.phonegap.plugin.UrlLoader");
		addService("appManager",
				"com.bellelor.mos.atmobile.phonegap.plugin.AppManagerCommand");
		addService("nativeUIWidget",
				"com.bellelor.mos.atmobile.phonegap.plugin.UICommand");
		addService("containerEnv",
				"com.bellelor.mos.atmobile.phonegap.plugin.ContainerEnv");
		addService("offline",
				"com.bellelor.mos.atmobile.phonegap.plugin.Offline");
		addService("nativeUI",
				"com.bellelor.mos.atmobile.phonegap.plugin.NUIEngine");
		addService("network",
				"com.bellelor.mos.atmobile.phonegap.plugin.Network");
		addService("phoneService",
				"com.bellelor.mos.atmobile.phonegap.plugin.PhoneService");
		addService("download", "com.bellelor.mos.atmobile.phonegap.plugin.Download");
		addService("Container", "com.bellelor.mos.atmobile.phonegap.plugin.Container");
	}
	
	private void cancelTimeout() {
		if (timeoutRunnable != null) {
			handler.removeCallbacks(timeoutRunnable);
			timeoutRunnable = null;
		}
	}
	/**
	 * 根据应用的UI文件创建页面视图，并初始化其中的webview
	 * 
	 * @param app
	 * @return 根视图，未找到webview或出错时为null
	 */
	protected View createPageView(AppConfig app) {
		// appView is nulled first so it stays null if no webview widget is found; openPage and
		// onKeyDown branch on that.
		currentApp = app;
		appView = null;
		
		View view = null;
		try {
			// 读取解析应用Info.txt. 获取视图布局文件名称
			InputStream fin = new FileInputStream(app.getRootPath() + "Info.txt");
			DecodingReader reader = new DecodingReader(fin, null);
    		BufferedReader bfr = new BufferedReader(reader);
    		String infoText = "", line = "";
    		while ((line = bfr.readLine()) != null) {
    			infoText += line + "\n";
    		}
    		fin.close();
    		bfr.close();
			logUtil.verbose("读取"+app.getName()+"根目录下的Info.txt文件");
			
			// Created once and reused for every later page.
			if (uiParser == null) {
				uiParser = new NUIParser();
			}
			
			String uiFileName = null;
			// A JSON error leaves uiFileName null, which selects the fallback layout below.
			try {
				uiFileName = uiParser.getUIFileName(infoText);
			} catch(JSONException e){
				e.printStackTrace();
			}
			logUtil.verbose("解析Info.txt文件，获取视图文件名："+uiFileName);
			
			// 基于配置将生成 Native Widgets
			if (uiFileName == null || uiFileName.length() == 0) {
				logUtil.debug("读取Mobilet文件夹下的UI文件(XML)失败，强制创建UI视图",
						Boolean.valueOf(AppContext.getInstance().getSetting().isDebugMode()));
				// The fallback layout is a screen holding one webview, so a webview is expected to
				// be found below.
				widgetsManager = uiParser.parse("<screen><webview/></screen>", this);
				
				List<NUIView> webviews = widgetsManager.findWidgetsByTagName("webview");

				// 尝试提取webview widget，如果存在
				if (webviews.size() > 0) {
					// Only the first webview widget becomes appView; any others are left
					// unconfigured.
					appView = (WebView) webviews.get(0).getNativeView();
					WebViewReflect.checkCompatibility();

		        	// For example, RELEASE "2.3.3" takes LegacyChromeClient and "4.0" takes
		        	// GapClient; this branch never uses ChromeClient, so titles do not reach
		        	// onWebViewLoaded here.
		        	if (Build.VERSION.RELEASE.startsWith("2.")) {
		        		appView.setWebChromeClient(new LegacyChromeClient(this, this));
		        	}
		        	else {
		        		appView.setWebChromeClient(new GapClient(this));
		        	}
		        	setWebViewClient(appView, new GapWebViewClient(this));
		            
		            appView.setInitialScale(100);
		            appView.setVerticalScrollBarEnabled(false);
		           
		            appView.requestFocusFromTouch();
		            
		            //Set up the appView settings
                    WebSettings settings = appView.getSettings();
                    settings.setJavaScriptEnabled(true);

                    // 是否允许在JS打开的窗口上进行自动运行，否则会被浏览器屏蔽掉
                    settings.setJavaScriptCanOpenWindowsAutomatically(true);
                    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                    
                    // Enable database
                    String databasePath = "/data/data/" + this.getPackageName() + "/app_database/";
                    WebViewReflect.setStorage(settings, true, databasePath);

                    // Enable DOM storage
                    WebViewReflect.setDomStorage(settings);
                    
                    // Enable Geolocation
                    WebViewReflect.setGeolocationEnabled(settings, true);

                    // Bind the appView to the gap class methods
                    bindBrowser(appView);
		            
		            // cancelLoadUrl is reset and the history cleared so the new page starts fresh,
		            // and plugins are registered before the view is returned to the caller.
		            cancelLoadUrl = false;
		        	clearHistory();
		            registerPlugins();
		            view = widgetsManager.getRootNativeView();
				}
			} else {
				// The UI file is resolved against the app root path, the same base as Info.txt.
				FileInputStream fis = new FileInputStream(app.getRootPath() + uiFileName);
				logUtil.verbose("根据视图文件名，读取"+app.getName()+"根目录下的" + uiFileName + "文件输入流");
				widgetsManager = uiParser.parse(fis, this);
				
				List<NUIView> webviews = widgetsManager.findWidgetsByTagName("webview");

				// 尝试提取webview widget，如果存在
				if (webviews.size() > 0) {
					appView = (WebView) webviews.get(0).getNativeView();
					WebViewReflect.checkCompatibility();

		        	if (Build.VERSION.RELEASE.startsWith("2.")) {
		        		appView.setWebChromeClient(new LegacyChromeClient(this, this));
		        	}
		        	else {
		        		// ChromeClient also forwards received titles to setTitle, setVisible and
		        		// onWebViewLoaded.
		        		appView.setWebChromeClient(new ChromeClient(this));
		        	}
		        	setWebViewClient(appView, new GapWebViewClient(this));
		            
		            appView.setInitialScale(100);
		            appView.setVerticalScrollBarEnabled(false);
		           
		            appView.requestFocusFromTouch();
		            
		            //Set up the appView settings
                    WebSettings settings = appView.getSettings();
                    settings.setJavaScriptEnabled(true);

                    // 是否允许在JS打开的窗口上进行自动运行，否则会被浏览器屏蔽掉
                    settings.setJavaScriptCanOpenWindowsAutomatically(true);
                    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                    
                    // Enable database
                    String databasePath = "/data/data/" + this.getPackageName() + "/app_database/";
                    WebViewReflect.setStorage(settings, true, databasePath);

                    // Enable DOM storage
                    WebViewReflect.setDomStorage(settings);
                    
                    // Enable Geolocation
                    WebViewReflect.setGeolocationEnabled(settings, true);

                    // Bind the appView to the gap class methods
                    bindBrowser(appView);
		            
		            cancelLoadUrl = false;
		        	clearHistory();
		            registerPlugins();
		            view = widgetsManager.getRootNativeView();
				}
			}
			
		} catch (IOException e) {
			// Any read failure leaves view null, so openPage sets no content and loads nothing.
			e.printStackTrace();
		}
		
		return view;
	}
	
	/**
	 * Template for sub Activity intiailization
	 */
	protected void onPrepare() {
		
	}
	
	public void setPageState(int state) {
		this.pageState = state;
	}

    /**
     * Called from ChromeClient.onReceivedTitle once a page reports its title; subclasses can
     * override it.
     */
    protected void onWebViewLoaded(WebView view, String title) {
		resetWebState();
	}


    /**
     * Initial application setting
     *
     * Will be Override in sub activity
     * @param setting
     */
	protected void applyInitialSetting(InitialSetting setting) {
		// The base implementation only logs.
		logUtil.info("【初始化配置】配置AtMobile应用设置（ AtMobileSetting）");
	}
	
	/**
	 * 打开新的应用入口
	 * @param app
	 * @param page
	 */
	public void openPage(AppConfig app, String page) {
		// The old page is released first. With an existing appView, the rebuild is queued to the
		// UI thread through IndexPageLoadRunnable; otherwise it runs in the calling thread.
		releaseWebView();
		if (appView != null) {
			runOnUiThread(new IndexPageLoadRunnable(app, page));
		} else {
			View newView = createPageView(app);
			if (newView != null) {
		    	setContentView(newView);
		    	
		    	String url = null;
		    	// A null or empty page falls back to the home page of the app that createPageView
		    	// just stored in currentApp.
		    	if (page != null && page.length() > 0) {
		    		url = app.getPageUrl(page);
		    	} else {
		    		url = getHomeUrl();
		    	}
		    	this.loadUrl(url);
			}
		}
    }
    private class IndexPageLoadRunnable implements Runnable {
    	AppConfig app;
    	String page;

    	public IndexPageLoadRunnable(AppConfig app, String page) {
    		this.app = app;
    		this.page = page;
    	}
    	
    	@Override
    	public void run() {
    		String url = null;
    		// Releases again inside the queued task, right before the new view replaces the old
    		// one.
    		releaseWebView();
    		View newView = createPageView(app);
    		if (newView != null) {
    	    	setContentView(newView);
    			if (page != null && page.length() > 0) {
    				url = app.getPageUrl(page);
    			} else {
    				url = getHomeUrl();
    			}
    	    	MobiletBaseActivity.this.loadUrl(url);
			}
    	}
    }

    /**
     * 将{Runnable}提交到界面线程执行。 
     * <p>对于非界面事件，提交其至针对UI线程承载的Handler</p>
     * @param runnable
     */
	public void postToUi(Runnable runnable) {
		// Runs on the Looper handler was bound to; postToUiDelayed does the same after the given
		// delay in milliseconds.
		this.handler.post(runnable);
	}

	/**
	 * 将{Runnable}提交到界面线程，固定延迟执行。 
	 * <p>对于非界面事件，提交其至针对UI线程承载的Handler</p>
	 * @param runnable
	 */
	public void postToUiDelayed(Runnable runnable, int delayed) {
		this.handler.postDelayed(runnable, delayed);
	}
	
	public void showMessage(String message) {
		// Null or empty messages are dropped and show no dialog.
		if (message != null && message.length() > 0) {
			handler.post(new MessageRunnable(message));
		}
	}

	private class MessageRunnable implements Runnable {

		private String msg;

		public MessageRunnable(String msg) {
			this.msg = msg;
		}
		
		@Override
		public void run() {
			// The only button uses the "ok" string resource and has no listener, so pressing it
			// just closes the alert.
			AlertDialog.Builder builder = new AlertDialog.Builder(MobiletBaseActivity.this)
				.setCustomTitle(null)
				.setMessage(msg)
				.setPositiveButton(getString(ResourceHelper.getResourceId(MobiletBaseActivity.this, "ok", "string")), null);
			builder.show();
		}
	}

	/**
	 * 显示等待框（不可人为取消）
	 * @param message
	 */
	public void showWaitDialog(String message, int timeoutMillis) {
		// A timeout of zero or less keeps the previous delay, for example 20000 or the last
		// positive value given.
		if(timeoutMillis > 0) {
			dialogTimeoutMillis = timeoutMillis;
		}
		// The old timer is cancelled along with the old dialog so it cannot close the dialog
		// created next.
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Cancel current Runnable for closing dialog
			cancelTimeout();
		}
		// Indeterminate and not cancelable, so only the timeout or dismissWaitDialog closes it.
		progressDialog = ProgressDialog.show(this, null, 
				message != null ? message : getString(ResourceHelper.getResourceId(this, "dialog_waiting_msg", "string")), 
				true, false);
		if(dialogTimeoutEnabled && dialogTimeoutMillis > 0) {
			timeoutRunnable = new ShowDialogTimeout();
			handler.postDelayed(timeoutRunnable, dialogTimeoutMillis);
		}
	}
	
	private class ShowDialogTimeout implements Runnable {

		@Override
		public void run() {
			// Timeout reach, close dialog
			logUtil.verbose("Timeout reach, close dialog");
			// Dismisses the dialog but leaves progressDialog pointing at it until the next show or
			// dismissWaitDialog.
			progressDialog.dismiss();
			timeoutRunnable = null;
		}
	}
	
	/**
	 * 显示等待框（可以取消）
	 * @param message
	 */
	public void showWaitDialogCancelable(String message, final String requestKey) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Cancel current Runnable for closing dialog
			cancelTimeout();
		}
		// Cancelable, with a DialogCancelListener that receives requestKey for the request this
		// dialog waits on.
		progressDialog = ProgressDialog.show(this, null, 
				message != null ? message : getString(ResourceHelper.getResourceId(this, "dialog_waiting_msg", "string")), 
				true, true, new DialogCancelListener(this, requestKey));
		if(dialogTimeoutEnabled && dialogTimeoutMillis > 0) {
			timeoutRunnable = new ShowCancelableDialogTimeout();
			handler.postDelayed(timeoutRunnable, dialogTimeoutMillis);
		}
	}
	
	private class ShowCancelableDialogTimeout implements Runnable {

		@Override
		public void run() {
			// Timeout reach, close dialog
			logUtil.verbose("Timeout reach, close dialog");
			// cancel() rather than dismiss() runs the dialog's cancel listener, so a timeout goes
			// through the same path as a user cancel.
			progressDialog.cancel();
			timeoutRunnable = null;
		}
	}

	/**
	 * 关闭等待框
	 */
	public void dismissWaitDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// The timer is cancelled even when no dialog is shown.
		cancelTimeout();
		progressDialog = null;
	}

	/**
	 * 绑定用于中断数据请求的请求实例
	 * @param key
	 * @param pending
	 */
	public void addPendingRequest(String key, PendingRequest pending) {
		// All reads and writes of pendingRequests lock on the map itself.
		synchronized (pendingRequests) {
			// A duplicate key replaces the earlier request without cancelling it.
			pendingRequests.put(key, pending);
		}
	}
	/**
	 * 移除用于中断数据请求的请求实例
	 * @param key
	 */
	public void removePendingRequest(String key) {
		synchronized (pendingRequests) {
			pendingRequests.remove(key);
		}
	}
	/**
	 * 取消指定的异步请求
	 * @param key
	 * @return
	 */
	public boolean cancelPendingRequest(String key) {
		boolean cancelled = false;
		synchronized (pendingRequests) {
			// Cancels and removes the request; returns true only when the key was present, so an
			// unknown key returns false.
			PendingRequest pr = pendingRequests.get(key);
			if (pr != null) {
				pr.cancel();
				pendingRequests.remove(key);
				cancelled = true;
			}
		}
		return cancelled;
	}

	public void setDialogTimeoutEnabled(boolean dialogTimeoutEnabled) {
		this.dialogTimeoutEnabled = dialogTimeoutEnabled;
	}

	/** 加载完成后的逻辑处理 */
	protected void onAfterLoad() {
	}
	
	public void setLoadState(int loadState) {
		this.loadState = loadState;
	}
	
	protected void releaseWebView() {
		if (appView != null) {
			// Fires the page's PhoneGap pause event inside a try, then blanks the page; after that
			// the plugins and the callback server are destroyed.
			appView.loadUrl("javascript:try{PhoneGap.onPause.fire();}catch(e){};");
			appView.loadUrl("about:blank");
		}
		if (pluginManager != null) {
			pluginManager.onDestroy();
		}
		if (callbackServer != null) {
			callbackServer.destroy();
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // StartupTask, built with this activity, is started after DroidGap's own onCreate.
        new StartupTask(this).execute();
	}
    
	public void cancelAllRequests() {
		synchronized (pendingRequests) {
			// Cancels every stored request and then empties the map, all under the same lock.
			for (String key : pendingRequests.keySet()) {
				pendingRequests.get(key).cancel();
			}
			pendingRequests.clear();
		}
	}
	@Override
	public void onDestroy(){
		if (progressDialog != null){
			progressDialog.dismiss();
		}
		
		super.onDestroy();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with no web view closes the activity; with a web view, every key goes to DroidGap;
		// other keys with no web view return false.
		if (keyCode == KeyEvent.KEYCODE_BACK && appView == null) {
			this.finish();
		} else if (appView != null) {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
	@Override
	public void displayError(final String title, final String message, final String url, boolean exit) {
		// The exit flag is always passed as false, so an error never closes the activity from
		// here.
		super.displayError(title, message, url, false);
	}

	public WebView getWebView() {
		return appView;
	}

	public int getPageState() {
		return pageState;
	}

	public int getLoadState() {
		return loadState;
	}

	/**
	 * 获取当前应用配置
	 * @return
	 */
	public AppConfig getCurrentApp() {
		return currentApp;
	}

	public AppConfig getAppInfo() {
		return getCurrentApp();
	}

	/** 页面视图（createPageView所建）高度（px） */
	public int getViewHeight() {
		return widgetsManager.getRootNativeView().getHeight();
	}

	/** 页面视图宽度（px） */
	public int getViewWidth() {
		return widgetsManager.getRootNativeView().getWidth();
	}

	
	/**
	 * 获取应用程序根目录全路径
	 * @return
	 */
	public String getAppRootPath() {
		// Null-safe, unlike getHomeUrl, which dereferences currentApp and so needs an app to have
		// been set.
		return currentApp != null ? currentApp.getRootPath() : null;
	}

	/**
	 * Get Home page URL of current APP
	 * @return
	 */
	public String getHomeUrl() {
		return currentApp.getPageUrl(currentApp.getHomePage());
	}
	
	/**
	 * 应用跳转(跳转到另外的应用)<br/>
	 * @param arguments
	 * <pre><code>
	 * {
	 * 		appName:"HomeApp",
	 * 		page:"index.html"
	 * }
	 * </code></pre>
	 */
	public void navigateToApp(String arguments) {
		JSONTokener tokener = new JSONTokener(arguments);
		try {
			// A missing appName makes getString throw JSONException, which is caught below and
			// ends navigation.
			JSONObject jsonObj = (JSONObject) tokener.nextValue();
			String appName = jsonObj.getString("appName");
			String page = null;
			if (jsonObj.has("page")) {
				page = jsonObj.getString("page");
			}
			
			// These two target names close this container activity and open nothing.
			if (appName.equals("HomeApp") || appName.equals("LoginApp")) {
				// 如果进行跳转的目标页面为主页，或者登录界面，那么直接关闭当前界面容器页面
				MobiletBaseActivity.this.finish();
			} else {
				// 否则进行应用跳转
				logUtil.info("【" + getCurrentApp().getName() + "】当前页面跳转至【" + appName + "】页面：" + page);
				// An app name not known to AppRegistry yields null, and navigation silently does
				// nothing.
				AppConfig newApp = AppRegistry.getInstance().getApp(appName);
				if (newApp != null) {
					// 如果当前应用跳转至自己应用
					if (newApp == getCurrentApp()) {
						String url = null;
						if (page != null && page.length() > 0) {
			    			url = newApp.getPageUrl(page);
			    		} else {
			    			url = getHomeUrl();
			    		}
						logUtil.debug("【" + getCurrentApp().getName() + "】内部跳转，直接加载URL:" + url,
								Boolean.valueOf(AppContext.getInstance().getSetting().isDebugMode()));
						MobiletBaseActivity.this.loadUrl(url);
					} else {
						// 否则，跳转至其它应用
						runOnUiThread(new PageSwitchRunnable(newApp, page));
					}
				}
			}
		} catch (JSONException e){
			e.printStackTrace();
		}
	}

	/**
	 * 页面跳转线程，用于跳转到非当前应用的其它应用页面
	 */
	private class PageSwitchRunnable implements Runnable {
    	AppConfig app;
    	String page;

    	public PageSwitchRunnable(final AppConfig app, String page) {
    		this.app = app;
    		this.page = page;
		}

        @Override
    	public void run() {
    		openPage(app, page);
    	}
    }
	
}
