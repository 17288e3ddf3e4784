/*
 * Shows a business card passed in through the "create_card" intent extra and offers several ways
 * to hand it on. onCreate sets up the toolbar, then loadCard renders the card bitmap and its JSON,
 * then initNFC registers this activity as the NFC push callback. createNdefMessage later sends
 * that JSON, the share menu item sends the saved image, and tapping the image opens a dialog with
 * a vCard QR code. The edit menu item hands the same card to CreateCardActivity.
 */
package com.telnotra.bcreader;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.GsonBuilder;
import com.google.zxing.WriterException;
import com.telnotra.bcreader.models.BusinessCard;
import com.telnotra.bcreader.templates.Template1;
import com.telnotra.bcreader.utils.QRHelper;
import com.telnotra.bcreader.utils.StoragePaths;
import com.telnotra.bcreader.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

public class CardPreviewActivity extends AppCompatActivity implements
        NfcAdapter.CreateNdefMessageCallback,
        NfcAdapter.OnNdefPushCompleteCallback,
        View.OnClickListener {

    Toolbar toolbar;
    /**
     * businessCard, toWrite and cardBitmap are set only in loadCard, so they stay null when the
     * intent has no "create_card" extra.
     */
    BusinessCard businessCard;
    String toWrite;
    Bitmap cardBitmap;
    ImageView imageView;
    NfcAdapter nfcAdapter;

    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_preview);

        // Same preferences file that CreateCardActivity writes the saved card to.
        sharedPreferences = getSharedPreferences("bc_prefs", MODE_PRIVATE);

        //attach the needed views
        initToolbar();

        //load the current card that we need to show
        loadCard();

        //init the NFC features
        initNFC();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_card_preview, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Passes the shown card as "edit_card", the key CreateCardActivity.processIntent reads
            // to pre-fill its fields.
            case R.id.action_edit:

                Intent intent = new Intent(CardPreviewActivity.this, CreateCardActivity.class);
                intent.putExtra("edit_card", businessCard);
                startActivity(intent);

                break;
            case R.id.action_share:

                shareMyCard();
                break;
            default:
                break;
        }

        // Runs for every item, including the ones handled above, so the superclass still gets each
        // selection.
        return super.onOptionsItemSelected(item);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void loadCard() {
        Intent intent = getIntent();

        //check if the intent to start from has some data from us?
        if (!intent.getExtras().containsKey("create_card")) {
            return;
        }

        //now get the business card object to be shown as we will use it to get the current template
        businessCard = intent.getExtras().getParcelable("create_card");

        //convert that business card object to json
        toWrite = new GsonBuilder().create().toJson(businessCard);

        // Always renders with Template1, whatever the card holds.
        cardBitmap = new Template1(CardPreviewActivity.this, businessCard).getCardBitmap();

        imageView = (ImageView) findViewById(R.id.imgCard);
        imageView.setImageBitmap(cardBitmap);
        // The click listener is attached only once a card is loaded, so the QR dialog in onClick
        // always has a businessCard to encode.
        imageView.setOnClickListener(this);
    }

    private void shareMyCard() {

        try {
            if (cardBitmap != null) {

                // The bitmap is saved first because the share below points at a file, not at the
                // in-memory bitmap.
                Utils.saveMyBusinessCard(cardBitmap);

                Intent share = new Intent(Intent.ACTION_SEND);

                //prep the new file
                Uri photo = Uri.fromFile
                        (new File(StoragePaths.tessdataFolder + "/", "BusinessCard.jpg"));

                // The stream URI names BusinessCard.jpg in StoragePaths.tessdataFolder, the file
                // this share expects saveMyBusinessCard to have written.
                share.setType("*/*");
                share.putExtra(Intent.EXTRA_TEXT, "My BusinessCard");
                share.putExtra(Intent.EXTRA_STREAM, photo);
                startActivity(share);

            }
        } catch (IOException e) {
            Log.e("BCReader", "exception", e);
        }

    }

    private void initNFC() {
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);

        if (nfcAdapter == null) { // 如果没有NFC设备
            Log.d("NFC", "nfcAdapter==null, no NFC adapter exists");
        } else {
            //register callback(s) for sending data via NFC
            Log.d("NFC", "Set callback(s)");
            // Both callbacks are registered against this activity, so pushes happen only while it
            // is shown.
            nfcAdapter.setNdefPushMessageCallback(this, this);
            nfcAdapter.setOnNdefPushCompleteCallback(this, this);
        }
    }

    @Override
    public NdefMessage createNdefMessage(NfcEvent event) {

        // toWrite is the Gson JSON built in loadCard, sent as UTF-8 bytes.
        byte[] payloadWrite = toWrite.getBytes(Charset.forName("UTF-8"));

        NdefRecord textRecord = new NdefRecord(
                NdefRecord.TNF_MIME_MEDIA,    //Our 3-bit Type name format
                "text/plain".getBytes(Charset.forName("UTF-8")),    //Description of our payload
                new byte[0],    //The optional id for our Record
                payloadWrite);    //Our payload for the Record

        // The Android Application Record comes after the data record and carries this package
        // name, so a receiving device opens this app to read the JSON.
        return new NdefMessage(new NdefRecord[]{textRecord, NdefRecord.createApplicationRecord(getPackageName())});
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only replaces the stored intent; the card shown is not reloaded until the activity is
        // created again.
        setIntent(intent);
    }

    @Override
    public void onNdefPushComplete(NfcEvent event) {
        Log.d("onNdefPushComplete", "onNdefPushComplete\t" + event.toString());
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.imgCard) {
            MaterialDialog dialog = new MaterialDialog.Builder(this)
                    .title("QR Code")
                    .customView(R.layout.custom_dialog_center_image, false)
                    .positiveText("CLOSE")
                    .build();

            if (dialog.getCustomView() != null) {

                // The QR code encodes the vCard text of the card, not the JSON sent over NFC.
                QRHelper qrHelper = new QRHelper(Utils.getVCardString(businessCard));

                ImageView imgQR = (ImageView) dialog.getCustomView().findViewById(R.id.imgQR);

                try {
                    // 256 dp becomes pixels for this screen, so the code keeps the same physical
                    // size on any density; on failure the dialog still opens with an empty image.
                    imgQR.setImageBitmap(qrHelper.getQRBitmap(Utils.dpToPx(256, this)));
                } catch (WriterException e) {
                    Log.e("BCReader", "exception", e);
                }

            }

            dialog.show();
        }
    }
}
