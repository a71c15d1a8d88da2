/*
 * Widget parameters that also read the title and image attributes from the element.
 */
package com.bellelor.mos.atmobile.nativeui.widget;

import android.content.Context;

import org.w3c.dom.Element;

/**
 * 文本对象的参数类
 */
public class NUITextViewParams extends NUIWidgetParams {
    public static final String ATTRIBUTE_KEY_TITLE = "title";
    public static final String ATTRIBUTE_KEY_IMAGE = "image";

    String mTitle;
    String  mImage;

    public NUITextViewParams(Element node,Context context) {
        super(node,context);

        // For a missing attribute, DOM getAttribute returns an empty string, not null; the fields
        // are null only when no node is given.
        mTitle = node != null ? node.getAttribute(ATTRIBUTE_KEY_TITLE) : null;
        mImage= node !=null ? node.getAttribute(ATTRIBUTE_KEY_IMAGE):null;
    }
}
