// Stand-in for com.maksim88.passwordedittext.PasswordEditText (library not served here).
package com.maksim88.passwordedittext;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A text field for passwords: its input is masked. The text is read with getText() as from any
 * EditText.
 */
public class PasswordEditText extends EditText {

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
