package com.sydedex.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.sydedex.mapapi.core.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the SydeDex map SDK's MapView. No tiles are drawn: the view draws its overlays,
 * places child views given MapView.LayoutParams at their points, and hands a tap to the overlays,
 * topmost first, until one takes it.
 */
public class MapView extends FrameLayout {
    private final MapController controller = new MapController(this);
    private final List<Overlay> overlays = new ArrayList<Overlay>();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /**
     * Zoom buttons belong to the renderer, which this stand-in does not have.
     */
    public void setBuiltInZoomControls(boolean on) {
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
            overlay.draw(canvas, this, false);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Projection projection = getProjection();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof LayoutParams) {
                LayoutParams params = (LayoutParams) child.getLayoutParams();
                Point point = projection.toPixels(params.point, null);
                int x = point.x - child.getMeasuredWidth() / 2;
                int y = point.y - params.y - child.getMeasuredHeight();
                child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            GeoPoint point = getProjection().fromPixels((int) event.getX(), (int) event.getY());
            for (int i = overlays.size() - 1; i >= 0; i--) {
                if (overlays.get(i).onTap(point, this)) {
                    break;
                }
            }
        }
        return true;
    }

    /**
     * Places a child with its bottom centre y pixels above point.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public GeoPoint point;
        public int y;

        public LayoutParams(int width, int height, GeoPoint point, int y) {
            super(width, height);
            this.point = point;
            this.y = y;
        }
    }
}
