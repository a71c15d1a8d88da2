/*
 * Base of the widgets that contain others. create always runs the base create before createChild,
 * so an override of createChild can rely on whatever the base create sets up. createCustomChild
 * looks a tag up in every custom view list the manager holds and builds the first match by
 * reflection, with this group as parent. It never calls addChild, so the caller decides whether
 * the new child is kept in mChildren.
 */
package com.bellelor.mos.atmobile.nativeui.widget;

import android.content.Context;

import com.bellelor.mos.atmobile.nativeui.NUIWidgetsManager;
import com.bellelor.mos.atmobile.nativeui.NUIWidgetsManager.NativeUIEntity;
import com.bellelor.mos.atmobile.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * A widget that holds others: after its own native view is made, createChild builds the
 * children from its element.
 */
public abstract class NUIViewGroup extends NUIView {
	private static final LogUtil mLogUtil = LogUtil.getLogger(NUIViewGroup.class.getSimpleName(), "AtMobile");

	protected List<NUIView> mChildren = new ArrayList<NUIView>();

	public NUIViewGroup(NUIWidgetsManager manager, Context context) {
		super(manager, context);
	}

	@Override
	public void create(NUIWidgetParams params, NUIViewGroup parent) {
		super.create(params, parent);
		createChild(params);
	}

	/**
	 * Empty by default, so a group that does not override it gets no children.
	 */
	protected void createChild(NUIWidgetParams params) {
	}

	public void addChild(NUIView child) {
		mChildren.add(child);
	}

	/**
	 * Builds a widget of a tag that custom_nativeui.xml declares: its class is made with
	 * (NUIWidgetsManager, Context), its params class with (Element, Context). Null for a tag that
	 * is not declared or cannot be built.
	 */
	public NUIView createCustomChild(Context context, String tag, Element element) {
		// Every list in the manager's map is searched, and the first entity whose tag matches
		// wins, even when a later list declares the same tag again.
		for (List<NativeUIEntity> entities : mManager.getAllCustomViews().values()) {
			for (NativeUIEntity entity : entities) {
				if (!tag.equals(entity.getTagName())) {
					continue;
				}
				// Any failure while building the first match ends the search with null, whether it
				// is a missing class, a missing constructor or an exception thrown in create.
				// Later entities with the same tag are not tried.
				try {
					NUIView view = (NUIView) Class.forName(entity.getClassName())
							.getConstructor(NUIWidgetsManager.class, Context.class).newInstance(mManager, context);
					NUIWidgetParams params = (NUIWidgetParams) Class.forName(entity.getParamName())
							.getConstructor(Element.class, Context.class).newInstance(element, context);
					// The view is created with this group as its parent but is not added to
					// mChildren here.
					view.create(params, this);
					return view;
				} catch (Exception e) {
					mLogUtil.error("cannot build <" + tag + ">: " + e);
					return null;
				}
			}
		}
		mLogUtil.info("Unknown tag: " + tag);
		return null;
	}
}
