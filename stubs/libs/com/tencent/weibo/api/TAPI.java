/*
 * Stand-in for the Tencent weibo SDK's status API: add and addPic post a status for the signed-in
 * user (the picture is not kept) and answer the service's JSON; a token that is not signed in (see
 * OAuthV2Client) is refused. The posted texts are kept so a run can read them back.
 */
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.oauthv2.OAuthV2Client;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TAPI {
	public static final List<String> posted = new ArrayList<String>();

	public TAPI(String apiVersion) {
	}

	public String add(OAuthV2 oauth, String format, String content, String clientip) throws Exception {
		return post(oauth, content);
	}

	public String addPic(OAuthV2 oauth, String format, String content, String clientip, String picpath) throws Exception {
		return post(oauth, content);
	}

	private String post(OAuthV2 oauth, String content) throws JSONException {
		JSONObject answer = new JSONObject();
		if (!OAuthV2Client.isSignedIn(oauth)) {
			return answer.put("errcode", 1).put("ret", 3).put("msg", "access token not signed in").toString();
		}
		posted.add(content);
		return answer.put("errcode", 0).put("ret", 0).put("msg", "ok").toString();
	}

	public void shutdownConnection() {
	}
}
