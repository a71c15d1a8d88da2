/*
 * The root widget for a "screen" element: a vertical LinearLayout whose size defaults to matching
 * its parent in both directions, with px values replacing either size. createChild sends each
 * element child to a class chosen by its tag: "ph" to NUIPlaceHolder, "webview" to NUIWebView,
 * "webconsole" to NUIWebConsole, and any other tag to createCustomChild. It builds every child
 * first, then registers each one with addChild and appends its native view in document order, so
 * the on-screen order matches the XML.
 */
package com.bellelor.mos.atmobile.nativeui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bellelor.mos.atmobile.nativeui.NUIWidgetsManager;
import com.bellelor.mos.atmobile.util.LogUtil;
import com.bellelor.mos.atmobile.util.UnitParser;
import com.bellelor.mos.atmobile.util.UnitValue;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NUIScreen extends NUIViewGroup {
    private static final String LOG_TAG = NUIScreen.class.getSimpleName();
    private static final LogUtil mLogUtil = LogUtil.getLogger(LOG_TAG, "AtMobile");

    public static final String XML_TAG_PLACEHOLDER = "ph";
    public static final String XML_TAG_LIST = "list";
    public static final String XML_TAG_BUTTON = "button";

    public static final String XML_TAG_TABBAR = "tabbar";
    public static final String XML_TAG_TITLEBAR = "titlebar";
    public static final String XML_TAG_WEBCONSOLE = "webconsole";
    public static final String XML_TAG_WEBVIEW = "webview";
    public static final String XML_TAG_ORPHANS = "orphans";

    public NUIScreen(NUIWidgetsManager manager, Context context) {
        super(manager, context);
    }

    @Override
    protected void createChild(NUIWidgetParams p) {
        mLogUtil.info("【创  建】UI屏幕视图" + p.getTagName() + "的子对象");
        super.createChild(p);
        NodeList uiNodes = p.getRootNode().getChildNodes();//uiNodes 子节点
        int uiNodesSize = uiNodes.getLength();
        // The capacity counts all child nodes, text nodes included, so it is only an upper bound.
        ArrayList<NUIView> views = new ArrayList<NUIView>(uiNodesSize);

        for (int i = 0; i < uiNodes.getLength(); i++) {
            if (uiNodes.item(i).getNodeType() == Node.ELEMENT_NODE) {//判断节点类型
                Node node = uiNodes.item(i);
                String tagName = node.getNodeName();
                // These three built-in tags are tested before createCustomChild is consulted, so
                // here they always get the built-in classes.
                if (XML_TAG_PLACEHOLDER.equals(tagName)) {//创建"窗体视图"
                    NUIPlaceHolder holder = new NUIPlaceHolder(mManager, mContext);
                    NUIWidgetParams params = new NUIWidgetParams((Element) uiNodes.item(i), p.getContext());
                    holder.create(params, this);
                    views.add(holder);
                }

                else if(XML_TAG_WEBVIEW.equals(tagName)){//创建"网页（webview）视图"
                    NUIWebView webView = new NUIWebView(mManager, mContext);
                    NUIWidgetParams webViewParams = new NUIWidgetParams((Element) uiNodes.item(i), p.getContext());
                    webView.create(webViewParams, this);
                    views.add(webView);
                }

                else if (XML_TAG_WEBCONSOLE.equals(tagName)) {//创建"委托控制台"
                    NUIWebConsole webConsole = new NUIWebConsole(mManager, mContext);
                    NUIWidgetParams webConsoleParams = new NUIWidgetParams((Element) uiNodes.item(i), p.getContext());
                    webConsole.create(webConsoleParams, this);
                    views.add(webConsole);
                }
                else {
                    // A null result from createCustomChild drops the element without an error.
                    NUIView childView = createCustomChild(p.getContext(), tagName, (Element) uiNodes.item(i));
                    if (childView != null) {
                        views.add(childView);
                    }
                }
            }
        }
        // A child without a native view is still registered through addChild but adds nothing to
        // the layout.
        for (int i = 0; i < views.size(); i++) {//如果有多个视图，依次添加进来
            LinearLayout parentView = (LinearLayout) mNativeView;
            addChild(views.get(i));//添加到screen视图树中
            View nativeChildView = views.get(i).getNativeView();
            if (nativeChildView != null) {
                parentView.addView(nativeChildView);
                mLogUtil.verbose("在UI屏幕视图中添加" + views.get(i).getTagName() + "子对象");
            } else {
                mLogUtil.info("Views[" + i + "] has not native view!");
            }
        }
    }

    @Override
    protected void createNativeView(NUIWidgetParams p) {
        mLogUtil.verbose("【创  建】UI屏幕视图" + p.getTagName());
        // The anonymous subclass only calls through to super in onAttachedToWindow, so it behaves
        // like a plain LinearLayout.
        LinearLayout layout = new LinearLayout(mContext) {//新建窗体
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
            }
        };
        layout.setOrientation(LinearLayout.VERTICAL);
        mNativeView = layout;
    }

    @Override
    protected void initNativeView(NUIWidgetParams p, NUIViewGroup parent) {
        mLogUtil.info("【初始化】UI屏幕视图" + p.getTagName()+"对象");
        super.initNativeView(p, parent);
        if(mNativeView != null){
            // Both sizes default to matching the parent; a px value replaces the default outright,
            // unlike NUIPlaceHolder, where it only sets a minimum, and any other unit leaves the
            // default in place.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            if(p.mWidth!=null&&p.mWidth.length()>0){
                UnitValue unitVal = UnitParser.parse(p.mWidth);
                if(unitVal.unitType== UnitValue.PX){
                    width = unitVal.value;
                }
                else
					mLogUtil.info("The unit just support px now!");
            }
            if(p.mHeight!=null&&p.mHeight.length()>0){
                UnitValue unitVal = UnitParser.parse(p.mHeight);
                if(unitVal.unitType== UnitValue.PX){
                    height = unitVal.value;
                }
                else
					mLogUtil.info("The unit just support px now!");
            }
            // Plain ViewGroup.LayoutParams carry no weight or margins, so they hold only the two
            // sizes.
            ViewGroup.LayoutParams baseParams = new ViewGroup.LayoutParams(width,height);
            mNativeView.setLayoutParams(baseParams);
        }
    }


}
