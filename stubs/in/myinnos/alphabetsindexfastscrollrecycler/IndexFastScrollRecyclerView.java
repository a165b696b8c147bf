// Stand-in for AlphabetIndex-Fast-Scroll-RecyclerView: a RecyclerView that draws an index bar of its
// SectionIndexer adapter's sections at its right edge; touching a section scrolls to its first item.
// Sizes are in pixels except the index text size (sp); colours are colour resource ids.
package in.myinnos.alphabetsindexfastscrollrecycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.SectionIndexer;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class IndexFastScrollRecyclerView extends RecyclerView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private Object[] sections = new Object[0];
    private int section = -1;
    private boolean touching;

    private int textSize = 12;
    private int barColor = Color.BLACK;
    private int textColor = Color.WHITE;
    private int highlightColor = Color.BLUE;
    private int strokeColor = Color.BLACK;
    private int cornerRadius = 5;
    private int strokeWidth = 2;
    private int previewPadding = 5;
    private float transparency = 0.6f;
    private float barWidth = 60;
    private float verticalMargin = 20;
    private float horizontalMargin = 20;
    private boolean barVisible = true;
    private boolean previewVisible = true;
    private boolean strokeVisible;
    private boolean highlightVisible;

    public IndexFastScrollRecyclerView(Context context) {
        super(context);
    }

    /**
     * XML attributes only reach RecyclerView here, while the library reads its index-bar styling
     * from them, so styling must go through these setters.
     */
    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndexTextSize(int sp) {
        textSize = sp;
        invalidate();
    }

    public void setIndexBarColor(int colorRes) {
        barColor = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    public void setIndexBarCornerRadius(int radius) {
        cornerRadius = radius;
        invalidate();
    }

    /** opacity of the bar's background, 0 to 1 */
    public void setIndexBarTransparentValue(float value) {
        transparency = value;
        invalidate();
    }

    public void setIndexbarWidth(float width) {
        barWidth = width;
        invalidate();
    }

    /** space above and below the bar */
    public void setIndexbarVerticalMargin(float margin) {
        verticalMargin = margin;
        invalidate();
    }

    /** space between the bar and the right edge */
    public void setIndexbarHorizontalMargin(float margin) {
        horizontalMargin = margin;
        invalidate();
    }

    public void setPreviewPadding(int padding) {
        previewPadding = padding;
        invalidate();
    }

    public void setIndexBarTextColor(int colorRes) {
        textColor = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    /** the large letter shown in the middle while a section is touched */
    public void setPreviewVisibility(boolean visible) {
        previewVisible = visible;
        invalidate();
    }

    public void setIndexBarVisibility(boolean visible) {
        barVisible = visible;
        invalidate();
    }

    public void setIndexBarStrokeVisibility(boolean visible) {
        strokeVisible = visible;
        invalidate();
    }

    public void setIndexBarStrokeWidth(int width) {
        strokeWidth = width;
        invalidate();
    }

    public void setIndexBarStrokeColor(int colorRes) {
        strokeColor = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    public void setIndexbarHighLightTextColor(int colorRes) {
        highlightColor = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    /** the touched section's letter in the highlight colour */
    public void setIndexBarHighLightTextVisibility(boolean visible) {
        highlightVisible = visible;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Adapter<?> adapter = getAdapter();
        sections = adapter instanceof SectionIndexer ? ((SectionIndexer) adapter).getSections() : new Object[0];
        if (!barVisible || sections.length == 0) return;
        bar.set(getWidth() - horizontalMargin - barWidth, verticalMargin, getWidth() - horizontalMargin, getHeight() - verticalMargin);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(barColor);
        paint.setAlpha((int) (255 * transparency));
        canvas.drawRoundRect(bar, cornerRadius, cornerRadius, paint);
        if (strokeVisible) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            canvas.drawRoundRect(bar, cornerRadius, cornerRadius, paint);
            paint.setStyle(Paint.Style.FILL);
        }
        float cell = bar.height() / sections.length;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics()));
        for (int i = 0; i < sections.length; i++) {
            paint.setColor(highlightVisible && i == section ? highlightColor : textColor);
            canvas.drawText(String.valueOf(sections[i]), bar.centerX(), bar.top + cell * i + (cell - paint.ascent() - paint.descent()) / 2, paint);
        }
        if (previewVisible && touching && section >= 0 && section < sections.length) {
            String letter = String.valueOf(sections[section]);
            paint.setTextSize(paint.getTextSize() * 4);
            float half = paint.getTextSize() / 2 + previewPadding;
            RectF box = new RectF(getWidth() / 2f - half, getHeight() / 2f - half, getWidth() / 2f + half, getHeight() / 2f + half);
            paint.setColor(barColor);
            paint.setAlpha((int) (255 * transparency));
            canvas.drawRoundRect(box, cornerRadius, cornerRadius, paint);
            paint.setColor(textColor);
            canvas.drawText(letter, box.centerX(), box.centerY() - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return onBar(e) || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!touching && !onBar(e)) return super.onTouchEvent(e);
        int action = e.getActionMasked();
        touching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        int touched = (int) ((e.getY() - bar.top) / bar.height() * sections.length);
        if (touched >= 0 && touched < sections.length && touched != section) {
            section = touched;
            int position = ((SectionIndexer) getAdapter()).getPositionForSection(section);
            if (getLayoutManager() instanceof LinearLayoutManager) {
                ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
            } else {
                scrollToPosition(position);
            }
        }
        invalidate();
        return true;
    }

    private boolean onBar(MotionEvent e) {
        return barVisible && sections.length > 0 && e.getActionMasked() == MotionEvent.ACTION_DOWN && bar.contains(e.getX(), e.getY());
    }
}
