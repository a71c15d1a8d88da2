/*
 * Turns an XML UI description, given as a stream or as a string, into a NUIWidgetsManager whose
 * root widget is a NUIScreen built from the first "screen" element, and reads a UI file name out
 * of a small JSON info string. Each parse overload first creates a new manager, which loads the
 * custom widget catalog in its constructor. It then parses the DOM into mDom, wraps the first
 * screen element in NUIWidgetParams, and creates the screen with no parent before marking it as
 * the manager's root. Any failure is caught and printed, so the caller still receives a manager,
 * possibly with no root.
 */
package com.bellelor.mos.atmobile.nativeui;

import android.content.Context;

import com.bellelor.mos.atmobile.nativeui.widget.NUIScreen;
import com.bellelor.mos.atmobile.nativeui.widget.NUIWidgetParams;
import com.bellelor.mos.atmobile.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * UI解析器
 * UIParser
 */
public class NUIParser {
	/**
	 * 日志工具对
	 * logUtil
	 */
    private static final String LOG_TAG = NUIParser.class.getSimpleName();
	private static final LogUtil mLogUtil = LogUtil.getLogger(LOG_TAG, "AtMobile");

    public static final String INFO_KEY_UI = "ui";

    public static final String XML_TAG_SCREEN = "screen";
    //委托对象
    public static final String XML_TAG_WEBCONSOLE = "webconsole";
    public static final String XML_TAG_PLACEHOLDER = "ph";
   /**
    * 网页视图（WebView）
    * webview
    */
    public static final String XML_TAG_WEBVIEW = "webview";
    //标题栏（显示“标题”、“二级标题”和“按钮”）
    public static final String XML_TAG_TITLEBAR = "titlebar";
    //BUTTON
    public static final String XML_TAG_BUTTON = "button";
    //tabbar
    public static final String XML_TAG_TABBAR = "tabbar";
    public static final String XML_TAG_TABITEM = "tabitem";
    public static final String XML_TAG_ORPHANS = "orphans";
    
    /**
     * Holds the DOM from the most recent parse call; each call replaces it, and concurrent calls
     * on one instance share this field.
     */
    private Document mDom;


    /**
     * Expects info to be JSON object text; for example {"ui":"ui.xml"} returns "ui.xml". Any
     * other JSON value fails the cast, and a missing "ui" key throws JSONException.
     */
    public String getUIFileName(String info) throws JSONException {
        JSONObject jo = (JSONObject) new JSONTokener(info).nextValue();
        return jo.getString(INFO_KEY_UI);
    }

	/**
     * 从XML文件输入流中读取内容，并解析；
     * parse
     */
    public NUIWidgetsManager parse(final InputStream source, Context ctx) {
        // The manager is created before parsing so that a manager is returned even when parsing
        // fails.
        NUIWidgetsManager uiManager = new NUIWidgetsManager(ctx);
        try {
			mLogUtil.verbose("【初始化】页面显示视图：解析UI文件输入流，Mobilet对象文件加下的ui.xml");
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            mDom = db.parse(source);
            // getElementsByTagName searches the whole document in document order, so a nested
            // screen element also matches; only the first match is used, and with no match the
            // manager gets no root.
            NodeList roots = mDom.getElementsByTagName(XML_TAG_SCREEN);//解析根视图
            if (roots.getLength() > 0) {
                Element root = (Element) roots.item(0);
				mLogUtil.info("获取UI视图屏幕对象" + root.getNodeName() + "标签");
                NUIWidgetParams uiParams = new NUIWidgetParams(root,ctx);
                NUIScreen screen = new NUIScreen(uiManager, ctx);
                // A null parent marks this screen as the top of the widget tree.
                screen.create(uiParams, null);// 创建根View
                uiManager.setRootNUIView(screen);
            }
        } catch (Exception e) {
            // Every exception, including malformed XML, ends here; the manager is then returned
            // without a root, so its getRootNativeView returns null.
            e.printStackTrace();
        }
        return uiManager;
    }

    /**
     * 从XML数据中读取内容，并解析；
     */
    public NUIWidgetsManager parse(final String source, Context ctx) {
        NUIWidgetsManager uiManager = new NUIWidgetsManager(ctx);
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            // The string is encoded with the platform default charset before parsing, so any
            // encoding declared in the XML has to agree with that charset.
            mDom = db.parse(new ByteArrayInputStream(source.getBytes()));
            NodeList roots = mDom.getElementsByTagName(XML_TAG_SCREEN);//解析根视图
            if (roots.getLength() > 0) {
                // Builds the same tree as the stream overload; only the order of creating the
                // screen and its params differs, which has no effect because neither depends on
                // the other.
                NUIScreen screen = new NUIScreen(uiManager, ctx);// 创建根View
                Element root = (Element) roots.item(0);
                NUIWidgetParams uiParams = new NUIWidgetParams(root,ctx);
                screen.create(uiParams, null);
                //Mark the root NUIView
                uiManager.setRootNUIView(screen);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uiManager;
    }
}
