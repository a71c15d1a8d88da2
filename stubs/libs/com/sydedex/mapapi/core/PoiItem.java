package com.sydedex.mapapi.core;

/**
 * Stands in for the SydeDex map SDK's PoiItem: an overlay item for a point of interest.
 */
public class PoiItem extends OverlayItem {
    public PoiItem(String poiId, GeoPoint point, String title, String snippet) {
        super(point, title, snippet);
    }

    /**
     * For subclasses that fill the item themselves: an id and no point yet.
     */
    protected PoiItem(String poiId) {
        this(poiId, null, null, null);
    }
}
