/*
 * Drawer section header that overrides its view type and layout with a two-line variant, and
 * attaches a caller-supplied click listener to the layout's reset button.
 */
package com.telnotra.bcreader.draweritems;

import android.view.View;

import com.telnotra.bcreader.R;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;

import java.util.List;

public class EditSectionDrawer extends SectionDrawerItem {
    private View.OnClickListener mOnClickListener;

    /**
     * Returns this so the call can be chained after building the item.
     */
    public EditSectionDrawer withOnClickListener(View.OnClickListener onClicklistener) {
        this.mOnClickListener = onClicklistener;
        return this;
    }

    @Override
    public int getType() {
        return R.id.material_drawer_item_section_second_line;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.drawer_item_section_second_line;
    }

    @Override
    public void bindView(ViewHolder viewHolder, List list) {
        super.bindView(viewHolder, list);

        // This runs after the base binding, on every bind; a listener never set leaves the button
        // with no click handler.
        viewHolder.itemView.findViewById(R.id.reset_bt).setOnClickListener(mOnClickListener);
    }
}
