// Stand-in for TitleBar: a bar with left (back arrow), title and right views whose clicks go to its
// listener, drawn in the default style; the title comes from app:title or setTitle.
package com.hjq.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import unnamed.StyleConfig;

public class TitleBar extends FrameLayout implements View.OnClickListener {
    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";
    private static StyleConfig sStyle;

    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;
    private OnTitleBarListener listener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With no default style set, the three children stay bare TextViews with no arrow, padding
        // or background, while the library's TitleBar falls back to its built-in light style.
        StyleConfig style = sStyle;
        leftView = addChild(style == null ? new TextView(context) : style.createStartView(context), Gravity.START | Gravity.CENTER_VERTICAL);
        titleView = addChild(style == null ? new TextView(context) : style.createTextView(context), Gravity.CENTER);
        rightView = addChild(style == null ? new TextView(context) : style.createEndView(context), Gravity.END | Gravity.CENTER_VERTICAL);
        if (style != null) {
            if (getBackground() == null) setBackground(style.getBackgroundDrawable(context));
            leftView.setCompoundDrawablesRelativeWithIntrinsicBounds(style.getArrowIcon(context), null, null, null);
            rightView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, style.getEndIcon(context), null);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTitleTextSize(context));
            for (TextView view : new TextView[]{leftView, titleView, rightView}) {
                if (view != titleView) view.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getBodyTextSize(context));
                view.setTextColor(style.getTextColor(context));
                view.setCompoundDrawablePadding(style.getSpacing(context));
                view.setPadding(style.getPaddingLarge(context), style.getLargePadding(context), style.getPaddingLarge(context), style.getLargePadding(context));
            }
        }
        // Only app:title is read here; attributes such as app:leftTitle, app:rightTitle and
        // app:leftIcon, which the library's TitleBar applies, are ignored.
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

    /** the style of the bars created from now on */
    public static void setDefaultStyle(StyleConfig style) {
        sStyle = style;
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
