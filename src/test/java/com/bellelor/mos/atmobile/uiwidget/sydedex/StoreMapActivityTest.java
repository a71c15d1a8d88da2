/*
 * Opens the store map the way the page does, through nativeUIWidget.openStoreMap on a test
 * container, builds StoreMapActivity from the started intent, and feeds its result back to read
 * the message of the page's callback. The tests read the map by drawing it onto a recording
 * canvas, which yields marker labels and their pixels, and compare those with the projection's
 * pixels for known coordinates. They also drive the buttons, the time wheel, search and taps. The
 * container is launched on the first open and reused, so a test can open the map more than once.
 */
package com.bellelor.mos.atmobile.uiwidget.sydedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bellelor.mos.atmobile.ContainerTestSupport;
import com.bellelor.mos.kfc.preorder.R;
import com.sydedex.mapapi.core.GeoPoint;
import com.sydedex.mapapi.map.MapView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The store map as the page opens it (nativeUIWidget.openStoreMap) and the answer it gets.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreMapActivityTest {
	/**
	 * Three stores on one latitude, 0.02 of longitude apart. open always selects index 1, Gulou.
	 * Each store's dinnerStartTime shows up as its default time, so Hunan Road's "9:00" is
	 * displayed as "09:00".
	 */
	private static final String STORES = "{\"store\":["
			+ "{\"storecode\":\"S1\",\"storename\":\"Xinjiekou\",\"address\":\"1 Zhongshan Road\",\"lat\":\"31.97\",\"lng\":\"118.73\",\"dinnerStartTime\":\"10:30\",\"afternoonTeaEndTime\":\"11:00\"},"
			+ "{\"storecode\":\"S2\",\"storename\":\"Gulou\",\"address\":\"2 Beijing Street\",\"lat\":\"31.97\",\"lng\":\"118.75\",\"dinnerStartTime\":\"14:00\",\"afternoonTeaEndTime\":\"15:30\"},"
			+ "{\"storecode\":\"S3\",\"storename\":\"Hunan Road\",\"address\":\"3 Hunan Road\",\"lat\":\"31.97\",\"lng\":\"118.77\",\"dinnerStartTime\":\"9:00\",\"afternoonTeaEndTime\":\"9:30\"}]}";

	private ContainerTestSupport container;
	/**
	 * started keeps the latest open's request, so answer returns the map's result to the request
	 * that started it.
	 */
	private IntentForResult started;
	private StoreMapActivity map;

	@After
	public void stop() {
		container.stop();
	}

	/** The page calls openStoreMap with these stores; the map opens as the plugin starts it. */
	private void open(String stores, String lat, String lng) throws Exception {
		// Only the first open in a test launches the container. Later opens reuse its page and
		// running plugin.
		if (container == null) {
			container = new ContainerTestSupport();
			container.launch();
		}
		// selectedIndex 1 picks the second store. latitude and longitude are added only when
		// given, and the map then uses them as the centre for stores without coordinates.
		JSONObject args = new JSONObject().put("storeList", new JSONObject(stores)).put("selectedIndex", 1);
		if (lat != null) {
			args.put("latitude", lat).put("longitude", lng);
		}
		container.call("nativeUIWidget", "openStoreMap", "[" + args + "]");
		started = shadowOf(container.activity).getNextStartedActivityForResult();
		map = Robolectric.buildActivity(StoreMapActivity.class, started.intent).setup().get();
		// The default time label is filled once the selected store's popup is set up, so a
		// non-empty label means the map is ready for checks.
		container.await(() -> text(R.id.default_time_txt).length() > 0);
	}

	/** The closed map's result reaches the plugin; returns the message of the page's callback. */
	private Object answer(String callback) throws Exception {
		assertTrue(map.isFinishing());
		// This hands the map's result back to the container, as the system does when a screen
		// started for a result closes.
		shadowOf(container.activity).receiveResult(started.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		container.settle();
		List<String> sent = container.sent();
		String js = sent.get(sent.size() - 1);
		assertTrue(js, js.startsWith("PhoneGap." + callback + "("));
		// The script has the form PhoneGap.name(id,{...}), so the text between the first comma and
		// the last parenthesis is the JSON object. message comes back as whatever JSON type was
		// sent: an object for the success answers and a string for the back answer.
		return new JSONObject(js.substring(js.indexOf(',') + 1, js.lastIndexOf(')'))).get("message");
	}

	private String text(int id) {
		return ((TextView) map.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		map.findViewById(id).performClick();
		// Idling the main looper runs whatever the click posted, so the view state is current when
		// the test reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private MapView mapView() {
		return (MapView) map.findViewById(R.id.map_view);
	}

	/** The labels the map draws, each with the point its marker stands on. */
	private List<String> markers() {
		// The recorder keeps only the last translate. A label's x is that offset plus the text's
		// own x, and its y is the offset plus the marker image's height, which lands on the point
		// that at() computes for the store.
		final int h = map.getResources().getDrawable(R.drawable.location_marker).getIntrinsicHeight();
		final List<String> drawn = new ArrayList<String>();
		mapView().draw(new Canvas(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888)) {
			float dx, dy;

			@Override
			public void translate(float x, float y) {
				dx = x;
				dy = y;
			}

			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.add(text + "@" + Math.round(dx + x) + "," + Math.round(dy + h));
			}
		});
		return drawn;
	}

	private String at(double lat, double lng) {
		// GeoPoint takes microdegrees, so 31.97 becomes 31970000. The pixel comes from the map's
		// current projection.
		Point p = mapView().getProjection().toPixels(new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6)), null);
		return p.x + "," + p.y;
	}

	private void tap(double lat, double lng) {
		Point p = mapView().getProjection().toPixels(new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6)), null);
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same pixel, 50 ms apart, act as a tap on whatever marker stands
		// there.
		mapView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		mapView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
	}

	@Test
	public void opensWithLetteredStoresAndThePopupOfTheSelectedOne() throws Exception {
		open(STORES, "31.97", "118.75");
		// Markers are lettered A, B and C in list order, and each stands on its own store's
		// coordinates.
		assertEquals(List.of("A@" + at(31.97, 118.73), "B@" + at(31.97, 118.75), "C@" + at(31.97, 118.77)), markers());
		assertEquals("Gulou", text(R.id.store_name_txt));
		assertEquals("2 Beijing Street", text(R.id.store_address_txt));
		// The selected store's popup shows its name, its address and its dinnerStartTime as the
		// default time.
		assertEquals("14:00", text(R.id.default_time_txt));
		View popup = (View) map.findViewById(R.id.store_name_txt).getParent();
		// The popup is 280 dp wide, converted to pixels with the display density.
		assertEquals(Math.round(280 * map.getResources().getDisplayMetrics().density), popup.getWidth());
	}

	@Test
	public void confirmAnswersTheSelectedStoreAndItsDefaultTime() throws Exception {
		open(STORES, "31.97", "118.75");
		click(R.id.confirm_btn);
		JSONObject b = new JSONObject(STORES).getJSONArray("store").getJSONObject(1);
		// Confirm answers resultType 1 with the selected index and storeCode, the default time
		// split into hourOfDay "14" and minute "00", empty keywords, the store's own JSON and the
		// whole list. The comparison is on the JSON text, so key order must match as well.
		assertEquals(new JSONObject().put("resultType", 1).put("selectedIndex", 1).put("storeCode", "S2")
				.put("hourOfDay", "14").put("minute", "00").put("keywords", "").put("storeData", b)
				.put("storeListJson", new JSONObject(STORES)).toString(), answer("callbackSuccess").toString());
	}

	@Test
	public void aTimePickedOnTheWheelIsAnswered() throws Exception {
		open(STORES, "31.97", "118.75");
		click(R.id.select_time_btn);
		AlertDialog wheel = (AlertDialog) ShadowDialog.getLatestDialog();
		List<NumberPicker> pickers = new ArrayList<NumberPicker>();
		// find collects the pickers in the dialog in layout order, so index 1 is the second wheel.
		find(wheel.getWindow().getDecorView(), pickers);
		pickers.get(1).setValue(3); // 14:15
		// The positive button applies the picked time, and the confirm that follows answers it
		// instead of the default time.
		wheel.getButton(Dialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		click(R.id.confirm_btn);
		JSONObject answer = (JSONObject) answer("callbackSuccess");
		assertEquals("14:15", answer.getString("hourOfDay") + ":" + answer.getString("minute"));
	}

	/**
	 * Depth first, a picker is collected without its children being searched, and any other view
	 * group is walked child by child.
	 */
	private static void find(View v, List<NumberPicker> out) {
		if (v instanceof NumberPicker) {
			out.add((NumberPicker) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				find(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	@Test
	public void searchKeepsTheStoresHoldingTheText() throws Exception {
		open(STORES, "31.97", "118.75");
		// Searching with an empty field only shows the alert toast.
		click(R.id.search_btn);
		assertEquals(map.getString(R.string.search_text_alert), ShadowToast.getTextOfLatestToast());
		((TextView) map.findViewById(R.id.search_edit)).setText("Nowhere");
		click(R.id.search_btn);
		// A search with no match hides its progress dialog and keeps all three markers.
		container.await(() -> !map.progressDialog.isShowing());
		assertEquals(3, markers().size()); // no match keeps the stores
		((TextView) map.findViewById(R.id.search_edit)).setText("Road");
		click(R.id.search_btn);
		// "Road" matches Xinjiekou by its address and Hunan Road by its name. The map narrows to
		// those two, relettered A and B, and the first becomes selected with its default time
		// 10:30.
		container.await(() -> text(R.id.store_name_txt).equals("Xinjiekou") && text(R.id.default_time_txt).equals("10:30"));
		assertEquals(List.of("A@" + at(31.97, 118.73), "B@" + at(31.97, 118.77)), markers());
		((TextView) map.findViewById(R.id.search_edit)).setText("Gulou");
		click(R.id.search_btn);
		container.await(() -> text(R.id.store_name_txt).equals("Gulou"));
		// Gulou matches only S2, which becomes the single marker A.
		assertEquals(List.of("A@" + at(31.97, 118.75)), markers());
		click(R.id.confirm_btn);
		JSONObject answer = (JSONObject) answer("callbackSuccess");
		// After a search, selectedIndex counts within the filtered list, keywords carries the
		// search text, and storeListJson holds only the matching store.
		assertEquals(0, answer.getInt("selectedIndex"));
		assertEquals("S2", answer.getString("storeCode"));
		assertEquals("Gulou", answer.getString("keywords"));
		assertEquals(1, answer.getJSONObject("storeListJson").getJSONArray("store").length());
	}

	@Test
	public void storesWithoutCoordinatesAreSpacedFromTheCentre() throws Exception {
		String stores = "{\"store\":[{\"storecode\":\"S1\",\"dinnerStartTime\":\"9:00\",\"afternoonTeaEndTime\":\"9:30\"},"
				+ "{\"storecode\":\"S2\",\"dinnerStartTime\":\"9:00\",\"afternoonTeaEndTime\":\"9:30\"}]}";
		open(stores, "31.9", "118.7");
		// Stores without coordinates are placed from the given centre: the first sits on it and
		// the next one 0.1 further in both latitude and longitude.
		assertEquals(List.of("A@" + at(31.9, 118.7), "B@" + at(32.0, 118.8)), markers());
		// Opening again without a centre places the first store on the map's own default centre,
		// with the same 0.1 spacing.
		open(stores, null, null);
		assertEquals(List.of("A@" + at(31.974697, 118.758984), "B@" + at(32.074697, 118.858984)), markers());
	}

	@Test
	public void aTappedStoreIsSelectedAndListModeAnswersIt() throws Exception {
		open(STORES, "31.97", "118.75");
		tap(31.97, 118.77);
		// Tapping S3's pixel selects Hunan Road, and its "9:00" is shown zero-padded as "09:00".
		container.await(() -> text(R.id.store_name_txt).equals("Hunan Road") && text(R.id.default_time_txt).equals("09:00"));
		click(R.id.list_mode_btn);
		// The list mode button answers resultType 2 with the store that is currently selected.
		JSONObject answer = (JSONObject) answer("callbackSuccess");
		assertEquals(2, answer.getInt("resultType"));
		assertEquals("S3", answer.getString("storeCode"));
	}

	@Test
	public void backAnswersTheErrorCallback() throws Exception {
		open(STORES, "31.97", "118.75");
		click(R.id.back_btn);
		// The back button answers through callbackError, with a message string that is compared
		// exactly.
		assertEquals("{\"result\":\"1\",\"message\":\"user cancled\"}", answer("callbackError"));
	}
}
