/*
 * Map overlay that draws one lettered marker per PoiItem and manages a single popup view inside
 * the MapView. showPopupWindow places the popup over a store and hands it to the PopupListener to
 * fill, and a tap on the popup goes to the same listener. labels and poiItems are matched by
 * index. The marker Drawable's bounds set the marker size, the label size and the popup offset, so
 * they must be set before construction.
 */
package com.bellelor.mos.atmobile.uiwidget.sydedex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydedex.mapapi.core.PoiItem;
import com.sydedex.mapapi.map.MapView;
import com.sydedex.mapapi.map.Overlay;
import com.bellelor.mos.kfc.preorder.R;

import java.util.List;

/**
 * 门店图层: the stores as markers lettered with their labels (A, B, ...), and one store popup
 * (layout store_popup) above the marker of the store shown.
 */
public class StorePoiOverlay extends Overlay {
    private final Context context;
    private final Drawable marker;
    private final List<PoiItem> poiItems;
    private final MapView mapView;
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Label i belongs to poiItems i; a missing or short list leaves the extra markers unlabelled.
     */
    private List<String> labels;
    private PopupListener popupListener;
    /**
     * Inflated on first use and reused for every store, so at most one popup exists.
     */
    private View popupView;

    public StorePoiOverlay(Context context, Drawable marker, List<PoiItem> poiItems, MapView mapView, String syncTime) {
        this.context = context;
        this.marker = marker;
        this.poiItems = poiItems;
        this.mapView = mapView;
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        // Drawable bounds start empty, so a marker without bounds gives a text size of 0 and draws
        // nothing. A 40 px high marker gives 20 px text.
        labelPaint.setTextSize(marker.getBounds().height() / 2f);
    }

    public void setPopupListener(PopupListener listener) {
        this.popupListener = listener;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public void addToMap(MapView mapView) {
        mapView.getOverlays().add(this);
    }

    public void removeFromMap() {
        mapView.getOverlays().remove(this);
        // invalidate makes the map redraw without this overlay's markers.
        mapView.invalidate();
    }

    /**
     * Shows the popup of store index; the listener fills it.
     */
    public void showPopupWindow(int index) {
        // An index outside poiItems throws from List.get before the listener is called.
        View view = getPopupView(poiItems.get(index));
        if (popupListener != null) {
            popupListener.onPopupItemSelected(this, index, view);
        }
    }

    public void closePopupWindow() {
        if (popupView != null) {
            // The view is detached but kept, and getPopupView adds it back on the next show.
            mapView.removeView(popupView);
        }
    }

    /**
     * The popup, moved above the marker of item.
     */
    public View getPopupView(PoiItem item) {
        if (popupView == null) {
            // Inflating against mapView with attachToRoot false gives the view layout params from
            // the layout's root, and their width is read below.
            popupView = LayoutInflater.from(context).inflate(R.layout.store_popup, mapView, false);
            popupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupListener != null) {
                        popupListener.onPopupInfoClick(StorePoiOverlay.this, v);
                    }
                }
            });
        }
        // The popup keeps its layout width, wraps its height and is anchored at the store's point,
        // offset by the marker height. A view already attached only gets new params.
        MapView.LayoutParams params = new MapView.LayoutParams(popupView.getLayoutParams().width,
                ViewGroup.LayoutParams.WRAP_CONTENT, item.getPoint(), marker.getBounds().height());
        if (popupView.getParent() == null) {
            mapView.addView(popupView, params);
        } else {
            popupView.setLayoutParams(params);
        }
        return popupView;
    }

    /**
     * Each marker stands with its bottom centre on the store, its label in the middle.
     */
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        Point point = new Point();
        int width = marker.getBounds().width();
        int height = marker.getBounds().height();
        for (int i = 0; i < poiItems.size(); i++) {
            mapView.getProjection().toPixels(poiItems.get(i).getPoint(), point);
            // save and restore undo each marker's translation, so the next marker is placed from
            // the canvas origin.
            canvas.save();
            // Example: a store at pixel (100, 200) with a 30 x 40 marker draws the marker from
            // (85, 160), so its bottom centre is on the store.
            canvas.translate(point.x - width / 2, point.y - height);
            marker.draw(canvas);
            if (labels != null && i < labels.size()) {
                // The text is centred on x, and adding a third of the text size to the middle
                // lowers the baseline so the letters sit near the middle: 20 + 20/3 ≈ 26.7 for a
                // 40 px marker.
                canvas.drawText(labels.get(i), width / 2f, height / 2f + labelPaint.getTextSize() / 3, labelPaint);
            }
            canvas.restore();
        }
    }
}
