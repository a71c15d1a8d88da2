/*
 * Drives the social service for the sina and tencent sites, and for unsupported ones, through page
 * calls. It also works the screens the service opens: the share editor and the Tencent sign-in web
 * view. call() returns the callback id the bridge will use. answer() reduces that callback's
 * single answer to "success|error result message". started() builds the activity the service
 * started, from its intent. Sign-in state of the SDKs and WeiboSession is static, so setUp clears
 * it. The Tencent token is kept in files under the data dir's social folder, which tencentFile()
 * names.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bellelor.mos.atmobile.ContainerTestSupport;
import com.bellelor.mos.atmobile.social.ShareActivity;
import com.bellelor.mos.atmobile.social.TencentOAuthActivity;
import com.bellelor.mos.atmobile.social.WeiboSession;
import com.bellelor.mos.kfc.preorder.R;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.oauthv2.OAuthV2Client;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.api.StatusesAPI;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.SocketTimeoutException;

/** The social service's page calls on the started container, and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class SocialPluginTest {
	private ContainerTestSupport c;
	/**
	 * Counts the social calls of one test, and must move in step with the bridge's own counter.
	 */
	private int calls = 0;

	@Before
	public void setUp() throws Exception {
		// Clears static sign-ins left over from another test.
		Weibo.signIn(null);
		OAuthV2Client.signIn(null);
		WeiboSession.accessToken = null;
		c = new ContainerTestSupport();
		c.launch();
	}

	@After
	public void tearDown() {
		c.stop();
	}

	/** A social page call; returns its callback id. */
	private String call(String action, String args) {
		c.call("social", action, args);
		// The bridge numbers callbacks as the service name plus a running count, so the third call
		// is social3. A call not made through here is not counted.
		return "social" + ++calls;
	}

	/** The one answer the callback got: "success|error result message". */
	private String answer(String id) throws Exception {
		String found = null;
		for (String js : c.sent()) {
			if (js.contains("(\"" + id + "\",")) {
				// A second answer for the same id fails the test.
				assertNull("answered once", found);
				found = js;
			}
		}
		// The callback's message is itself a JSON string holding result and message. For example,
		// "{\"result\":0,\"message\":\"OK\"}" gives success 0 OK.
		JSONObject r = new JSONObject(new JSONObject(found.substring(found.indexOf(',') + 1, found.length() - 2)).getString("message"));
		return (found.startsWith("PhoneGap.callbackSuccess") ? "success " : "error ") + r.get("result") + " " + r.get("message");
	}

	private <T extends Activity> T started(Class<T> type) {
		Intent intent = shadowOf(c.activity).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup() takes the activity through create, start and resume with the intent the service
		// sent.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private File tencentFile(String name) {
		return new File(c.activity.getApplicationInfo().dataDir + "/social", name);
	}

	@Test
	public void sinaIsNotBoundAndItsSignInAndFollowAreRefused() throws Exception {
		assertEquals("error 1 not bound", answer(call("isBound", "[{\"site\":\"sina\"}]")));
		assertEquals("error 1 sign-in failed: no credentials", answer(call("bind", "[{\"site\":\"weibo.com\"}]")));
		assertEquals("error 1 access token not signed in", answer(call("follow", "[{\"site\":\"sina\",\"userId\":\"123\"}]")));
	}

	@Test
	public void sinaShareScreenCountsAsksForLoginAndContentAndPostsWithAToken() throws Exception {
		String first = call("shareTo", "[{\"site\":\"sina\",\"content\":\"hello\"}]");
		ShareActivity share = started(ShareActivity.class);
		EditText text = share.findViewById(R.id.weibosdk_etEdit);
		TextView limit = share.findViewById(R.id.weibosdk_tv_text_limit);
		Button send = share.findViewById(R.id.weibosdk_btnSend);
		assertEquals("hello", text.getText().toString());
		// 140 minus the 5 characters of hello.
		assertEquals("135", limit.getText().toString());
		text.setText(new String(new char[141]).replace('\0', 'x'));
		// 141 characters leave -1, and send is disabled.
		assertEquals("-1", limit.getText().toString());
		assertFalse(send.isEnabled());
		text.setText("hello");
		send.performClick();
		// Without a Weibo sign-in, send only asks the user to log in.
		assertEquals(share.getString(R.string.weibosdk_please_login), ShadowToast.getTextOfLatestToast());
		share.findViewById(R.id.weibosdk_btnClose).performClick();
		// Closing the screen answers the share as cancelled and finishes the screen.
		assertEquals("error 1 cancelled", answer(first));
		assertTrue(share.isFinishing());

		Weibo.signIn("token-1");
		assertEquals("success 0 OK", answer(call("bind", "[{\"site\":\"sina\"}]")));
		String second = call("shareTo", "[{\"site\":\"sina\",\"content\":\"hello\"}]");
		share = started(ShareActivity.class);
		text = share.findViewById(R.id.weibosdk_etEdit);
		text.setText("");
		share.findViewById(R.id.weibosdk_btnSend).performClick();
		// An empty text is refused with a toast.
		assertEquals("请输入内容!", ShadowToast.getTextOfLatestToast());
		text.setText("hello again");
		share.findViewById(R.id.weibosdk_btnSend).performClick();
		// Lets the posting finish before the answer is read.
		c.settle();
		assertEquals("success 0 OK", answer(second));
		assertEquals("hello again", StatusesAPI.posted.get(StatusesAPI.posted.size() - 1));
	}

	@Test
	public void tencentShareSignsInKeepsTheTokenAndAnswersTheService() throws Exception {
		String back = call("shareTo", "[{\"site\":\"tencent\",\"content\":\"hello\"}]");
		TencentOAuthActivity oauth = started(TencentOAuthActivity.class);
		WebView web = oauth.findViewById(R.id.tencent_oauth_web_view);
		// The sign-in page loads the authorize URL with its query.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(OAuthV2Client.AUTHORIZE_URL + "?"));
		// The back key cancels the sign-in.
		oauth.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("error 1 cancelled", answer(back));

		String shared = call("shareTo", "[{\"site\":\"tencent\",\"content\":\"hello\"}]");
		oauth = started(TencentOAuthActivity.class);
		web = oauth.findViewById(R.id.tencent_oauth_web_view);
		String redirect = redirectUri(oauth);
		// The authorize URL loads in the web view, while the redirect URI is taken over by the
		// client.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, OAuthV2Client.AUTHORIZE_URL));
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect + "#access_token=t1&expires_in=60"));
		// The token from the redirect is written to both files.
		assertTrue(tencentFile("oauth2").isFile() && tencentFile("oauth2.property").isFile());
		c.await(() -> c.sent().stream().anyMatch(js -> js.contains("\"" + shared + "\"")));
		// The token is kept, yet the share fails; below, with t3 signed in on the client, the same
		// steps post.
		assertEquals("error 1 share fail", answer(shared));
		assertTrue(oauth.isFinishing());

		OAuthV2Client.signIn("t3");
		String posted = call("shareTo", "[{\"site\":\"tencent\",\"content\":\"hello t\"}]");
		oauth = started(TencentOAuthActivity.class);
		web = oauth.findViewById(R.id.tencent_oauth_web_view);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirectUri(oauth) + "#access_token=t3");
		c.await(() -> c.sent().stream().anyMatch(js -> js.contains("\"" + posted + "\"")));
		assertEquals("success 0 OK", answer(posted));
		assertEquals("hello t", TAPI.posted.get(TAPI.posted.size() - 1));
	}

	/** The status API times out with an exception that carries no message. */
	@Implements(TAPI.class)
	public static class ShadowTimedOutTAPI {
		/**
		 * Replaces TAPI.add, so any call to it fails with a SocketTimeoutException that has no
		 * message.
		 */
		@Implementation
		public String add(OAuthV2 oauth, String format, String content, String clientip) throws Exception {
			throw new SocketTimeoutException();
		}
	}

	/**
	 * Robolectric applies shadows only to instrumented classes, so the TAPI package is listed with
	 * the shadow.
	 */
	@Test
	@Config(instrumentedPackages = "com.tencent.weibo.api", shadows = ShadowTimedOutTAPI.class)
	public void aTencentShareThatFailsWithoutAMessageAnswersTheError() throws Exception {
		String shared = call("shareTo", "[{\"site\":\"tencent\",\"content\":\"hello\"}]");
		TencentOAuthActivity oauth = started(TencentOAuthActivity.class);
		WebView web = oauth.findViewById(R.id.tencent_oauth_web_view);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirectUri(oauth) + "#access_token=t4");
		c.await(() -> c.sent().stream().anyMatch(js -> js.contains("\"" + shared + "\"")));
		// With no message, the answer falls back to the exception's class name.
		assertEquals("error 1 java.net.SocketTimeoutException", answer(shared));
	}

	@Test
	public void tencentBindThenUnbindRemovesTheState() throws Exception {
		String bind = call("bind", "[{\"site\":\"tencent\"}]");
		TencentOAuthActivity oauth = started(TencentOAuthActivity.class);
		WebView web = oauth.findViewById(R.id.tencent_oauth_web_view);
		// An error in the redirect's query ends the bind with that error and stores no token.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirectUri(oauth) + "?error=access_denied");
		assertEquals("error 1 access_denied", answer(bind));
		assertFalse(tencentFile("oauth2").exists());

		bind = call("bind", "[{\"site\":\"tencent\"}]");
		oauth = started(TencentOAuthActivity.class);
		web = oauth.findViewById(R.id.tencent_oauth_web_view);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirectUri(oauth) + "#access_token=t2&expires_in=60");
		assertEquals("success 0 OK", answer(bind));
		// While the token files exist, isBound succeeds.
		assertEquals("success 0 OK", answer(call("isBound", "[{\"site\":\"tencent\"}]")));

		assertEquals("success 0 OK", answer(call("unbind", "[{\"site\":\"tencent\"}]")));
		// Unbind deletes both token files.
		assertFalse(tencentFile("oauth2").exists() || tencentFile("oauth2.property").exists());
		assertEquals("error 1 not bound", answer(call("isBound", "[{\"site\":\"tencent\"}]")));
	}

	@Test
	public void renrenAndKaixinAreNotSupportedAndBadRequestsAreErrors() throws Exception {
		for (String site : new String[] {"renren", "kaixin001"}) {
			for (String action : new String[] {"bind", "unbind", "isBound", "shareTo"}) {
				// Content is sent with every action, and unsupported sites refuse each action
				// alike.
				String id = call(action, "[{\"site\":\"" + site + "\",\"content\":\"hello\"}]");
				assertEquals(site + " " + action, "error 1 " + site + " is not supported", answer(id));
			}
		}
		// Eight calls came before, so these are social9 and social10. c.call is used directly, so
		// calls is not advanced.
		assertTrue(c.call("social", "bind", "[{\"site\":\"myspace\"}]").startsWith("PhoneGap.callbackError(\"social9\""));
		// sina shareTo without content fails without opening a screen.
		assertTrue(c.call("social", "shareTo", "[{\"site\":\"sina\"}]").startsWith("PhoneGap.callbackError(\"social10\""));
		assertNull(shadowOf(c.activity).getNextStartedActivity());
	}

	/** Where the sign-in page sends the user back: the redirect URI of the loaded authorize URL. */
	private static String redirectUri(TencentOAuthActivity oauth) {
		WebView web = oauth.findViewById(R.id.tencent_oauth_web_view);
		// The loaded URL is the authorize URL, whose redirect_uri parameter is where the token
		// comes back.
		return Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("redirect_uri");
	}
}
