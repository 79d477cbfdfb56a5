package com.evrerex.sia_pakistan;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import portal.CampaignPortal;

/** Runs the app against the portal stand-in the way a user drives it. */
abstract class AppRun {
    /**
     * The two UCs the tests log in as: one whose UCMOs have teams, one whose UCMOs have none.
     */
    static final String UC = "31101", UC_PASSWORD = "gulberg-2018";
    static final String UC_NO_TEAMS = "41207", UC_NO_TEAMS_PASSWORD = "kohat-2018";

    Application app = RuntimeEnvironment.getApplication();
    CampaignPortal portal;

    /**
     * A fresh portal from the same seed for each test, so posts from one test never show in
     * another.
     */
    @Before
    public void startPortal() throws Exception {
        portal = new CampaignPortal("stubs/portal-seed.json");
        portal.pointApp();
    }

    @After
    public void stopPortal() {
        portal.stop();
    }

    /** Lets the main looper and Volley's answers run until the condition holds, for 10 s at most. */
    boolean await(BooleanSupplier condition) {
        // Returns false instead of failing, so the caller decides whether to assert.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            // Runs queued main-looper work. The sleep gives Volley's own threads time to deliver
            // answers onto the looper.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return true;
    }

    /** Builds the screen that the app started, from the app's own intent. */
    <T extends Activity> T follow(Class<T> screen) {
        // A one-slot array, since the lambda can only capture effectively final locals.
        Intent[] started = new Intent[1];
        await(() -> {
            // Drains the started-screen queue. Intents for other screens are taken off and lost.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    started[0] = next;
                    return true;
                }
            }
            return false;
        });
        assertNotNull(screen.getSimpleName() + " was not started", started[0]);
        // Built from the app's own intent, so its extras reach the screen.
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }

    /** Whether the app has started the screen, among the screens started since last looked. */
    boolean started(Class<? extends Activity> screen) {
        boolean found = false;
        // Drains the whole queue without stopping at a match, so a later call sees only screens
        // started after this one.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            found |= next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName());
        }
        return found;
    }

    boolean toasted(String text) {
        return await(() -> ShadowToast.showedToast(text));
    }

    Login loginScreen() {
        return Robolectric.buildActivity(Login.class).setup().get();
    }

    void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static String text(View view, int id) {
        // Throws if the id is missing or is not a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static int colour(View row, int cell) {
        // Only works for plain colour backgrounds; any other drawable fails the cast.
        return ((ColorDrawable) row.findViewById(cell).getBackground()).getColor();
    }

    void click(Activity screen, int id) {
        // performClick returns true only when a click listener ran.
        assertTrue(screen.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through Login's own button and returns the home screen it opens. */
    MainActivity login(String user, String password) {
        Login login = loginScreen();
        type(login, R.id.user_name, user);
        type(login, R.id.password, password);
        click(login, R.id.login);
        return follow(MainActivity.class);
    }

    /** The home screen's row for the n-th UCMO. */
    View row(MainActivity home, int n) {
        ListView list = home.findViewById(R.id.ucmo_list);
        // The list has no child rows until populated. getChildAt counts the rows laid out, from 0.
        shadowOf(list).populateItems();
        return list.getChildAt(n);
    }

    /** Clicks a home menu item as the toolbar hands it on. */
    void menu(MainActivity home, int item) {
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // Goes through the toolbar's menu callback, the way a tapped menu item is handed on.
        toolbar.getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
