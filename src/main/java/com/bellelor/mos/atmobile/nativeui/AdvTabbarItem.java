/*
 * Builds one tab of a bottom tab bar and keeps its look in step with its selected state.
 * createNativeView creates the view tree: a RelativeLayout with top padding, holding a vertical
 * LinearLayout container with the icon, plus a badge TextView lifted into that padding.
 * initNativeView then applies the WidgetParams read from the layout element: size, centred or
 * weighted placement, badge, background, images, selection and text colours. createNativeView must
 * run first, because mContainer, mIcon and mBadge are assigned only there and every later method
 * dereferences them. Selection goes through setSelected, setStyle and setImage, which swap the
 * container background and the icon; setAttribute applies JSON updates by posting task objects to
 * the UI thread.
 */
package com.bellelor.mos.atmobile.nativeui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellelor.mos.atmobile.api.MobiletBaseActivity;
import com.bellelor.mos.atmobile.nativeui.widget.NUIView;
import com.bellelor.mos.atmobile.nativeui.widget.NUIViewGroup;
import com.bellelor.mos.atmobile.nativeui.widget.NUIWidgetParams;
import com.bellelor.mos.atmobile.util.GradientColors;
import com.bellelor.mos.atmobile.util.LogUtil;
import com.bellelor.mos.atmobile.util.UnitParser;
import com.bellelor.mos.atmobile.util.UnitValue;
import com.bellelor.mos.kfc.preorder.R;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * One item of an {@link AdvTabbar}.
 */
public class AdvTabbarItem extends NUIView {
	// LogUtil
	private static final String LOG_TAG = AdvTabbarItem.class.getSimpleName();
	private static final LogUtil mLogUtil = LogUtil.getLogger(LOG_TAG, "PreOrder");

	/**
	 * Vertical LinearLayout that holds the icon; it receives the background drawable and the click
	 * listener.
	 */
	private ViewGroup mContainer;
	/**
	 * Only stored and returned by setPlaceHolder and getPlaceHolder.
	 */
	private View mPlaceHolder;
	private ImageView mIcon;
	private TextView mBadge;
	/**
	 * Decoded icon cache for the selected state. setImage fills it lazily from mSelectedImg, and
	 * setSelectedImage rebuilds it.
	 */
	private Drawable mSelectedDrawable;
	/**
	 * Image path relative to the application root path, before any density suffix is added.
	 */
	private String mSelectedImg;
	private Drawable mUnSelectedDrawable;
	private String mUnSelectedImg;
	/**
	 * Shared by setBackgroundImage and setBackgroundColor; setStyle shows it only while the item
	 * is selected.
	 */
	private Drawable mBackgroundDrawable;
	/**
	 * Defaults used when the layout gives no colour starting with '#'; initNativeView may override
	 * them, and the getters expose them.
	 */
	private int mTextColor = Color.BLACK;
	private int mSelectedTextColor = Color.WHITE;

	public AdvTabbarItem(NUIWidgetsManager manager, Context context) {
		super(manager, context);
	}

	/**
	 * Set background image for items.
	 */
	final void setBackgroundImage(String path) {
		// Get screen display information.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		// Create a bitmap options.
		BitmapFactory.Options bitmapOps = new BitmapFactory.Options();
		// Set options.

		if (dm.density > 1) {
			// On high-density screens, add "@1.5x" or "@2x" to the image name.
			int index = path.lastIndexOf('.');
			// With no dot the name keeps no suffix, and inDensity is left unset for this branch.
			if (index >= 0) {
				if (dm.density == 1.5) {
					bitmapOps.inDensity = DisplayMetrics.DENSITY_HIGH;
					path = path.substring(0, index) + "@1.5x."
							+ path.substring(++index);
				} else {
					bitmapOps.inDensity = DisplayMetrics.DENSITY_XHIGH;
					path = path.substring(0, index) + "@2x."
							+ path.substring(++index);
				}
			}
			// The suffix is added before the root path is prepended, so a dot inside the root
			// directory name cannot be mistaken for the extension.
			path = ((MobiletBaseActivity) mContext).getAppRootPath() + path;
		} else {
			bitmapOps.inDensity = DisplayMetrics.DENSITY_MEDIUM;
			path = ((MobiletBaseActivity) mContext).getAppRootPath() + path;
		}

		// inDensity states the density the file was drawn for, and setTargetDensity below scales
		// the bitmap to the screen, so a 2x asset keeps its intended physical size.
		Bitmap bitmap = BitmapFactory.decodeFile(path, bitmapOps);

		BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
		bitmapDrawable.setDither(true);
		bitmapDrawable.setTargetDensity(dm);
		// Only stored here; nothing is shown until setStyle(true) applies it to the container.
		mBackgroundDrawable = bitmapDrawable;

	}

	/**
	 * Shows the icon for the given state. Each drawable is decoded from its path on first use and
	 * cached, so later toggles do not read the file again. Nothing changes when the path is null
	 * or empty and no drawable is cached.
	 */
	private void setImage(boolean selected) {
		if (selected) {
			// Decoding happens only while the cache is empty, so a drawable set earlier by
			// setSelectedImage is reused as is.
			if (mSelectedDrawable == null && mSelectedImg != null
					&& mSelectedImg.length() > 0) {
				// Get image path in application package.
				String path = ((MobiletBaseActivity) mContext).getAppRootPath()
						+ mSelectedImg;

				// Get the display metrics of the screen.
				DisplayMetrics dm = new DisplayMetrics();
				((Activity) mContext).getWindowManager().getDefaultDisplay()
						.getMetrics(dm);

				// Create a bitmap options.
				BitmapFactory.Options bitmapOps = new BitmapFactory.Options();

				// On high-density screens, add "@1.5x" or "@2x" to the image name.
				if (dm.density > 1) {
					String imageName = mSelectedImg;
					int index = mSelectedImg.lastIndexOf('.');
					if (index >= 0) {
						if (dm.density == 1.5) {
							bitmapOps.inDensity = DisplayMetrics.DENSITY_HIGH;
							imageName = mSelectedImg.substring(0, index)
									+ "@1.5x." + mSelectedImg.substring(++index);
						} else {
							bitmapOps.inDensity = DisplayMetrics.DENSITY_XHIGH;
							imageName = mSelectedImg.substring(0, index) + "@2x."
									+ mSelectedImg.substring(++index);
						}
					}
					path = ((MobiletBaseActivity) mContext).getAppRootPath()
							+ imageName;
				} else {
					bitmapOps.inDensity = DisplayMetrics.DENSITY_MEDIUM;
					path = ((MobiletBaseActivity) mContext).getAppRootPath()
							+ mSelectedImg;
				}
				Bitmap bitmap = BitmapFactory.decodeFile(path, bitmapOps);
				BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
				bitmapDrawable.setTargetDensity(dm);
				bitmapDrawable.setDither(true);

				mSelectedDrawable = bitmapDrawable;

			}
			// The icon is left unchanged when there is no drawable, so it keeps whatever image it
			// showed before.
			if (mSelectedDrawable != null)
				mIcon.setImageDrawable(mSelectedDrawable);
		} else {
			// Mirror of the selected branch above, using the unselected path and cache.
			if (mUnSelectedDrawable == null && mUnSelectedImg != null
					&& mUnSelectedImg.length() > 0) {
				// Get image path in application package.
				String path = ((MobiletBaseActivity) mContext).getAppRootPath()
						+ mUnSelectedImg;

				// Get the display metrics of the screen.
				DisplayMetrics dm = new DisplayMetrics();
				((Activity) mContext).getWindowManager().getDefaultDisplay()
						.getMetrics(dm);

				// Create a bitmap options.
				BitmapFactory.Options bitmapOps = new BitmapFactory.Options();

				// On high-density screens, add "@1.5x" or "@2x" to the image name.
				if (dm.density > 1) {
					String imageName = mUnSelectedImg;
					int index = mUnSelectedImg.lastIndexOf('.');
					if (index >= 0) {
						if (dm.density == 1.5) {
							bitmapOps.inDensity = DisplayMetrics.DENSITY_HIGH;
							imageName = mUnSelectedImg.substring(0, index)
									+ "@1.5x."
									+ mUnSelectedImg.substring(++index);
						} else {
							bitmapOps.inDensity = DisplayMetrics.DENSITY_XHIGH;
							imageName = mUnSelectedImg.substring(0, index) + "@2x."
									+ mUnSelectedImg.substring(++index);
						}
					}
					path = ((MobiletBaseActivity) mContext).getAppRootPath()
							+ imageName;
				} else {
					bitmapOps.inDensity = DisplayMetrics.DENSITY_MEDIUM;
					path = ((MobiletBaseActivity) mContext).getAppRootPath()
							+ mUnSelectedImg;
				}
				Bitmap bitmap = BitmapFactory.decodeFile(path, bitmapOps);
				BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
				bitmapDrawable.setTargetDensity(dm);
				bitmapDrawable.setDither(true);

				mUnSelectedDrawable = bitmapDrawable;

			}
			if (mUnSelectedDrawable != null)
				mIcon.setImageDrawable(mUnSelectedDrawable);
		}
	}

	/**
	 * Applies the visual state. The background shows only while selected, and it is cleared on
	 * deselect only when this item owns a background drawable. The icon follows in either case.
	 */
	private void setStyle(boolean selected) {
		if (selected) {
			if (mBackgroundDrawable != null)
				mContainer.setBackgroundDrawable(mBackgroundDrawable);
		} else {
			// When no background drawable exists, the container background is left as it is rather
			// than cleared.
			if (mBackgroundDrawable != null)
				mContainer.setBackgroundDrawable(null);
		}
		setImage(selected);
	}

	/**
	 * Parameters of an AdvTabbarItem read from its layout element.
	 */

	public static class WidgetParams extends NUIWidgetParams {

		// ----------------------------------------------------

		/**
		 * This attribute is a boolean variable, whose value could be "true" or
		 * "false". If the value of this attribute equals "true", the subViews
		 * will be arranged at the middle of the Tabbar, otherwise, all of the
		 * subViews'length will be the same. The default value of this attribute
		 * is "false".
		 */
		public static final String ATTRIBUTE_KEY_CENTERED = "centered";

		/**
		 * This attribute is a string variable holding the title of the item.
		 */
		public static final String ATTRIBUTE_KEY_TITLE = "title";

		/**
		 * This attribute is a string variable holding the text of the badge
		 * shown at the top right corner of the item. If it is empty, the badge
		 * is hidden.
		 */
		public static final String ATTRIBUTE_KEY_BADGEVALUE = "badgeValue";

		/**
		 * This attribute is a string variable, whose value could be any valid
		 * strings. If the value of this attribute is UNDEFINED, there will be
		 * no image as the background. This attribute is conflict with
		 * 'background-color', if both of them has been set, the 'background
		 * -image' will be used.
		 */

		public static final String ATTRIBUTE_KEY_BGIMG = "background-image";

		public static final String ATTRIBUTE_KEY_TEXTCOLOR = "textColor";

		/**
		 * Parsed as a colour only when the value starts with '#'; see initNativeView.
		 */
		public static final String ATTRIBUTE_KEY_STEXTCOLOR = "selectedTextColor";

		private String mCenter;

		private String mTitle;

		private String mBadgeValue;

		private String mBgImg;

		private String mTextColor;

		private String mSelectedTextColor;

		public WidgetParams(Context context) {
			super(context);
		}

		/**
		 * DOM getAttribute returns an empty string for a missing attribute, so each field set here
		 * is non-null but may be "". initNativeView relies on this when it calls
		 * getCenter().equalsIgnoreCase.
		 */
		public WidgetParams(Element element, Context context) {
			super(element, context);

			// Get attribute of title
			String value = element.getAttribute(ATTRIBUTE_KEY_TITLE);
			setTitle(value);

			// Get attribute of 'centered'
			value = element.getAttribute(ATTRIBUTE_KEY_CENTERED);
			setCenter(value);

			// Get attribute of 'badgeValue'
			value = element.getAttribute(ATTRIBUTE_KEY_BADGEVALUE);
			setBadgeValue(value);

			// Get attribute of 'background-image'
			value = element.getAttribute(ATTRIBUTE_KEY_BGIMG);
			setBgImg(value);

			value = element.getAttribute(ATTRIBUTE_KEY_TEXTCOLOR);
			setTextColor(value);

			value = element.getAttribute(ATTRIBUTE_KEY_STEXTCOLOR);
			setSelectedTextColor(value);
		}

		public String getBadgeValue() {
			return mBadgeValue;
		}

		public String getBgImg() {
			return mBgImg;
		}

		public String getCenter() {
			return mCenter;
		}

		public String getSelectedTextColor() {
			return mSelectedTextColor;
		}

		public String getTextColor() {
			return mTextColor;
		}

		/**
		 * @return the title
		 */
		public String getTitle() {
			return mTitle;
		}

		public void setBadgeValue(String value) {
			mBadgeValue = value;
		}

		/**
		 * @param mBgImg
		 *            the mBgImg to set
		 */
		public void setBgImg(String mBgImg) {
			this.mBgImg = mBgImg;
		}

		public void setCenter(String value) {
			mCenter = value;
		}

		public void setSelectedTextColor(String color) {
			this.mSelectedTextColor = color;
		}

		/**
		 * @param mTextColor
		 *            the mTextColor to set
		 */
		public void setTextColor(String mTextColor) {
			this.mTextColor = mTextColor;
		}

		/**
		 * @param mTitle
		 *            the mTitle to set
		 */
		public void setTitle(String mTitle) {
			this.mTitle = mTitle;
		}

	}

	@Override
	protected void createNativeView(NUIWidgetParams params) {
		// Logs creation with the element tag name.
		mLogUtil.info("【创  建】底部餐单视图项（Item）：" + params.getTagName());
		// the hierarchy of the views in tab item looks like:
		/*
		 * RelativeLayout(Main container for the whole Tab) --LinearLayout(Main
		 * container for the Tab) ---ImageView --TextView(for badage)
		 */
		RelativeLayout layout = new RelativeLayout(params.getContext());
		// Turned off so the badge, which sits above the container, can draw into the top padding
		// strip.
		layout.setClipToPadding(false);
		// set padding top to 8 since we want to put badage view at the top
		// right corner of tab item
		layout.setPadding(0, AdvTabbar.BADGE_HEIGHT, 0, 0);

		LinearLayout container = new LinearLayout(params.getContext());
		container.setOrientation(LinearLayout.VERTICAL);
		container.setGravity(Gravity.CENTER);
		mContainer = container;
		layout.addView(mContainer);

		// new imageView
		mIcon = new ImageView(mContext);
		// Wrap-content icon centred by the container's CENTER gravity.
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mIcon.setLayoutParams(iconParams);
		mContainer.addView(mIcon);

		RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		badgeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The negative top margin matches the parent's top padding, so the badge's top edge lines
		// up with the top of the padding strip at the right edge, overlapping the container's
		// corner.
		badgeParams.setMargins(0, -AdvTabbar.BADGE_HEIGHT, 0, 0);
		mBadge = new TextView(params.getContext());
		mBadge.setGravity(Gravity.CENTER);
		mBadge.setLayoutParams(badgeParams);
		mBadge.setTextColor(Color.WHITE);
		mBadge.setTextSize(12);
		Display display = ((WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// Minimum badge size is 20 scaled pixels; at scaledDensity 2.0 that is 40 by 40 px.
		// scaledDensity also follows the user's font scale.
		int width = (int) (20 * metrics.scaledDensity);
		int height = (int) (20 * metrics.scaledDensity);
		mBadge.setMinWidth(width);
		mBadge.setMinHeight(height);
		mBadge.setBackgroundResource(R.drawable.circle);
		layout.addView(mBadge);
		// The RelativeLayout becomes this widget's native view; the superclass and the parent tab
		// bar work with it.
		this.mNativeView = layout;
	}

	public View getPlaceHolder() {
		return this.mPlaceHolder;
	}

	public int getSelectedTextColor() {
		return mSelectedTextColor;
	}

	public int getTextColor() {
		return mTextColor;
	}

	@Override
	protected void initNativeView(NUIWidgetParams params, NUIViewGroup parent) {
		// Logs initialisation with the element tag name.
		mLogUtil.info("【初始化】底部餐单视图项（Item）：" + params.getTagName());
		super.initNativeView(params, parent);

		// Width and height act as minimum sizes only. A value whose unit the parser does not know
		// is logged and ignored.
		int length = 0;
		if (params.getWidth() != null && params.getWidth().length() > 0) {
			UnitValue unitVal = UnitParser.parse(params.getWidth());
			if (unitVal.unit != UnitValue.UNKNOWN) {
				length = unitVal.toPixels(0, (Activity) mContext);
				mNativeView.setMinimumWidth(length);
			} else {
				mLogUtil.error("Unknow width unit!");
			}
		}

		if (params.getHeight() != null && params.getHeight().length() > 0) {
			UnitValue unitVal = UnitParser.parse(params.getHeight());
			if (unitVal.unit != UnitValue.UNKNOWN) {
				length = unitVal.toPixels(1, (Activity) mContext);
				mNativeView.setMinimumHeight(length);
			} else {
				mLogUtil.error("Unknow height unit!");
			}
		}

		// set parameters for the whole tabitem
		WidgetParams itemParams = (WidgetParams) params;
		// "true", in any letter case, centres the item horizontally inside a RelativeLayout parent
		// with wrap-content size. Any other value, including the empty default, gives LinearLayout
		// weight 1.
		if (itemParams.getCenter().equalsIgnoreCase("true")) {
			RelativeLayout.LayoutParams itemLayout = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			itemLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
			mNativeView.setLayoutParams(itemLayout);

			RelativeLayout.LayoutParams containerLayout = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			mContainer.setLayoutParams(containerLayout);
		} else {
			RelativeLayout.LayoutParams containerLayout = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			mContainer.setLayoutParams(containerLayout);

			LinearLayout.LayoutParams itemLayout = new LinearLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Weight 1 on each non-centred item splits the bar's leftover width evenly among them,
			// for example three items each getting a third of the spare space.
			itemLayout.weight = 1;

			mNativeView.setLayoutParams(itemLayout);
		}
		// set the badge text
		String badgeValue = itemParams.getBadgeValue();
		if (badgeValue != null && badgeValue.length() > 0) {
			mBadge.setText(badgeValue);
			mBadge.setVisibility(View.VISIBLE);
		} else {
			mBadge.setVisibility(View.GONE);
		}

		// Only paths are stored here; the drawables are decoded later by setImage when a state is
		// first shown.
		mUnSelectedImg = itemParams.getImage();
		mSelectedImg = itemParams.getSelectedImage();

		String value = itemParams.getBgImg();
		int color = params.getBackgroundColor();

		// A background image takes precedence over a colour. The colour branch needs a
		// non-negative int, so -1 and any colour with its top alpha bit set fall through to
		// setBackgroundColor(0).
		if (value != null && value.length() != 0) {
			setBackgroundImage(value);
		} else if (color > -1) {
			setBackgroundColor(color);
		} else {
			setBackgroundColor(0);
		}

		// The action comes from the params; ItemClickListener is attached to the container, so
		// taps land on the icon area.
		setOnClick(params.getActionClick());

		mContainer.setOnClickListener(new ItemClickListener(this));

		// A selected item goes through setSelected so the parent tab bar learns of it. Otherwise
		// only the icon is set, so a background applied by setBackgroundColor above stays visible
		// until the item is next deselected.
		if (params.isSelected()) {
			setSelected(true);
		} else {
			setImage(false);
		}

		// set the text color of title

		value = itemParams.getTextColor();
		// Colours without a leading '#' are ignored and the black or white defaults stay.
		// Color.parseColor still throws on a malformed hex string.
		if (value != null && value.startsWith("#")) {
			mTextColor = Color.parseColor(value);
		}

		value = itemParams.getSelectedTextColor();

		if (value != null && value.startsWith("#")) {
			mSelectedTextColor = Color.parseColor(value);
		}
	}

	/**
	 * Takes attribute updates as JSON. Only the first object in the array is read, and only its
	 * "parameters" key, matched ignoring case. Each known parameter becomes a task posted to the
	 * UI thread, so view changes never run on the caller's thread.
	 */
	@Override
	public void setAttribute(final JSONArray attributes, String message,
			final MobiletBaseActivity context) {
		// The superclass handles its own attributes from the same array first.
		super.setAttribute(attributes, message, context);
		JSONObject attribute;
		JSONObject parameters;
		try {
			attribute = attributes.getJSONObject(0);
			for (Iterator iterator = attribute.keys(); iterator.hasNext();) {
				String key = iterator.next().toString();
				if ("parameters".equalsIgnoreCase(key)) {
					parameters = attribute.getJSONObject(key);
					for (Iterator paramIterator = parameters.keys(); paramIterator
							.hasNext();) {
						key = paramIterator.next().toString();
						// getString converts numeric JSON values to strings, so a badge count sent
						// as a number still arrives as text.
						String value = parameters.getString(key);
						if ("background".equalsIgnoreCase(key)) {
							int color = GradientColors.parseColor(value);
							// The colour is parsed here on the calling thread; only the view
							// update is deferred.
							context.postToUi(new BackgroundColorTask(this,
									color));
						} else if ("background-image".equalsIgnoreCase(key)) {
							context.postToUi(new BackgroundImageTask(this,
									value));
						} else if ("image".equalsIgnoreCase(key)) {
							context.postToUi(new ImageTask(this, value));
						} else if ("selectedImage".equalsIgnoreCase(key)) {
							context.postToUi(new SelectedImageTask(this, value));
						} else if ("title".equalsIgnoreCase(key)) {
							// Titles are not handled by this widget.
						} else if ("badgeValue".equalsIgnoreCase(key)) {
							context.postToUi(new BadgeTask(this, value));
						}
					}
				}
			}

		} catch (JSONException e) {
			// A JSONException stops the loop, so parameters after the failing key are not applied,
			// while tasks already posted still run.
			e.printStackTrace();
		}

	}

	/**
	 * Turns one colour into a top-to-bottom gradient built from GradientColors.createColors. It is
	 * stored as mBackgroundDrawable so setStyle can later clear or reapply it, and it is shown on
	 * the container at once whatever the selection state.
	 */
	protected void setBackgroundColor(int color) {
		int[] grads = GradientColors.createColors(color);
		GradientDrawable bottomDrawable = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, grads);
		mBackgroundDrawable = bottomDrawable;

		mContainer.setBackgroundDrawable(bottomDrawable);
	}

	/**
	 * Shows or hides the badge. Numeric text also chooses a background sized for its digit count;
	 * non-numeric text is shown on the current background.
	 */
	protected void setBadge(String text) {
		if (text != null && text.length() != 0) {
			int number = -1;
			// A parse failure leaves number at -1, the marker that skips the background choice
			// below while the text is still displayed.
			try {
				number = Integer.parseInt(text);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if (number != -1) {
				// Integer division counts digits: 150/100 = 1 picks number_3; 42/100 = 0 and 42/10
				// = 4 picks number_2; 7 gives 0 for both and picks number_1. Negative values such
				// as -5 also fall to number_1.
				if (number / 100 != 0) {
					mBadge.setBackgroundResource(R.drawable.number_3);
				} else if (number / 100 == 0 && number / 10 != 0) {
					mBadge.setBackgroundResource(R.drawable.number_2);
				} else {
					mBadge.setBackgroundResource(R.drawable.number_1);
				}
			}
			mBadge.setText(text);
			mBadge.setVisibility(View.VISIBLE);
		} else {
			mBadge.setVisibility(View.GONE);
		}
	}

	public void setPlaceHolder(View mPlaceHolder) {
		this.mPlaceHolder = mPlaceHolder;
	}

	/**
	 * Updates the superclass state first so mSelected is current, restyles this item, then tells
	 * the parent tab bar. The parent is told only on selection, so deselecting never calls back
	 * into it.
	 */
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		AdvTabbar parent = (AdvTabbar) getParent();
		setStyle(selected);
		// The null check covers an item not yet attached to a tab bar. The cast assumes any parent
		// is an AdvTabbar.
		if (parent != null && selected) {

			parent.setSelectItem(this);
		}
	}

	/**
	 * Replaces the selected icon path and decodes it at once, unlike the lazy setImage. A null or
	 * empty path drops the cached drawable. The icon is updated only while the item is selected,
	 * so a hidden state changes silently.
	 */
	protected void setSelectedImage(String url) {
		this.mSelectedImg = url;
		if (mSelectedImg != null && mSelectedImg.length() > 0) {
			// Get image path in application package.
			String path = ((MobiletBaseActivity) mContext).getAppRootPath()
					+ mSelectedImg;

			// Get the display metrics of the screen.
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) mContext).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);

			// Create a bitmap options.
			BitmapFactory.Options bitmapOps = new BitmapFactory.Options();

			// On high-density screens, add "@1.5x" or "@2x" to the image name.
			if (dm.density > 1) {
				// Same "@1.5x" and "@2x" rule as the other loaders, applied to the new path.
				String imageName = mSelectedImg;
				int index = mSelectedImg.lastIndexOf('.');
				if (index >= 0) {
					if (dm.density == 1.5) {
						bitmapOps.inDensity = DisplayMetrics.DENSITY_HIGH;
						imageName = mSelectedImg.substring(0, index) + "@1.5x."
								+ mSelectedImg.substring(++index);
					} else {
						bitmapOps.inDensity = DisplayMetrics.DENSITY_XHIGH;
						imageName = mSelectedImg.substring(0, index) + "@2x."
								+ mSelectedImg.substring(++index);
					}
				}
				path = ((MobiletBaseActivity) mContext).getAppRootPath()
						+ imageName;
			} else {
				bitmapOps.inDensity = DisplayMetrics.DENSITY_MEDIUM;
				path = ((MobiletBaseActivity) mContext).getAppRootPath()
						+ mSelectedImg;
			}
			Bitmap bitmap = BitmapFactory.decodeFile(path, bitmapOps);
			BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
			bitmapDrawable.setTargetDensity(dm);
			bitmapDrawable.setDither(true);

			mSelectedDrawable = bitmapDrawable;
		} else {
			mSelectedDrawable = null;
		}
		// Reads the inherited selection flag, so the call must follow any state change made
		// through setSelected.
		if (mSelected)
			mIcon.setImageDrawable(mSelectedDrawable);
	}

	public void setSelectedTextColor(int mSelectedTextColor) {
		this.mSelectedTextColor = mSelectedTextColor;
	}

	public void setTextColor(int mTextColor) {
		this.mTextColor = mTextColor;
	}

	/**
	 * Unselected counterpart of setSelectedImage. It refreshes the icon only while the item is not
	 * selected; when the path is null or empty, it sets a null drawable and clears the icon.
	 */
	protected void setUnSelectedImage(String url) {
		this.mUnSelectedImg = url;
		if (mUnSelectedImg != null && mUnSelectedImg.length() > 0) {
			// Get image path in application package.
			String path = ((MobiletBaseActivity) mContext).getAppRootPath()
					+ mUnSelectedImg;

			// Get the display metrics of the screen.
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) mContext).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);

			// Create a bitmap options.
			BitmapFactory.Options bitmapOps = new BitmapFactory.Options();

			// On high-density screens, add "@1.5x" or "@2x" to the image name.
			if (dm.density > 1) {
				String imageName = mUnSelectedImg;
				int index = mUnSelectedImg.lastIndexOf('.');
				// A name without a dot is used unchanged, without a density suffix.
				if (index >= 0) {
					if (dm.density == 1.5) {
						bitmapOps.inDensity = DisplayMetrics.DENSITY_HIGH;
						imageName = mUnSelectedImg.substring(0, index) + "@1.5x."
								+ mUnSelectedImg.substring(++index);
					} else {
						bitmapOps.inDensity = DisplayMetrics.DENSITY_XHIGH;
						imageName = mUnSelectedImg.substring(0, index) + "@2x."
								+ mUnSelectedImg.substring(++index);
					}
				}
				path = ((MobiletBaseActivity) mContext).getAppRootPath()
						+ imageName;
			} else {
				bitmapOps.inDensity = DisplayMetrics.DENSITY_MEDIUM;
				path = ((MobiletBaseActivity) mContext).getAppRootPath()
						+ mUnSelectedImg;
			}
			Bitmap bitmap = BitmapFactory.decodeFile(path, bitmapOps);
			BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
			bitmapDrawable.setTargetDensity(dm);
			bitmapDrawable.setDither(true);

			mUnSelectedDrawable = bitmapDrawable;
		} else {
			mUnSelectedDrawable = null;
		}
		// An icon passed to setImageDrawable here may be null, which empties the ImageView.
		if (!mSelected)
			mIcon.setImageDrawable(mUnSelectedDrawable);
	}

}
