/*
 * Before any test builds an activity, the class starts the stub server on port 0 with data under
 * target/stub-data, points the "bcreader.server" property at the port it reports, and stops it
 * after the class ends. The single test sets up MainActivity, prints each shown non-empty
 * TextView, names the first activity started if there is one, and draws the decor view into a
 * bitmap the size of its layout.
 */
package com.telnotra.bcreader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnotra.bcreader.presentation.screen.main.MainActivity;
import com.telnotra.bcreader.stub.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start in its host: Robolectric makes the real BusinessCardApplication, then opens the launcher
 * MainActivity against the stub server, as Android would. It prints what the main screen shows and writes a
 * screenshot to target/start-screen.png. Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server take any free port; port() then gives the one in use for the URL
        // below.
        server = StubServer.start(0, new File("target/stub-data"));
        System.setProperty("bcreader.server", "http://127.0.0.1:" + server.port());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        System.out.println("Main screen shows:");
        printTexts(root);
        // peek leaves the started intent in the queue; it only reports it.
        android.content.Intent next = Shadows.shadowOf(activity).peekNextStartedActivity();
        if (next != null) {
            System.out.println("It opened: " + next.getComponent().getShortClassName());
        }
        // The bitmap matches the decor view's laid-out size, so the screenshot covers the whole
        // window.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown() is false when the view or any ancestor is not visible, so hidden subtrees
        // print nothing.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
