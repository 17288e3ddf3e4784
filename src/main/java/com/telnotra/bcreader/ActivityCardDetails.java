package com.telnotra.bcreader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.telnotra.bcreader.models.BusinessCard;
import com.telnotra.bcreader.recyclerview.RecyclerAdapterDetails;
import com.telnotra.bcreader.utils.StoragePaths;

import java.io.File;
import java.util.ArrayList;

/**
 * One card: its image (the shared element from the list) and its details, editable in edit mode.
 * Leaving returns the card, edits included, to MainActivity.
 */
public class ActivityCardDetails extends AppCompatActivity {

    BusinessCard businessCard;
    int cardPosition;
    RecyclerAdapterDetails recyclerAdapter;
    boolean editMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_details);

        businessCard = getIntent().getParcelableExtra("business_card");
        cardPosition = getIntent().getIntExtra("card_position", -1);
        // The detail holders add to these lists, which a card read from a parcel always has.
        if (businessCard.phones == null) businessCard.phones = new ArrayList<>();
        if (businessCard.emails == null) businessCard.emails = new ArrayList<>();
        if (businessCard.websites == null) businessCard.websites = new ArrayList<>();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Same transition name and same file as the row in BusinessCardHolder.
        ImageView cardImage = (ImageView) findViewById(R.id.iv_card);
        ViewCompat.setTransitionName(cardImage, getString(R.string.main_card_transition) + cardPosition);
        String folder = businessCard.isCloud ? "/cloudcards" : "/businesscards";
        Glide.with(this).load(new File(StoragePaths.tessdataFolder + folder, businessCard.photo_file))
                .dontTransform().into(cardImage);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_details);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerAdapter = new RecyclerAdapterDetails(businessCard, this);
        recyclerView.setAdapter(recyclerAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_card_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_edit:
                editMode = !editMode;
                recyclerAdapter.setEditMode(editMode);
                return true;
            case R.id.action_add_phone:
                showAddDialog(item.getTitle(), "Phone number", InputType.TYPE_CLASS_PHONE, 1);
                return true;
            case R.id.action_add_email:
                showAddDialog(item.getTitle(), "Email",
                              InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, 2);
                return true;
            case R.id.action_add_website:
                showAddDialog(item.getTitle(), "Website",
                              InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI, 3);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * viewType: 1 phone, 2 email, 3 website, as RecyclerAdapterDetails numbers its rows.
     */
    private void showAddDialog(CharSequence title, String hint, int inputType, final int viewType) {
        new MaterialDialog.Builder(this)
                .title(title)
                .inputType(inputType)
                .input(hint, "", false, (dialog, input) -> recyclerAdapter.addDetail(viewType, input.toString()))
                .show();
    }

    /**
     * Every way out (back, up) comes here and hands the card back, so MainActivity updates its row.
     * The result is set before the back press is handled, as that finishes without calling finish()
     * under the test host.
     */
    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra("business_card", businessCard);
        data.putExtra("card_position", cardPosition);
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }
}
