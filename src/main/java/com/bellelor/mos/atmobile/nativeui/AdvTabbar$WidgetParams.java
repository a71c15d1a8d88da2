package com.bellelor.mos.atmobile.nativeui;

import android.content.Context;

import com.bellelor.mos.atmobile.nativeui.widget.NUIWidgetParams;

import org.w3c.dom.Element;

public class AdvTabbar$WidgetParams extends NUIWidgetParams {
    
    public static final String ATTRIBUTE_KEY_BGIMG = "background-image";
    
    private String mBgImg;
    
    public AdvTabbar$WidgetParams(Context context) {
        super(context);
    }

    public AdvTabbar$WidgetParams(Element root, Context context) {
        super(root, context);
        // A missing attribute gives an empty string, which initNativeView treats as no image.
        setBgImg(root.getAttribute(ATTRIBUTE_KEY_BGIMG));
    }

    public String getBgImg() {
        return mBgImg;
    }

    public void setBgImg(String bgimg) {
        mBgImg = bgimg;
    }
    
}
