/*
 * A container widget for "ph" elements, backed by a vertical VisibilitySensitivedLinearLayout.
 * createChild builds one child for each element child: a nested "ph" recursively becomes another
 * NUIPlaceHolder, and other tags go through createCustomChild. It then registers each child with
 * addChild and appends its native view in document order. initNativeView applies px-only minimum
 * sizes, fills the parent's width, optionally takes vertical weight, and mirrors the layout's
 * visibility into mIsVisible. replaceContent swaps all children on the UI thread, and setAttribute
 * handles a "visible" parameter itself before passing the command to the superclass.
 */
package com.bellelor.mos.atmobile.nativeui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bellelor.mos.atmobile.api.MobiletBaseActivity;
import com.bellelor.mos.atmobile.nativeui.NUIWidgetsManager;
import com.bellelor.mos.atmobile.nativeui.widget.VisibilitySensitivedLinearLayout.OnVisibilityChangedListener;
import com.bellelor.mos.atmobile.util.LogUtil;
import com.bellelor.mos.atmobile.util.UnitParser;
import com.bellelor.mos.atmobile.util.UnitValue;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 窗体视图
 */
public class NUIPlaceHolder extends NUIViewGroup {
    private static final String LOG_TAG = NUIPlaceHolder.class.getSimpleName();
	static final LogUtil mLogUtil = LogUtil.getLogger(LOG_TAG, "AtMobile");

    //段落
    public static final String XML_TAG_PARAGRAPH = "ph";
    //按钮
    public static final String XML_TAG_BUTTON = "button";
    //列表视图
    public static final String XML_TAG_LIST = "list";
    //网页
    public static final String XML_TAG_WEBVIEW = "webview";
    //底部菜单（切换页面按钮）
    public static final String XML_TAG_TABBAR = "tabbar";
    //标题栏（有显示标题、二级标题和按钮）
    public static final String XML_TAG_TITLEBAR = "titlebar";
    //工具栏
    public static final String XML_TAG_TOOLBAR = "toolbar";

    public NUIPlaceHolder( NUIWidgetsManager manager,Context context) {
        super(manager,context);
    }

    @Override
    protected void createChild(NUIWidgetParams p) {
		mLogUtil.info("【创  建】底部菜单视图" + p.getTagName() + "的子对象");
        super.createChild(p);
        NodeList uiNodes = p.getRootNode().getChildNodes();
        int uiNodesSize = uiNodes.getLength();
        // The capacity counts all child nodes, text nodes included, so it is only an upper bound.
        ArrayList<NUIView> views = new ArrayList<NUIView>(uiNodesSize);
        for (int i = 0; i < uiNodes.getLength(); i++) {
            if (uiNodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                Node node = uiNodes.item(i);
                String tagName = node.getNodeName();
				mLogUtil.info("获取" + p.getRootNode().getNodeName() + "节点的子节点" + tagName);
                // Only "ph" is handled directly; every other tag, such as button or list, is
                // resolved by createCustomChild, and a null result drops the element.
                if (XML_TAG_PARAGRAPH.equals(tagName)) {//嵌套窗体视图
                    NUIPlaceHolder holder = new NUIPlaceHolder(mManager, mContext);
                    NUIWidgetParams params = new NUIWidgetParams((Element) uiNodes.item(i), p.getContext());
                    // Passing this as the parent lets the nested holder's initialisation see its
                    // enclosing group.
                    holder.create(params, this);
                    views.add(holder);
                }
                else{//其它视图
                    NUIView childView = createCustomChild(p.getContext(), tagName, (Element) uiNodes.item(i));
                    if (childView != null) {
                        views.add(childView);
                    }
                }
            }
        }
        // All children are built before any is attached, which keeps document order; a child with
        // no native view is still registered through addChild but is not displayed.
        for (int i = 0; i < views.size(); i++) {//把所有儿子都加入，并且显示出来
            VisibilitySensitivedLinearLayout parentView = (VisibilitySensitivedLinearLayout) mNativeView;
            addChild(views.get(i));//把UI视图放入NUIPlaceHolder视图中
            View nativeChildView = views.get(i).getNativeView();//获取窗体组件的本地视图UI,并添加进来
            if (nativeChildView != null) {
                parentView.addView(nativeChildView);
            } else {
				mLogUtil.info("Views[" + i + "] has not native view!");
            }
        }
    }

    @Override
    protected void createNativeView(NUIWidgetParams p) {
		mLogUtil.verbose("【创  建】底部菜单视图" + p.getTagName());
        VisibilitySensitivedLinearLayout layout = new VisibilitySensitivedLinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        mNativeView = layout;
    }

    @Override
    protected void initNativeView(NUIWidgetParams p,NUIViewGroup parent) {
		mLogUtil.info("【初始化】底部菜单视图" + p.getTagName());
        super.initNativeView(p, parent);
        if (mNativeView != null) {
            // The px value only sets a minimum width, while the layout params below still make the
            // view match its parent's width; any other unit is logged and ignored.
            if(p.mWidth!=null&&p.mWidth.length()>0){
                UnitValue unitVal = UnitParser.parse(p.mWidth);
                if(unitVal.unitType== UnitValue.PX){
                    mNativeView.setMinimumWidth(unitVal.value);
                }
                else
					mLogUtil.info("The unit just support px now!");
            }
            // The same rule applies to height: a px value becomes the minimum height, and any
            // other unit is ignored.
            if(p.mHeight!=null&&p.mHeight.length()>0){
                UnitValue unitVal = UnitParser.parse(p.mHeight);
                if(unitVal.unitType== UnitValue.PX){
                    mNativeView.setMinimumHeight(unitVal.value);
                }
                else
					mLogUtil.info("The unit just support px now!");
            }
            // Matches the parent's width and wraps its content's height; when the fill-vertical
            // flag is set, a weight of 1 lets it take the leftover vertical space inside a
            // LinearLayout parent.
            LinearLayout.LayoutParams baseParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if(p.isFillVertical()){
                baseParams.weight=1.0f;
            }
            mNativeView.setLayoutParams(baseParams);
            ((VisibilitySensitivedLinearLayout) mNativeView).setOnVisibilityChangedListener(new OnVisibilityChangedListener(){
                @Override
                public void onVisibilityChanged(int visibility) {
                    if (visibility != View.VISIBLE) {
                        mIsVisible = false;
                    }else{
                        mIsVisible = true;
                    }
                }});
        }
    }

    /**
     * The context must be a MobiletBaseActivity; the work is posted to the UI thread, so the swap
     * happens later and not before this method returns.
     */
    public void replaceContent(final NUIView newView) {
        ((MobiletBaseActivity) mContext).postToUi(new Runnable() {
            @Override
            public void run() {
                //1.Remove all child views
                VisibilitySensitivedLinearLayout parent = (VisibilitySensitivedLinearLayout) NUIPlaceHolder.this.mNativeView;
                // Removes the native views of the current children first, then clears the list;
                // the new view goes straight into mChildren and not through addChild.
                int size = NUIPlaceHolder.this.mChildren.size();
                for (int i = 0; i < size; i++) {
                    parent.removeView(NUIPlaceHolder.this.mChildren.get(i).getNativeView());
                }
                //2.Remove all child NUIView object
                NUIPlaceHolder.this.mChildren.clear();
                //3.Add the new view
                NUIPlaceHolder.this.mChildren.add(newView);
                parent.addView(newView.getNativeView());

            }
        });
    }

    /**
     * 把{key:value} 封装到 parameters(键值对)的 key:value 组中；
     * setAttribute
     */
    @Override
    public void setAttribute(JSONArray jsonArray, String callBackId, MobiletBaseActivity context) {
        // With no native view the command is dropped entirely, including the call to the
        // superclass.
        if (mNativeView != null) {
            try {
                // Reads only the first element of the array; an empty array throws a
                // JSONException, which is logged, and the superclass is then skipped.
                JSONObject command = jsonArray.getJSONObject(0);//只有一组键值对{key:value}
                Iterator<?> it = command.keys();
                while (it.hasNext()) {
                    String key = it.next().toString();//key值
                    // The "parameters" key is matched case-insensitively.
                    if ("parameters".equalsIgnoreCase(key)) {//是否为“parameters”键
						JSONObject parameters = command.getJSONObject(key);//获取key对应的值
						Iterator<?> paramIt = parameters.keys();
						while (paramIt.hasNext()) {//遍历键值对
							String datakey = paramIt.next().toString();
							String value = parameters.getString(datakey);
							// The "visible" key is matched case-insensitively, and only "true" or
							// "false" change the visibility; any other value is ignored, but the
							// key is still removed.
							if ("visible".equalsIgnoreCase(datakey)) {
								if (value.equalsIgnoreCase("true")) {
									context.postToUi(new Runnable() {
										@Override
										public void run() {
											((LinearLayout) mNativeView).setVisibility(View.VISIBLE);
										}
									});
								} else if (value.equalsIgnoreCase("false")) {
									context.postToUi(new Runnable() {
										@Override
										public void run() {
											((LinearLayout) mNativeView).setVisibility(View.GONE);
										}
									});
								}
								// Removing the key here keeps the superclass from seeing it; the
								// break ends the loop right away, so the iterator never advances
								// over the changed key set.
								parameters.remove(datakey);// 删除元素节点
								break;
							}
						}

                    }

                }
                // The superclass receives the same array, whose parameters object has already been
                // edited in place.
                super.setAttribute(jsonArray, callBackId, context);
            }catch(JSONException e){
				mLogUtil.error("Native UI RunTime Error:");
                e.printStackTrace();
            }

        }
    }
}
