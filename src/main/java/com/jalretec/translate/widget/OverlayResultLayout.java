package com.jalretec.translate.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalretec.translate.ocr.bean.OcrWordsLineBean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import unnamed.ScreenUtils;
import unnamed.TranslateSettings;

public class OverlayResultLayout extends FrameLayout {
    public OverlayResultLayout(@NonNull Context context) {
        super(context);
    }

    public OverlayResultLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OverlayResultLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the text to size px and returns its height when wrapped to at most measuredWidth, with
     * height unbounded, so extra wrapped lines add to the result.
     */
    private int measureTextHeight(TextView textView, int size, int measuredWidth) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        textView.measure(View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return textView.getMeasuredHeight();
    }

    /**
     * Divides the line's source coordinates by ratio to get view pixels, e.g. width 400 at ratio
     * 2.0 gives 200. The second TextView is only used for measuring; only resultView is added.
     */
    public void addResultLine(OcrWordsLineBean ocrWordsLineBean, double ratio) {
        int width = (int) (ocrWordsLineBean.getWidth() / ratio);
        int height = (int) (ocrWordsLineBean.getHeight() / ratio);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        TextView resultView = new TextView(getContext());
        resultView.setMinHeight(height);
        resultView.setMinWidth(width);
        resultView.setText(ocrWordsLineBean.getTrans());
        resultView.setTypeface(Typeface.DEFAULT_BOLD);

        int textSize = 80;
        TextView measureView = new TextView(getContext());
        measureView.setText(ocrWordsLineBean.getTrans());
        // Shrink the text size until the measured text fits the line height
        do {
            double textHeight = measureTextHeight(measureView, textSize, width);
            if (textHeight < ocrWordsLineBean.getHeight() / ratio) {
                break;
            }
            // Steps down by 3 while the text overshoots by more than 10px, otherwise by 1. The
            // size never goes below 12px.
            if ((textHeight - (ocrWordsLineBean.getHeight() / ratio)) > 10) {
                textSize -= 3;
            } else {
                textSize--;
            }
            if (textSize < 12) {
                textSize = 12;
                break;
            }
        } while (true);
        int marginLeft = (int) (ocrWordsLineBean.getLeft() / ratio);
        int marginTop = (int) (ocrWordsLineBean.getTop() / ratio);
        layoutParams.setMargins(marginLeft, marginTop, 0, 0);
        // A fitted size below getResultMinFontSize() is raised to it, and the width is scaled up to match,
        // e.g. minimum 24, size 12, width 100 gives 200. The wider width applies only if it stays
        // within the screen width.
        if (textSize < TranslateSettings.INSTANCE.getResultMinFontSize()) {
            float calcWidth = 1f * TranslateSettings.INSTANCE.getResultMinFontSize() / textSize * width;
            if ((marginLeft + calcWidth) < ScreenUtils.getScreenWidth()) {
                layoutParams.width = (int) calcWidth;
            }
            textSize = TranslateSettings.INSTANCE.getResultMinFontSize();
        } else {
            layoutParams.width = width;
        }
        resultView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        resultView.setLayoutParams(layoutParams);
        String resultBgColor = TranslateSettings.INSTANCE.getResultBackgroundColor();
        String resultWordsColor = TranslateSettings.INSTANCE.getResultFontColor();
        int alpha = TranslateSettings.INSTANCE.getResultTransparent();
        int bgColor = ocrWordsLineBean.getBackgroundColor();
        // With no configured background color, the line's own text and background colors are used.
        // Otherwise the configured background and text colors are used.
        // Color.parseColor throws on an unparsable string.
        if (TextUtils.isEmpty(resultBgColor)) {
            resultView.setTextColor(ocrWordsLineBean.getWordsColor());
        } else {
            bgColor = Color.parseColor(resultBgColor);
            resultView.setTextColor(Color.parseColor(resultWordsColor));
        }
        // Maps a 0–100 percentage to 0–255 with integer math, e.g. 50 gives 127. The background
        // color's own alpha is replaced.
        alpha = alpha * 255 / 100;
        int r = Color.red(bgColor);
        int g = Color.green(bgColor);
        int b = Color.blue(bgColor);
        resultView.setBackgroundColor(Color.argb(alpha, r, g, b));
        addView(resultView);
    }

}
