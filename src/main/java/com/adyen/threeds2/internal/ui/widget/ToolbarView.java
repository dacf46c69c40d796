/*
 * Builds the toolbar row from a layout resource in its constructor and keeps references to its
 * title text view and cancel button. Tapping the cancel button calls the listener's onBack when a
 * listener is set, and does nothing otherwise. The setters apply text, colour, typeface and size
 * directly to these two children.
 */
package com.adyen.threeds2.internal.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adyen.threeds2.R;

/**
 * Top bar of the challenge screens: a title and a cancel button. It builds its two children itself,
 * so the layout factory can style it as soon as it is constructed.
 */
public final class ToolbarView extends LinearLayout implements View.OnClickListener {

    private TextView titleView;
    private Button cancelButton;
    private ToolbarListener toolbarListener;

    public ToolbarView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.a3ds2_widget_toolbar, this);
        // The casts assume that the views with these ids in the layout are a TextView and a
        // Button, and any other type fails here with a ClassCastException.
        titleView = (TextView) findViewById(R.id.textView_toolbarTitle);
        cancelButton = (Button) findViewById(R.id.button_cancel);
        // Only the cancel button has this click listener, so onClick does not need to check which
        // view was tapped.
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        if (toolbarListener != null) {
            toolbarListener.onBack();
        }
    }

    public void setToolbarListener(final ToolbarListener toolbarListener) {
        this.toolbarListener = toolbarListener;
    }

    public void setTitle(final String title) {
        titleView.setText(title);
    }

    public void setCancelButtonText(final String text) {
        cancelButton.setText(text);
    }

    public void setTitleTextColor(final int color) {
        titleView.setTextColor(color);
    }

    public void setCancelButtonTextColor(final int color) {
        cancelButton.setTextColor(color);
    }

    public void setTitleTypeface(final Typeface typeface) {
        titleView.setTypeface(typeface);
    }

    public void setCancelButtonTextTypeface(final Typeface typeface) {
        cancelButton.setTypeface(typeface);
    }

    /**
     * In sp, like TextView.setTextSize(float).
     */
    public void setTitleFontSize(final int size) {
        // The int is widened to a float, so 16 becomes 16.0f sp.
        titleView.setTextSize(size);
    }

    public interface ToolbarListener {
        void onBack();
    }
}
