/*
 * TextView whose paint is switched to fake bold on every constructor path, thickening whatever
 * typeface is set.
 */
package com.jalretec.translate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class BoldTextView extends TextView {

    public BoldTextView(Context context) {
        this(context, null);
    }

    public BoldTextView(Context context, AttributeSet attrs) {
        // Passes the platform textViewStyle as the default attribute so the view picks up the
        // theme's normal TextView styling.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        getPaint().setFakeBoldText(true);
    }
}
