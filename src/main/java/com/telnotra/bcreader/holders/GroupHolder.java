/*
 * One editable row in the group list. The group name sits in an EditText that the user edits in
 * place, and every non-empty keystroke is pushed to the adapter at this row's position. The edit
 * icon toggles focus, and focus switches the row between an edit look (dividers, white background,
 * another icon) and a resting look. Pressing Enter or the soft keyboard's done action ends
 * editing, and a name left empty at that moment removes the row. The delete icon removes the row
 * at once.
 */
package com.telnotra.bcreader.holders;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnotra.bcreader.R;
import com.telnotra.bcreader.recyclerview.RecyclerAdapterGroups;
import com.telnotra.bcreader.utils.Utils;

public class GroupHolder extends GenericViewHolder implements View.OnClickListener, View
        .OnFocusChangeListener {

    ImageView deleteGroup;
    ImageView editGroup;

    private EditText mGroupName;
    private View topDivider;
    private View botDivider;
    private LinearLayout root;
    private RecyclerAdapterGroups mAdapter;

    public GroupHolder(View itemView, Context context, RecyclerAdapterGroups adapter) {
        super(itemView, context);
        mAdapter = adapter;

        root = (LinearLayout) itemView.findViewById(R.id.rootLinearLayout);
        deleteGroup = (ImageView) itemView.findViewById(R.id.deleteGroup);
        editGroup = (ImageView) itemView.findViewById(R.id.editGroup);
        deleteGroup.setOnClickListener(this);
        editGroup.setOnClickListener(this);

        //These views are visible only in edit mode
        topDivider = itemView.findViewById(R.id.topDivider);
        botDivider = itemView.findViewById(R.id.botDivider);
        // Rows start in the resting look, and onFocusChange shows the dividers again once the name
        // gains focus.
        topDivider.setVisibility(View.INVISIBLE);
        botDivider.setVisibility(View.INVISIBLE);

        mGroupName = (EditText) itemView.findViewById(R.id.groupName);
        mGroupName.setOnFocusChangeListener(this);
        //called when user input changes with every keystroke
        mGroupName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text is not sent, so clearing the field leaves the last non-empty name in
                // the adapter; an empty name is only handled by keyboardDoneEvent, which removes
                // the row.
                if (s.length() > 0) {
                    // The position is read on each keystroke rather than stored, so the update
                    // goes to the entry this row shows now, even after rows above it were removed.
                    mAdapter.updateAt(GroupHolder.this.getAdapterPosition(), s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //this is called when the Enter key of a hardware keyboard is pushed
        mGroupName.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consuming Enter stops the EditText from handling the key itself; other keys
                // return false and keep their default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    keyboardDoneEvent();
                    return true;
                }
                return false;
            }
        });

        //this is called when software keyboard "done" button is pushed
        mGroupName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    keyboardDoneEvent();
                }
                // Returning false lets the default handling of the editor action run as well.
                return false;
            }
        });
    }

    public static GroupHolder newInstance(View itemView, Context context,
                                          RecyclerAdapterGroups adapter) {
        return new GroupHolder(itemView, context, adapter);
    }

    public void setGroupName(String name) {
        // setText fires the TextWatcher set up in the constructor, so binding a non-empty name
        // also calls updateAt for this row's position.
        mGroupName.setText(name);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.editGroup:
                    // The same icon both starts and ends editing, and focus is the only state that
                    // tells which.
                    if (mGroupName.hasFocus()) {
                        Utils.hideKeyboardFrom(mContext, mGroupName);
                        mGroupName.clearFocus();
                    } else {
                        mGroupName.requestFocus();
                        //place the cursor at the end of the text
                        mGroupName.setSelection(mGroupName.getText().toString().length());
                        Utils.showSoftKeyboard(mContext, mGroupName);
                    }
                    break;
                case R.id.deleteGroup:
                    // Removes the row from the adapter straight away, with no confirmation.
                    mAdapter.removeGroupAt(GroupHolder.this.getAdapterPosition());
                    break;
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus shows the dividers, a white background and one edit icon; losing it hides
        // the dividers and restores the #fafafa background and the other icon.
        if (hasFocus) {
            topDivider.setVisibility(View.VISIBLE);
            botDivider.setVisibility(View.VISIBLE);
            root.setBackgroundColor(Color.WHITE);
            editGroup.setImageResource(2131165316);
        } else {
            topDivider.setVisibility(View.INVISIBLE);
            botDivider.setVisibility(View.INVISIBLE);
            root.setBackgroundColor(Color.parseColor("#fafafa"));
            editGroup.setImageResource(2131165334);
        }
    }

    private void keyboardDoneEvent() {
        // An empty name at done counts as discarding the group, so the row is removed before the
        // keyboard is hidden.
        if (TextUtils.isEmpty(mGroupName.getText())) {
            mAdapter.removeGroupAt(GroupHolder.this.getAdapterPosition());
        }
        Utils.hideKeyboardFrom(mContext, mGroupName);
        // Clearing focus triggers onFocusChange with false, which restores the resting look.
        mGroupName.clearFocus();
    }
}
