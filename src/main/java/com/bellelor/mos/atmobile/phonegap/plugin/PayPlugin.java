/*
 * Payment bridge for JavaScript: handleKnownActions routes three actions, ignoring case, and
 * passes any other action to the parent class. The calls are meant to run in order. securepay
 * records which installed payment service to use in methodPayApp. prepareinfo builds and signs the
 * order string and returns it to the page. reqpay hands the order string to MobileSecurePayer
 * together with methodPayApp and mHandler. Each action answers at once with its callback closed,
 * and reqpay also stores its callback id in cb.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import android.app.ProgressDialog;
import android.os.Handler;
import android.util.Log;

import com.phonegap.api.PluginResult;
import com.bellelor.mos.atmobile.alipay.MobileSecurePayHelper;
import com.bellelor.mos.atmobile.alipay.MobileSecurePayer;
import com.bellelor.mos.atmobile.alipay.Rsa;
import com.bellelor.mos.atmobile.util.LogUtil;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝接口集成类
 * 
 */
public class PayPlugin extends UICommand {
    /**
     * Service names that checkSecurePay stores in methodPayApp; the second one is preferred
     * whenever both are detected.
     */
    public static final String Mobile_sp = "com.alipay.android.app.IAlixPay";
    public static final String AlipayGphone = "com.eg.android.AlipayGphone.IAlixPay";

   

    private static final String LOG_TAG = PayPlugin.class.getSimpleName();

    static final LogUtil mLogUtil = LogUtil.getLogger(LOG_TAG, "PreOrder");

    public static final String ACTION_SECUREPAY = "securepay";

    public static final String ACTION_PREPARE = "prepareinfo";

    public static final String ACTION_REQPAY = "reqpay";

    /**
     * Callback id of the most recent reqpay call; each call to pay overwrites it, so only the
     * latest id is kept.
     */
    public String cb;

    private ProgressDialog mProgress = null;

    /**
     * Set by checkSecurePay and read by pay; it stays null until a check finds a service, and a
     * check that finds neither leaves the earlier value unchanged.
     */
    private String methodPayApp = null;

    /**
     * A single handler bound to this plugin, passed to every payment request.
     */
    private Handler mHandler = new PayResultHandler(this);

    /**
     * 检测安全支付服务是否正确安装在手机上
     */
    private PluginResult checkSecurePay(JSONArray args, String callbackId) {
        JSONObject jsonObj = new JSONObject();
        try {
            MobileSecurePayHelper securepayHelper = new MobileSecurePayHelper(
                    this.ctx);

            // The detection order sets the preference: the second service is probed only when the
            // first is absent.
            boolean checkRet = securepayHelper
                    .detectAlipayGphone();
            if (checkRet) {
                methodPayApp = AlipayGphone;
            } else {
                checkRet = securepayHelper.detectMobile_sp();
                if (checkRet) {
                    methodPayApp = Mobile_sp;
                }
            }
            // isInstalled is true when either service was found; any exception during detection or
            // JSON building returns a bare ERROR result instead.
            jsonObj.put("isInstalled",
                    checkRet);
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonObj);
            pluginResult.setKeepCallback(false);
            return pluginResult;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new PluginResult(PluginResult.Status.ERROR);
    }

    /**
     * 发起支付（JS调用Java）
     */
    private PluginResult pay(JSONArray args, String callbackId) {
        try {
            JSONObject jsonObj = args.getJSONObject(0);
            String strOrderInfo = jsonObj.getString("info");
            // Stored on the plugin before paying; a missing info field throws before this point
            // and gives JSON_EXCEPTION.
            cb = callbackId;
            MobileSecurePayer msp = new MobileSecurePayer();
            // methodPayApp is passed as it stands, so it is null here if securepay was never
            // called or never found a service. The OK below confirms only that the request was
            // handed off, not that payment succeeded.
            msp.pay(strOrderInfo, mHandler, 1, this.ctx,
                    methodPayApp);
            PluginResult result = new PluginResult(PluginResult.Status.OK);
            result.setKeepCallback(false);
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new PluginResult(PluginResult.Status.JSON_EXCEPTION);
    }

    /**
     * 生成要传递给SDK的订单数据
     */
    private PluginResult prepareOrderInfo(JSONArray args, String callbackId) {
        try {
            JSONObject jsonObj = args.getJSONObject(0);
            // Only the order fields are signed; the signature and sign type are appended
            // afterwards, so they are not part of the signed text.
            String orderInfo = getOrderInfo(jsonObj);

            String signType = getSignType();
            // sign does not use signType; the signature depends only on orderInfo.
            String strsign = sign(signType, orderInfo);
            Log.v("sign:", strsign);

            // 仅需对sign 做URL编码
            strsign = URLEncoder.encode(strsign);

            // 完整的符合支付宝参数规范的订单信息
            orderInfo += "&sign=\"" + strsign + "\"&" + signType;

            // Final shape: ...&notify_url="..."&sign="<encoded>"&sign_type="RSA". getSignType
            // already carries its key and quotes, so it is appended as is.
            Log.v("orderInfo:", orderInfo);

            // pay reads the order string from an info field, so the page passes this orderInfo
            // value back there for reqpay.
            JSONObject retJsonObj = new JSONObject();
            retJsonObj.put("orderInfo", orderInfo);
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, retJsonObj);
            pluginResult.setKeepCallback(false);
            return pluginResult;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new PluginResult(PluginResult.Status.JSON_EXCEPTION);
    }

    /**
     * Dismisses and drops the dialog if one is held. A repeat call does nothing because the field
     * is nulled, and dismissal errors are only printed.
     */
    void closeProgress() {
        try {
            if (mProgress != null) {
                mProgress.dismiss();
                mProgress = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * sign the order info. 对订单信息进行签名
     */
    String sign(String signType, String content) {
        // Signs content alone; signType plays no part in the result.
        return Rsa.sign(content, "");
    }

    /**
     * get the out_trade_no for an order.
     * 
     */
    String getOutTradeNo() {
        // Builds a 15-character id: a 10-digit month-day-time stamp plus the first five characters
        // of a random int's text, sign included. For example, 0315142530 and -123456789 give
        // 0315142530-1234. Two calls in the same second differ only in the random part.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    String getSignType() {
        // Returns a complete key="value" pair rather than just the algorithm name, because
        // prepareOrderInfo appends it directly after an ampersand.
        return "sign_type=\"RSA\"";
    }

    /**
     * create the order info. 创建订单信息
     * 
     */
    String getOrderInfo(JSONObject jsonObj) {
        // Fields are joined as key="value" pairs separated by &, in a fixed order. out_trade_no is
        // generated fresh on each call.
        String strOrderInfo = "";

        // 签约合作者身份ID
        strOrderInfo += "partner=" + "\"" + "" + "\"";

        // 签约卖家支付宝账号
        strOrderInfo += "&seller=" + "\"" + "" + "\"";

        // 商户网站唯一订单号
        strOrderInfo += "&out_trade_no=" + "\"" + getOutTradeNo() + "\"";

        // 商品名称
        strOrderInfo += "&subject=" + "\"" + "    ####  商品名称    ####    "
                + "\"";

        // 商品详情
        strOrderInfo += "&body=" + "\"" + "    ####  商品描述   ####    " + "\"";

        // 商品金额
        strOrderInfo += "&total_fee=" + "\"" + "    ####  交易金额   ####    "
                + "\"";

        // 服务器异步通知页面路径
        strOrderInfo += "&notify_url=" + "\""
                + "http://" + "notify.shop.example/index.jsp" + "\"";

        return strOrderInfo;
    }

    @Override
    protected PluginResult handleKnownActions(String action, JSONArray args,
            String callbackId) throws JSONException {
        PluginResult result;
        // Action names are compared ignoring case; anything unmatched goes to the superclass,
        // which decides the result.
        if (ACTION_SECUREPAY.equalsIgnoreCase(action)) {
            mLogUtil.info("[JS调用Java]  securepay：检测安全支付服务是否正确安装");
            result = checkSecurePay(args, callbackId);
        } else if (ACTION_PREPARE.equalsIgnoreCase(action)) {
            mLogUtil.info("[JS调用Java]  prepareinfo：准备订单数据");
            result = this.prepareOrderInfo(args, callbackId);
        } else if (ACTION_REQPAY.equalsIgnoreCase(action)) {
            mLogUtil.info("[JS调用Java]  prepareinfo：请求支付宝");
            result = pay(args, callbackId);
        } else {
            result = super.handleKnownActions(action, args, callbackId);
        }
        return result;
    }
}
