/*
 * Builds a bottom tab bar from an XML element, with a RelativeLayout container holding a
 * background row (mBgView) and an item row (mInnerLayout). createNativeView makes these views,
 * initNativeView sizes them and paints the background, and createChild turns each advTabbarItem
 * child into an AdvTabbarItem. createChild uses mContainer and mInnerLayout, so it needs
 * createNativeView to have run first. Selection is kept as an index into mChildren and changed
 * only through setSelectItem, which clears the old item before marking the new one. BADGE_HEIGHT
 * offsets leave a strip above the background where badges can sit.
 */
package com.bellelor.mos.atmobile.nativeui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bellelor.mos.atmobile.AppContext;
import com.bellelor.mos.atmobile.api.MobiletBaseActivity;
import com.bellelor.mos.atmobile.nativeui.widget.NUIPlaceHolder;
import com.bellelor.mos.atmobile.nativeui.widget.NUIViewGroup;
import com.bellelor.mos.atmobile.nativeui.widget.NUIWidgetParams;
import com.bellelor.mos.atmobile.util.GradientColors;
import com.bellelor.mos.atmobile.util.LogUtil;
import com.bellelor.mos.atmobile.util.UnitParser;
import com.bellelor.mos.atmobile.util.UnitValue;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AdvTabbar extends NUIViewGroup {

	private static String LOG_TAG = AdvTabbar.class.getSimpleName();
	private static final LogUtil mLogUtil = LogUtil.getLogger(LOG_TAG, "PreOrder");
    public static final String CHILDREN_TAG_TABITEM = "advTabbarItem";
    /**
     * Used three ways in initNativeView: as the background's top margin, as extra minimum height
     * and as a negative top margin that lifts the bar.
     */
    public static final int BADGE_HEIGHT = 8;
	private RelativeLayout mContainer;
	private LinearLayout mInnerLayout;
	LinearLayout mBgView;
	/**
	 * Index into mChildren of the selected item, or -1 when no item is selected.
	 */
	private int mSelectedId = -1;
	
	public AdvTabbar(NUIWidgetsManager nuiWidgetsManager, Context context) {
		super(nuiWidgetsManager, context);
	}

	@Override
	protected void createChild(NUIWidgetParams params) {
		NodeList childNodes = params.getRootNode().getChildNodes();  	 	
    	int length = childNodes.getLength();  	 	
    	for (int i = 0; i < length; i++) {  	 		
    		Node node = childNodes.item(i);
    		String nodeName = node.getNodeName();
    		if (AdvTabbar.CHILDREN_TAG_TABITEM.equals(nodeName)) {
    			AdvTabbarItem tabbarItem = new AdvTabbarItem(mManager, mContext);
    			AdvTabbarItem.WidgetParams itemParams = new AdvTabbarItem.WidgetParams((Element)childNodes.item(i), params.getContext());
    			tabbarItem.create(itemParams, this);
    			View nativeView = tabbarItem.getNativeView();
    			// The index is read before addChild, so the current size is the index this item
    			// takes once added; if several items say they are selected, the last one wins.
    			if (tabbarItem.isSelected()) {
    				mSelectedId = mChildren.size();
    			}
    			if(nativeView != null) {
    				// A center item's view goes into the RelativeLayout container above the row,
    				// and a placeholder holding that view takes its slot in the row.
    				if (itemParams.getCenter().equalsIgnoreCase("true")) {
    					mContainer.addView(nativeView);
    					AdvTabbarPlaceHolder placeHolder = new AdvTabbarPlaceHolder(this, mContext, nativeView);
    					tabbarItem.setPlaceHolder(placeHolder);
    					mInnerLayout.addView(placeHolder);
    				} else {
                        mInnerLayout.addView(nativeView);
    				}
    				addChild(tabbarItem);
    			}else {
    				mLogUtil.error("Child ["+i +"] has not native view!");
    			}
    		} else {
    			// Child elements with any other tag are skipped, and they are logged only in debug
    			// mode.
    			if (AppContext.getInstance().getConfig().isDebug()) {
                    mLogUtil.info("Unknow subitem tag: " + nodeName);
                }
    		}   	
    	}
	}

	@Override
    protected void createNativeView(NUIWidgetParams params) {
        mLogUtil.info("【创  建】底部餐单视图组（Item容器）："+params.getTagName());
        mContainer = new AdvTabbarContainer(this, mContext);//要使用自定义的Container
        mBgView = new LinearLayout(mContext);
        // mBgView is added before mInnerLayout, so the item row draws on top of the background.
        mContainer.addView(mBgView);
        mInnerLayout = new LinearLayout(mContext);
        mContainer.addView(mInnerLayout);
        mNativeView = mContainer;
    }
	
    @Override
    protected void initNativeView(NUIWidgetParams params, NUIViewGroup parent) {
        mLogUtil.info("【初始化】底部餐单视图组（Item容器）："+params.getTagName());
        super.initNativeView(params, parent);
        
        // Every branch assigns imageHeight; it stays WRAP_CONTENT when the height is missing or
        // its unit is unknown.
        final int imageHeight;
        if(null != params.getWidth() && params.getWidth().length() > 0) {
            UnitValue uv = UnitParser.parse(params.getWidth());
            if(uv.unit != UnitValue.UNKNOWN) {
            	int width = uv.toPixels(0, ((Activity)mContext));
            	mNativeView.setMinimumWidth(width);
            }else {
            	mLogUtil.error("Unknow width unit!");
            }
        }
        
        if(null != params.getHeight() && params.getHeight().length() > 0) {
            UnitValue uv = UnitParser.parse(params.getHeight());
            if(uv.unit != UnitValue.UNKNOWN) {
            	imageHeight = uv.toPixels(1, ((Activity)mContext));
            	// BADGE_HEIGHT is in raw pixels; a 49 px height gives a 57 px minimum.
            	mNativeView.setMinimumHeight(imageHeight + BADGE_HEIGHT);//place holder has a badage
            }else {
            	mLogUtil.error("Unknow height unit!");
            	imageHeight = WindowManager.LayoutParams.WRAP_CONTENT;
            }
        }else {
        	imageHeight = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        
        RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, imageHeight);
        // The background starts BADGE_HEIGHT below the top, leaving a strip above it for badges.
        bgParams.setMargins(0, BADGE_HEIGHT, 0, 0);
        mBgView.setLayoutParams(bgParams);
        
        WidgetParams tabbarParams = (WidgetParams)params;
        String imagePath = tabbarParams.getBgImg();
        int bgColor = params.getBackgroundColor();
        
        if(null != imagePath && imagePath.length() != 0) {
        	DisplayMetrics metrics = new DisplayMetrics();
        	((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        	BitmapFactory.Options options = new BitmapFactory.Options();
        	Bitmap bitmap;
        	if(metrics.density > 1) {
        		int i = imagePath.lastIndexOf('.');
    			if(i >= 0) {
    				if(metrics.density == 1.5) {
    					options.inDensity = DisplayMetrics.DENSITY_HIGH;
    					imagePath = imagePath.substring(0, i) + "@1.5x." + imagePath.substring(i+1);
    				}else
    				{
        				options.inDensity = DisplayMetrics.DENSITY_XHIGH;
        				imagePath = imagePath.substring(0, i) + "@2x." + imagePath.substring(i+1);
    				}
    				
    			}
        		imagePath = ((MobiletBaseActivity)mContext).getAppRootPath() + imagePath;
        	}else {
        		options.inDensity = DisplayMetrics.DENSITY_MEDIUM;
        		imagePath = ((MobiletBaseActivity)mContext).getAppRootPath() + imagePath;
        	}
        	
        	// The bitmap is decoded with the chosen inDensity, and setTargetDensity then scales it
        	// to the real screen density.
        	bitmap = BitmapFactory.decodeFile(imagePath,options);
    		BitmapDrawable drawable = new BitmapDrawable(bitmap);
    		drawable.setTargetDensity(metrics);
    		drawable.setDither(true);
    		mBgView.setBackgroundDrawable(drawable);
        }
        else if(bgColor > -1) {
            setBackgroundColor(bgColor);
        }
        else {
            setBackgroundColor(0);
        }
        
        RelativeLayout.LayoutParams innerParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, imageHeight);
        mInnerLayout.setLayoutParams(innerParams);
        // The rule goes on the same params object already set on mInnerLayout, so the row is
        // pinned to the container's top.
        innerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
       
        LinearLayout.LayoutParams nativeParams = new LinearLayout.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        
        // When the bar sits inside a placeholder, the negative margin goes on the placeholder's
        // own LinearLayout params instead, so the whole placeholder moves up.
        if(parent instanceof NUIPlaceHolder) {
        	ViewGroup.LayoutParams holderParams = parent.getNativeView().getLayoutParams();
        	((LinearLayout.LayoutParams)holderParams).setMargins(0, -BADGE_HEIGHT, 0, 0);
        }else {
        	// Pulls the bar up by BADGE_HEIGHT so the badge strip overlaps the content above.
        	nativeParams.setMargins(0, -BADGE_HEIGHT, 0, 0);
        }
        mNativeView.setLayoutParams(nativeParams);
	}

    /**
     * Paints mBgView, not the container, with a top-to-bottom gradient whose colours
     * GradientColors derives from the single colour.
     */
    protected void setBackgroundColor(int bgColor) {
        int colors[] = GradientColors.fromColor(bgColor);
        GradientDrawable d = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        mBgView.setBackgroundDrawable(d);
    }
    
    /**
     * Does nothing for an index out of range or one that is already selected. The old item is
     * cleared only if it still reports being selected, and the new one is set only if it isn't
     * already, so no redundant setSelected calls are made.
     */
    public void setSelectItem(int position) {
    	if(position < 0 || position >= mChildren.size() || mSelectedId == position) return;
    	AdvTabbarItem item;
    	if(mSelectedId >= 0) {
    		item = (AdvTabbarItem)mChildren.get(mSelectedId);
    		if(item.isSelected()) {
    			item.setSelected(false);
    		}
    	}
    	mSelectedId = position;
    	item = (AdvTabbarItem)mChildren.get(position);
    	if(!item.isSelected()) {
    		item.setSelected(true);
    	}
    }
    
    /**
     * Finds the item's index in mChildren; an item that was never added returns -1 and is ignored.
     */
    public void setSelectItem(AdvTabbarItem item) {
    	int position = mChildren.indexOf(item);
    	if(position != -1) {
    		setSelectItem(position);
    	}
    }
    
    /**
     * Adds the background-image attribute to the common widget params; initNativeView reads it
     * through getBgImg.
     */
    public static class WidgetParams extends NUIWidgetParams {
    
        public static final String ATTRIBUTE_KEY_BGIMG = "background-image";
    
        private String mBgImg;
    
        public WidgetParams(Context context) {
            super(context);
        }

        public WidgetParams(Element root, Context context) {
            super(root, context);
            // initNativeView treats a null or empty value as no image and uses the background
            // colour instead.
            setBgImg(root.getAttribute(ATTRIBUTE_KEY_BGIMG));
        }

        public String getBgImg() {
            return mBgImg;
        }

        public void setBgImg(String bgimg) {
            mBgImg = bgimg;
        }
    
    }
}
