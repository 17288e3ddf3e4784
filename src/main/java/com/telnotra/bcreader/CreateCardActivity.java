/*
 * Form for creating or editing the user's own business card. processIntent pre-fills the fields
 * from an "edit_card" extra, and mProcessed, kept across recreation, stops it from overwriting the
 * user's edits. Either the create button or, when editing, the home button calls createCard, which
 * builds a fresh card from the non-empty fields and saves it as JSON to shared preferences. That
 * card is then opened in CardPreviewActivity under the "create_card" key.
 */
package com.telnotra.bcreader;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.google.gson.GsonBuilder;
import com.telnotra.bcreader.models.BusinessCard;

import java.util.ArrayList;

public class CreateCardActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    FloatingActionButton fabCrate;
    EditText edName;
    EditText edPhone1;
    EditText edPhone2;
    EditText edEmail;
    EditText edWebsite;

    /**
     * Holds the card built by the latest createCard call; both navigation paths read it right
     * after calling createCard.
     */
    BusinessCard test;

    //set when an existing card is edited; the home button then opens its preview
    boolean useCustomBackStack;

    SharedPreferences sharedPreferences;

    //to prevent intents from being processed twice
    boolean mProcessed;

    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_card);

        sharedPreferences = getSharedPreferences("bc_prefs", MODE_PRIVATE);

        attachViews();
        initToolbar();

        // The flag comes back from onSaveInstanceState, so after a rotation the fields keep what
        // the user typed instead of being reset from the extra.
        mProcessed = savedInstanceState != null && savedInstanceState.getBoolean("intent_processed");

        processIntent(getIntent());
    }

    protected void processIntent(Intent intent) {

        Log.d("Processed", mProcessed+"");

        //if the intent was processed no need to continue
        if (mProcessed) return;

        //check if the intent to start from has a card to edit
        Bundle storage = intent.getExtras();

        // Without the extra the form stays blank for a new card, but the intent still counts as
        // processed.
        if (storage != null && storage.containsKey("edit_card")) {

            BusinessCard businessCard = storage.getParcelable("edit_card");

            // The title changes before the null check, so even a null card shows the edit title.
            toolbar.setTitle("Edit Business Card");

            //no card?
            if (businessCard == null) return;

            if (businessCard.name != null)
                edName.setText(businessCard.name);

            // Only the first two phones fit the two phone fields; extra phones, emails and
            // websites are not shown. createCard drops empty fields, so a card saved with only the
            // second phone field filled comes back here in the first field.
            if (businessCard.phones != null && businessCard.phones.size() > 0)
                edPhone1.setText(businessCard.phones.get(0));

            if (businessCard.phones != null && businessCard.phones.size() > 1)
                edPhone2.setText(businessCard.phones.get(1));

            if (businessCard.emails != null && businessCard.emails.size() > 0)
                edEmail.setText(businessCard.emails.get(0));

            if (businessCard.websites != null && businessCard.websites.size() > 0)
                edWebsite.setText(businessCard.websites.get(0));

            //the home button will now take you to the preview of the edited card
            useCustomBackStack = true;

        }

        // Not reached when the edit extra holds a null card, so that intent is processed again on
        // the next creation.
        mProcessed = true;
    }

    private void attachViews() {
        edName = (EditText) findViewById(R.id.edName);
        edPhone1 = (EditText) findViewById(R.id.edPhone1);
        edPhone2 = (EditText) findViewById(R.id.edPhone2);
        edEmail = (EditText) findViewById(R.id.edEmail);
        edWebsite = (EditText) findViewById(R.id.edWebsite);

        fabCrate = (FloatingActionButton) findViewById(R.id.fabCrate);
        fabCrate.setOnClickListener(this);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A new intent always replaces the form contents, so the flag is reset to let
        // processIntent run.
        mProcessed = false;
        processIntent(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both flags go into the saved state; useCustomBackStack is read back in
        // onRestoreInstanceState and mProcessed in onCreate.
        outState.putBoolean("use_custom_back_stack", useCustomBackStack);
        outState.putBoolean("intent_processed", mProcessed);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        useCustomBackStack = savedInstanceState.getBoolean("use_custom_back_stack");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        switch (item.getItemId()) {
            case android.R.id.home:

                // When creating a new card the home button only gets the default handling below;
                // when editing it first saves the form and opens the preview of the edited card.
                if (useCustomBackStack) {

                    createCard();

                    Intent intent = new Intent(CreateCardActivity.this, CardPreviewActivity.class);
                    intent.putExtra("create_card", test);

                    // These flags are set on the preview intent passed to TaskStackBuilder, which
                    // builds the parent stack around it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                    // Create the TaskStackBuilder
                    TaskStackBuilder.create(this)
                            // Add all of this activity's parents to the back stack
                            .addNextIntentWithParentStack(intent)
                            // Navigate up to the closest parent
                            .startActivities();
                }

                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

        if (v == null) return;

        if (v.getId() == R.id.fabCrate) {
            // Saves the card before starting the preview, so preferences already hold the new JSON
            // when the preview appears.
            createCard();

            Intent intent = new Intent(CreateCardActivity.this, CardPreviewActivity.class);
            intent.putExtra("create_card", test);

            // Create the TaskStackBuilder
            TaskStackBuilder.create(this)
                    // Add all of this activity's parents to the back stack
                    .addNextIntentWithParentStack(intent)
                            // Navigate up to the closest parent
                    .startActivities();

        }

    }

    private void createCard() {

        // A fresh card each time, so fields the user emptied leave no old values behind.
        test = new BusinessCard();
        test.phones = new ArrayList<>();
        test.emails = new ArrayList<>();
        test.websites = new ArrayList<>();

        // Empty fields are skipped: name stays unset and the lists only get filled entries, so
        // phones holds 0 to 2 items in field order.
        if (!edName.getText().toString().equals("")) {
            test.name = edName.getText().toString();
        }

        if (!edPhone1.getText().toString().equals("")) {
            test.phones.add(edPhone1.getText().toString());
        }

        if (!edPhone2.getText().toString().equals("")) {
            test.phones.add(edPhone2.getText().toString());
        }

        if (!edEmail.getText().toString().equals("")) {
            test.emails.add(edEmail.getText().toString());
        }

        if (!edWebsite.getText().toString().equals("")) {
            test.websites.add(edWebsite.getText().toString());
        }

        String toSave = new GsonBuilder().create().toJson(test);

        editor = sharedPreferences.edit();
        // Overwrites the single stored card under this key on every save.
        editor.putString("shared_prefs_my_card", toSave);
        editor.apply();
    }
}
