/*
 * Image view that matches its drawable's aspect ratio by fixing one side from the measure spec and
 * deriving the other. A styled attribute picks the side: portrait keeps the given height,
 * otherwise the width is kept.
 */
package com.telnotra.bcreader.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telnotra.bcreader.R;

public class ProportionalImageView extends ImageView {

    final int DEFAULT_ORIENTATION = 1;
    boolean isPortrait;

    /**
     * This constructor skips init, so isPortrait stays false and the view fits by width.
     */
    public ProportionalImageView(Context context) {
        super(context);
    }

    public ProportionalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ProportionalImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProportionalImageView);
        // Index 0 is the styleable's first attribute, and a missing value defaults to 1, meaning
        // portrait.
        isPortrait = a.getInteger(0, DEFAULT_ORIENTATION) == 1;
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();

        if (drawable != null) {
            int width;
            int height;
            if (isPortrait) {
                height = MeasureSpec.getSize(heightMeasureSpec);
                // The spec size is used whatever its mode; e.g. height 600 with a 400×800 drawable
                // gives width 300.
                width = height * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
            } else {
                width = MeasureSpec.getSize(widthMeasureSpec);
                // Integer division truncates, e.g. width 1080 with a 1600×900 drawable gives
                // height 607.
                height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
            }
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
