// Stand-in for SwipeBack's com.liuguangqiang.swipeback.SwipeBackActivity (library not served here).
package com.liuguangqiang.swipeback;

import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;

/**
 * An AppCompatActivity whose content layout is placed inside a SwipeBackLayout.
 */
public class SwipeBackActivity extends AppCompatActivity {

    private SwipeBackLayout swipeBackLayout;

    @Override
    public void setContentView(int layoutResID) {
        swipeBackLayout = new SwipeBackLayout(this);
        LayoutInflater.from(this).inflate(layoutResID, swipeBackLayout, true);
        super.setContentView(swipeBackLayout);
    }

    /**
     * Call after setContentView.
     */
    public void setDragEdge(SwipeBackLayout.DragEdge dragEdge) {
        swipeBackLayout.setDragEdge(dragEdge);
    }
}
