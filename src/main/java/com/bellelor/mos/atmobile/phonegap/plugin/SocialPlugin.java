/*
 * Exposes social-site actions to PhoneGap JavaScript callers by dispatching first on the action
 * name, then on the "site" field of the first JSON argument. handleKnownActions picks one of five
 * parsers. Each parser reads the site key, matches it case-insensitively against the site
 * constants, and calls a per-site helper. Each helper posts a task object, built with this plugin
 * and the callback id, to the main thread's Looper. It then returns at once a NO_RESULT result
 * with keepCallback set, so the outcome arrives later. Malformed JSON or an unmatched site yields
 * an ERROR result synchronously.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import android.os.Handler;
import android.os.Looper;

import com.phonegap.api.PhonegapActivity;
import com.phonegap.api.PluginResult;
import com.bellelor.mos.atmobile.api.BasePlugin;
import com.bellelor.mos.atmobile.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides handleKnownActions from BasePlugin and reads the inherited ctx field; the five
 * COMMAND_* action strings are the only actions it answers.
 */
public class SocialPlugin extends BasePlugin {
    private static final String LOG_TAG = SocialPlugin.class.getSimpleName();
    /**
     * Static and public, so it is shared by every instance and overwritten with the current ctx on
     * each incoming action; it holds whichever context handled the most recent call.
     */
    public static PhonegapActivity latestCtx;
    public static final String COMMAND_SHARE_TO = "shareTo";
    /**
     * Key in the first argument object naming the target site; all five parsers read it, and a
     * missing key throws JSONException, which becomes an ERROR result.
     */
    public static final String COMMAND_ATTRIBUTE_SITE_KEY = "site";
    /**
     * Some sites have two accepted values (RENREN/RENREN2, SINA/SINA2), each tested with
     * equalsIgnoreCase, so "SINA" and "Weibo.com" select the same branch.
     */
    public static final String COMMAND_SITE_VALUE_RENREN = "renren.com";
    public static final String COMMAND_SITE_VALUE_RENREN2 = "renren";
    public static final String COMMAND_SITE_VALUE_SINA = "weibo.com";
    public static final String COMMAND_SITE_VALUE_SINA2 = "sina";
    public static final String COMMAND_SITE_VALUE_KAIXIN = "kaixin001";
    public static final String COMMAND_SITE_VALUE_TENCENT = "tencent";
    /**
     * Read only by doShareTo; getString throws when it is absent, so a share without content fails
     * with ERROR before any site is checked.
     */
    public static final String COMMAND_ATTRIBUTE_CONTENT_KEY = "content";
    public static final String COMMAND_ATTRIBUTE_IMAGEDATA_KEY = "imageData";
    public static final String COMMAND_ATTRIBUTE_IMAGEPATH_KEY = "imagePath";
    public static final String COMMAND_BIND = "bind";
    /**
     * userId and nickleName are read only by doFollow; userId is required, nickleName optional.
     */
    public static final String COMMAND_ATTRIBUTE_UID_KEY = "userId";
    public static final String COMMAND_UNBIND = "unbind";
    public static final String COMMAND_ISBOUND = "isBound";
    public static final String COMMAND_FOLLOW = "follow";
    public static final String COMMAND_ATTRIBUTE_NICK_KEY = "nickleName";

    /**
     * Single static logger tagged with the class's simple name; each helper logs a debug message
     * through it before posting its task.
     */
    private static final LogUtil mLogUtil = LogUtil.getInstance(LOG_TAG, "PreOrder");

    @Override
    protected PluginResult handleKnownActions(String action, JSONArray args, String callbackId) {
        // Stays null when the action matches none of the five commands, and null is then what the
        // method returns.
        PluginResult result = null;
        // Assigned before dispatch, so even an unknown action updates the static context.
        SocialPlugin.latestCtx = ctx;
        if (COMMAND_SHARE_TO.equals(action)) {
            result = doShareTo(args, callbackId);
        } else if (COMMAND_BIND.equals(action)) {
            result = doBind(args, callbackId);
        } else if (COMMAND_UNBIND.equals(action)) {
            result = doUnbind(args, callbackId);
        } else if (COMMAND_ISBOUND.equals(action)) {
            result = doIsBound(args, callbackId);
        } else if (COMMAND_FOLLOW.equals(action)) {
            result = doFollow(args, callbackId);
        }

        return result;
    }

    /**
     * Only the SINA pair of site values supports follow; renren, kaixin001 or tencent fall through
     * to the ERROR result. Example: {"site":"sina","userId":"42"} calls doFollowSina("42", null,
     * callbackID).
     */
    private PluginResult doFollow(JSONArray args, String callbackID){
        try {
            // Throws JSONException when args is empty or its first element is not an object; the
            // catch below turns that into ERROR.
            JSONObject obj = args.getJSONObject(0);

            String site = obj.getString(COMMAND_ATTRIBUTE_SITE_KEY);
            String uid = obj.getString(COMMAND_ATTRIBUTE_UID_KEY);
            // has() guards the optional key, so a missing nick stays null instead of throwing and
            // failing the whole call.
            String nick = null;
            if (obj.has(COMMAND_ATTRIBUTE_NICK_KEY))
                nick = obj.getString(COMMAND_ATTRIBUTE_NICK_KEY);

            if (site.equalsIgnoreCase(COMMAND_SITE_VALUE_SINA) || site.equalsIgnoreCase(COMMAND_SITE_VALUE_SINA2)) {
                return doFollowSina(uid, nick, callbackID);
            }
        } catch (JSONException je) {
            // The exception is only printed; the caller learns of the failure solely through the
            // ERROR status returned next.
            je.printStackTrace();
        }
        return new PluginResult(PluginResult.Status.ERROR);
    }

    /**
     * Same posting pattern as the bind helpers, but the task also carries uid and nick, the latter
     * possibly null.
     */
    private PluginResult doFollowSina(String uid, String nick ,String callbackID) {
        mLogUtil.debug("doBindSina");
        // A Handler on the main Looper queues the task to run on the UI thread after this method
        // returns, whatever thread the action arrived on.
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new FollowSinaTask(this, callbackID, uid, nick));
        // NO_RESULT with keepCallback true tells PhoneGap not to close the JavaScript callback,
        // leaving callbackID open for a result sent later.
        PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
        result.setKeepCallback(true);
        return result;
    }

    /**
     * Dispatches on site alone; other fields of the argument object are ignored. The order of the
     * checks does not matter because the site values are all distinct.
     */
    private PluginResult doBind(JSONArray args, String callbackID) {
        try {
            JSONObject obj = args.getJSONObject(0);

            String site = obj.getString(COMMAND_ATTRIBUTE_SITE_KEY);

            if (site.equalsIgnoreCase(COMMAND_SITE_VALUE_RENREN) || site.equalsIgnoreCase(COMMAND_SITE_VALUE_RENREN2)) {
                return doBindRenren(callbackID);
            } else if (site.equalsIgnoreCase(COMMAND_SITE_VALUE_SINA) || site.equalsIgnoreCase(COMMAND_SITE_VALUE_SINA2)) {
                return doBindSina(callbackID);
            } else if (site.equalsIgnoreCase(COMMAND_SITE_VALUE_KAIXIN)) {
                return doBindKaixin(callbackID);
            } else if (site.equalsIgnoreCase(COMMAND_SITE_VALUE_TENCENT)) {
                return doBindTencent(callbackID);
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
        // Reached both on JSONException and when the site matches no constant, e.g. "facebook", so
        // the caller cannot tell the two apart from the status.
        return new PluginResult(PluginResult.Status.ERROR);
    }

    /**
     * Mirrors doBind exactly, differing only in the helpers it calls.
     */
    private PluginResult doUnbind(JSONArray args, String callbackID){
        try {
            JSONObject obj = args.getJSONObject(0);

            String site = obj.getString(COMMAND_ATTRIBUTE_SITE_KEY);

            if (site.equalsIgnoreCase(COMMAND_SITE_VALUE_RENREN) || site.equalsIgnoreCase(COMMAND_SITE_VALUE_RENREN2)) {
                return doUnbindRenren(callbackID);
            } else if (site.equalsIgnoreCase(COMMAND_SITE_VALUE_SINA) || site.equalsIgnoreCase(COMMAND_SITE_VALUE_SINA2)) {
                return doUnbindSina(callbackID);
            } else if (site.equalsIgnoreCase(COMMAND_SITE_VALUE_KAIXIN)) {
                return doUnbindKaixin(callbackID);
            } else if (site.equalsIgnoreCase(COMMAND_SITE_VALUE_TENCENT)) {
                return doUnbindTencent(callbackID);
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return new PluginResult(PluginResult.Status.ERROR);
    }

    /**
     * Same parsing and site matching as doBind; the bound state itself is not returned here but
     * left to the posted task.
     */
    private PluginResult doIsBound(JSONArray args, String callbackID){
        try {
            JSONObject obj = args.getJSONObject(0);

            String site = obj.getString(COMMAND_ATTRIBUTE_SITE_KEY);

            if (site.equalsIgnoreCase(COMMAND_SITE_VALUE_RENREN) || site.equalsIgnoreCase(COMMAND_SITE_VALUE_RENREN2)) {
                return doIsBoundRenren(callbackID);
            } else if (site.equalsIgnoreCase(COMMAND_SITE_VALUE_SINA) || site.equalsIgnoreCase(COMMAND_SITE_VALUE_SINA2)) {
                return doIsBoundSina(callbackID);
            } else if (site.equalsIgnoreCase(COMMAND_SITE_VALUE_KAIXIN)) {
                return doIsBoundKaixin(callbackID);
            } else if (site.equalsIgnoreCase(COMMAND_SITE_VALUE_TENCENT)) {
                return doIsBoundTencent(callbackID);
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return new PluginResult(PluginResult.Status.ERROR);
    }

    /**
     * The bind, unbind and isBound helpers below differ only in the task class they post and the
     * debug message; none uses more than the callback id.
     */
    private PluginResult doBindRenren(String callbackID) {
        mLogUtil.debug("doBindRenren");
        Handler h = new Handler(Looper.getMainLooper());
        // The task gets only this plugin and callbackID, which is what it is handed to report back
        // on the kept callback.
        h.post(new BindRenrenTask(this, callbackID));
        PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
        result.setKeepCallback(true);
        return result;
    }

    private PluginResult doBindSina(String callbackID) {
        mLogUtil.debug("doBindSina");
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new BindSinaTask(this, callbackID));
        PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
        result.setKeepCallback(true);
        return result;
    }

    private PluginResult doBindKaixin(String callbackID) {
        mLogUtil.debug("doBindKaixin");
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new BindKaixinTask(this, callbackID));
        PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
        result.setKeepCallback(true);
        return result;
    }

    private PluginResult doBindTencent(String callbackID) {
        mLogUtil.debug("doBindTencent");
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new BindTencentTask(this, callbackID));
        PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
        result.setKeepCallback(true);
        return result;
    }

    private PluginResult doUnbindRenren(String callbackID) {
        mLogUtil.debug("doUnbindRenren");
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new UnbindRenrenTask(this, callbackID));
        PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
        result.setKeepCallback(true);
        return result;
    }

    private PluginResult doUnbindSina(String callbackID) {
        mLogUtil.debug("doUnbindSina");
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new UnbindSinaTask(this, callbackID));
        PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
        result.setKeepCallback(true);
        return result;
    }

    private PluginResult doUnbindKaixin(String callbackID) {
        mLogUtil.debug("doUnbindKaixin");
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new UnbindKaixinTask(this, callbackID));
        PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
        result.setKeepCallback(true);
        return result;
    }

    private PluginResult doUnbindTencent(String callbackID) {
        mLogUtil.debug("doUnbindTencent");
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new UnbindTencentTask(this, callbackID));
        PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
        result.setKeepCallback(true);
        return result;
    }

    private PluginResult doIsBoundRenren(String callbackID) {
        mLogUtil.debug("doIsBoundRenren");
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new IsBoundRenrenTask(this, callbackID));
        PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
        result.setKeepCallback(true);
        return result;
    }

    private PluginResult doIsBoundSina(String callbackID) {
        mLogUtil.debug("doIsBoundSina");
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new IsBoundSinaTask(this, callbackID));
        PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
        result.setKeepCallback(true);
        return result;
    }

    private PluginResult doIsBoundKaixin(String callbackID) {
        mLogUtil.debug("doIsBoundKaixin");
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new IsBoundKaixinTask(this, callbackID));
        PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
        result.setKeepCallback(true);
        return result;
    }

    private PluginResult doIsBoundTencent(String callbackID) {
        mLogUtil.debug("doIsBoundTencent");
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new IsBoundTencentTask(this, callbackID));
        PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
        result.setKeepCallback(true);
        return result;
    }

    /**
     * Reads site first, then content, so a missing site throws before content is read; both must
     * be present for any site to be tried.
     */
    private PluginResult doShareTo(JSONArray args, String callbackID) {
        try {
            JSONObject obj = args.getJSONObject(0);

            String site = obj.getString(COMMAND_ATTRIBUTE_SITE_KEY);
            String content = obj.getString(COMMAND_ATTRIBUTE_CONTENT_KEY);
            // Example: {"site":"RENREN","content":"hi"} matches COMMAND_SITE_VALUE_RENREN2
            // ignoring case and posts a ShareToRenrenTask carrying "hi".
            if (site.equalsIgnoreCase(COMMAND_SITE_VALUE_RENREN) || site.equalsIgnoreCase(COMMAND_SITE_VALUE_RENREN2)) {
                return doShareToRenren(content, callbackID);
            } else if (site.equalsIgnoreCase(COMMAND_SITE_VALUE_SINA) || site.equalsIgnoreCase(COMMAND_SITE_VALUE_SINA2)) {
                return doShareToSina(content, callbackID);
            } else if (site.equalsIgnoreCase(COMMAND_SITE_VALUE_KAIXIN)) {
                return doShareToKaixin(content, callbackID);
            } else if (site.equalsIgnoreCase(COMMAND_SITE_VALUE_TENCENT)) {
                return doShareToTencent(content, callbackID);
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
        // Unknown site or malformed arguments give an immediate ERROR, with no task posted.
        return new PluginResult(PluginResult.Status.ERROR);
    }

    /**
     * Share helpers add the content string to the task; otherwise they follow the same
     * post-then-NO_RESULT pattern.
     */
    private PluginResult doShareToRenren(String content, String callbackID) {
        mLogUtil.debug("doShareToRenren");
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new ShareToRenrenTask(this, callbackID, content));
        PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
        result.setKeepCallback(true);
        return result;
    }

    private PluginResult doShareToSina(String content, String callbackID) {
        mLogUtil.debug("doShareToSina");
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new ShareToSinaTask(this, callbackID, content));
        PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
        result.setKeepCallback(true);
        return result;
    }

    private PluginResult doShareToKaixin(String content, String callbackID) {
        mLogUtil.debug("doShareToKaixin");
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new ShareToKaixinTask(this, callbackID, content));
        PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
        result.setKeepCallback(true);
        return result;
    }

    /**
     * Like the other share helpers, it returns before the posted task runs, so the returned result
     * never reflects the share outcome.
     */
    private PluginResult doShareToTencent(String content, String callbackID) {
        mLogUtil.debug("doShareToTencent");
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new ShareToTencentTask(this, callbackID, content));
        PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
        result.setKeepCallback(true);
        return result;
    }
}
