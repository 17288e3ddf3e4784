/*
 * Base holder for list rows that keeps the Context the row was built with, so subclasses can open
 * dialogs, keyboards and activities.
 */
package com.telnotra.bcreader.holders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GenericViewHolder extends RecyclerView.ViewHolder {

    protected Context mContext;

    public GenericViewHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;
    }
}
