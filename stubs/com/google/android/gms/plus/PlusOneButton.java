// Stand-in for Google Play services' com.google.android.gms.plus.PlusOneButton (library not served here).
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * A "+1" button for a web page. Once initialised with the page's url, a click opens that page.
 */
public class PlusOneButton extends FrameLayout {

    private final Button button;

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        button = new Button(context);
        button.setText("+1");
        button.setEnabled(false);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Binds the button to the url. The request code is for the +1 dialog's result in the
     * library; opening the page here gives no result, so it is not used.
     */
    public void initialize(final String url, int activityRequestCode) {
        button.setEnabled(true);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }
}
