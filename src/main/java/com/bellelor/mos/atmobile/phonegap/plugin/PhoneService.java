/*
 * Turns JavaScript commands into system intents for dialling, texting, e-mail and adding a
 * contact. handleKnownActions picks a handler by command name, ignoring case, and each handler
 * reads its arguments from the first object in args. Dial, SMS and e-mail start an activity and
 * report OK at once. createContact instead keeps its callback open and saves the id in
 * callbackId_. It answers later from onActivityResult, when the contact screen returns under
 * request code 100.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract.Intents;

import com.phonegap.api.PluginResult;
import com.phonegap.api.PluginResult.Status;
import com.bellelor.mos.atmobile.api.BasePlugin;
import com.bellelor.mos.atmobile.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PhoneService extends BasePlugin {
	private static final String LOG_TAG = PhoneService.class.getSimpleName();
	private static final LogUtil mLogUtil = LogUtil.getLogger(LOG_TAG, "AtMobile");

	/**
	 * Request code linking doCreateContact's startActivityForResult to the check in
	 * onActivityResult; both places must use this same value.
	 */
	public static final int COMMAND_VALUE_CREATE_CONTACT_CODE = 100;
	/** 拨打电话命令 */
	public static final String COMMAND_DIAL = "dial";
	/** 发短信命令 */
	public static final String COMMAND_SMS = "sms";
	/** 发邮件命令 */
	public static final String COMMAND_EMAIL = "email";
	/** 新建电话簿命令 */
	public static final String COMMAND_CREATE_CONTACT = "createContact";

	/**
	 * Keys read from the first argument object. For SMS, number holds JSON array text, and for
	 * e-mail, to and cc do as well.
	 */
	public static final String COMMAND_ATTRIBUTE_KEY_NUMBER = "number";
	public static final String COMMAND_ATTRIBUTE_KEY_BODY = "body";
	public static final String COMMAND_ATTRIBUTE_KEY_TO = "to";
	public static final String COMMAND_ATTRIBUTE_KEY_CC = "cc";
	public static final String COMMAND_ATTRIBUTE_KEY_SUBJECT = "subject";
	public static final String COMMAND_ATTRIBUTE_KEY_DISPLAY_NAME = "displayName";
	public static final String COMMAND_ATTRIBUTE_KEY_PHONE_NUMBERS = "phoneNumbers";
	public static final String COMMAND_ATTRIBUTE_KEY_EMAILS = "emails";
	
	public static final String COMMAND_EVENT_ADD = "addEvent";
	public static final String COMMAND_EVENT_REMOVE = "removeEvent";
	public static final String COMMAND_EVENT_ADD_ATTRIBUTE_KEY_CONTENT = "content";
	public static final String COMMAND_EVENT_ADD_ATTRIBUTE_KEY_CONTENT_ID = "id";
	public static final String COMMAND_EVENT_ADD_ATTRIBUTE_KEY_CONTENT_DATA = "data";
	public static final String COMMAND_EVENT_ADD_ATTRIBUTE_KEY_ID = "id";
	public static final String COMMAND_EVENT_ADD_ATTRIBUTE_KEY_TITLE = "title";
	public static final String COMMAND_EVENT_ADD_ATTRIBUTE_KEY_DESCRIPTION = "description";
	public static final String COMMAND_EVENT_ADD_ATTRIBUTE_KEY_BEGIN_TIME = "beginTime";
	public static final String COMMAND_EVENT_ADD_ATTRIBUTE_KEY_EXPIRATION_TIME = "expirationTime";
	public static final String COMMAND_EVENT_ADD_ATTRIBUTE_KEY_RECURRENCE_TYPE = "recurrenceType";
	public static final String COMMAND_EVENT_ATTRIBUTE_KEY_ID = "id";
	
	
	public static final int RECURRENCE_TYPE_ONCE = 0;
	public static final int RECURRENCE_TYPE_DAILY = 1;
	public static final int RECURRENCE_TYPE_WEEKLY = 2;
	public static final int RECURRENCE_TYPE_MONTHLY = 3;
	public static final int RECURRENCE_TYPE_YEARLY = 4;

	/** save myself's callbackId,for sending result javascript */
	private String callbackId_;

	@Override
	protected PluginResult handleKnownActions(final String action,
			final JSONArray args, final String callbackId) {
		PluginResult result;

		// Unknown commands get an ERROR result with a fixed message here instead of being passed
		// up.
		if (COMMAND_DIAL.equalsIgnoreCase(action)) {
			result = doDial(args, callbackId);
		} else if (COMMAND_SMS.equalsIgnoreCase(action)) {
			result = doSMS(args, callbackId);
		} else if (COMMAND_EMAIL.equalsIgnoreCase(action)) {
			result = doEmail(args, callbackId);
		} else if (COMMAND_CREATE_CONTACT.equalsIgnoreCase(action)) {
			result = doCreateContact(args, callbackId);
		} else {
			result = new PluginResult(Status.ERROR, "Unknown command!");
		}

		return result;
	}

	/**
	 * 拨打电话命令
	 */
	private PluginResult doDial(JSONArray args, String callbackId) {
		PluginResult result;
		try {
			JSONObject jsonObj = args.getJSONObject(0);

			// The number goes into a tel: URI as given; ACTION_DIAL opens the dialer with it
			// filled in and leaves placing the call to the user.
			Uri uri = Uri.parse("tel:"
					+ jsonObj.getString(COMMAND_ATTRIBUTE_KEY_NUMBER));
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			ctx.startActivity(intent);

			result = new PluginResult(Status.OK);
		} catch (JSONException e) {
			result = new PluginResult(Status.ERROR, "do dial error!");
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * 调用系统实现SMS短信发送
	 */
	private PluginResult doSMS(JSONArray args, String callbackId) {
		PluginResult result;
		try {
			JSONObject jsonObj = args.getJSONObject(0);

			// number must hold the text of a JSON array, which is parsed again below. A value that
			// parses to anything other than an array fails the cast with a ClassCastException,
			// which this JSONException handler does not catch.
			String numbers = jsonObj.getString(COMMAND_ATTRIBUTE_KEY_NUMBER);
			String body = jsonObj.getString(COMMAND_ATTRIBUTE_KEY_BODY);

			JSONArray to;
			to = (JSONArray) new JSONTokener(numbers).nextValue();
			// A semicolon follows each number, so ["123","456"] becomes smsto:123;456; and an
			// empty array gives just smsto:.
			StringBuilder bTo = new StringBuilder();
			for (int i = 0; i < to.length(); i++) {
				bTo.append(to.getString(i));
				bTo.append(";");
			}

			Uri uri = Uri.parse("smsto:" + bTo.toString());
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			// sms_body prefills the message text in the messaging app that the intent opens.
			intent.putExtra("sms_body", body);
			ctx.startActivity(intent);
			result = new PluginResult(Status.OK);
		} catch (JSONException e) {
			e.printStackTrace();
			result = new PluginResult(Status.ERROR, "do SMS error:" + e.getMessage());
		}

		return result;
	}

	/**
	 * 调用系统实现email邮件发送
	 */
	private PluginResult doEmail(JSONArray args, String callbackId) {
		PluginResult result;
		try {
			JSONObject jsonObj = args.getJSONObject(0);
			// All four keys are required: getString throws for any missing one, which leads to the
			// ERROR result below.
			String subject = jsonObj.getString(COMMAND_ATTRIBUTE_KEY_SUBJECT);
			String to = jsonObj.getString(COMMAND_ATTRIBUTE_KEY_TO);
			String cc = jsonObj.getString(COMMAND_ATTRIBUTE_KEY_CC);
			String body = jsonObj.getString(COMMAND_ATTRIBUTE_KEY_BODY);

			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/plain");

			JSONArray toArray;
			String[] receivers;
			// to and cc are both JSON array texts, turned into String arrays for the extras; an
			// empty array yields a zero-length list.
			toArray = (JSONArray) new JSONTokener(to).nextValue();
			receivers = new String[toArray.length()];
			for (int i = 0; i < receivers.length; i++) {
				receivers[i] = toArray.getString(i);
			}

			JSONArray ccArray;
			String[] ccs;
			ccArray = (JSONArray) new JSONTokener(cc).nextValue();
			ccs = new String[ccArray.length()];
			for (int i = 0; i < ccs.length; i++) {
				ccs[i] = ccArray.getString(i);
			}

			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, receivers);
			emailIntent.putExtra(android.content.Intent.EXTRA_CC, ccs);
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);

			// Wrapping the intent in a chooser lets the user pick the mail app.
			ctx.startActivity(Intent.createChooser(emailIntent,
					"Choose Email Client"));

			result = new PluginResult(Status.OK);
		} catch (JSONException e) {
			e.printStackTrace();
			result = new PluginResult(Status.ERROR, "do email error!");
		}

		return result;
	}

	/**
	 * 调用系统实现创建联系人功能
	 */
	private PluginResult doCreateContact(JSONArray args, String callbackId) {
		PluginResult result;
		// Contact fields are passed as insert extras; the contacts screen then returns OK or
		// CANCELED to onActivityResult.
		Intent addPeopleIntent = new Intent(Intent.ACTION_INSERT);
		addPeopleIntent.setType(android.provider.ContactsContract.Contacts.CONTENT_TYPE);
		try {
			JSONObject jsonObj = args.getJSONObject(0);
			// displayName is required. phoneNumbers and emails are optional and must be real JSON
			// arrays, not array text as in the SMS and e-mail commands.
			addPeopleIntent.putExtra(Intents.Insert.NAME,
					jsonObj.getString(COMMAND_ATTRIBUTE_KEY_DISPLAY_NAME));
			String phoneNumber;
			JSONArray phoneNumbers;
			if (jsonObj.has(COMMAND_ATTRIBUTE_KEY_PHONE_NUMBERS)) {
				phoneNumbers = jsonObj
						.getJSONArray(COMMAND_ATTRIBUTE_KEY_PHONE_NUMBERS);
				for (int i = 0; i < phoneNumbers.length(); i++) {
					phoneNumber = phoneNumbers.getString(i);
					// Array position picks the slot: index 0 goes to the primary phone, 1 to the
					// secondary and 2 to the tertiary. With four numbers, the first three fill the
					// slots and the fourth is only logged and dropped.
					switch (i) {
					case 0:
						addPeopleIntent.putExtra(Intents.Insert.PHONE,
								phoneNumber);
						break;
					case 1:
						addPeopleIntent.putExtra(
								Intents.Insert.SECONDARY_PHONE, phoneNumber);
						break;
					case 2:
						addPeopleIntent.putExtra(
								Intents.Insert.TERTIARY_PHONE, phoneNumber);
						break;
					default:
						mLogUtil.warn("Create Contact error: just support inputing three numbers");
						break;
					}
				}
			}
			JSONArray emails;
			if (jsonObj.has(COMMAND_ATTRIBUTE_KEY_EMAILS)) {
				emails = jsonObj
						.getJSONArray(COMMAND_ATTRIBUTE_KEY_EMAILS);
				String email;
				for (int i = 0; i < emails.length(); i++) {
					email = emails.getString(i);
					// Same three-slot mapping as for phone numbers; a fourth or later address is
					// logged and skipped.
					switch (i) {
					case 0:
						addPeopleIntent.putExtra(Intents.Insert.EMAIL,
								email);
						break;
					case 1:
						addPeopleIntent.putExtra(
								Intents.Insert.SECONDARY_EMAIL, email);
						break;
					case 2:
						addPeopleIntent.putExtra(
								Intents.Insert.TERTIARY_EMAIL, email);
						break;
					default:
						mLogUtil.warn("Create Contact error: just support inputing three mail");
						break;
					}
				}
			}
			// The id is saved before starting the activity so onActivityResult can answer it. A
			// second createContact before the first returns replaces it, and the earlier callback
			// is never answered.
			this.callbackId_ = callbackId;
			this.ctx.startActivityForResult(this, addPeopleIntent,
					COMMAND_VALUE_CREATE_CONTACT_CODE);
			// NO_RESULT with keepCallback leaves the JavaScript callback open for the later answer
			// from onActivityResult.
			result = new PluginResult(Status.NO_RESULT);
			result.setKeepCallback(true);
		} catch (JSONException e) {
			result = new PluginResult(Status.ERROR, e.getLocalizedMessage());
			e.printStackTrace();
		}
		return result;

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

		// Only request code 100 is handled. RESULT_OK sends success and RESULT_CANCELED sends
		// error to the saved callback; any other result code sends nothing.
		if (myRequestCode == COMMAND_VALUE_CREATE_CONTACT_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				PluginResult result = new PluginResult(Status.OK);
				this.ctx.sendJavascript(result
						.toSuccessCallbackString(this.callbackId_));
			} else if (resultCode == Activity.RESULT_CANCELED) {
				PluginResult result = new PluginResult(Status.ERROR);
				this.ctx.sendJavascript(result
						.toErrorCallbackString(this.callbackId_));
			}
		}
	}

}
