/*
 * Registers itself as a ViewPager's page-change listener, tracks the selected page in currentPage
 * and redraws on each selection, while forwarding every pager event to an optional outside
 * listener. Dot size and spacing come from the screen density, and the measured width grows with
 * the page count.
 */
package ru.lanrinor.bileter.utils.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import ru.lanrinor.bileter.R;

/**
 * Draws a dot for each page of its ViewPager in one centred row: the current page's dot is
 * filled, the others are outlined.
 */
public class CirclePageIndicator extends View implements PageIndicator {
    private final Paint paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 4 * density;
        paintStroke.setStyle(Paint.Style.STROKE);
        paintStroke.setStrokeWidth(density);
        paintStroke.setColor(getResources().getColor(R.color.md_white_1000));
        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(getResources().getColor(R.color.accent));
    }

    /**
     * Zero when no pager or adapter is attached, which makes onDraw draw nothing and onMeasure
     * size a single dot.
     */
    private int getCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    // Centre to centre distance of neighbouring dots
    private float getStep() {
        return radius * 4;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        // Worked case with density 2 (radius 8, step 32, stroke 2), three pages and no padding:
        // rowWidth is 64 and onMeasure gives width 82, so left is 9 and the centres fall at 9, 41
        // and 73, with cy 9.
        float rowWidth = (count - 1) * getStep();
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float cx = left + i * getStep();
            canvas.drawCircle(cx, cy, radius, i == currentPage ? paintFill : paintStroke);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Stroke width is added because half of it is drawn outside the radius on each side; with
        // density 2 a dot needs 8*2+2 = 18 px.
        float dot = 2 * radius + paintStroke.getStrokeWidth();
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + dot + Math.max(count - 1, 0) * getStep());
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + dot);
        // resolveSize returns the wanted size for UNSPECIFIED, the smaller of it and the limit for
        // AT_MOST, and the given size for EXACTLY.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Attaching the same pager again returns early, so the listener is never added twice.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        // notifyDataSetChanged below remeasures, because the width depends on the new pager's page
        // count.
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // Requires a pager to be attached already; currentPage and the redraw are updated here
        // without waiting for the pager's callback.
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // requestLayout is needed because the width counts pages; invalidate alone would redraw at
        // the old size.
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Stored before invalidate so the next onDraw fills the new page's dot.
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
