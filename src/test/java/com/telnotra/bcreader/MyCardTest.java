/*
 * Tests the user's own card. The form's done button saves the card as JSON in bc_prefs and starts
 * a preview, which draws the card with Template1; the card is also shared as an image, shown as a
 * QR code and sent as an NFC message. submit fills the five fields in FIELDS order and returns the
 * started intents in start order. preview chains the form and the preview, so later tests begin
 * with a drawn card. The saved JSON, the intent extra, the vCard text and the NFC payload are
 * checked against one another.
 */
package com.telnotra.bcreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.widget.EditText;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telnotra.bcreader.models.BusinessCard;
import com.telnotra.bcreader.templates.Template1;
import com.telnotra.bcreader.utils.StoragePaths;
import com.telnotra.bcreader.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** My card: the form, its preview, sharing, the QR code dialog and the NFC message. */
public class MyCardTest extends AppTestBase {
    /**
     * The values line up with FIELDS by index: name, two phones, email and website.
     */
    private static final String[] FULL = {"Ann Lee", "+1 555 0100", "+1 555 0199", "ann@lee.example", "www.lee.example"};
    /**
     * Blank fields show that empty inputs are left out of the card's lists.
     */
    private static final String[] NAME_ONLY = {"Ann Lee", "", "", "", ""};
    private static final int[] FIELDS = {R.id.edName, R.id.edPhone1, R.id.edPhone2, R.id.edEmail, R.id.edWebsite};

    /** Types the values into the form and taps the done button; returns what it started. */
    private static List<Intent> submit(Activity form, String... values) {
        // values must hold at least as many entries as FIELDS.
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) form.findViewById(FIELDS[i])).setText(values[i]);
        }
        form.findViewById(R.id.fabCrate).performClick();
        return started(form);
    }

    /** What the activity started, in the order it started them. */
    private static List<Intent> started(Activity activity) {
        List<Intent> intents = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            // Robolectric hands back the most recent start first, so each intent is inserted at
            // the front to restore start order.
            intents.add(0, next);
        }
        return intents;
    }

    private static BusinessCard cardOf(Intent intent, String key) {
        return intent.getParcelableExtra(key);
    }

    private static String savedJson(Context context) {
        return context.getSharedPreferences("bc_prefs", Context.MODE_PRIVATE).getString("shared_prefs_my_card", null);
    }

    private static CardPreviewActivity preview(String... values) {
        List<Intent> intents = submit(Robolectric.buildActivity(CreateCardActivity.class).setup().get(), values);
        // The last intent started is the preview.
        return Robolectric.buildActivity(CardPreviewActivity.class, intents.get(intents.size() - 1)).setup().get();
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void createSavesTheCardAndOpensItsPreviewOverItsParents() {
        Activity form = Robolectric.buildActivity(CreateCardActivity.class).setup().get();
        List<Intent> intents = submit(form, FULL);
        // Done starts the preview with its parents beneath it: the main screen, then the form.
        assertEquals(Arrays.asList("MainActivity", "CreateCardActivity", "CardPreviewActivity"), names(intents));
        BusinessCard card = cardOf(intents.get(2), "create_card");
        assertEquals("Ann Lee", card.name);
        assertEquals(Arrays.asList("+1 555 0100", "+1 555 0199"), card.phones);
        assertEquals(Arrays.asList("ann@lee.example"), card.emails);
        assertEquals(Arrays.asList("www.lee.example"), card.websites);
        // The saved JSON is exactly Gson's output for the card passed to the preview.
        assertEquals(new Gson().toJson(card), savedJson(form));

        intents = submit(form, NAME_ONLY);
        card = cardOf(intents.get(intents.size() - 1), "create_card");
        // Blank inputs give empty lists. The key order and the isCloud flag are those of Gson's
        // output for BusinessCard.
        assertEquals("{\"phones\":[],\"emails\":[],\"websites\":[],\"name\":\"Ann Lee\",\"isCloud\":false}",
                savedJson(form));
        assertTrue(card.phones.isEmpty() && card.emails.isEmpty() && card.websites.isEmpty());
    }

    private static List<String> names(List<Intent> intents) {
        List<String> names = new ArrayList<>();
        for (Intent intent : intents) {
            String name = intent.getComponent().getClassName();
            // Keeps only the simple class name after the last dot.
            names.add(name.substring(name.lastIndexOf('.') + 1));
        }
        return names;
    }

    @Test
    public void previewShowsTheDrawnCardAndEditingLeadsUpToTheNewPreview() {
        CardPreviewActivity full = preview(FULL);
        Bitmap drawn = shown((ImageView) full.findViewById(R.id.imgCard));
        // The preview shows exactly the bitmap Template1 draws for the card it received.
        assertTrue(drawn.sameAs(new Template1(full, full.businessCard).getCardBitmap()));
        Bitmap nameOnly = shown((ImageView) preview(NAME_ONLY).findViewById(R.id.imgCard));
        // Both show the name; only the full card has detail lines below the rule.
        assertTrue(hasInk(drawn, 0, 180) && hasInk(nameOnly, 0, 180));
        // Rows 220 to 600 hold the detail lines, so only the full card has dark pixels there.
        assertTrue(hasInk(drawn, 220, 600));
        assertFalse(hasInk(nameOnly, 220, 600));

        shadowOf(full).clickMenuItem(R.id.action_edit);
        // The edit action starts the form with the shown card.
        Intent edit = shadowOf(full).getNextStartedActivity();
        ActivityController<CreateCardActivity> controller = Robolectric.buildActivity(CreateCardActivity.class, edit).setup();
        CreateCardActivity form = controller.get();
        for (int i = 0; i < FIELDS.length; i++) {
            // The form opens filled with the card's values.
            assertEquals(FULL[i], ((EditText) form.findViewById(FIELDS[i])).getText().toString());
        }
        ((EditText) form.findViewById(R.id.edPhone1)).setText("");
        // A rotation keeps what was typed and where Up leads.
        form = controller.recreate().get();
        // The cleared first phone is still empty after recreate.
        assertEquals("", ((EditText) form.findViewById(R.id.edPhone1)).getText().toString());

        // Up from the form saves the card and starts the same three-level chain, this time with
        // the new preview on top.
        shadowOf(form).clickMenuItem(android.R.id.home);
        List<Intent> intents = started(form);
        assertEquals(Arrays.asList("MainActivity", "CreateCardActivity", "CardPreviewActivity"), names(intents));
        BusinessCard edited = cardOf(intents.get(2), "create_card");
        // The blank first phone is dropped, so the second phone is now the only one.
        assertEquals(Arrays.asList("+1 555 0199"), edited.phones);
        assertEquals(new Gson().toJson(edited), savedJson(form));
    }

    /** True when some pixel of the card in the rows [top, bottom) right of the accent bar is dark. */
    private static boolean hasInk(Bitmap bitmap, int top, int bottom) {
        for (int y = top; y < bottom; y++) {
            // Columns start at 60 to skip the accent bar, and every second column is sampled. A
            // pixel counts as dark when its red part is below 128, which holds for black or dark
            // grey text.
            for (int x = 60; x < bitmap.getWidth(); x += 2) {
                if (Color.red(bitmap.getPixel(x, y)) < 128) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void shareSavesTheCardImageAndSendsIt() throws Exception {
        CardPreviewActivity activity = preview(NAME_ONLY);
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        File saved = new File(stream.getPath());
        // The image is saved as BusinessCard.jpg in the tessdata folder, and the share intent
        // points to it.
        assertEquals(new File(StoragePaths.tessdataFolder, "BusinessCard.jpg"), saved);
        // Read on the JVM side: BitmapFactory.decodeFile needs java.io opened to Robolectric on Java 17.
        BufferedImage jpeg = ImageIO.read(saved);
        // The shared image is 1050 by 600 pixels.
        assertEquals(1050, jpeg.getWidth());
        assertEquals(600, jpeg.getHeight());
    }

    @Test
    public void tappingTheCardShowsItsVCardAsQrCode() throws Exception {
        for (String[] values : new String[][]{FULL, NAME_ONLY}) {
            CardPreviewActivity activity = preview(values);
            activity.findViewById(R.id.imgCard).performClick();
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            Bitmap qr = shown((ImageView) dialog.getCustomView().findViewById(R.id.imgQR));
            // The QR bitmap is 256 dp wide, converted to pixels for the test's screen density.
            assertEquals(Utils.dpToPx(256, activity), qr.getWidth());

            // The bitmap's ARGB pixels feed ZXing's decoder, so the image has to be a readable QR
            // code.
            int[] pixels = new int[qr.getWidth() * qr.getHeight()];
            qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
            // The decoded text is exactly the vCard built from the previewed card.
            assertEquals(Utils.getVCardString(activity.businessCard), text);
            assertTrue(text.contains("FN:Ann Lee"));
        }
    }

    @Test
    public void nfcMessageCarriesTheCardJsonAndTheApp() {
        CardPreviewActivity activity = preview(FULL);
        // The test environment has no NFC adapter, so the field is null and the message callback
        // is called directly with a null event.
        assertNull(activity.nfcAdapter);
        NdefMessage message = activity.createNdefMessage(null);
        NdefRecord[] records = message.getRecords();
        // The first record is a text/plain MIME record whose payload is the saved card JSON.
        assertEquals(NdefRecord.TNF_MIME_MEDIA, records[0].getTnf());
        assertEquals("text/plain", new String(records[0].getType(), Charset.forName("UTF-8")));
        String json = new String(records[0].getPayload(), Charset.forName("UTF-8"));
        assertEquals(savedJson(activity), json);
        // The second record is an Android application record for the app's package.
        assertEquals(NdefRecord.createApplicationRecord("com.telnotra.bcreader"), records[1]);
    }
}
