/*
 * Base class of native widgets. create stores the parent and tag, lets the subclass build
 * mNativeView, applies the shared visible attribute and finally registers the widget under its id
 * with the NUIWidgetsManager. Later, setAttribute changes visibility through the activity's
 * postToUi, and performClick sends the widget's onclick script to the page. mContext must be the
 * MobiletBaseActivity for performClick to work.
 */
package com.bellelor.mos.atmobile.nativeui.widget;

import android.content.Context;
import android.view.View;

import com.bellelor.mos.atmobile.api.MobiletBaseActivity;
import com.bellelor.mos.atmobile.nativeui.NUIWidgetsManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the native widgets a mobilet's ui XML declares. create builds the widget's native view
 * from its params and registers the widget with its manager, so it can be found by id and tag.
 */
public abstract class NUIView {
	protected Context mContext;
	protected View mNativeView;
	protected NUIWidgetsManager mManager;
	protected boolean mSelected;
	protected boolean mIsVisible = true;
	private NUIViewGroup mParent;
	private String mTagName;
	private String mOnClick;

	public NUIView(NUIWidgetsManager manager, Context context) {
		mManager = manager;
		mContext = context;
	}

	/**
	 * The parent is set first, since building the native view may already ask for it.
	 */
	public void create(NUIWidgetParams params, NUIViewGroup parent) {
		mParent = parent;
		mTagName = params.getTagName();
		createNativeView(params);
		initNativeView(params, parent);
		// Registration comes last, so the manager never holds a widget whose native view has not
		// been built.
		mManager.put(params.getId(), this);
	}

	protected abstract void createNativeView(NUIWidgetParams params);

	/** Applies what all widgets share: the visible attribute. */
	protected void initNativeView(NUIWidgetParams params, NUIViewGroup parent) {
		// Only 0 hides the widget; any other value leaves it visible, as does having no native
		// view.
		if (mNativeView != null && params.getVisible() == 0) {
			mNativeView.setVisibility(View.GONE);
			mIsVisible = false;
		}
	}

	public View getNativeView() {
		return mNativeView;
	}

	public String getTagName() {
		return mTagName;
	}

	public NUIViewGroup getParent() {
		return mParent;
	}

	public boolean isSelected() {
		return mSelected;
	}

	public void setSelected(boolean selected) {
		mSelected = selected;
	}

	/** The JavaScript the widget runs on the page when it is tapped. */
	public void setOnClick(String js) {
		mOnClick = js;
	}

	/** Runs the widget's onclick JavaScript on the page, when it has one. */
	public void performClick() {
		if (mOnClick != null && mOnClick.length() > 0) {
			((MobiletBaseActivity) mContext).sendJavascript(mOnClick);
		}
	}

	/**
	 * Applies the page's attributes [{"id":..,"parameters":{..}}]; the base knows "visible"
	 * ("true"/"false").
	 */
	public void setAttribute(JSONArray attributes, String callbackId, MobiletBaseActivity context) {
		// Only the first attribute object is read; a missing object, missing parameters, a missing
		// "visible" key or no native view makes the call do nothing.
		JSONObject parameters = attributes.optJSONObject(0) != null
				? attributes.optJSONObject(0).optJSONObject("parameters") : null;
		if (mNativeView == null || parameters == null || !parameters.has("visible")) {
			return;
		}
		try {
			// "TRUE" also shows the view; any other text, such as "no", hides it.
			final boolean visible = "true".equalsIgnoreCase(parameters.getString("visible"));
			context.postToUi(new Runnable() {
				@Override
				public void run() {
					mNativeView.setVisibility(visible ? View.VISIBLE : View.GONE);
					// mIsVisible changes only when the posted runnable runs, not when setAttribute
					// returns.
					mIsVisible = visible;
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
