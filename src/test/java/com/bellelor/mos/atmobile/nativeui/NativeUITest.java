/*
 * Checks the tab bar and the placeholder on a launched container: the initial layout, what a tap
 * does, and nativeUI.setAttribute sent through the bridge's prompt entry. Each item's native view
 * holds the tap box, with the icon inside, at child 0 and the badge TextView at child 1, and the
 * helpers rely on that order. setAttribute takes its answer as the last script in sent, so it
 * settles the looper first.
 */
package com.bellelor.mos.atmobile.nativeui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellelor.mos.atmobile.ContainerTestSupport;

import com.phonegap.DroidGap;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The mobilet's tab bar and placeholder, on the page the container builds from its ui XML. */
@RunWith(RobolectricTestRunner.class)
public class NativeUITest {
	private ContainerTestSupport container;
	private NUIWidgetsManager widgets;
	/**
	 * Numbers the setAttribute callback ids "nativeUI1", "nativeUI2" and so on. This counter is
	 * separate from the container's own counter.
	 */
	private int calls = 0;

	@Before
	public void launch() throws Exception {
		// The container runs in its own process: the preorder app's death policy, left by an
		// earlier test in this JVM, does not apply to it.
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		container = new ContainerTestSupport();
		container.launch();
		// Taken from the activity after launch.
		widgets = container.activity.widgetsManager;
	}

	@After
	public void stop() {
		container.stop();
	}

	private AdvTabbarItem item(String id) {
		// Fails with ClassCastException if the id names a widget that is not a tab item.
		return (AdvTabbarItem) widgets.findWidgetById(id);
	}

	/** The item's tap target: the inner container holding the icon. */
	private ViewGroup box(String id) {
		return (ViewGroup) ((ViewGroup) item(id).getNativeView()).getChildAt(0);
	}

	private TextView badge(String id) {
		return (TextView) ((ViewGroup) item(id).getNativeView()).getChildAt(1);
	}

	private int badgeColor(String id) {
		// The badge's colour is the default colour of its GradientDrawable fill.
		return ((GradientDrawable) badge(id).getBackground()).getColor().getDefaultColor();
	}

	private int iconPixel(String id) {
		// The pixel at (16, 16) of the icon bitmap tells the icons of selected and unselected
		// items apart.
		return ((BitmapDrawable) ((ImageView) box(id).getChildAt(0)).getDrawable()).getBitmap().getPixel(16, 16);
	}

	/** The page's nativeUI.setAttribute through the bridge's page entry; the answer sent back. */
	private String setAttribute(String json) {
		new DroidGap.GapClient(container.activity).onJsPrompt(container.activity.appView, "file:///index.html",
				"[" + json + "]", "gap:[\"nativeUI\",\"setAttribute\",\"nativeUI" + (++calls) + "\",true]", null);
		container.settle();
		List<String> sent = container.sent();
		return sent.get(sent.size() - 1);
	}

	@Test
	public void thePageHoldsTheWebViewAndTheTabBarWithItsSelectionAndBadge() {
		ViewGroup root = (ViewGroup) widgets.getRootNativeView();
		View holder = widgets.findWidgetById("tabHolder").getNativeView();
		// The root holds the WebView first and the tab holder second, and the tab bar sits inside
		// the holder.
		assertEquals(2, root.getChildCount());
		assertSame(container.activity.appView, root.getChildAt(0));
		assertSame(holder, root.getChildAt(1));
		assertSame(widgets.findWidgetById("tabbar").getNativeView(), ((ViewGroup) holder).getChildAt(0));

		assertTrue(item("tabHome").isSelected());
		assertFalse(item("tabOrder").isSelected() || item("tabMine").isSelected());
		assertEquals(0xFFFFFFFF, iconPixel("tabHome")); // tab_home_on.png
		assertEquals(0xFF9E9E9E, iconPixel("tabOrder")); // tab_order.png
		assertEquals(0xFF9E9E9E, iconPixel("tabMine"));
		// An unselected item's box has a gradient of two zero colours, that is, fully transparent.
		assertTrue(Arrays.equals(new int[] { 0, 0 }, ((GradientDrawable) box("tabOrder").getBackground()).getColors()));
		// The order tab starts with badge "2" showing, while home has none.
		assertEquals(View.VISIBLE, badge("tabOrder").getVisibility());
		assertEquals("2", badge("tabOrder").getText().toString());
		assertEquals(View.GONE, badge("tabHome").getVisibility());

		// Unselected text is #333333, and selected text is white.
		assertEquals(Color.parseColor("#333333"), item("tabHome").getTextColor());
		assertEquals(Color.WHITE, item("tabHome").getSelectedTextColor());
	}

	@Test
	public void tappingAnItemSelectsItAloneAndRunsItsOnclickOnThePage() {
		ImageView icon = (ImageView) box("tabOrder").getChildAt(0);
		// The tap goes to the box, which holds the item's click handler.
		box("tabOrder").performClick();
		container.settle();

		assertTrue(item("tabOrder").isSelected());
		assertFalse(item("tabHome").isSelected());
		Drawable selected = icon.getDrawable();
		assertTrue(selected != null);
		String js = "preorder.page.open('order')";
		// The item's onclick is both recorded in sent and loaded into the WebView as a javascript:
		// URL.
		assertEquals(js, container.sent().get(container.sent().size() - 1));
		assertEquals("javascript:" + js, container.loadedUrl());

		box("tabHome").performClick();
		container.settle();
		assertTrue(item("tabHome").isSelected());
		assertFalse(item("tabOrder").isSelected());
		assertTrue(icon.getDrawable() != null);
		// Selecting home swaps the order icon back to another drawable.
		assertNotSame(selected, icon.getDrawable());
	}

	@Test
	public void setAttributeShowsTheBadgeByItsDigitsHidesItAndSetsTheBackground() {
		String ok = "PhoneGap.callbackSuccess(";
		// The badge colour goes by the number of digits: one digit ("5") gives #E64A19, two ("42")
		// give #7B1FA2, three ("150") give #1565C0, and an empty value hides the badge.
		assertTrue(setAttribute("{\"id\":\"tabMine\",\"parameters\":{\"badgeValue\":\"5\"}}").startsWith(ok));
		assertEquals(View.VISIBLE, badge("tabMine").getVisibility());
		assertEquals("5", badge("tabMine").getText().toString());
		assertEquals(Color.parseColor("#E64A19"), badgeColor("tabMine"));
		setAttribute("{\"id\":\"tabMine\",\"parameters\":{\"badgeValue\":\"42\"}}");
		assertEquals(Color.parseColor("#7B1FA2"), badgeColor("tabMine"));
		setAttribute("{\"id\":\"tabMine\",\"parameters\":{\"badgeValue\":\"150\"}}");
		assertEquals("150", badge("tabMine").getText().toString());
		assertEquals(Color.parseColor("#1565C0"), badgeColor("tabMine"));
		setAttribute("{\"id\":\"tabMine\",\"parameters\":{\"badgeValue\":\"\"}}");
		assertEquals(View.GONE, badge("tabMine").getVisibility());

		setAttribute("{\"id\":\"tabMine\",\"parameters\":{\"background\":\"#FF8800\"}}");
		GradientDrawable bg = (GradientDrawable) box("tabMine").getBackground();
		// "#FF8800" gives a gradient from 0xFFFFAF55 to the given colour. No channel of the first
		// colour is below the given one's, so the gradient starts lighter.
		assertTrue(Arrays.equals(new int[] { 0xFFFFAF55, 0xFFFF8800 }, bg.getColors()));
	}

	@Test
	public void setAttributeHidesAndShowsThePlaceholderAndAnswersUnknownAndMissingIds() {
		View holder = widgets.findWidgetById("tabHolder").getNativeView();
		String js = setAttribute("{\"id\":\"tabHolder\",\"parameters\":{\"visible\":\"false\"}}");
		assertTrue(js, js.startsWith("PhoneGap.callbackSuccess("));
		assertEquals(View.GONE, holder.getVisibility());
		setAttribute("{\"id\":\"tabHolder\",\"parameters\":{\"visible\":\"true\"}}");
		assertEquals(View.VISIBLE, holder.getVisibility());

		// An unknown id is still answered with success and changes nothing.
		js = setAttribute("{\"id\":\"nothing\",\"parameters\":{\"visible\":\"false\"}}");
		assertTrue(js, js.startsWith("PhoneGap.callbackSuccess("));
		assertEquals(View.VISIBLE, holder.getVisibility());
		// Without an id the call fails with status 4.
		js = setAttribute("{\"parameters\":{\"visible\":\"false\"}}");
		assertTrue(js, js.startsWith("PhoneGap.callbackError(") && js.contains("\"status\":4"));
	}
}
