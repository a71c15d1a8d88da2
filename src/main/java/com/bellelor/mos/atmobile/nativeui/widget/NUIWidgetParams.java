/*
 * Reads the attributes of one DOM layout element into fields that widget code reads back through
 * getters, keeping the element, its tag name and a Context alongside. The Element constructor
 * first walks every attribute to pick up id, visible, width and height, matching their names
 * case-insensitively. It then reads the other keys by exact name with getAttribute, which in DOM
 * returns an empty string for a missing attribute. The Context-only constructor parses nothing and
 * leaves each field at its default, except visibility, which it sets to visible.
 */
package com.bellelor.mos.atmobile.nativeui.widget;

import android.content.Context;

import com.bellelor.mos.atmobile.util.LogUtil;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * 用来解析标签属性信息的工具类
 */
public class NUIWidgetParams {
	public static final String ATTRIBUTE_KEY_ID = "id";
	public static final String ATTRIBUTE_KEY_WIDTH = "width";
	public static final String ATTRIBUTE_KEY_HEIGHT = "height";
	public static final String ATTRIBUTE_KEY_BACKGROUND_COLOR = "background";
	public static final String ATTRIBUTE_KEY_BACKGROUND_IMAGE = "backgroundimage";
	public static final String ATTRIBUTE_KEY_SELECTEDIMAGE = "selectedImage";
	public static final String ATTRIBUTE_KEY_IMAGE = "image";
	public static final String ATTRIBUTE_KEY_FLOAT = "float";
	public static final String ATTRIBUTE_KEY_SELECTED = "selected";
	public static final String ATTRIBUTE_KEY_ACTION = "action";
	public static final String ATTRIBUTE_KEY_ONCLICK = "onclick";
	public static final String ATTRIBUTE_KEY_PARAMETERS = "parameters";
	public static final String ATTRIBUTE_KEY_VISIBLE = "visible";
	public static final String ATTRIBUTE_KEY_ONLY_OPTIONS = "onlyOnContext";
	public static final String ATTRIBUTE_KEY_OPTIONS_ICON = "contextIcon";
	public static final String ATTRIBUTE_KEY_FILL_VERTICAL = "fill_vertical";
	public static final String ATTRIBUTE_KEY_ON_VISIBILITY_CHANGED = "onVisibilityChanged"; 
	public static final String ATTRIBUTE_KEY_SUBTITLE = "subtitle";
	
	public static final String ATTRIBUTE_VALUE_TRUE = "true";
	public static final String ATTRIBUTE_VALUE_FALSE = "false";
	public static final String ATTRIBUTE_VALUE_LEFT = "left"; // float左
	public static final String ATTRIBUTE_VALUE_CENTER = "center";// float中
	public static final String ATTRIBUTE_VALUE_RIGHT = "right";// float右
	
	private static final String LOG_TAG = NUIWidgetParams.class
			.getSimpleName();
	private static final LogUtil mLogUtil = LogUtil.getLogger(LOG_TAG,
			"AtMobile");

	Element mRootNode;

	String mTagName;
	String mId;
	/**
	 * Three states: -1 when the element had no visible attribute, 0 for hidden and 1 for visible;
	 * the Context-only constructor starts it at 1.
	 */
	int mVisible = -1;
	String mWidth;
	String mHeight;
	/**
	 * Stays -1 until a "#" hex value parses; for example "#ff0000" becomes 0xff0000, which is
	 * 16711680.
	 */
	int mBackgroundColor = -1;
	String mBackgroundImage;
	String mSelectedImage;
	String mFloat;
	String mActionClick;
	String mOnVisibilityChanged; // 根据布局的显示，响应事件的属性

	private String mImage;
	boolean mSelected;
	boolean mOnlyOnOptions;
	boolean mFillVertical;
	String mOptionsIcon;
	Context mContext;

	String mSubTitle;  // 副标题
	
	public NUIWidgetParams(Context context) {
		setContext(context);
		mVisible = 1; //默认可见
	}

	public NUIWidgetParams(Element element, Context context) {
		mLogUtil.info("解析“" + element.getNodeName() + "”标签内容，获取属性");
		setContext(context);
		setRootNode(element);
		setTagName(element.getTagName());

		// 以下是标签中各属性的解析
		NamedNodeMap attr = element.getAttributes();
		// Only these four keys are matched case-insensitively, so "ID" or "Width" are found too;
		// when the attribute is absent, mId, mWidth and mHeight stay null and mVisible stays -1.
		for (int i = 0; i < attr.getLength(); i++) {
			Node node = attr.item(i);
			String key = node.getNodeName();
			// id 属性是标识控件的
			if (ATTRIBUTE_KEY_ID.equalsIgnoreCase(key)) {
				mId = element.getAttribute(key);
				continue;
			}
			// visible: 控件是否可见，false为0，其他为1
			if (ATTRIBUTE_KEY_VISIBLE.equalsIgnoreCase(key)) {
				// Any value other than "false" in any letter case counts as visible, including an
				// empty one.
				if (element.getAttribute(key).equalsIgnoreCase(
						ATTRIBUTE_VALUE_FALSE)) {
					mVisible = 0;
				}
				else {
					mVisible = 1;
				}
				continue; 
			}
			// 宽度属性
			if (ATTRIBUTE_KEY_WIDTH.equalsIgnoreCase(key)) {
				mWidth = element.getAttribute(key);
				continue;
			}
			// 高度属性
			if (ATTRIBUTE_KEY_HEIGHT.equalsIgnoreCase(key)) {
				mHeight = element.getAttribute(key);
				continue;
			}
			// 背景色属性，在循环中未启用
			if (ATTRIBUTE_KEY_BACKGROUND_COLOR.equalsIgnoreCase(key)) {
			}
		}
		// 背景色为"#"开头的十六进制值
		String colorStr = element.getAttribute(ATTRIBUTE_KEY_BACKGROUND_COLOR);
		// A missing attribute gives "" and fails this test, as does any value without the leading
		// "#", so the color stays -1.
		if(colorStr!=null&&colorStr.startsWith("#")){
			try
			{
				// parseInt accepts at most 7fffffff, so an eight-digit value such as "#ff000000"
				// throws, is caught below and leaves -1; six digits give an RGB value with no
				// alpha bits.
				mBackgroundColor = Integer.parseInt(colorStr.substring(1),16);
			} catch (NumberFormatException e)
			{
				e.printStackTrace();
			}
		}
		
		// This check is case-sensitive and defaults the other way from selected: only the exact
		// string "false" clears the flag, so a missing attribute means true.
		if (element.getAttribute(ATTRIBUTE_KEY_ONLY_OPTIONS).equals(
				ATTRIBUTE_VALUE_FALSE)) {
			setOnlyOnOptions(false);
		} else {
			setOnlyOnOptions(true);
		}
		

		setOptionsIcon(element.getAttribute(ATTRIBUTE_KEY_OPTIONS_ICON));

		// These three get the empty string, not null, when the attribute is missing.
		mBackgroundImage = element.getAttribute(ATTRIBUTE_KEY_BACKGROUND_IMAGE);
		mSelectedImage = element.getAttribute(ATTRIBUTE_KEY_SELECTEDIMAGE);
		mImage = element.getAttribute(ATTRIBUTE_KEY_IMAGE);

		// 控件的浮动方式
		setFloat(element.getAttribute(ATTRIBUTE_KEY_FLOAT));
		// Only lowercase "true" selects; "True" or a missing attribute gives false.
		setSelected(element.getAttribute(ATTRIBUTE_KEY_SELECTED).equals(
				ATTRIBUTE_VALUE_TRUE));
		// 没有onclick时使用action
		mActionClick = element.getAttribute(ATTRIBUTE_KEY_ONCLICK);
		// When both attributes are given, onclick wins; action is read only when onclick is empty.
		if (mActionClick == null || mActionClick.length() == 0) {
			mActionClick = element.getAttribute(ATTRIBUTE_KEY_ACTION);
		}

		String fillVertical = element.getAttribute(ATTRIBUTE_KEY_FILL_VERTICAL);
		// Same exact-match rule as selected: anything but "true" means false.
		if(fillVertical.equals(ATTRIBUTE_VALUE_TRUE))
		{
			setFillVertical(true);
		}
		else
		{
			setFillVertical(false);
		}

		// hasAttribute keeps this field null rather than empty when the attribute is missing, so
		// callers can test it for null.
		if(element.hasAttribute(ATTRIBUTE_KEY_ON_VISIBILITY_CHANGED))
		{
			mOnVisibilityChanged = element.getAttribute(ATTRIBUTE_KEY_ON_VISIBILITY_CHANGED);
		}
		
		setSubTitle(element.getAttribute(ATTRIBUTE_KEY_SUBTITLE)); //副标题
	}

	public String getActionClick() {
		return mActionClick;
	}

	public int getBackgroundColor() {
		return mBackgroundColor;
	}

	public String getBackgroundImage() {
		return mBackgroundImage;
	}

	public Context getContext() {
		return mContext;
	}

	public String getFloat() {
		return mFloat;
	}

	public String getHeight() {
		return mHeight;
	}

	public String getId() {
		return mId;
	}

	public String getImage() {
		return mImage;
	}

	public String getOptionsIcon() {
		return mOptionsIcon;
	}

	public Element getRootNode() {
		return mRootNode;
	}

	public String getSelectedImage() {
		return mSelectedImage;
	}

	public String getSubTitle() {
		return mSubTitle;
	}

	public String getTagName() {
		return mTagName;
	}

	public int getVisible() {
		return mVisible;
	}

	public String getWidth() {
		return mWidth;
	}

	public boolean isFillVertical() {
		return mFillVertical;
	}

	public boolean isOnlyOnOptions() {
		return mOnlyOnOptions;
	}

	public boolean isSelected() {
		return mSelected;
	}

	public void setActionClick(String actionClick) {
		mActionClick = actionClick;
	}

	public void setContext(Context context) {
		this.mContext = context;
	}

	public void setFillVertical(boolean fillVertical) {
		mFillVertical = fillVertical;
	}

	public void setFloat(String floatValue) {
		this.mFloat = floatValue;
	}

	public void setImage(String image) {
		this.mImage = image;
	}

	public void setOnlyOnOptions(boolean onlyOnOptions) {
		mOnlyOnOptions = onlyOnOptions;
	}

	public void setOptionsIcon(String optionsIcon) {
		mOptionsIcon = optionsIcon;
	}

	public void setRootNode(Element mRootNode) {
		this.mRootNode = mRootNode;
	}

	public void setSelected(boolean selected) {
		mSelected = selected;
	}

	public void setSubTitle(String subTitle) {
		mSubTitle = subTitle;
	}
	
	public void setTagName(String mTagName) {
		this.mTagName = mTagName;
	}
	

}
