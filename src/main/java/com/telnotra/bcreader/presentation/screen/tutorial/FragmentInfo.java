/*
 * Shows one tutorial slide whose title, body text, optional picture and optional background all
 * come as resource ids in the fragment's arguments, which TutorialActivity's pager adapter fills
 * in. The view is inflated, its four children are looked up, and then each argument is applied in
 * turn.
 */
package com.telnotra.bcreader.presentation.screen.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telnotra.bcreader.R;

public class FragmentInfo extends Fragment {

    RelativeLayout root;
    TextView title;
    TextView content;
    ImageView image;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tutorial_fragment_info, container, false);

        title = (TextView) view.findViewById(R.id.title);
        content = (TextView) view.findViewById(R.id.content);
        root = (RelativeLayout) view.findViewById(R.id.root);
        image = (ImageView) view.findViewById(R.id.image);

        // The creator must call setArguments first; a fragment built without arguments gets a null
        // bundle here.
        Bundle bundle = getArguments();

        int titleReference = bundle.getInt("title_reference");
        int contentReference = bundle.getInt("content_reference");
        // -1 marks an optional key as absent. For example, the adapter's slides pass an image but
        // no background colour, so the layout's own background stays.
        int imageReference = bundle.getInt("image_reference", -1);
        int bgColorReference = bundle.getInt("bg_color_reference", -1);

        title.setText(titleReference);
        content.setText(contentReference);

        if (imageReference != -1) {
            Glide.with(this).load(imageReference).into(image);
        }

        if (bgColorReference != -1) {
            root.setBackgroundResource(bgColorReference);
        }

        return view;
    }
}
