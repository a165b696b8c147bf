// Stand-in for TitleBar: a bar with left, title and right views whose clicks go to its listener;
// the title comes from app:title or setTitle.
package com.hjq.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TitleBar extends FrameLayout implements View.OnClickListener {
    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";

    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;
    private OnTitleBarListener listener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftView = addChild(new TextView(context), Gravity.START | Gravity.CENTER_VERTICAL);
        titleView = addChild(new TextView(context), Gravity.CENTER);
        rightView = addChild(new TextView(context), Gravity.END | Gravity.CENTER_VERTICAL);
        if (attrs != null) {
            int id = attrs.getAttributeResourceValue(RES_AUTO, "title", 0);
            setTitle(id != 0 ? context.getText(id) : attrs.getAttributeValue(RES_AUTO, "title"));
        }
    }

    private TextView addChild(TextView view, int gravity) {
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(this);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    public TitleBar setOnTitleBarListener(OnTitleBarListener listener) {
        this.listener = listener;
        return this;
    }

    public TitleBar setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    @Override
    public void onClick(View view) {
        if (listener == null) return;
        if (view == leftView) listener.onLeftClick(view);
        else if (view == titleView) listener.onTitleClick(view);
        else listener.onRightClick(view);
    }
}
