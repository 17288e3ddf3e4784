/*
 * Row holder for an ad-style item that looks up its container, title, description, button text and
 * web image views by id once, so a binder can fill them directly; newInstance only wraps the
 * constructor.
 */
package com.telnotra.bcreader.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnotra.bcreader.R;

public class AvocarrotHolder extends RecyclerView.ViewHolder{

    ViewGroup container;
    TextView description, button, title;
    ImageView imageView;
    public AvocarrotHolder(View itemView) {
        super(itemView);
        container = (ViewGroup)itemView.findViewById(R.id.container);
        description = (TextView) itemView.findViewById(R.id.description);
        button = (TextView) itemView.findViewById(R.id.button);
        title = (TextView) itemView.findViewById(R.id.title);
        imageView = (ImageView) itemView.findViewById(R.id.fromWeb);
    }

    public static AvocarrotHolder newInstance(View parent) {
        return new AvocarrotHolder(parent);
    }

}
