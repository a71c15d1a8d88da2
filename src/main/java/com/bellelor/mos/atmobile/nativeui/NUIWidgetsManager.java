/*
 * Keeps track of the widgets of one parsed UI and holds a catalog of custom widget declarations
 * read from assets/custom_nativeui.xml when it is constructed. Widgets are registered through put:
 * every widget goes into a list kept in registration order for tag lookups, and widgets with a
 * non-empty id are also indexed by that id. NUIParser marks the root through the package-private
 * setRootNUIView. The catalog maps each element child of the first nuiconfig element to a list of
 * NativeUIEntity records, each holding a tag, a class name and a parameter class name.
 */
package com.bellelor.mos.atmobile.nativeui;

import android.content.Context;
import android.view.View;

import com.bellelor.mos.atmobile.nativeui.widget.NUIView;
import com.bellelor.mos.atmobile.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * UI视图管理器
 * NUIWidgetsManager
 * UI视图(UI VIEW) 管理器，（"管理类型"：控制管理所有UI视图组件，是UI视图的逻辑代表。）
 */
public class NUIWidgetsManager {
	/**
	* 日志工具类
	* logutil
	*/
    private static final String LOG_TAG = NUIWidgetsManager.class.getSimpleName();
	private static final LogUtil mLogUtil = LogUtil.getLogger(LOG_TAG, "AtMobile");

    //用于存放创建的View
    private Hashtable<String, NUIView> mViewsWithID;//String为ID，NUIView为UI视图
	//用于存放创建的View
    private ArrayList<NUIView> mWidgets;
    /**
     * Key is the name of a group element under nuiconfig; the value lists that group's child
     * elements in document order.
     */
    private Map< String,List<NativeUIEntity>> mCustomViews;
    /**
     * Stays null until setRootNUIView is called.
     */
    private NUIView mRoot;

    public NUIWidgetsManager(Context context) {
        mViewsWithID = new Hashtable<String, NUIView>();
        mWidgets = new ArrayList<NUIView>();//存放创建的View
        mCustomViews = new HashMap<String,List<NativeUIEntity>>();
		mLogUtil.verbose("【初始化】【自定义视图控件】Map表：解析assets目录下的custom_nativeui.xml文件");
        try {//使用自定义组件
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            //在"assets"文件夹下加载"custom_nativeui.xml"文件
            InputStream in= context.getAssets().open("custom_nativeui.xml");
            Document dom;
            try {
                // The finally block closes the asset stream even when parsing throws.
                dom = db.parse(in);
            } finally {
                in.close();
            }
            NodeList rootNodes = dom.getElementsByTagName("nuiconfig");
            // The config must contain a nuiconfig element: without one, item(0) is null, and the
            // resulting NullPointerException is not among the caught exceptions, so it propagates
            // out of the constructor.
            NodeList allViewsNodes = rootNodes.item(0).getChildNodes();//返回所有子节点

            for (int i = 0; i < allViewsNodes.getLength(); i++) {//遍历配置文件custom_nativeui.xml的儿子节点
                Node viewsNode = allViewsNodes.item(i);//viewNode-->所有自定义View
                // Skips text and whitespace nodes between group elements.
                if (viewsNode.getNodeType() == Element.ELEMENT_NODE) {//节点为XML元素类型
                    String tag = viewsNode.getNodeName();
					mLogUtil.info("获取【自定义视图控件】标签：" + tag + "，创建列表");
                    List<NativeUIEntity> entities = new ArrayList<NativeUIEntity>();//实体类、{标签：值}
                    //viewsNode-->所有字节节点，去处理每个子节点
					//viewsNode.getChildNodes() 返回所有子节点
					//childNodes : 所有控件
                    NodeList childNodes = viewsNode.getChildNodes();
                    for (int j = 0; j < childNodes.getLength(); j++) {//遍历该标签下所有子标签
                        // An entity is created for every child node, but only element children
                        // fill it in and add it to the list.
                        NativeUIEntity entity = new NativeUIEntity();
                        Node childNode = childNodes.item(j);
                        if (childNode.getNodeType() == Element.ELEMENT_NODE) {
                            entity.setTagName(childNode.getNodeName());
                            // A child element without a name attribute makes getAttribute throw a
                            // NullPointerException.
                            entity.setClassName(getAttribute(childNode, "name"));//返回节点属性

                            // Default parameter class, used when the widget element has no element
                            // children; with several children the last one wins, e.g. children
                            // named B then C give C.
                            String paramName = "com.bellelor.mos.atmobile.nativeui.widget.NUIWidgetParams";
                            NodeList paramNodes = childNode.getChildNodes();//所有标签
                            for (int k = 0; k < paramNodes.getLength(); k++) {
                                Node node = paramNodes.item(k);
                                if (node.getNodeType() == Element.ELEMENT_NODE) {
                                    paramName = getAttribute(node, "name");//参数:自定义参数类名称
                                    //如果配置文件配置了参数，读取配置文件中自定义的控件参数值
                                }
                            }
                            entity.setParamName(paramName);
                            entities.add(entity);
							mLogUtil.info("实体封装标签“" + tag + "”下的【自定义视图控件】："
											+ childNode.getNodeName() + "，加入列表");
                        }
                    }
                    // A repeated group tag replaces the list stored for the earlier group of the
                    // same name.
                    mCustomViews.put(tag, entities);//键值对存储组件
					mLogUtil.info("添加到Map表:<标签：" + tag + " ，列表>");
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (FactoryConfigurationError e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
    }
    private String getAttribute(Node node, String key) {//返回节点属性
        // Throws a NullPointerException when the attribute is absent, because getNamedItem then
        // returns null.
        return node.getAttributes().getNamedItem(key).getNodeValue();
    }

    public NUIView findWidgetById(String id) {
        // Returns null for an unknown id; a null id throws, since Hashtable rejects null keys.
        return mViewsWithID.get(id);
    }

    public List<NUIView> findWidgetsByTagName(String tagName) {
        List<NUIView> list = new ArrayList<NUIView>();
        // Linear scan in registration order using an exact, case-sensitive tag comparison.
        for (int i = 0; i < mWidgets.size(); i++)
            if (mWidgets.get(i).getTagName().equals(tagName)) {
                list.add(mWidgets.get(i));
            }
        return list;
    }

    //获得自定义组件
    public Map<String,List<NativeUIEntity>> getAllCustomViews() {
		mLogUtil.verbose("———————本地【自定义视图控件】实体———————");
		mLogUtil.info("获取【自定义视图控件】Map表");
        // Returns the internal map itself, so changes made by callers affect this manager.
        return mCustomViews;
    }

    public View getRootNativeView() {
        // Null before a root is set, which includes the case of a failed parse.
        return mRoot != null ? mRoot.getNativeView() : null;
    }

    public void put(String id, NUIView view) {
        // Every widget is listed; only non-empty ids are indexed, and a repeated id replaces the
        // earlier mapping while both widgets stay in the list.
        mWidgets.add(view);
        if (id != null && id.length() > 0)
            mViewsWithID.put(id, view);
    }

    /**
     * 标记根视图
     */
    void setRootNUIView(NUIView rootView) {
        mRoot = rootView;//根视图=UI视图
    }

    /**
     * An inner class, so each instance is bound to a manager; the constructor fills in all three
     * fields from the config file.
     */
    public class NativeUIEntity {
        //组件标签
        private String tagName;
        //组件名称
        private String className;
        //组件参数文件
        private String paramName;

        public String getClassName() {
            return className;
        }

        public String getParamName() {
            return paramName;
        }

        public String getTagName() {
            return tagName;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public void setParamName(String paramName) {
            this.paramName = paramName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }
    }
}
