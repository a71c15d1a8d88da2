package com.sydedex.mapapi.core;

/**
 * Stands in for the SydeDex map SDK's PoiItem: an overlay item with a point-of-interest id.
 */
public class PoiItem extends OverlayItem {
    private final String poiId;

    public PoiItem(String poiId, GeoPoint point, String title, String snippet) {
        super(point, title, snippet);
        this.poiId = poiId;
    }

    /**
     * For subclasses that fill the item themselves: an id and no point yet.
     */
    protected PoiItem(String poiId) {
        this(poiId, null, null, null);
    }
}
