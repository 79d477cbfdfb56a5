/*
 * Checks the rules and failure paths behind the user tasks: rejected logins, the session-based
 * hand-over from Login and the splash, and device-id permission handling. It also covers
 * team-composition limits, menu states, daily-entry prefill and restart, unsynced saves and the
 * follow-up date picker. Each test drives the app's own screens through AppRun's helpers against
 * the CampaignPortal server, which some tests stop partway through to force a network failure.
 * started and follow consume the queue of started intents, so the order of those calls decides
 * which intents a later check can still see.
 */
package com.evrerex.sia_pakistan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.DatePicker;

import com.evrerex.sia_pakistan.DataBase.DataBaseHelper;
import com.evrerex.sia_pakistan.TeamComposition.Team_Composition_Activity;
import com.evrerex.sia_pakistan.TeamComposition.configure_ucmo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.Calendar;

/** The rules and error paths that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppRun {

    @Test
    public void login_refusesEmptyFieldsWrongCredentialsAndAStoppedPortal() {
        Login login = loginScreen();
        type(login, R.id.user_name, UC);
        // With the password left empty, the login is refused before any request, with a
        // fill-all-entries toast.
        click(login, R.id.login);
        assertTrue(toasted("Please fill all entries"));
        // A wrong password reaches the portal and is refused there.
        type(login, R.id.password, "wrong");
        click(login, R.id.login);
        assertTrue(toasted("wrong credentials"));
        // With the portal stopped, the same valid login fails with a network error, nothing is
        // cached and home is not started.
        portal.stop();
        type(login, R.id.password, UC_PASSWORD);
        click(login, R.id.login);
        assertTrue(toasted("Network Error"));
        assertEquals(0, new DataBaseHelper(app).getucmodata().getCount());
        assertFalse(started(MainActivity.class));
    }

    @Test
    public void login_handsOverToHomeOnlyWithASavedSession() {
        // A UCMO row cached without a saved session must not count as being logged in.
        new DataBaseHelper(app).insertucmo("1", "Asma Bibi", "1", "1", "0");
        // Opening Login with no session clears the cached UCMO table and stays on Login.
        loginScreen();
        assertFalse(started(MainActivity.class));
        assertEquals(0, new DataBaseHelper(app).getucmodata().getCount());
        login(UC, UC_PASSWORD);
        // After a real login the session exists, so a new Login screen starts home at once and
        // finishes itself.
        Login again = loginScreen();
        assertTrue(started(MainActivity.class));
        assertTrue(again.isFinishing());
    }

    @Test
    public void deviceId_deniedShowsTheAlertGrantedIsReadAtOnce() {
        Login denied = loginScreen();
        // Replays a denial of the request Login made on creation, and Login answers with an alert
        // asking for the permission.
        denied.onRequestPermissionsResult(shadowOf(denied).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Please Allow us to read your Device Info",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // With the permission already granted, a fresh Login reads the device id during creation,
        // without any permission callback.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("490154203237518");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        loginScreen();
        assertEquals("490154203237518", Login.Userimei);
    }

    @Test
    public void start_withASessionOpensHome() throws Exception {
        login(UC, UC_PASSWORD);
        // Clearing the intents from the login means the next started screen can only come from the
        // splash.
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(SplashScreen.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // Waits past the splash delay in real time; with a saved session the splash opens home,
        // not Login.
        Thread.sleep(5000);
        assertTrue(await(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void teamComposition_refusesZeroUcmos() {
        MainActivity home = login(UC_NO_TEAMS, UC_NO_TEAMS_PASSWORD);
        // Day 1 on the no-teams UC leads to team composition.
        assertTrue(row(home, 0).findViewById(R.id.day1).performClick());
        Team_Composition_Activity composition = follow(Team_Composition_Activity.class);
        // Zero UCMOs is refused with a toast, and no configure screen is started.
        type(composition, R.id.no_ucmo, "0");
        click(composition, R.id.next_btn);
        assertTrue(toasted("Please add ucmo"));
        assertFalse(started(configure_ucmo.class));
    }

    @Test
    public void teamComposition_aFailedPostIsNotCalledSubmitted() {
        MainActivity home = login(UC_NO_TEAMS, UC_NO_TEAMS_PASSWORD);
        assertTrue(row(home, 0).findViewById(R.id.day1).performClick());
        // next_btn is clicked with the count field untouched, and the configure_ucmo screen that
        // follows is submitted directly.
        click(follow(Team_Composition_Activity.class), R.id.next_btn);
        configure_ucmo ucmo = follow(configure_ucmo.class);
        type(ucmo, R.id.fixed_edit, "1");
        // Stopping the portal before submit makes the post fail: an error toast appears, no
        // success toast appears, and home still reopens.
        portal.stop();
        click(ucmo, R.id.submit);
        assertTrue(toasted("Error in Configuration "));
        assertFalse(ShadowToast.showedToast("Record Submitted"));
        follow(MainActivity.class);
    }

    @Test
    public void home_onlyAUcmoWithoutTeamsIsGreyed() {
        MainActivity home = login(UC, UC_PASSWORD);
        // Adds a third UCMO with 0 teams of each kind straight into the database, and refresh
        // reloads home from it.
        new DataBaseHelper(app).insertucmo("3", "Nadia Parveen", "0", "0", "0");
        menu(home, R.id.refresh);
        home = follow(MainActivity.class);
        // Only that row, index 2, turns #FF7C7C7C on day 1, while UCMO 1 keeps #007000.
        assertEquals(Color.parseColor("#007000"), colour(row(home, 0), R.id.day1));
        assertEquals(Color.parseColor("#FF7C7C7C"), colour(row(home, 2), R.id.day1));
    }

    @Test
    public void home_reconfigureIsDisabledOnceDailyDataExists() {
        MainActivity home = login(UC, UC_PASSWORD);
        // UC 31101 already has daily data, so the configure item is disabled: the click opens no
        // dialog and the cached UCMOs stay.
        menu(home, R.id.ucmo_config);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(((android.support.v7.widget.Toolbar) home.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.ucmo_config).isEnabled());
        assertEquals(2, new DataBaseHelper(app).getucmodata().getCount());
    }

    @Test
    public void home_exitFinishesAndEndsTheProcess() {
        MainActivity home = login(UC, UC_PASSWORD);
        SecurityManager previous = System.getSecurityManager();
        // Installs a security manager that turns System.exit into a SecurityException carrying the
        // status, so the test JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            // An empty override lets every other permission check pass, so the rest of the run is
            // not blocked.
            @Override
            public void checkPermission(Permission permission) {
            }
        });
        try {
            menu(home, R.id.exitapp);
            fail("System.exit was not called");
        } catch (SecurityException e) {
            // The exit item is expected to call System.exit(1).
            assertEquals("exit 1", e.getMessage());
        } finally {
            // Restores the earlier manager whether or not exit was called, so later tests run
            // without the override.
            System.setSecurityManager(previous);
        }
        // The exception cut the menu action short at exit, so finish must have been called before
        // System.exit.
        assertTrue(home.isFinishing());
    }

    @Test
    public void dailyEntry_anExistingDayIsPrefilledAndAFixedTeamHasNoTarget() {
        MainActivity home = login(UC, UC_PASSWORD);
        // Day 1 of UCMO 1 is seeded, so Sia announces that data exists and fills its fields from
        // the store.
        assertTrue(row(home, 0).findViewById(R.id.day1).performClick());
        Sia sia = follow(Sia.class);
        assertTrue(toasted("UCMO Data Exists"));
        assertEquals("120", text(sia, R.id.dailytarget));
        assertEquals("12", text(sia, R.id.currentstock));
        click(sia, R.id.goto_form);
        FormSia fixed = follow(FormSia.class);
        assertEquals("40", text(fixed, R.id.vaclt_5));
        assertEquals("1", text(fixed, R.id.coincidental));
        // The fixed team's form hides the per-team target, and the outreach team's form shows it
        // with its stored 60.
        assertEquals(View.GONE, fixed.findViewById(R.id.dailyteamtarget).getVisibility());
        click(fixed, R.id.next);
        FormSia outreach = follow(FormSia.class);
        assertEquals("35", text(outreach, R.id.vaclt_5));
        assertEquals(View.VISIBLE, outreach.findViewById(R.id.dailyteamtarget).getVisibility());
        assertEquals("60", text(outreach, R.id.dailyteamtarget));
    }

    @Test
    public void dailyEntry_theFormOpenedAgainStartsAtTheFirstTeam() {
        MainActivity home = login(UC, UC_PASSWORD);
        assertTrue(row(home, 0).findViewById(R.id.day5).performClick());
        // started consumes the day 5 intent, and a separate Sia is built so its lifecycle can be
        // driven by hand.
        assertTrue(started(Sia.class));
        ActivityController<Sia> sia = Robolectric.buildActivity(Sia.class).setup();
        click(sia.get(), R.id.goto_form);
        // Sia is paused and stopped while the form moves on to team 2, as when the form covers it.
        sia.pause().stop();
        click(follow(FormSia.class), R.id.next);
        follow(FormSia.class);
        // Returning to Sia and opening the form again must restart at team 1, not continue at team
        // 2.
        sia.restart().start().resume();
        click(sia.get(), R.id.goto_form);
        assertEquals("Team 1 (Fixed)", text(follow(FormSia.class), R.id.title_team));
    }

    @Test
    public void dailyEntry_aStoppedPortalLeavesTheDayUnsynced() {
        MainActivity home = login(UC, UC_PASSWORD);
        // For UCMO 2, day 4, the forms are passed through empty and the portal is stopped just
        // before submit.
        assertTrue(row(home, 1).findViewById(R.id.day4).performClick());
        click(follow(Sia.class), R.id.goto_form);
        click(follow(FormSia.class), R.id.next);
        FormSia last = follow(FormSia.class);
        portal.stop();
        click(last, R.id.submit);
        assertTrue(toasted("Network Error: Data Saved on Device But not Synced on Live Server "));
        // The local store still reports the day for UCMO 2, day 4, even though the post failed.
        assertEquals(1, new DataBaseHelper(app).isUCMDataExistOfDay(2, 4));
        View row = row(follow(MainActivity.class), 1);
        // Home marks the unsynced day #BDA000, and the row status asks for a sync.
        assertEquals(Color.parseColor("#BDA000"), colour(row, R.id.day4));
        assertEquals("Sync Required", text(row, R.id.show_status2));
    }

    @Test
    public void followUp_pickingADateRefillsOrClearsTheFields() {
        MainActivity home = login(UC, UC_PASSWORD);
        // Waits until the seeded follow-up of 2018-10-28 for UCMO 1 is stored, so a picked date
        // has something to refill.
        assertTrue(await(() -> new DataBaseHelper(app).getfollowupofdate("2018-10-28", 1).getCount() == 1));
        assertTrue(row(home, 0).findViewById(R.id.follow_up).performClick());
        Follow_Up followUp = follow(Follow_Up.class);
        // This typed value is one that picking a date should wipe.
        type(followUp, R.id.vaclt5, "99");
        // DatePicker months are zero-based, so {2018, 9, 28} is 28 October 2018 and shows as
        // 2018-10-28.
        int[][] picks = {{2018, 9, 28}, {2018, 9, 29}};
        // The expected refusal per pick is 3 from the stored follow-up of the 28th, and empty for
        // the 29th.
        String[] refusals = {"3", ""};
        for (int i = 0; i < picks.length; i++) {
            click(followUp, R.id.date);
            DatePickerDialog picker = picker(followUp);
            DatePicker dates = picker.getDatePicker();
            Calendar min = Calendar.getInstance();
            min.setTimeInMillis(dates.getMinDate());
            // Packs year, month and day into one number to compare dates: 2018 * 10000 + 9 * 100 +
            // 27 = 20180927, a minimum of 27 October 2018.
            assertEquals(2018 * 10000 + 9 * 100 + 27, min.get(Calendar.YEAR) * 10000 + min.get(Calendar.MONTH) * 100 + min.get(Calendar.DAY_OF_MONTH));
            // No date later than now may be picked.
            assertTrue(dates.getMaxDate() <= System.currentTimeMillis());
            picker.updateDate(picks[i][0], picks[i][1], picks[i][2]);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The date field shows the pick with the month shifted up by one and zero-padded.
            assertEquals(String.format("%d-%02d-%02d", picks[i][0], picks[i][1] + 1, picks[i][2]),
                    text(followUp, R.id.date));
            assertEquals(refusals[i], text(followUp, R.id.refusal));
        }
        assertEquals("", text(followUp, R.id.vaclt5));
    }

    @Test
    public void followUp_aPickerLeftOpenAcrossARotationIsClosed() {
        MainActivity home = login(UC, UC_PASSWORD);
        assertTrue(await(() -> new DataBaseHelper(app).getfollowupofdate("2018-10-28", 1).getCount() == 1));
        assertTrue(row(home, 0).findViewById(R.id.follow_up).performClick());
        assertTrue(started(Follow_Up.class));
        // Follow_Up is built directly so it can be recreated with the picker open, as on a
        // rotation.
        ActivityController<Follow_Up> followUp = Robolectric.buildActivity(Follow_Up.class).setup();
        click(followUp.get(), R.id.date);
        followUp.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation, no picker fragment tagged datePicker remains.
        assertNull(followUp.get().getSupportFragmentManager().findFragmentByTag("datePicker"));
        // A newly opened picker still works: choosing 28 October refills refusal from the stored
        // follow-up.
        click(followUp.get(), R.id.date);
        DatePickerDialog picker = picker(followUp.get());
        picker.updateDate(2018, 9, 28);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", text(followUp.get(), R.id.refusal));
    }

    /** The date picker that Follow_Up's date field has opened. */
    static DatePickerDialog picker(Follow_Up followUp) {
        // Expects the picker to be open, reading the DatePickerDialog from the DialogFragment
        // tagged datePicker.
        return (DatePickerDialog) ((DialogFragment) followUp.getSupportFragmentManager()
                .findFragmentByTag("datePicker")).getDialog();
    }
}
