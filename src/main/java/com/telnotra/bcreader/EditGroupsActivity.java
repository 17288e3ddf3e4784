/*
 * Manages the list of contact groups through RecyclerAdapterGroups. A single name field sits above
 * the list: taking focus shows the add button and dividers, and losing it hides them again. The
 * clear/add toggle button and the Enter key drive focus and adding, and addNewGroup passes
 * non-empty names to the adapter. The adapter is told to save all groups when the activity is
 * destroyed.
 */
package com.telnotra.bcreader;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.telnotra.bcreader.recyclerview.RecyclerAdapterGroups;
import com.telnotra.bcreader.utils.Utils;

public class EditGroupsActivity extends AppCompatActivity implements
        View.OnClickListener,
        View.OnFocusChangeListener {

    Toolbar toolbar;
    RecyclerView recyclerView;
    RecyclerAdapterGroups recyclerAdapter;
    EditText mNewGroupName;
    ImageButton addClear;
    ImageButton addGroup;
    LinearLayout root;
    View topDivider;
    View botDivider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_groups);

        // The result is OK from the start, so the calling screen gets RESULT_OK however this
        // screen is left.
        setResult(RESULT_OK);

        //attach the toolbar
        initToolbar();

        //attach the view(s)
        attachViews();

        //init the recycler view
        initRecyclerView();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.imgAddGroupClear:

                // Focused means the field is open, so the button cancels: it drops the typed text,
                // hides the keyboard and hands focus back to the root. Otherwise it opens the
                // field and shows the keyboard.
                if (mNewGroupName.hasFocus()) {
                    Utils.hideKeyboardFrom(EditGroupsActivity.this, mNewGroupName);
                    mNewGroupName.getText().clear();
                    mNewGroupName.clearFocus();
                    addClear.setImageResource(R.drawable.ic_add_circle_black_48dp);
                    root.requestFocus();
                } else {
                    mNewGroupName.requestFocus();
                    addClear.setImageResource(R.drawable.ic_delete_circle_black_48dp);
                    Utils.showSoftKeyboard(EditGroupsActivity.this, mNewGroupName);
                }

                break;
            case R.id.imgAddGroupAdd:

                addNewGroup();

                break;
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Focus alone sets this chrome, so it stays in step whether focus changed by touch, by the
        // toggle button or by the root taking focus.
        if (hasFocus) {
            addGroup.setVisibility(View.VISIBLE);
            topDivider.setVisibility(View.VISIBLE);
            botDivider.setVisibility(View.VISIBLE);
            root.setBackgroundColor(Color.WHITE);
            addClear.setImageResource(R.drawable.ic_delete_circle_black_48dp);
        } else {
            addGroup.setVisibility(View.INVISIBLE);
            topDivider.setVisibility(View.INVISIBLE);
            botDivider.setVisibility(View.INVISIBLE);
            root.setBackgroundColor(Color.parseColor("#fafafa"));
            addClear.setImageResource(R.drawable.ic_add_circle_black_48dp);
        }

    }

    @Override
    protected void onDestroy() {
        // Groups are saved only here, so additions made through the adapter persist once the
        // activity is destroyed.
        super.onDestroy();

        //when we leave save the groups
        recyclerAdapter.saveGroups();
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        ViewCompat.setElevation(toolbar, 8.0f);
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Tells RecyclerView that adapter changes do not resize the list view itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerAdapter = new RecyclerAdapterGroups(this, recyclerView);
        recyclerView.setAdapter(recyclerAdapter);
    }

    private void attachViews() {
        mNewGroupName = (EditText) findViewById(R.id.edAddGroup);
        mNewGroupName.setOnFocusChangeListener(this);
        mNewGroupName.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Enter reaches this listener for both its down and up events; the first call adds
                // the group and clears the field, so the second finds it empty and adds nothing.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    addNewGroup();
                    return true;
                }

                return false;
            }
        });

        root = (LinearLayout) findViewById(R.id.editGroups);
        root.setBackgroundColor(Color.parseColor("#fafafa"));
        // Focus goes to the root, not to the name field, so the add button and dividers, hidden
        // just below, match the unfocused state.
        root.requestFocus();

        topDivider = findViewById(R.id.topLine);
        botDivider = findViewById(R.id.botLine);
        addGroup = (ImageButton) findViewById(R.id.imgAddGroupAdd);
        addClear = (ImageButton) findViewById(R.id.imgAddGroupClear);

        topDivider.setVisibility(View.INVISIBLE);
        botDivider.setVisibility(View.INVISIBLE);
        addGroup.setVisibility(View.INVISIBLE);
        addGroup.setOnClickListener(this);
        addClear.setOnClickListener(this);
    }

    private void addNewGroup() {

        String groupName = mNewGroupName.getText().toString();

        // Empty names are ignored; the text is cleared before the adapter call, so a repeated call
        // for the same key press cannot add the name twice.
        if (!TextUtils.isEmpty(groupName)) {

            //clear the edit text field
            mNewGroupName.getText().clear();

            recyclerAdapter.addGroup(groupName);

        }

    }

}
