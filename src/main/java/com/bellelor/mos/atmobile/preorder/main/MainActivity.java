/*
 * Hosts the pre-order web app in a hybrid page view and runs its start-up. onCreate builds the
 * receivers and resize listener, onPrepare loads constants, push settings and the splash layout,
 * and onAfterLoad logs in as guest, listens for the services-ready broadcast and starts the
 * background services. Each onResume registers the locale, push-message and close-dialog receivers
 * and calls startAssistFunction; once services are ready, that either requests app metadata and
 * logs usage, or logs usage and reveals the page. enterAtMobile opens the configured app page,
 * onLoadFinished swaps the splash for it, and onPause unregisters the resume-time receivers and
 * uploads the usage profile.
 */
package com.bellelor.mos.atmobile.preorder.main;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException;
import com.webtrends.mobile.analytics.WebtrendsConfigurator;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;
import com.bellelor.mos.atmobile.AppConfig;
import com.bellelor.mos.atmobile.AppContext;
import com.bellelor.mos.atmobile.AppRegistry;
import com.bellelor.mos.atmobile.SessionManager;
import com.bellelor.mos.atmobile.api.InitialSetting;
import com.bellelor.mos.atmobile.common.DeviceUtils;
import com.bellelor.mos.atmobile.common.StringUtils;
import com.bellelor.mos.atmobile.phonegap.plugin.ResizeLayout;
import com.bellelor.mos.atmobile.preorder.base.MosBaseActivity;
import com.bellelor.mos.atmobile.preorder.comm.AppProps;
import com.bellelor.mos.atmobile.preorder.comm.Constants;
import com.bellelor.mos.atmobile.preorder.comm.ServiceLocator;
import com.bellelor.mos.atmobile.service.ILogService;
import com.bellelor.mos.atmobile.service.IUsageLogService;
import com.bellelor.mos.atmobile.task.MetaRequestTask;
import com.bellelor.mos.atmobile.util.LogUtil;
import com.bellelor.mos.atmobile.vo.log.BaseInfoLog;
import com.bellelor.mos.atmobile.vo.mobilet.MobiletMetaRequest;
import com.bellelor.mos.kfc.preorder.R;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Handler warnings are suppressed for the whole activity; mainHandler is built from a MainHandler
 * class that receives this activity through its constructor.
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends MosBaseActivity {

    /**
     * Static logger shared by every instance, tagged with the class name and the "PreOrder" group.
     */
    final static LogUtil                 logger           = LogUtil.create(MainActivity.class.getSimpleName(), "PreOrder");
    /**
     * 是否在前台
     */
    public static boolean                isInForeground   = false;

    /**
     * Assigned in onPrepare. showSplash and showContent toggle this layout and rootLayout in
     * opposite directions, so after either call exactly one of them is visible.
     */
    private RelativeLayout               splashLayout;
    ResizeLayout                         rootLayout;
    /**
     * Read once in onResume and reset to false before the login script is sent, so a later resume
     * does not run the login again.
     */
    boolean                              needLogin;

    private LocaleChangeReceiver         localeReceiver;
    private MessageReceiver              messageReceiver;
    private CloseSystemDialogsReceiver   closeReceiver;
    private ServicesReadyReceiver        servicesReadyReceiver;
    private PageResizeListener           resizeListener;
    /**
     * Set only after the service locator reports ready, so a call to startAssistFunction made
     * before that point does nothing lasting and can run again on a later call.
     */
    private boolean                      serviceStarted   = false;
    /**
     * Epoch milliseconds of the last metadata request; 0 means none has been made yet.
     */
    private long                         lastStartTime    = 0;

    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms.
     */
    private final static long            ONE_DAY          = 1000 * 60 * 60 * 24;

    private Handler                      mainHandler      = new MainHandler(this);

    /**
     * Handle message received
     */
    final void onMessageReceived(String message) {
        // Called by MessageReceiver with text already formatted as "message : ...\nextras :
        // ...\n".
        showMessage(message);
    }

    /**
     * 执行App辅助功能
     */
    final synchronized void startAssistFunction() {
        // The method is synchronized and this flag is checked first, so two callers cannot both
        // start the assist work.
        if (!this.serviceStarted) {
            this.showSplash();
            // showSplash has already run at this point, so every call made before the services are
            // ready hides the page again until showContent runs.
            if (ServiceLocator.getInstance().isReady()) {
                logger.info("【App辅助功能】后台服务已启动，执行APP辅助功能");
                this.serviceStarted = true;
                long now = System.currentTimeMillis();

                // With lastStartTime 0, the first branch runs and a metadata request goes out;
                // this branch does not reveal the page itself. If lastStartTime were 86,400,001 ms
                // in the past, the gap would exceed ONE_DAY and also take the first branch.
                if (this.lastStartTime == 0 || now - this.lastStartTime > ONE_DAY) {
                    this.lastStartTime = now;
                    // 检查更新
                    this.requestAppMeta();
                    // 使用记录
                    this.logUsage();
                } else {
                    // 使用记录
                    this.logUsage();
                    // 显示页面内容
                    this.showContent();
                }
            } else {
                logger.info("【App辅助功能】后台服务尚未完成启动，不执行APP辅助功能");
            }
        }
    }

    /**
     * Sends a Webtrends "start" event. wt.js is added only when the registry, the app code and its
     * AppConfig are all present. Any exception is printed and swallowed, so entering the app
     * continues.
     */
    private void reportStartEvent() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("wt.event", "start");
            params.put("wt.fr", "");
            params.put("wt.uid", Constants.wtUid);
            // Each version gets an "A" suffix; a hybridVersion of 2.1, for example, is sent as
            // "2.1A".
            params.put("wt.hybird", Constants.hybridVersion + "A");

            AppRegistry registry = AppRegistry.getInstance();
            if (registry != null) {
                String code = AppProps.getInstance().getAppCode();
                if (!TextUtils.isEmpty(code)) {
                    AppConfig config = registry.getAppConfig(code);
                    if (config != null) {
                        params.put("wt.js", config.getVersion() + "A");
                    }
                }
            }

            WebtrendsDataCollector.getInstance().onCustomEvent("/start", "start", params);

        } catch (IllegalWebtrendsParameterValueException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查更新
     */
    private void requestAppMeta() {
        logger.info("==========升级应用模块==========");

        // With no network (-1), the installed app is entered right away and no metadata is asked.
        int networkType = DeviceUtils.getNetworkType(this);

        if (networkType == -1) {
            this.enterAtMobile();
            return;
        }

        // 请求Metadata
        MetaRequestTask task = new MetaRequestTask(this);
        // The request carries the app code, "Phone" or "Tablet" from the device type, and the
        // screen size taken from the default display.
        MobiletMetaRequest request = new MobiletMetaRequest();
        request.mobilet = AppProps.getInstance().getAppCode();
        request.deviceType = AppContext.getInstance().getDevice().getType() == AppContext.Device.PHONE ? "Phone" : "Tablet";
        Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // A 1080 by 1920 display, for example, gives "1080*1920".
        request.data.pix = dm.widthPixels + "*" + dm.heightPixels;
        // The task runs asynchronously; what it does with the response is defined in
        // MetaRequestTask, not here.
        task.execute(request);

    }

    /**
     * 使用记录
     */
    private void logUsage() {
        // Starts usage tracking and sends one user-info log built from device, locale, screen and
        // location data.
        logger.info("==========使用记录模块==========");
        try {
            // 获取最新的地理位置
            Location loc = null;
            LocationManager lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) {
                // Tries the last GPS fix first. With no GPS fix and no network, the method returns
                // before beginTrack, so neither usage tracking nor the user log happens.
                loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (loc == null) {
                    int networkType = DeviceUtils.getNetworkType(this);
                    if(networkType == -1) {
                    	return;
                    }
                	loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            }

            ILogService logService = (ILogService) ServiceLocator.getInstance().getService(ILogService.class.getName());
            IUsageLogService usageLogService = (IUsageLogService) ServiceLocator.getInstance().getService(IUsageLogService.class.getName());

            String userId = null;
            if (userId == null) {
                userId = "SYS_UID";
            }

            AppRegistry registry = AppRegistry.getInstance();
            String appCode = AppProps.getInstance().getAppCode();
            logger.debug("【记录模块】获取：" + appCode);
            AppConfig info = registry.getAppConfig(appCode);
            // Opens the usage track that hideKeyboardAndUploadLog later closes with endTrack.
            usageLogService.beginTrack(userId, appCode, Constants.wtUid, info.getVersion(), Constants.hybridVersion);

            DisplayMetrics dm = super.getResources().getDisplayMetrics();
            // Latitude and longitude are sent as -1 when no location was found.
            BaseInfoLog appLog = BaseInfoLog.newLogUser(userId,
                    AppProps.getInstance().getAppCode(),
                    Constants.wtUid,
                    info.getVersion(),
                    Constants.hybridVersion,
                    "Android",
                    AppContext.getInstance().getDevice().getType() == AppContext.Device.PHONE ? "Phone" : "Tablet",
                    Constants.deviceName,
                    super.getResources().getConfiguration().locale.toString(),
                    String.valueOf(Constants.osVersion),
                    dm.widthPixels,
                    dm.heightPixels,
                    dm.densityDpi,
                    loc != null ? loc.getLatitude() : -1,
                    loc != null ? loc.getLongitude() : -1);

            // The log object is serialized with Gson and posted to the base URL from AppProps.
            String message = new Gson().toJson(appLog);

            logService.logUser(AppProps.getInstance().getBaseUrl(), message);
        } catch (Exception e) {
            // Any failure, such as a missing service or app config, is only printed; the caller
            // goes on regardless.
            e.printStackTrace();
        }
    }

    /**
     * 隐藏键盘，上传日志
     */
    private void hideKeyboardAndUploadLog() {
        // Any exception here, for example when no view has focus, is caught so that the usage
        // upload below still runs.
        try {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs only when services are ready. endTrack returns the collected profile, and an empty
        // or null profile is not posted.
        if (ServiceLocator.getInstance().isReady()) {
            logger.info("退出程序，上传记录");
            try {
                IUsageLogService usageLogService = (IUsageLogService) ServiceLocator.getInstance().getService(IUsageLogService.class.getName());
                String profile = usageLogService.endTrack();
                if (!TextUtils.isEmpty(profile)) {
                    ILogService service = (ILogService) ServiceLocator.getInstance().getService(ILogService.class.getName());
                    service.postUsageProfile(AppProps.getInstance().getBaseUrl(), profile);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected View createPageView(AppConfig appConfig) {
        // Each new page view clears the WebView cache. Plugins are registered only when the parent
        // returned a view, each mapping a script-side service name to a plugin class.
        View view = super.createPageView(appConfig);

        // 清除h5页面加载缓存
        if (this.appView != null) {
            this.appView.clearCache(true);
            logger.debug("清除WebView缓存", AppProps.getInstance().isDebug());
        }

        // 注册插件
        if (view != null) {
            logger.debug("添加Plugin插件", AppProps.getInstance().isDebug());
            // 注册系统插件
            addService("system", "com.bellelor.mos.atmobile.phonegap.plugin.AtmobileSystemPlugin");
            addService("nativeUIWidget", "com.bellelor.mos.atmobile.phonegap.plugin.AtmobileNativeUIWidgetPlugin");
            addService("social", "com.bellelor.mos.atmobile.phonegap.plugin.SocialPlugin");
            addService("usageProfile", "com.bellelor.mos.atmobile.phonegap.plugin.UsageProfilePlugin");
            addService("media", "com.bellelor.mos.atmobile.phonegap.plugin.AtmobileMediaPlugin");
            addService("MobiletApp", "com.bellelor.mos.atmobile.phonegap.plugin.App");
            addService("log", "com.bellelor.mos.atmobile.phonegap.plugin.LogPlugin");
            addService("pay", "com.bellelor.mos.atmobile.phonegap.plugin.PayPlugin");
            addService("LBS", "com.bellelor.mos.atmobile.phonegap.plugin.LbsPlugin");
            addService("Time", "com.bellelor.mos.atmobile.phonegap.plugin.TimePlugin");
            addService("softKeyBoard", "com.bellelor.mos.atmobile.phonegap.plugin.SoftKeyBoard");
            addService("inputListener", "com.bellelor.mos.atmobile.phonegap.plugin.InputListener");
            addService("appDispatcher", "com.bellelor.mos.atmobile.phonegap.plugin.AppDispatcher");
            addService("webtrend", "com.bellelor.mos.atmobile.phonegap.plugin.WebTrendPlugin");
            addService("appSettings", "com.bellelor.mos.atmobile.phonegap.plugin.AppSettings");
            addService("jpush", "com.bellelor.mos.atmobile.phonegap.plugin.JPushPlugin");
        }
        return view;
    }

    /**
     * 初始化配置
     */
    @Override
    protected void onPrepare() {
        // Order matters: Constants.init runs before the push setup, and Android requires
        // requestWindowFeature to be called before setContentView adds content.
        super.onPrepare();

        // 配置Webtrends
        WebtrendsConfigurator.ConfigureDC(this);

        logger.info("【初始化配置】系统常量（Constants）、App属性（AppProps）；");
        Constants.init(this);
        AppProps.getInstance().initPush(this.getApplicationContext());

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.setContentView(R.layout.activity_main);

        this.splashLayout = (RelativeLayout) this.findViewById(R.id.rlSplash);
        this.rootLayout = (ResizeLayout) this.findViewById(R.id.rlRoot);

        // This depends on splashLayout and rootLayout having been found above; called earlier,
        // showSplash would fail on null views.
        this.showSplash();
    }

    @Override
    protected void applyInitialSetting(InitialSetting setting) {
        // Copies the AppProps connection and cache values into the setting. Integer.parseInt
        // throws NumberFormatException if the port string is not numeric.
        super.applyInitialSetting(setting);
        setting.getAppCodes().add(AppProps.getInstance().getAppCode());
        setting.setHost(AppProps.getInstance().getHost());
        setting.setScheme(AppProps.getInstance().getScheme());
        setting.setPort(Integer.parseInt(AppProps.getInstance().getPort()));
        setting.setDownloadPackage(AppProps.getInstance().getDownloadPackage());
        setting.setCacheDuration(AppProps.getInstance().getCacheDuration());
    }

    @Override
    public void openPage(AppConfig appConfig, String args) {
        logger.info("利用" + appConfig.getName() + "初始化页面视图");
        // Releases the current WebView and then builds the new page on the UI thread, so this can
        // be called from any thread.
        releaseWebView();
        super.runOnUiThread(new OpenPageRunnable(this, appConfig, args));
    }

    /**
     * 启动服务
     */
    @Override
    protected void onAfterLoad() {
        super.onAfterLoad();

        SessionManager.getInstance().login("guest", "111111", "123456", null);

        // 注册服务启动监听器
        logger.info("【注册监听器】[服务启动]");
        IntentFilter filter = new IntentFilter(ServiceLocator.ACTION_SERVICES_READY);
        // The ready receiver is registered before startServices is called, so the ready broadcast
        // cannot arrive before anything is listening.
        super.registerReceiver(this.servicesReadyReceiver, filter);

        // 注册重大小改变监听器
        logger.info("【注册监听器】[页面大小]");
        this.rootLayout.setOnResizeListener(this.resizeListener);

        // 启动服务
        logger.info("【初始化服务】启动后台服务");
        ServiceLocator.getInstance().startServices(this.getApplication());
    }

    /**
     * 进入APP
     */
    @Override
    public void navigateToApp(String arguments) {
        // Only delegates to the parent implementation.
        super.navigateToApp(arguments);
    }

    /**
     * 显示启动页，隐藏页面内容
     */
    public void showSplash() {
        logger.info("...页面加载...");
        // Forces full screen while the splash shows; showContent undoes this unless the current
        // app is marked full screen.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.rootLayout.setVisibility(View.GONE);
        this.splashLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 添加监听器
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The receivers and the listener are only created here. The services-ready receiver is
        // registered in onAfterLoad; the locale receiver is registered on every resume.
        super.onCreate(savedInstanceState);
        super.setDialogTimeoutEnabled(true);

        logger.info("【实例监听器】[语言切换]、[服务启动]、[页面大小]；");
        this.localeReceiver = new LocaleChangeReceiver(this);
        this.servicesReadyReceiver = new ServicesReadyReceiver(this);
        this.resizeListener = new PageResizeListener(this);
    }

    /**
     * 解除监听器
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        logger.info("解除[服务准备]监听器");
        // Matches the registration made in onAfterLoad.
        super.unregisterReceiver(this.servicesReadyReceiver);
        // 激光推送的提示注销掉
        JPushInterface.f(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent lets onResume read jsonParams from the newest launch, such as a
        // notification opened through MyReceiver with CLEAR_TOP.
        setIntent(intent);
    }

    /**
     * 激光推送
     */
    @Override
    protected void onPause() {
        super.onPause();

        // MyReceiver reads this flag and drops custom messages while it is false. The three
        // receivers registered in onResume are unregistered here, keeping each resume and pause
        // paired.
        isInForeground = false;
        JPushInterface.onPause(this);

        logger.info("解除[切换语言]、[消息]、[关闭系统对话框]监听器");
        super.unregisterReceiver(this.localeReceiver);
        unregisterReceiver(messageReceiver);
        unregisterReceiver(closeReceiver);

        // Usage data is closed and uploaded on every pause, not only when the app exits.
        this.hideKeyboardAndUploadLog();
    }

    @Override
    protected void onResume() {
        super.onResume();

        isInForeground = true;
        logger.info("【注册监听器】[语言切换]");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bellelor.mos.action.change_locale");
        super.registerReceiver(this.localeReceiver, filter);

        // 消息监听注册
        messageReceiver = new MessageReceiver(this);
        IntentFilter messageFilter = new IntentFilter();
        // A new MessageReceiver is created on each resume, matching the unregister in onPause; the
        // filter listens for the local action MyReceiver broadcasts.
        messageFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        messageFilter.addAction("MESSAGE_RECEIVED_ACTION");
        registerReceiver(messageReceiver, messageFilter);

        // 激光推送状态
        JPushInterface.onResume(this);

        // 监听关闭系统对话框事件
        IntentFilter filterClose = new IntentFilter();
        filterClose.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        closeReceiver = new CloseSystemDialogsReceiver(this);
        this.registerReceiver(closeReceiver, filterClose);

        // 执行App辅助功能
        this.startAssistFunction();

        // 自动跳转到登录Dialog
        if (this.needLogin) {
            this.needLogin = false;
            String jsonParams = super.getIntent().getStringExtra("jsonParams");
            if (!TextUtils.isEmpty(jsonParams)) {
                // JSONObject.quote escapes the text and wraps it in double quotes, so {"a":1}
                // becomes "{\"a\":1}" and is passed as one script string argument.
                this.sendJavascript("preorder.page.login.login(\"\", \"\", " + JSONObject.quote(jsonParams) + ", true)");
            }
        }
    }

    public void showContent() {
        // The window leaves full screen unless the current app is marked full screen. The
        // splash-to-page swap below always happens.
        if (this.getCurrentApp() != null && !this.getCurrentApp().isFullScreen()) {
            // When getCurrentApp returns null, the window stays full screen.
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        this.splashLayout.setVisibility(View.GONE);
        this.rootLayout.setVisibility(View.VISIBLE);

        logger.info("...页面完成...");
    }

    public void enterAtMobile() {
        logger.info("==========进入AtMobile应用==========");
        logger.info("根据APP的属性值，获取匹配系统环境的：" + AppProps.getInstance().getAppCode());
        // Reports the start event, then opens the page for the configured app code with no
        // arguments.
        reportStartEvent();
        AppRegistry registry = AppRegistry.getInstance();
        String appCode = AppProps.getInstance().getAppCode();
        AppConfig config = registry.getAppConfig(appCode);
        this.openPage(config, null);

        // new Handler() binds to the calling thread's looper, so PostEnterRunnable runs on that
        // thread about 1000 ms later.
        new Handler().postDelayed(new PostEnterRunnable(this), 1000L);
    }

    public void onLoadFinished() {
        logger.info("应用加载完毕");
        // Reached once the page has loaded, and reveals it by swapping out the splash.
        this.showContent();
    }

    /**
     * Static nested receiver that keeps a reference to its activity. It handles the
     * MESSAGE_RECEIVED_ACTION broadcast sent by MyReceiver.handleCustomMessage.
     */
    public static class MessageReceiver extends BroadcastReceiver {

        public MessageReceiver(MainActivity activity) {
            super();
            this.activity = activity;
        }

        final MainActivity activity;

        @Override
        public void onReceive(Context context, Intent intent) {

            AppProps props = AppProps.getInstance();
            // Any push status other than 1 makes the receiver call JPushInterface.c and ignore the
            // broadcast.
            if (props.getPushStatus() != 1) {
                JPushInterface.c(context);
                return;
            }

            if ("MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
                String message = intent.getStringExtra("message");
                String extras = intent.getStringExtra("extras");
                StringBuilder showMsg = new StringBuilder();
                // A message "hi" with extras {"k":1} gives "message : hi\nextras : {\"k\":1}\n";
                // without extras, only the first line appears.
                showMsg.append("message : " + message + "\n");
                if (!StringUtils.isEmpty(extras)) {
                    showMsg.append("extras : " + extras + "\n");
                }
                activity.onMessageReceived(showMsg.toString());
            }
        }
    }
}
