package com.adyen.threeds2.internal.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A line between parts of a screen. It is horizontal when it spans its parent's width, vertical
 * otherwise, and its thickness is the other dimension.
 */
public final class DividerView extends View {

    private int thickness = -1;

    public DividerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(final int color) {
        setBackgroundColor(color);
    }

    /**
     * In pixels. Set before the divider has its layout params (the layout factory styles it as it
     * is constructed), it is applied when the parent hands them over.
     */
    public void setThickness(final int thickness) {
        this.thickness = thickness;
        final ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            setLayoutParams(params);
        }
    }

    @Override
    public void setLayoutParams(final ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if (thickness < 0) {
            return;
        }
        if (getOrientation() == Orientation.HORIZONTAL) {
            params.height = thickness;
        } else {
            params.width = thickness;
        }
    }

    public Orientation getOrientation() {
        final ViewGroup.LayoutParams params = getLayoutParams();
        return params != null && params.width != ViewGroup.LayoutParams.MATCH_PARENT
                ? Orientation.VERTICAL : Orientation.HORIZONTAL;
    }

    public enum Orientation {
        HORIZONTAL,
        VERTICAL
    }
}
