// Stand-in for com.merhold.extensiblepageindicator.ExtensiblePageIndicator (library not served here).
package com.merhold.extensiblepageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page of a ViewPager; the dot of the current page is drawn filled and
 * larger. It follows the pager once initViewPager has been called.
 */
public class ExtensiblePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private int selected;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;

    public ExtensiblePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 4 * density;
        spacing = 12 * density;
        dotPaint.setColor(Color.WHITE);
    }

    /**
     * Call after the pager has its adapter: the dot count is the adapter's page count.
     */
    public void initViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        selected = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(this);
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        float step = 2 * radius + spacing;
        float x = (getWidth() - (count - 1) * step) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            dotPaint.setAlpha(i == selected ? 255 : 128);
            canvas.drawCircle(x + i * step, y, i == selected ? radius * 1.5f : radius, dotPaint);
        }
    }
}
