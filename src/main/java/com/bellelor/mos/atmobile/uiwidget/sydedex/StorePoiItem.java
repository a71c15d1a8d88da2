package com.bellelor.mos.atmobile.uiwidget.sydedex;

import com.sydedex.mapapi.core.PoiItem;

/**
 * 说明: 用于封装提供POI查询的数据, 实际的封装数据由{@link PoiItem}完成 <br>
 */
public class StorePoiItem extends PoiItem {
    
    /**
     * 按照父类的初始化实现
     */
    protected StorePoiItem() {
        // Passes null as the single PoiItem argument; the protected constructor leaves instances
        // to subclasses and this package.
        super(null);
    }
    
}
