/*
 * Robolectric tests of the tutorial pager and the log-in/sign-up page on its last slide. The info
 * pages step forward and back, the background blends between page colours while dragging, and the
 * tutorial finishes with RESULT_OK and a broadcast. The log-in tests work against server data kept
 * as files under stubData: account() writes a user file, a successful log-in or sign-up writes
 * api/sessions/<token>, and requests.log records what was sent. The session cookie ends up in the
 * prefs repository. open() stores the ActivityController in a field so tests can pause, stop and
 * destroy the activity they built. loginPage() and signUpPage() build on open() to reach those
 * pages.
 */
package com.telnotra.bcreader.presentation.screen.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.telnotra.bcreader.AppTestBase;
import com.telnotra.bcreader.R;
import com.telnotra.bcreader.components.BusinessCardApplication;
import com.telnotra.bcreader.models.BusinessCard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class TutorialTest extends AppTestBase {

    /**
     * Replaced on each open(), so lifecycle calls always reach the most recently built tutorial.
     */
    private ActivityController<TutorialActivity> controller;

    @Test
    public void pagesStepBlendAndCloseWithResult() throws Exception {
        TutorialActivity a = open();
        ViewPager pager = a.findViewById(R.id.view_pager);
        FragmentInfo first = (FragmentInfo) shown(a);
        assertEquals(a.getString(R.string.tutorial_credit_title), first.title.getText().toString());
        assertEquals(a.getString(R.string.tutorial_credit_content), first.content.getText().toString());
        // The page art is loaded by Glide asynchronously, so the drawable appears only after
        // polling.
        waitFor(() -> first.image.getDrawable() != null);
        Bitmap art = ((GlideBitmapDrawable) first.image.getDrawable()).getBitmap();
        assertEquals(Color.WHITE, art.getPixel(art.getWidth() / 2, art.getHeight() / 2));

        click(a, R.id.activity_tutorial_next_button);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(a.getString(R.string.tutorial_learning_title), ((FragmentInfo) shown(a)).title.getText().toString());
        // Let the page scroll run its course (a drawn frame), then drag half a page on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = a.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        pager.beginFakeDrag();
        // Dragging left by half the width puts the pager halfway from page 1 toward page 2. The
        // expected background is therefore the 0.5 blend of the colours named tutorial_fragment_2
        // and tutorial_fragment_3.
        pager.fakeDragBy(-pager.getWidth() / 2f);
        pager.endFakeDrag();
        assertEquals(new ArgbEvaluator().evaluate(0.5f, ContextCompat.getColor(a, R.color.tutorial_fragment_2),
                ContextCompat.getColor(a, R.color.tutorial_fragment_3)), ((ColorDrawable) pager.getBackground()).getColor());

        click(a, R.id.activity_tutorial_next_button);
        click(a, R.id.activity_tutorial_next_button);
        // Page 3 is the last one, the log-in page.
        assertEquals(3, pager.getCurrentItem());
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_tutorial_use_now_button).getVisibility());
        // On the last page Next becomes INVISIBLE rather than GONE, and the use-now button takes
        // over.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.activity_tutorial_next_button).getVisibility());
        // Away from the first page, back goes one page back instead of leaving;
        // backOnFirstPageLeavesTutorial covers the first page.
        a.onBackPressed();
        assertEquals(2, pager.getCurrentItem());
        click(a, R.id.activity_tutorial_next_button);
        click(a, R.id.activity_tutorial_use_now_button);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        controller.pause().stop().destroy();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The finish broadcast is looked up only after destroy, as the last intent broadcast by
        // the application.
        assertEquals("com.telnotra.bcreader.TUTORIAL_FINISHED", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void backOnFirstPageLeavesTutorial() {
        TutorialActivity a = open();
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void logInKeepsSessionCookieAndSendsItAgain() throws Exception {
        account("ann@example.com", "annpass");
        TutorialActivity a = loginPage();
        type(a, "ann@example.com", "annpass");
        click(a, R.id.fragment_sign_up_scan_button);
        // The activity finishes once the log-in succeeds, so isFinishing marks the end of the
        // request.
        waitFor(a::isFinishing);
        String token = sessionToken();
        // The session file named by the cookie's token holds the email of the logged-in user.
        assertEquals("ann@example.com", read(new File(stubData, "api/sessions/" + token)));
        // A second log-in replaces the session cookie rather than adding one.
        a = loginPage();
        type(a, "ann@example.com", "annpass");
        click(a, R.id.fragment_sign_up_scan_button);
        waitFor(a::isFinishing);
        assertFalse(token.equals(sessionToken()));

        // The next request carries the cookie: the server lists Ann's cloud card.
        write(new File(stubData, "cards/ann@example.com/c1.data"), "{\"first_name\":\"Ann\"}");
        write(new File(stubData, "cards/ann@example.com/c1.jpg"), "{}");
        List<BusinessCard> cards = new ArrayList<>();
        // getAllCards gives Ann's card only if the request is accepted, so a non-empty list shows
        // that the stored cookie was sent.
        BusinessCardApplication.component().dataManager().getAllCards().subscribe(cards::add);
        waitFor(() -> !cards.isEmpty());
    }

    @Test
    public void leavingBeforeTheLogInReplyComesDoesNotCrash() throws Exception {
        account("fay@example.com", "faypass");
        TutorialActivity a = loginPage();
        type(a, "fay@example.com", "faypass");
        Throwable[] crash = {null};
        // The handler catches an exception thrown while the main looper runs on this thread after
        // the activity is gone. It is removed in the finally block so that later tests keep the
        // default handler.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            click(a, R.id.fragment_sign_up_scan_button);
            // Destroying right after the click means the reply arrives with no live activity
            // behind it.
            controller.pause().stop().destroy();
            // About a second of idling in 20 ms steps gives the reply time to arrive and run its
            // callbacks on the main looper.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
        assertEquals(null, crash[0]);
    }

    @Test
    public void wrongPasswordKeepsNoCookieAndInvalidEmailSendsNothing() throws Exception {
        account("bob@example.com", "bobpass");
        TutorialActivity a = loginPage();
        // "bob at example" has no @, so validation stops it before any request.
        type(a, "bob at example", "bobpass");
        click(a, R.id.fragment_sign_up_scan_button);
        assertDialog(a, R.string.invalid_email);
        // read() gives "" for a missing log file, so this also passes when no request was ever
        // logged.
        assertFalse(read(new File(stubData, "requests.log")).contains("bob"));

        type(a, "bob@example.com", "wrong");
        click(a, R.id.fragment_sign_up_scan_button);
        // The server refuses with 401: the error path runs and the user stays on the page.
        waitFor(() -> "login subscriber error".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        Set<String> cookies = BusinessCardApplication.component().prefsRepository().getCookies();
        // getCookies may return null or an empty set when no cookie was kept; either one counts.
        assertTrue(cookies == null || cookies.isEmpty());
    }

    @Test
    public void signUpLogsInAndSecondSignUpIsRefused() throws Exception {
        TutorialActivity a = signUpPage();
        // The sign-up layout has 4 children against 3 in log-in mode (see the swap at the end of
        // signUpChecksEmailAndPasswordsFirst); the extra one is the password-confirmation field.
        assertEquals(4, ((ViewGroup) a.findViewById(R.id.linear_layout)).getChildCount());
        assertEquals(a.getString(R.string.action_sign_up), text(a, R.id.fragment_sign_up_scan_button));
        signUp(a, "cat@example.com", "catpass", "catpass");
        waitFor(a::isFinishing);
        // Sign-up creates the user file and also logs in, which leaves a session for the same
        // email.
        assertTrue(new File(stubData, "api/users/cat@example.com.json").isFile());
        assertEquals("cat@example.com", read(new File(stubData, "api/sessions/" + sessionToken())));

        TutorialActivity again = signUpPage();
        // Signing up again with an email that already has a user file is refused, which takes the
        // same error path as a wrong password.
        signUp(again, "cat@example.com", "other", "other");
        waitFor(() -> "login subscriber error".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void signUpChecksEmailAndPasswordsFirst() throws Exception {
        TutorialActivity a = signUpPage();
        // The checks run in order: email first, then an empty password, then whether the two
        // passwords match. Each failing case shows its own dialog, and assertDialog dismisses it
        // before the next case.
        signUp(a, "dan@", "x", "x");
        assertDialog(a, R.string.invalid_email);
        signUp(a, "dan@example.com", "", "");
        assertDialog(a, R.string.invalid_password);
        signUp(a, "dan@example.com", "one", "two");
        assertDialog(a, R.string.error_password_doesnt_match);
        assertFalse(read(new File(stubData, "requests.log")).contains("dan"));
        // The swap button goes back to log-in mode.
        click(a, R.id.fragment_sign_up_swap_button);
        assertEquals(3, ((ViewGroup) a.findViewById(R.id.linear_layout)).getChildCount());
    }

    @Test
    public void resetPasswordChecksAndCopiesEmail() {
        TutorialActivity a = loginPage();
        click(a, R.id.fragment_sign_up_but_reset);
        // The reset button opens an input dialog; an invalid email there gets the same
        // invalid-email dialog as the log-in form.
        enterInReset("nope");
        assertDialog(a, R.string.invalid_email);
        click(a, R.id.fragment_sign_up_but_reset);
        enterInReset("eve@example.com");
        // A valid email entered in the reset dialog is copied into the log-in email field.
        assertEquals("eve@example.com", text(a, R.id.fragment_sign_up_email));
    }

    @Test
    public void analyticsEventsReachFirebase() {
        // Only the events logged after this point are checked, so any logged earlier do not count.
        int before = FirebaseAnalytics.getLoggedEvents().size();
        TutorialActivity a = loginPage();
        click(a, R.id.activity_tutorial_skip_button);
        assertTrue(a.isFinishing());
        List<FirebaseAnalytics.Event> events = FirebaseAnalytics.getLoggedEvents();
        events = events.subList(before, events.size());
        // The first event is the screen entry of the log-in fragment that loginPage() reaches; the
        // last is the skip button click.
        assertEquals("enter_screen", events.get(0).name);
        assertEquals("Login Fragment Old", events.get(0).params.getString("screen_name"));
        Bundle last = events.get(events.size() - 1).params;
        assertEquals("Button", last.getString("event_category"));
        assertEquals("Tutorial Skip", last.getString("event_label"));
    }

    private TutorialActivity open() {
        controller = Robolectric.buildActivity(TutorialActivity.class).setup();
        return controller.get();
    }

    /**
     * Three Next clicks go from page 0 to page 3, which must hold FragmentOldLogin.
     */
    private TutorialActivity loginPage() {
        TutorialActivity a = open();
        for (int i = 0; i < 3; i++) {
            click(a, R.id.activity_tutorial_next_button);
        }
        assertTrue(shown(a) instanceof FragmentOldLogin);
        return a;
    }

    private TutorialActivity signUpPage() {
        TutorialActivity a = loginPage();
        click(a, R.id.fragment_sign_up_swap_button);
        return a;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The pager also keeps the pages next to the current one as fragments; only the current page
     * has its user-visible hint set, which is what picks it out. Returns null when none qualifies.
     */
    private static Fragment shown(TutorialActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && (f instanceof FragmentInfo || f instanceof FragmentOldLogin)) {
                return f;
            }
        }
        return null;
    }

    /**
     * Fills the fields only; the caller clicks the button.
     */
    private static void type(Activity a, String email, String password) {
        ((TextView) a.findViewById(R.id.fragment_sign_up_email)).setText(email);
        ((TextView) a.findViewById(R.id.fragment_sign_up_password)).setText(password);
    }

    /**
     * The confirmation field exists only in sign-up mode, so this needs signUpPage().
     */
    private static void signUp(Activity a, String email, String password, String confirm) {
        type(a, email, password);
        ((TextView) a.findViewById(R.id.c_new_mtrl_password)).setText(confirm);
        click(a, R.id.fragment_sign_up_scan_button);
    }

    /**
     * Works on the latest dialog, so the reset button must have been clicked just before.
     */
    private static void enterInReset(String text) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(text);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    /**
     * The latest dialog stays latest after dismissal. Dismissing it here makes a later
     * assertDialog fail on isShowing if the code under test opens no new dialog.
     */
    private static void assertDialog(Activity a, int message) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(a.getString(message), dialog.getContentView().getText().toString());
        dialog.dismiss();
    }

    /**
     * Requires exactly one cookie of the form "session=<token>" and returns the token, for example
     * "session=abc" gives "abc".
     */
    private static String sessionToken() {
        Set<String> cookies = BusinessCardApplication.component().prefsRepository().getCookies();
        assertNotNull(cookies);
        assertEquals(1, cookies.size());
        String cookie = cookies.iterator().next();
        assertTrue(cookie, cookie.startsWith("session="));
        return cookie.substring("session=".length());
    }

    private static void account(String email, String password) throws Exception {
        write(new File(stubData, "api/users/" + email + ".json"),
                "{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}");
    }

    private static String read(File file) throws Exception {
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }
}
