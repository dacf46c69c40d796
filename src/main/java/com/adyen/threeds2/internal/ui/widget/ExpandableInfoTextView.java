package com.adyen.threeds2.internal.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adyen.threeds2.R;

/**
 * A titled text that opens and closes when its header is tapped. The header holds the title and a
 * state indicator; it builds these views itself, so the layout factory can style it as soon as it
 * is constructed. It is hidden while it has no title.
 */
public final class ExpandableInfoTextView extends LinearLayout implements View.OnClickListener {

    private View headerView;
    private TextView titleView;
    private View stateIndicatorView;
    private TextView infoView;

    public ExpandableInfoTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.a3ds2_widget_expandable_info, this);
        headerView = findViewById(R.id.layout_expandableInfoHeader);
        titleView = (TextView) findViewById(R.id.textView_expandableInfoTitle);
        stateIndicatorView = findViewById(R.id.view_expandableInfoState);
        infoView = (TextView) findViewById(R.id.textView_expandableInfoText);
        headerView.setOnClickListener(this);
    }

    public void setInfo(final String title, final String info) {
        titleView.setText(title);
        infoView.setText(info);
        setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(final View view) {
        final boolean expand = infoView.getVisibility() != View.VISIBLE;
        infoView.setVisibility(expand ? View.VISIBLE : View.GONE);
        stateIndicatorView.setActivated(expand);
    }

    public void setHeaderBackgroundColor(final int color) {
        headerView.setBackgroundColor(color);
    }

    public void setStateIndicatorColor(final int color) {
        stateIndicatorView.setBackgroundColor(color);
    }
}
