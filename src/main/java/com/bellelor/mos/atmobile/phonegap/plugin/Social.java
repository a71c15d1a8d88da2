/*
 * Sharing bridge for JavaScript with a single action, shareTo. It reads a site and content from
 * the first argument object and routes to one of two per-site handlers. Both handlers only log and
 * return NO_RESULT, and nothing in this class sends a later result.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import android.content.Intent;

import com.phonegap.api.PhonegapActivity;
import com.phonegap.api.PluginResult;
import com.phonegap.api.PluginResult.Status;
import com.bellelor.mos.atmobile.api.BasePlugin;
import com.bellelor.mos.atmobile.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mainly for sns(Social Networking Services)
 * 
 */
public class Social extends BasePlugin {

	

	private static final String LOG_TAG = Social.class.getSimpleName();

	private static final LogUtil mLogUtil = LogUtil.getLogger(LOG_TAG, "AtMobile");
	
	/** shareTo action command */
	public static final String COMMAND_SHARE_TO = "shareTo";
	
	/**
	 * Keys of the shareTo argument object; both are required.
	 */
	public static final String COMMAND_ATTRIBUTE_SITE_KEY = "site";
	public static final String COMMAND_ATTRIBUTE_CONTENT_KEY = "content";

	/**
	 * Each site accepts two names, compared ignoring case in doShareTo.
	 */
	public static final String COMMAND_SITE_VALUE_SINA = "weibo.com";
	public static final String COMMAND_SITE_VALUE_SINA2 = "sina";
    public static final String COMMAND_SITE_VALUE_RENREN = "renren.com";
    public static final String COMMAND_SITE_VALUE_RENREN2 = "renren";
    
	
	public static final String WEIBO_SOCIAL_REQUEST_KEY = "epos.mcf.android.phonegap.social.url";
	public static final String WEIBO_SOCIAL_RESPONSE_KEY = "epos.mcf.android.phonegap.social.callback";
	public static final String WEIBO_SOCIAL_OAUTH_TOKEN = "epos.mcf.android.phonegap.social.oauth_token";
	public static final String WEIBO_SOCIAL_OAUTH_VERIFIER = "epos.mcf.android.phonegap.social.oauth_verifier";
	public static final String WEIBO_URL_CALLBACK_SCHEME = "socialapi";
	public static final String WEIBO_URL_CALLBACK_URL = "socialapi://SocialWeiboCallback/";

	/** save myself's callbackId,for sending result javascript */
	private String callbackId_;
	private String sharedContent_;
	
	@Override
	protected PluginResult handleKnownActions(final String action,
			final JSONArray args, final String callbackId) {
		// Starts as null, so any action other than shareTo returns null rather than an error
		// result.
		PluginResult result = null;

		// The action name must match exactly, including case, unlike the site name.
		if (COMMAND_SHARE_TO.equals(action)) {
			result = doShareTo(args, callbackId);
		}
		
		return result;
	}

	
	//================================================
	//              Share To
	//================================================
	
	private PluginResult doShareTo(JSONArray args, String callbackId) {
		String to;
		String content;
		JSONObject jsonObj;
		
		try {
            jsonObj = args.getJSONObject(0);
            // A missing site or content key, or a site that matches neither pair of names, ends in
            // a bare ERROR result.
            to = jsonObj.getString(COMMAND_ATTRIBUTE_SITE_KEY);
            content = jsonObj.getString(COMMAND_ATTRIBUTE_CONTENT_KEY);
            if(to.equalsIgnoreCase(COMMAND_SITE_VALUE_RENREN) || to.equalsIgnoreCase(COMMAND_SITE_VALUE_RENREN2)) {
                return doShareToRenren(content, callbackId);
            } else if(to.equalsIgnoreCase(COMMAND_SITE_VALUE_SINA) || to.equalsIgnoreCase(COMMAND_SITE_VALUE_SINA2)) {
                return doShareToSina(content, callbackId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
		return new PluginResult(Status.ERROR);
	}
	
	private PluginResult doShareToRenren(String content, String callbackId) {
	    mLogUtil.warn("doShareToRenren");
	    PhonegapActivity mContext = this.ctx;
	    
	    // keepCallback leaves the JavaScript callback open, but no code here answers it later.
	    PluginResult result = new PluginResult(Status.NO_RESULT);
	    result.setKeepCallback(true);
	    return result;
	}
	
	private PluginResult doShareToSina(String content, String callbackId) {
		mLogUtil.warn("doShareToSina");
		
		
		// Unlike the other site's handler, this one does not keep the callback open.
		return new PluginResult(Status.NO_RESULT);
	}
	
	private void updateWeiboStatus() {
		
	}

	/**
	 * override the <b>onActivityResult</b> of <b>Plugin</b>
	 * 
	 * @param myRequestCode
	 * @param resultCode
	 * @param intent
	 */
	@Override
	public void onActivityResult(int myRequestCode, int resultCode,
			Intent intent) {

	}

}
