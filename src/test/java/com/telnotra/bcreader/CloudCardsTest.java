/*
 * Tests cloud card sync and the one-time card migration against the stub data folder from the base
 * class; the tests read its requests.log to see what was asked of the server. The sync tests first
 * log a user in through the data manager and put card files in that user's server folder. They
 * then fire the swipe listener and wait until the refresh indicator stops. The migration tests put
 * cards in the local folder, accept the dialog the main screen raises, and read back the user and
 * card JSON the stub wrote. await idles the main looper between polls, and when a test installs a
 * TestScheduler it also advances the retry timers.
 */
package com.telnotra.bcreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telnotra.bcreader.components.BusinessCardApplication;
import com.telnotra.bcreader.data.DataRepository;
import com.telnotra.bcreader.data.remote.body.RegisterBody;
import com.telnotra.bcreader.models.BusinessCard;
import com.telnotra.bcreader.presentation.screen.main.MainActivity;
import com.telnotra.bcreader.recyclerview.RecyclerAdapter;
import com.telnotra.bcreader.utils.StoragePaths;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.StringJoiner;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** Cloud card sync by pull to refresh, and the once-only move of the cards to the cards web service. */
public class CloudCardsTest extends AppTestBase {
    /**
     * Synced cards land here, each as a .data JSON file plus its .jpg, the same layout the tests
     * give the server folder.
     */
    private final File cloud = new File(StoragePaths.tessdataFolder, "cloudcards");
    /**
     * Set only by the retry test. While it is non-null, the hook routes computation-scheduler work
     * to it and await moves it on five seconds per poll.
     */
    private TestScheduler timers;

    @After
    public void resetHooks() {
        // Removes the scheduler hook the retry test installs, so later tests run with real timers.
        RxJavaHooks.reset();
    }

    @Test
    public void pullDownFetchesNewCloudCardsAndMarksThemCloud() throws Exception {
        File server = loggedInUserCards("sync@example.com", "card1", "card2", "card3");
        // card1 is saved locally under a name that differs from the server's, so the assertions
        // can tell whether the local copy survived the sync.
        write(new File(cloud, "card1.data"), cardJson("card1", "Kept Locally"));
        // Copying the server image as well makes card1 complete locally, so the sync has no reason
        // to request it.
        Files.copy(new File(server, "card1.jpg").toPath(), new File(cloud, "card1.jpg").toPath());

        RecyclerView list = pullDown().findViewById(R.id.rv_result);

        // The list must reach three rows: the local card plus the two fetched ones.
        await(() -> list.getAdapter().getItemCount() == 3);
        // Runs main-looper tasks posted up to a second ahead before the rows are read.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Set<String> names = new HashSet<>();
        for (BusinessCard card : ((RecyclerAdapter) list.getAdapter()).mItemList) names.add(card.name);
        // card1 keeps its local name, while the fetched cards carry the names loggedInUserCards
        // wrote on the server.
        assertEquals(new HashSet<>(Arrays.asList("Kept Locally", "Name card2", "Name card3")), names);
        // Equal byte lengths show that card3's image was copied whole.
        assertEquals(new File(server, "card3.jpg").length(), new File(cloud, "card3.jpg").length());
        // No request names card1, so a card already complete locally is skipped.
        assertFalse(read(new File(stubData, "requests.log")).contains("filename=card1"));
        // Each of the three rows is checked through the resource its cloud button's drawable was
        // created from, because the ImageView does not expose which resource it shows.
        for (int i = 0; i < 3; i++) {
            ImageView cloudButton = list.getChildAt(i).findViewById(R.id.cloud_view_button);
            assertEquals(R.drawable.ic_cloud_off_white_24dp, Shadows.shadowOf(cloudButton.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void failingDownloadIsRetriedThreeTimesThenTheNextCardIsFetched() throws Exception {
        // Only the image of broken is removed from the server, so its data fetch works and its
        // image fetch fails, while good stays whole.
        new File(loggedInUserCards("retry@example.com", "broken", "good"), "broken.jpg").delete();
        timers = new TestScheduler();
        // Retry delays run on the computation scheduler, which is now the test scheduler that
        // await advances.
        RxJavaHooks.setOnComputationScheduler(s -> timers);

        pullDown();

        // Four requests mean one try plus three retries. The limit of -1 keeps trailing empty
        // pieces, so a match at the very end of the log still counts: splitting "x
        // filename=broken.jpg" gives two pieces, which counts as one request.
        assertEquals(4, read(new File(stubData, "requests.log")).split("filename=broken.jpg", -1).length - 1);
        // The card's data file stays even though its image never arrived, and the next card is
        // fetched after the retries run out.
        assertTrue(new File(cloud, "broken.data").exists());
        assertFalse(new File(cloud, "broken.jpg").exists());
        assertTrue(new File(cloud, "good.jpg").exists());
    }

    @Test
    public void onlyFilesInsideTheCloudFolderCount() {
        // Each name is resolved against the cloud folder.
        assertTrue(inside("card.jpg"));
        // A parent step leaves the folder.
        assertFalse(inside("../card.jpg"));
        // This resolves to the sibling cloudcards2, whose path begins with the folder's own path,
        // so prefix-only matching would accept it; the method must reject it.
        assertFalse(inside("a/../../cloudcards2/card.jpg"));
        // The folder itself is not counted as a file inside it.
        assertFalse(inside("."));
    }

    @Test
    public void movesLocalCardsOnceThenTellsOfSuccess() throws Exception {
        // card_a has no name, two phones, an email, a website and an address. The account name and
        // the card name both have to come from email local parts.
        localCard("card_a", "\"emails\":[\"jane.doe@acme.example\"],\"phones\":[\"555 0100\",\"555 0101\"],"
                + "\"websites\":[\"acme.example\"],\"addresses\":[{\"label\":\"1 Main St\"}]");
        // card_b's email has no separator, so the whole value should become the first name and the
        // last name should stay empty.
        localCard("card_b", "\"emails\":[\"reception\"],\"phones\":[\"555 0200\"]");

        MainActivity activity = acceptMigration("first.last+tag@move.example");

        // The success text may appear in any view of the window, so the whole view tree is
        // searched.
        await(() -> shows(activity.getWindow().getDecorView(), activity.getString(R.string.migration_done)));
        // The stub keeps each registered user in a file named after the email. The local part is
        // split at the dot, and the part after the plus is dropped.
        JsonObject user = json(new File(stubData, "cardition/users/first.last+tag@move.example.json"));
        assertEquals("first|last", fields(user, "first_name", "last_name"));
        // Uploaded cards are stored per user_id and numbered from 1.
        File cards = new File(stubData, "cardition/cards/" + user.get("user_id").getAsString());
        JsonObject a = json(new File(cards, "1.json")), b = json(new File(cards, "2.json"));
        // Upload order is not fixed, so the two are swapped when needed until a holds card_a.
        if (a.get("email_address").getAsString().equals("reception")) { JsonObject t = a; a = b; b = t; }
        // The first phone becomes phone, and both phones go to phone_numbers[], which fields
        // renders as raw JSON array text. The address label fills personal_address_1.
        assertEquals("jane|doe|jane.doe@acme.example|1 Main St|555 0100|acme.example|[\"555 0100\",\"555 0101\"]",
                fields(a, "first_name", "last_name", "email_address", "personal_address_1", "phone", "website_link", "phone_numbers[]"));
        // The separator-free email value gives the first name, and the last name is empty.
        assertEquals("reception||555 0200", fields(b, "first_name", "last_name", "phone"));
        // Both images were uploaded with content.
        assertTrue(new File(cards, "1.jpg").length() > 0 && new File(cards, "2.jpg").length() > 0);
        // The password goes in the request bodies, never in a URL.
        String urls = read(new File(stubData, "requests.log"));
        // Both parameter names the password could travel under are checked.
        assertFalse(urls.contains("register_password=") || urls.contains("pwd="));
    }

    @Test
    public void existingEmailEndsTheMoveWithThatMessageAndIsNotOfferedAgain() throws Exception {
        localCard("card_a", "\"phones\":[\"555 0300\"]");
        // A user file already stored under this email stands for an existing account.
        write(new File(stubData, "cardition/users/taken@move.example.json"), "{\"user_id\":\"taken\",\"register_password\":\"x\"}");

        MainActivity activity = acceptMigration("taken@move.example");

        await(() -> shows(activity.getWindow().getDecorView(), activity.getString(R.string.migration_email_exists)));
        // No card folder for that account means no card was uploaded.
        assertFalse(new File(stubData, "cardition/cards/taken").exists());
        // The dialog count is taken before reopening; finding the same count afterwards shows the
        // migration offer was not raised again.
        int shown = ShadowDialog.getShownDialogs().size();
        // A fresh main screen still lists the one local card.
        RecyclerView list = open().findViewById(R.id.rv_result);
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void accountNamesComeFromTheEmailsLocalPart() throws Exception {
        DataRepository data = BusinessCardApplication.component().dataManager();
        // Expected first and last names. An underscore-and-hyphen local part gives its first two
        // pieces, and a local part with no separator gives an empty last name.
        String[][] cases = {{"ann_lee-smith@split.example", "ann|lee"}, {"solo@split.example", "solo|"}};
        for (String[] c : cases) {
            // Runs a migration with no cards directly and blocks until it ends. lastOrDefault also
            // returns when nothing is emitted.
            data.migrateToCardition(c[0], "pw", new ArrayList<>(), RuntimeEnvironment.getApplication()).toBlocking().lastOrDefault(null);
            assertEquals(c[1], fields(json(new File(stubData, "cardition/users/" + c[0] + ".json")), "first_name", "last_name"));
        }
    }

    // ------------------------------------------------------------------ helpers

    private static boolean inside(String name) {
        // Calls the private static isInsideFolder by reflection with the cloud folder and the
        // candidate file, so the path rule is tested without a sync.
        File folder = new File(StoragePaths.tessdataFolder, "cloudcards");
        return ReflectionHelpers.callStaticMethod(DataRepository.class, "isInsideFolder",
                ReflectionHelpers.ClassParameter.from(File.class, folder),
                ReflectionHelpers.ClassParameter.from(File.class, new File(folder, name)));
    }

    /** Registers and logs the user in through the app, and puts the named cards on the server for them. */
    private File loggedInUserCards(String email, String... names) throws Exception {
        // The stream may end by error or by completion, and either one ends the wait. The cookie
        // check that follows proves the login took effect.
        boolean[] done = {false};
        BusinessCardApplication.component().dataManager().registerAndLogin(new RegisterBody(email, "secret"))
                .subscribe(r -> { }, e -> done[0] = true, () -> done[0] = true);
        await(() -> done[0]);
        assertFalse(BusinessCardApplication.component().prefsRepository().getCookies().isEmpty());
        // Server cards live under cards/<email>. Each card gets a JSON file named "Name <card>"
        // and an image drawn with that text.
        File folder = new File(stubData, "cards/" + email);
        for (String name : names) {
            write(new File(folder, name + ".data"), cardJson(name, "Name " + name));
            cardImage(new File(folder, name + ".jpg"), "Name " + name);
        }
        return folder;
    }

    private static MainActivity open() {
        // The storage permission is granted before the activity is built, so setup runs with it
        // already held.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the main screen and pulls the list down; returns once the refresh indicator has stopped. */
    private MainActivity pullDown() throws Exception {
        MainActivity activity = open();
        SwipeRefreshLayout refresh = activity.findViewById(R.id.srl_main);
        // Setting the indicator first gives the wait below a state to watch flip back. The
        // listener is read from SwipeRefreshLayout's private field and called directly, in place
        // of a drag gesture.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        await(() -> !refresh.isRefreshing());
        return activity;
    }

    private MainActivity acceptMigration(String email) throws Exception {
        MainActivity activity = open();
        // Waits for the main screen's dialog. The form's children at indexes 1 and 2 are filled as
        // the email and password.
        await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ViewGroup form = (ViewGroup) dialog.getCustomView();
        ((EditText) form.getChildAt(1)).setText(email);
        ((EditText) form.getChildAt(2)).setText("secret");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The shown flag is set once the offer is accepted; the later test relies on it to keep
        // the offer from coming back.
        assertTrue(BusinessCardApplication.component().prefsRepository().shownMigrationDialog());
        return activity;
    }

    private static void localCard(String name, String fields) throws Exception {
        // Local cards sit in businesscards. The extra fields are spliced into the JSON after
        // photo_file, so the caller passes them without braces.
        File folder = new File(StoragePaths.tessdataFolder, "businesscards");
        cardImage(new File(folder, name + ".jpg"), name);
        write(new File(folder, name + ".data"), "{\"photo_file\":\"" + name + ".jpg\"," + fields + "}");
    }

    private static String cardJson(String name, String person) {
        // Minimal card JSON holding the photo file name and the display name.
        return "{\"photo_file\":\"" + name + ".jpg\",\"name\":\"" + person + "\"}";
    }

    /** Polls while idling the main looper (and moving the retry timers on, when a test holds them). */
    private void await(BooleanSupplier condition) throws Exception {
        // Gives up after 30 seconds of polling.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // Moving the timers five seconds per poll lets retry delays pass in a few polls rather
            // than in real time.
            if (timers != null) timers.advanceTimeBy(5, TimeUnit.SECONDS);
            // The short sleep gives background threads time to post their results to the main
            // looper.
            Thread.sleep(20);
        }
    }

    private static boolean shows(View view, String text) {
        // Depth-first search of the view tree for a TextView showing exactly the text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    private static String fields(JsonObject o, String... keys) {
        StringJoiner j = new StringJoiner("|");
        // Primitives give their plain string value, while arrays and objects give their JSON text,
        // so ["a","b"] compares as written.
        for (String k : keys) j.add(o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : o.get(k).toString());
        return j.toString();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static JsonObject json(File file) throws Exception {
        return new JsonParser().parse(read(file)).getAsJsonObject();
    }
}
