// Stand-in for SwipeBack's com.liuguangqiang.swipeback.SwipeBackLayout (library not served here).
package com.liuguangqiang.swipeback;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The frame that SwipeBackActivity puts around its content. In the library, dragging the content
 * away from the drag edge closes the screen; this stand-in has no swipe gesture.
 */
public class SwipeBackLayout extends FrameLayout {

    public enum DragEdge {
        LEFT,
        TOP,
        RIGHT,
        BOTTOM
    }

    public SwipeBackLayout(Context context) {
        super(context);
    }

    /**
     * Without the swipe gesture the edge has nothing to steer, so this changes nothing.
     */
    public void setDragEdge(DragEdge dragEdge) {
    }
}
