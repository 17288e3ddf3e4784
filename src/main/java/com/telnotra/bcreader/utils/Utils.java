package com.telnotra.bcreader.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.telnotra.bcreader.models.Address;
import com.telnotra.bcreader.models.BusinessCard;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.VCardVersion;
import ezvcard.parameter.EmailType;
import ezvcard.parameter.TelephoneType;

/**
 * Card files, text parsing of OCR results, and the intents that act on a card's details.
 *
 * A card lives in two files side by side in StoragePaths.tessdataFolder + "/businesscards" (or
 * "/cloudcards" for cloud cards): the photo named by photo_file, e.g. "card1.jpg", and the card
 * as JSON named after the photo with the extension ".data", e.g. "card1.data".
 */
public class Utils {

    private static final String TAG = "Utils";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Labels for a card's phones by position; phones past the end reuse the last label.
     * vcardTelephoneType holds the matching vCard types in the same order.
     */
    public static final List<String> phoneType =
            Collections.unmodifiableList(Arrays.asList("Mobile", "Work", "Home", "Fax", "Other"));

    public static final List<TelephoneType> vcardTelephoneType = Collections.unmodifiableList(
            Arrays.asList(TelephoneType.CELL, TelephoneType.WORK, TelephoneType.HOME,
                    TelephoneType.FAX, TelephoneType.VOICE));

    /**
     * Labels for a card's emails by position; emails past the end reuse the last label.
     */
    public static final List<String> emailType =
            Collections.unmodifiableList(Arrays.asList("Work", "Personal", "Other"));

    /**
     * Types given to every email of an exported vCard.
     */
    public static final List<EmailType> vcardEmailType =
            Collections.unmodifiableList(Arrays.asList(EmailType.INTERNET, EmailType.WORK));

    /**
     * Phone candidates need at least this many digits, so dates, postal codes and house numbers
     * are not taken for phones.
     */
    private static final int MIN_PHONE_DIGITS = 7;

    // ---------------------------------------------------------------- card files

    /**
     * Writes the card as JSON beside its photo, replacing an earlier version. Errors are only
     * logged.
     */
    public static void saveBusinessCard(BusinessCard card) {
        File folder = cardFolder(card);
        File dataFile = new File(folder, removeExtension(card.photo_file) + ".data");

        if (!folder.isDirectory() && !folder.mkdirs()) {
            Log.e(TAG, "Cannot create " + folder);
            return;
        }

        try (OutputStream out = new FileOutputStream(dataFile)) {
            out.write(new Gson().toJson(card).getBytes(UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "Cannot save " + dataFile, e);
        }
    }

    private static File cardFolder(BusinessCard card) {
        return new File(StoragePaths.tessdataFolder + (card.isCloud ? "/cloudcards" : "/businesscards"));
    }

    /**
     * The whole file as UTF-8 text.
     */
    public static String getJSONFromFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return new String(readAll(in), UTF_8);
        }
    }

    /**
     * The file name without its last extension: "card.1.jpg" gives "card.1"; a name without a
     * dot, or whose only dot is in a folder name, is returned unchanged.
     */
    public static String removeExtension(String name) {
        int dot = name.lastIndexOf('.');
        int separator = name.lastIndexOf(File.separatorChar);
        if (dot <= separator + 1) {
            return name;
        }
        return name.substring(0, dot);
    }

    /**
     * When the file was last written, in milliseconds since the epoch.
     */
    public static long getFileTimestamp(File file) {
        return file.lastModified();
    }

    /**
     * Copies the stream into file, creating its folder and replacing an existing file. The stream
     * is read to its end but not closed. Errors are only logged.
     */
    public static void copyInputStreamToFile(InputStream in, File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            Log.e(TAG, "Cannot create " + parent);
            return;
        }

        try (OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
        } catch (IOException e) {
            Log.e(TAG, "Cannot write " + file, e);
        }
    }

    /**
     * Saves the rendered card of the user as tessdataFolder/BusinessCard.jpg.
     */
    public static void saveMyBusinessCard(Bitmap bitmap) throws IOException {
        File folder = new File(StoragePaths.tessdataFolder);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }

        try (OutputStream out = new FileOutputStream(new File(folder, "BusinessCard.jpg"))) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("Cannot encode the card as JPEG");
            }
        }
    }

    /**
     * Decodes the image scaled down by a power of two until neither side is larger than
     * maxSize, e.g. a 4000 x 3000 photo with maxSize 1536 comes out at 1000 x 750. Returns null
     * when the file is missing or is not an image.
     */
    public static Bitmap decodeFile(File file, int maxSize) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }

        int sampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sampleSize > maxSize) {
            sampleSize *= 2;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * Copies the OCR language files shipped in the assets folder "tessdata" (eng.traineddata)
     * into tessdataFolder/tessdata, skipping files already there. Each file is written under a
     * temporary name first, so an interrupted copy is never taken for a complete one. Errors are
     * only logged.
     */
    public static void unpackDefaultLanguage(Context context) {
        File folder = new File(StoragePaths.tessdataFolder + "/tessdata");

        try {
            String[] names = context.getAssets().list("tessdata");
            if (names == null) {
                return;
            }

            for (String name : names) {
                File target = new File(folder, name);
                if (target.exists()) {
                    continue;
                }
                if (!folder.isDirectory() && !folder.mkdirs()) {
                    throw new IOException("Cannot create " + folder);
                }

                File temp = new File(folder, name + ".tmp");
                try (InputStream in = context.getAssets().open("tessdata/" + name);
                     OutputStream out = new FileOutputStream(temp)) {
                    copy(in, out);
                }
                if (!temp.renameTo(target)) {
                    throw new IOException("Cannot rename " + temp + " to " + target);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Cannot unpack the default language", e);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- text parsing

    /**
     * Phone numbers in text, in order of appearance and each once, e.g. "+40 721 234 567" or
     * "(555) 123-4567". Empty when there are none.
     */
    public static List<String> readPhones(String text) {
        List<String> phones = new ArrayList<>();
        Matcher matcher = Patterns.PHONE.matcher(text);
        while (matcher.find()) {
            String phone = matcher.group().trim();
            if (phone.replaceAll("\\D", "").length() >= MIN_PHONE_DIGITS && !phones.contains(phone)) {
                phones.add(phone);
            }
        }
        return phones;
    }

    /**
     * Email addresses in text, in order of appearance and each once. Null, not an empty list,
     * when there are none, so a null result also tells that a string holds no valid address.
     */
    public static List<String> readEmails(String text) {
        List<String> emails = distinctMatches(Patterns.EMAIL_ADDRESS.matcher(text));
        return emails.isEmpty() ? null : emails;
    }

    /**
     * Web addresses in text, in order of appearance and each once, e.g. "www.example.com". The
     * domains of email addresses do not count. Empty when there are none.
     */
    public static List<String> readURLs(String text) {
        // Blank out the emails first, or "ann@example.com" would also yield "example.com".
        String withoutEmails = Patterns.EMAIL_ADDRESS.matcher(text).replaceAll(" ");
        return distinctMatches(Patterns.WEB_URL.matcher(withoutEmails));
    }

    /** Each text the matcher finds, in order of appearance and each once. */
    private static List<String> distinctMatches(Matcher matcher) {
        List<String> found = new ArrayList<>();
        while (matcher.find()) {
            if (!found.contains(matcher.group())) {
                found.add(matcher.group());
            }
        }
        return found;
    }

    /**
     * Replaces every entry equal to oldValue with newValue, in place.
     */
    public static void replaceAllStringsInList(List<String> list, String oldValue, String newValue) {
        Collections.replaceAll(list, oldValue, newValue);
    }

    /**
     * The card as vCard 3.0 text: name, company, phones with their types, emails, websites and
     * address labels.
     */
    public static String getVCardString(BusinessCard card) {
        VCard vcard = new VCard();
        vcard.setFormattedName(card.name != null ? card.name.trim() : "");

        if (card.company != null && !card.company.isEmpty()) {
            vcard.setOrganization(card.company);
        }

        if (card.phones != null) {
            for (int i = 0; i < card.phones.size(); i++) {
                TelephoneType type = vcardTelephoneType.get(Math.min(i, vcardTelephoneType.size() - 1));
                vcard.addTelephoneNumber(card.phones.get(i), type);
            }
        }

        if (card.emails != null) {
            for (String email : card.emails) {
                vcard.addEmail(email, vcardEmailType.toArray(new EmailType[vcardEmailType.size()]));
            }
        }

        if (card.websites != null) {
            for (String website : card.websites) {
                vcard.addUrl(website);
            }
        }

        if (card.addresses != null) {
            for (Address address : card.addresses) {
                ezvcard.property.Address vcardAddress = new ezvcard.property.Address();
                vcardAddress.setLabel(address.getLabel());
                vcard.addAddress(vcardAddress);
            }
        }

        return Ezvcard.write(vcard).version(VCardVersion.V3_0).go();
    }

    // ---------------------------------------------------------------- intents

    public static void openDialer(Context context, CharSequence number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number.toString(), null));
        context.startActivity(intent);
    }

    public static void openMessaging(Context context, CharSequence number) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", number.toString(), null));
        context.startActivity(intent);
    }

    /**
     * Opens a new email to the address, with the given subject.
     */
    public static void openEmail(Context context, String email, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        context.startActivity(intent);
    }

    /**
     * Opens the address in a browser; one without a scheme, such as "www.example.com", is opened
     * as "http://www.example.com".
     */
    public static void openURL(Context context, String url) {
        String lower = url.toLowerCase(Locale.US);
        if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
            url = "http://" + url;
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Shows the address on a map app, at its position and labelled with its text.
     */
    public static void openMaps(Context context, Address address) {
        Uri uri = Uri.parse("geo:" + address.getLat() + "," + address.getLon()
                + "?q=" + Uri.encode(address.getLabel()));
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Offers the vCard file to other apps through the app's FileProvider.
     */
    public static void shareCard(Context context, File vcardFile) {
        Uri uri = FileProvider.getUriForFile(context, "com.telnotra.bcreader.provider", vcardFile);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/x-vcard");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    // ---------------------------------------------------------------- views

    public static int dpToPx(int dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The view should have focus already, as the keyboard types into the focused view.
     */
    public static void showSoftKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
