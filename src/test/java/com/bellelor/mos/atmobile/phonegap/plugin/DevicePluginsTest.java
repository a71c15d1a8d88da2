/*
 * Exercises the phone, app dispatcher, media, location and locale services through page calls.
 * Each test checks both the answer JavaScript and its side effects: started intents,
 * content-resolver inserts, location listeners, configuration and the loaded URL. started() pops
 * the next intent the activity started, and last() gives the newest JavaScript sent to the page.
 * setUp drains intents left over from the launch, so each started() belongs to the call just made.
 * The static ControlRunnable.timeout is lowered for these tests and restored in tearDown, because
 * a static value outlives a test.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.bellelor.mos.atmobile.AppRegistry;
import com.bellelor.mos.atmobile.ContainerTestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

/** The device services on the started container, each through a page call on the bridge. */
@RunWith(RobolectricTestRunner.class)
public class DevicePluginsTest {
	private ContainerTestSupport c;

	@Before
	public void setUp() throws Exception {
		ControlRunnable.timeout = 300L;
		c = new ContainerTestSupport();
		c.launch();
		// The loop has no body; it only drains the queue until getNextStartedActivity gives null.
		while (started() != null) {
		}
	}

	@After
	public void tearDown() {
		c.stop();
		ControlRunnable.timeout = 20000L;
	}

	private Intent started() {
		return shadowOf(c.activity).getNextStartedActivity();
	}

	private static void ok(String js, String text) {
		assertTrue(js, js.startsWith("PhoneGap.callbackSuccess") && js.contains(text));
	}

	private static void error(String js, String text) {
		assertTrue(js, js.startsWith("PhoneGap.callbackError") && js.contains(text));
	}

	@Test
	public void phoneServiceStartsDialerSmsMailAndContactScreens() {
		// The text "" always matches, so only the success prefix is checked.
		ok(c.call("phoneService", "dial", "[{\"number\":\"10086\"}]"), "");
		Intent i = started();
		assertEquals(Intent.ACTION_DIAL, i.getAction());
		assertEquals("tel:10086", i.getDataString());

		// number is itself a JSON array inside a string. Each number is followed by ";", so
		// ["123","456"] becomes smsto:123;456;.
		c.call("phoneService", "sms", "[{\"number\":\"[\\\"123\\\",\\\"456\\\"]\",\"body\":\"hi\"}]");
		i = started();
		assertEquals(Intent.ACTION_SENDTO + " smsto:123;456; hi", i.getAction() + " " + i.getDataString() + " "
				+ i.getStringExtra("sms_body"));

		// The chooser wraps the ACTION_SEND intent. to lists a@x, and the empty cc array still
		// gives an array extra, of length 0.
		c.call("phoneService", "email", "[{\"subject\":\"s\",\"to\":\"[\\\"a@x\\\"]\",\"cc\":\"[]\",\"body\":\"b\"}]");
		i = started();
		assertEquals(Intent.ACTION_CHOOSER, i.getAction());
		Intent send = i.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND + " a@x 0 s b", send.getAction() + " "
				+ send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0] + " " + send.getStringArrayExtra(Intent.EXTRA_CC).length
				+ " " + send.getStringExtra(Intent.EXTRA_SUBJECT) + " " + send.getStringExtra(Intent.EXTRA_TEXT));

		String contact = "[{\"displayName\":\"Li\",\"phoneNumbers\":[\"1\",\"2\"],\"emails\":[\"e@x\"]}]";
		// createContact answers nothing at once; the answer comes when the insert screen returns
		// its result.
		assertNull(c.call("phoneService", "createContact", contact));
		i = started();
		// Of the two numbers, the second, "2", goes to SECONDARY_PHONE.
		assertEquals(Intent.ACTION_INSERT + " Li 2 e@x", i.getAction() + " "
				+ i.getStringExtra(ContactsContract.Intents.Insert.NAME) + " "
				+ i.getStringExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE) + " "
				+ i.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
		shadowOf(c.activity).receiveResult(i, Activity.RESULT_OK, null);
		// Ids count every call in the test: dial 1, sms 2, email 3, first createContact 4, second
		// createContact 5. So OK answers phoneService4 and the cancel fails phoneService5.
		ok(last(), "phoneService4");
		c.call("phoneService", "createContact", contact);
		shadowOf(c.activity).receiveResult(started(), Activity.RESULT_CANCELED, null);
		error(last(), "phoneService5");

		// Without a number dial fails, and an action the service lacks answers Unknown command!.
		error(c.call("phoneService", "dial", "[{}]"), "do dial error!");
		error(c.call("phoneService", "call", "[{}]"), "Unknown command!");
	}

	@Test
	public void appDispatcherFindsPackagesAndLaunchesSchemaUrls() {
		// The container's own package is installed, so it is reported available.
		ok(c.call("appDispatcher", "isAppAvailable", "[{\"packageName\":\"" + c.app.getPackageName() + "\"}]"),
				"{\\\"available\\\":true}");
		ok(c.call("appDispatcher", "isAppAvailable", "[{\"packageName\":\"no.such.app\"}]"),
				"{\\\"available\\\":false}");

		ok(c.call("appDispatcher", "dispatchApp", "[{\"schema\":\"demo\",\"uri\":\"open\",\"data\":{\"a\":\"x y\",\"b\":\"1\"}}]"),
				"\\\"result\\\":0");
		Intent i = started();
		assertEquals(Intent.ACTION_VIEW + " demo://open?a=x+y&b=1", i.getAction() + " " + i.getDataString());
		// Without data the call fails with result -2 and starts no activity.
		error(c.call("appDispatcher", "dispatchApp", "[{\"schema\":\"demo\",\"uri\":\"open\"}]"), "\\\"result\\\":-2");
		assertNull(started());
	}

	@Test
	public void photoToAlbumSavesThePhotoUnderItsFileName() throws Exception {
		File photo = new File(c.app.getCacheDir(), "photo1.png");
		FileOutputStream out = new FileOutputStream(photo);
		// Writes a real 4 by 4 PNG so the service has an image file to read.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ok(c.call("media", "photoToAlbum", "[{\"photoFile\":\"" + photo + "\"}]"), "{\\\"result\\\":\\\"0\\\"");
		// The gallery entry's display name is the photo's file name.
		assertEquals("photo1.png", shadowOf(c.app.getContentResolver()).getInsertStatements().get(0)
				.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));

		// The gallery refuses the next image (its stream fails), so insertImage gives null.
		shadowOf(c.app.getContentResolver()).registerOutputStreamSupplier(
				Uri.parse("content://media/external/images/media/2"), () -> {
					throw new IllegalStateException("no space");
				});
		error(c.call("media", "photoToAlbum", "[{\"photoFile\":\"" + photo + "\"}]"),
				"{\\\"result\\\":\\\"1\\\",\\\"message\\\":\\\"Image wasn't saved");
		// A path with no file, and a call with no argument, each fail with their own message.
		error(c.call("media", "photoToAlbum", "[{\"photoFile\":\"" + photo + ".gone\"}]"), "Image doesn't exist");
		error(c.call("media", "photoToAlbum", "[]"), "no data");
	}

	@Test
	public void lbsSendsTheNetworkFixOrFailsAndStopRemovesTheListeners() {
		ShadowLocationManager lm = shadowOf((LocationManager) c.app.getSystemService(Context.LOCATION_SERVICE));
		// With no provider the page fails once.
		lm.removeProvider(LocationManager.GPS_PROVIDER);
		lm.removeProvider(LocationManager.NETWORK_PROVIDER);
		c.call("LBS", "getCurrentLocation", "[]");
		// Only geo messages are kept, since other JavaScript also goes to the page. The fail
		// carries code 2 and comes exactly once.
		assertEquals(List.of("navigator._geo.fail('global', '2', 'No location providers available.');"),
				c.sent().stream().filter(js -> js.startsWith("navigator._geo")).toList());
		// Both providers are put back by giving them properties, and only network is then enabled.
		ShadowLocationManager.ProviderProperties back = new ShadowLocationManager.ProviderProperties(false, false, false,
				false, false, false, false, Criteria.POWER_LOW, Criteria.ACCURACY_FINE);
		lm.setProviderProperties(LocationManager.GPS_PROVIDER, back);
		lm.setProviderProperties(LocationManager.NETWORK_PROVIDER, back);

		// Providers on, without a fix: the watchdog fails with TIMEOUT after its time.
		lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		ok(c.call("LBS", "getCurrentLocation", "[]"), "");
		// Code 3 is the time-out. await polls until that line is the newest one sent.
		c.await(() -> last().equals("navigator._geo.fail('global', '3', 'Location request timed out.');"));
		// The time-out also removes the listener the request had registered.
		assertTrue(lm.getLocationUpdateListeners().isEmpty());

		// A network fix on the device goes to the page.
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.5);
		fix.setLongitude(121.25);
		fix.setTime(System.currentTimeMillis());
		// The last known network location serves as the fix the page receives.
		lm.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		c.call("LBS", "getCurrentLocation", "[]");
		c.await(() -> last().startsWith("navigator._geo.success('global',31.5,121.25,"));

		// stop after two requests (called inline, well before the watchdog's time) removes every
		// listener, and nothing more reaches the page.
		int sent = c.sent().size();
		// exec with its own ids runs the requests directly and leaves the bridge's counter alone.
		// Both requests are still pending when stop comes.
		c.activity.pluginManager.exec("LBS", "getCurrentLocation", "LBS9", "[]", false);
		c.activity.pluginManager.exec("LBS", "getCurrentLocation", "LBS10", "[]", false);
		c.call("LBS", "stop", "[]");
		assertTrue(lm.getLocationUpdateListeners().isEmpty());
		// sent counts the messages before the two requests, so only later messages are checked.
		assertTrue(c.sent().stream().skip(sent).noneMatch(js -> js.startsWith("navigator._geo")));
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void localeAnswersAndSetsTheLanguageAndTheContainerEntersTheAppAgain() throws Exception {
		// The zh-rCN qualifier is answered in lower case with a hyphen.
		ok(c.call("system", "locale", "[{\"method\":\"get\"}]"), "{\\\"result\\\":\\\"0\\\",\\\"value\\\":\\\"zh-cn\\\"}");

		ok(c.call("system", "locale", "[{\"method\":\"set\",\"value\":\"en-us\"}]"), "en-us");
		// Setting en-us switches the activity's configuration to en_US.
		assertEquals("en_US", c.activity.getResources().getConfiguration().locale.toString());
		String root = c.activity.getDir("apps", Context.MODE_PRIVATE) + "/PREORDER_MOS/";
		// The app's root path gains a language folder: the apps dir, then
		// PREORDER_MOS/en-us/PREORDER_MOS/.
		assertEquals(root + "en-us/PREORDER_MOS/", AppRegistry.getInstance().getAppConfig("PREORDER_MOS").getRootPath());
		assertTrue(shadowOf(c.app).getBroadcastIntents().stream()
				.anyMatch(i -> "com.bellelor.mos.action.change_locale".equals(i.getAction())));
		// The page is reloaded from the new root's index.html, and the bridge still answers
		// afterwards.
		assertEquals("file://" + root + "en-us/PREORDER_MOS/index.html", c.loadedUrl());
		ok(c.call("Container", "getContainerInfo", "[]"), "version");
		ok(c.call("system", "locale", "[{\"method\":\"set\",\"value\":\"zh-cn\"}]"), "zh-cn");
		assertEquals("file://" + root + "zh-cn/PREORDER_MOS/index.html", c.loadedUrl());

		// A value that is not language-country changes nothing.
		error(c.call("system", "locale", "[{\"method\":\"set\",\"value\":\"fr\"}]"), "");
		assertEquals(root + "zh-cn/PREORDER_MOS/", AppRegistry.getInstance().getAppConfig("PREORDER_MOS").getRootPath());
		assertEquals("zh_CN", c.activity.getResources().getConfiguration().locale.toString());
	}

	private String last() {
		List<String> sent = c.sent();
		// Throws if nothing has been sent yet; it is only used after a call.
		return sent.get(sent.size() - 1);
	}
}
