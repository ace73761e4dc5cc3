// Stand-in for IndefinitePagerIndicator: a row of dots, one per ViewPager page, centred, with
// the current page's dot drawn bigger and brighter.
package com.rbrooks.indefinitepagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class IndefinitePagerIndicator extends View {

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;
    private final float selectedRadius;
    private final float spacing;
    private ViewPager pager;

    public IndefinitePagerIndicator(Context context) {
        this(context, null);
    }

    /**
     * The library reads dot colours, radii and spacing from layout attributes; this stub passes
     * attrs only to View and uses fixed values.
     */
    public IndefinitePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        dotRadius = 3 * density;
        selectedRadius = 4.5f * density;
        spacing = 12 * density;
        dotPaint.setColor(0x88FFFFFF);
        selectedPaint.setColor(0xFFFFFFFF);
    }

    public void attachToViewPager(ViewPager viewPager) {
        pager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        int wantedWidth = (int) (Math.max(count - 1, 0) * spacing + 2 * selectedRadius)
                + getPaddingLeft() + getPaddingRight();
        int wantedHeight = (int) (2 * selectedRadius + 2 * dotRadius)
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec),
                resolveSize(wantedHeight, heightMeasureSpec));
    }

    /**
     * The library shows a scrolling window of a few dots; this stub draws one dot per page.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int count = pageCount();
        if (count == 0) {
            return;
        }
        int current = pager.getCurrentItem();
        float step = count > 1 ? Math.min(spacing, (getWidth() - 2 * selectedRadius) / (count - 1)) : 0;
        float x = getWidth() / 2f - step * (count - 1) / 2f;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++, x += step) {
            boolean selected = i == current;
            canvas.drawCircle(x, y, selected ? selectedRadius : dotRadius, selected ? selectedPaint : dotPaint);
        }
    }

    private int pageCount() {
        return pager != null && pager.getAdapter() != null ? pager.getAdapter().getCount() : 0;
    }
}
