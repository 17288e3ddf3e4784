/*
 * Image button that refuses requests to scroll it into view. requestRectangleOnScreen returns
 * false without going up the parent chain, so enclosing scroll containers are not asked to move
 * for this button. The constructors only forward to ImageButton.
 */
package com.telnotra.bcreader.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class OverflowImageButton extends ImageButton {

    public OverflowImageButton(Context context) {
        super(context);
    }

    public OverflowImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverflowImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This four-argument form is available only on Lollipop and later.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OverflowImageButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean requestRectangleOnScreen(Rect rectangle, boolean immediate) {
        return false;
    }

}
