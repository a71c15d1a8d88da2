/*
 * Holds shared server addresses, the WeChat app id, the minimum WeChat payment support level and
 * mutable global flags about updates and the splash screen.
 */
package com.bellelor.mos.kfc.preorder.util;

public class Constants {
    /**
     * 检查更新地址
     */
    public static final String APP_UPDATE_URL = "http://order.shop.example/mos2server/mas/mobile/";
    public static final String APP_MAIN_URL = "http://order.shop.example/mwos/?portalSource=app_ad_owner&utm_source=app_ad_owner";
    public static final String APP_HOME_URL = "http://order.shop.example/mwos/?portalSource=app_ad_owner&utm_source=app_ad_ownerhome";
    /**
     * 是否通知有新版本
     */
    public static boolean IS_NOTICE_UPDATE=false;
    /**
     * 是否需要更新
     */
    public static boolean IS_NEED_UPDATE=false;

    /**
     * 是否展示启动页
     */
    public static boolean IS_SHOW_SPLASH=false;

    /**
     * 用了微信支付的最低版本
     */
    public static final int PAY_SUPPORTED_SDK_INT = 0x22000001;

    /**
     * Not final, so code can reassign it at runtime and every reader sees the current value.
     */
    public static String WX_APP_ID = "YOUR_WX_APP_ID";
}
