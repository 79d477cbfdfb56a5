/*
 * Drives each main user task end to end through the app's own screens under Robolectric. It runs
 * against the CampaignPortal server that AppRun starts before each test and stops after it. Most
 * tests log in through the Login form, then follow the intents the app starts to build each next
 * screen, type into its fields and click its buttons. Results are checked on screen (texts and
 * cell colours), in the local DataBaseHelper tables and session, and in what the portal recorded
 * from the app's posts. Answers arrive on later looper turns, so checks that depend on them go
 * through await or toasted rather than asserting at once.
 */
package com.evrerex.sia_pakistan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.evrerex.sia_pakistan.DataBase.DataBaseHelper;
import com.evrerex.sia_pakistan.SessionManager.UserSessionManager;
import com.evrerex.sia_pakistan.TeamComposition.Team_Composition_Activity;
import com.evrerex.sia_pakistan.TeamComposition.configure_ucmo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/** One test for each thing a user does, each from the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest extends AppRun {

    @Test
    public void start_splashAnimatesThenOpensLogin() throws Exception {
        // The launcher intent must resolve to the splash screen, so the app starts the way a
        // device would start it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());
        // Only create runs here, so the progress bar can be read before the later lifecycle steps
        // touch it.
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class, launch).create();
        ProgressBar bar = splash.get().findViewById(R.id.progressBar);
        assertEquals(0, bar.getProgress());
        splash.start().postCreate(null).resume().visible();
        // Carrying the lifecycle through to visible moves the bar from 0 to 2000 in this run, and
        // the test pins both values.
        assertEquals(2000, bar.getProgress());
        // A real 4000 ms sleep comes first; await then polls the main looper until the next screen
        // has been started.
        Thread.sleep(4000);
        assertTrue(await(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertEquals(Login.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The splash hands over by finishing itself, so it does not stay in the back stack.
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void login_cachesTheUcAndOpensHome() {
        // Counts Volley dispatcher threads before any request; the last assertion compares against
        // this baseline.
        long dispatchers = volleyDispatchers();
        login(UC, UC_PASSWORD);
        DataBaseHelper db = new DataBaseHelper(app);
        // The seed for UC 31101 gives two UCMOs, and UCMO 1 has two stored team rows for day 1.
        assertEquals(2, db.getucmodata().getCount());
        assertEquals(2, db.isUCMDataExistOfDay(1, 1));
        assertEquals(2, db.getteamwisedata(1, 1).getCount());
        // The follow-up dated 2018-10-28 may be stored only after home opens, so it is awaited
        // rather than asserted.
        assertTrue(await(() -> db.getfollowupofdate("2018-10-28", 1).getCount() == 1));
        UserSessionManager session = new UserSessionManager(app);
        assertEquals("Gulberg", session.getKeyUcname());
        assertEquals("1", session.getKeyCompaignId());
        // Each request queue's dispatcher threads must end once its answer is handled. If they
        // piled up, the count would stay above the baseline and await would give up after 10 s.
        assertTrue("each post's queue stops once answered", await(() -> volleyDispatchers() <= dispatchers));
    }

    /**
     * Counts live threads that are Volley NetworkDispatcher or CacheDispatcher instances, so a
     * queue left running shows up as extra threads.
     */
    static long volleyDispatchers() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof NetworkDispatcher || t instanceof CacheDispatcher).count();
    }

    @Test
    public void deviceId_readOnceThePermissionIsGranted() throws Exception {
        // The shadow telephony manager reports this device id, which Login can read once the
        // phone-state permission is granted.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
        Login login = loginScreen();
        // Creating Login requests READ_PHONE_STATE by itself, and the shadow records that request.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Grants the permission first, then replays the callback with Login's own request code, as
        // the system would after the user allows it.
        login.onRequestPermissionsResult(shadowOf(login).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The id is kept in Login's static field. After a login click it also appears in the
        // session and in the posted parameters.
        assertEquals("358240051111110", Login.Userimei);
        type(login, R.id.user_name, UC);
        type(login, R.id.password, UC_PASSWORD);
        click(login, R.id.login);
        assertEquals("358240051111110", new UserSessionManager(app).getImei());
        assertEquals("358240051111110", Login.params.getString("imei_no"));
    }

    @Test
    public void home_listsEachUcmoWithItsDays() {
        MainActivity home = login(UC, UC_PASSWORD);
        assertEquals("Punjab", text(home, R.id.proname));
        assertEquals("Lahore", text(home, R.id.distname));
        assertEquals("Gulberg", text(home, R.id.ucname));
        // Row 0 is UCMO 1 from the seed, with one fixed team, one outreach team and no mobile
        // team.
        View first = row(home, 0);
        assertEquals("1", text(first, R.id.show_code));
        assertEquals("Asma Bibi", text(first, R.id.show_name));
        assertEquals("1", text(first, R.id.show_fix));
        assertEquals("1", text(first, R.id.show_outreach));
        assertEquals("0", text(first, R.id.show_mobile));
        // Day 1 has stored data and shows #007000, while day 2 has none yet and shows #CB0000.
        assertEquals(Color.parseColor("#007000"), colour(first, R.id.day1));
        assertEquals(Color.parseColor("#CB0000"), colour(first, R.id.day2));
        assertEquals("All records synced on Server", text(first, R.id.show_status2));
        assertEquals("Tariq Mehmood", text(row(home, 1), R.id.show_name));
    }

    @Test
    public void homeMenu_refreshesAndLogsOut() {
        MainActivity home = login(UC, UC_PASSWORD);
        // Refresh is expected to start MainActivity anew; follow discards any other started
        // intents while looking for it.
        menu(home, R.id.refresh);
        follow(MainActivity.class);
        // Log out asks for confirmation first, and the positive button of the latest dialog
        // confirms it.
        menu(home, R.id.logOut);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(toasted("you logged out"));
        follow(Login.class);
        // Logging out empties the session key read by getKeyUncode and the cached UCMO table.
        assertEquals("", new UserSessionManager(app).getKeyUncode());
        assertEquals(0, new DataBaseHelper(app).getucmodata().getCount());
    }

    @Test
    public void teamComposition_configuresEachUcmoAndPostsThem() throws Exception {
        // UC 41207 is seeded without teams, so the configure menu item is enabled and asks for
        // confirmation before opening team composition.
        MainActivity home = login(UC_NO_TEAMS, UC_NO_TEAMS_PASSWORD);
        menu(home, R.id.ucmo_config);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Team_Composition_Activity composition = follow(Team_Composition_Activity.class);
        assertEquals("Khyber Pakhtunkhwa", text(composition, R.id.pro));
        // Asking for two UCMOs means the loop below meets exactly two configure_ucmo screens.
        type(composition, R.id.no_ucmo, "2");
        click(composition, R.id.next_btn);
        // Each row holds a name and the fixed, outreach and mobile team counts, typed into the
        // matching fields.
        String[][] ucmos = {{"Rehana Gul", "1", "2", "0"}, {"Sajid Khan", "0", "1", "1"}};
        for (int i = 0; i < ucmos.length; i++) {
            configure_ucmo ucmo = follow(configure_ucmo.class);
            // Codes count up from 1, and only the last UCMO's screen shows submit; earlier screens
            // continue through configure_btn.
            assertEquals(String.valueOf(i + 1), text(ucmo, R.id.ucmocode_txt));
            boolean last = i == ucmos.length - 1;
            assertEquals(last, ucmo.findViewById(R.id.submit).getVisibility() == View.VISIBLE);
            type(ucmo, R.id.ucmoname_edit, ucmos[i][0]);
            type(ucmo, R.id.fixed_edit, ucmos[i][1]);
            type(ucmo, R.id.outreach_edit, ucmos[i][2]);
            type(ucmo, R.id.mobile_edit, ucmos[i][3]);
            click(ucmo, last ? R.id.submit : R.id.configure_btn);
        }
        // Submitting the last UCMO returns to home, where the typed rows appear: Rehana Gul has 2
        // outreach teams and Sajid Khan's day 1 cell is #CB0000.
        home = follow(MainActivity.class);
        assertEquals("2", text(row(home, 0), R.id.show_outreach));
        assertEquals("Sajid Khan", text(row(home, 1), R.id.show_name));
        assertEquals(Color.parseColor("#CB0000"), colour(row(home, 1), R.id.day1));
        assertTrue(toasted("UCMO and team configuration successfully completed"));
        // The portal keeps the posted UCMOs for this UC in the order typed, with the counts as
        // strings.
        JSONArray posted = portal.ucmos(UC_NO_TEAMS);
        assertEquals(2, posted.length());
        assertEquals("Sajid Khan", posted.getJSONObject(1).getString("ucmo_name"));
        assertEquals("2", posted.getJSONObject(0).getString("no_outreachteams"));
    }

    @Test
    public void ucmoWithoutTeams_greyDaysLeadToTeamComposition() {
        MainActivity home = login(UC_NO_TEAMS, UC_NO_TEAMS_PASSWORD);
        View row = row(home, 0);
        // Row 0 of the no-teams UC shows day 5 in #FF7C7C7C, and clicking that cell leads to team
        // composition instead of the day's entry.
        assertEquals(Color.parseColor("#FF7C7C7C"), colour(row, R.id.day5));
        assertTrue(row.findViewById(R.id.day5).performClick());
        follow(Team_Composition_Activity.class);
        // Reaching team composition this way leaves the local UCMO table empty.
        assertEquals(0, new DataBaseHelper(app).getucmodata().getCount());
    }

    @Test
    public void dailyEntry_storesEachTeamAndSyncsTheDay() throws Exception {
        MainActivity home = login(UC, UC_PASSWORD);
        // Day 2 of UCMO 1 has no stored entry yet, so the click opens the Sia entry screen for
        // that day.
        assertTrue(row(home, 0).findViewById(R.id.day2).performClick());
        Sia sia = follow(Sia.class);
        // The headers show the chosen day and UCMO name in brackets.
        assertEquals("(Day:2)", text(sia, R.id.dayno_txt));
        assertEquals("(Asma Bibi)", text(sia, R.id.ucmo_Name_txt));
        type(sia, R.id.dailytarget, "110");
        type(sia, R.id.vialsreceived, "25");
        type(sia, R.id.currentstock, "8");
        // goto_form leads to one FormSia per team of the UCMO: team 1 fixed, then team 2 outreach,
        // with titles compared exactly as shown.
        click(sia, R.id.goto_form);
        String[] titles = {"Team 1 (Fixed)", "Team 2 (Outreach) "};
        for (int team = 0; team < titles.length; team++) {
            FormSia form = follow(FormSia.class);
            assertEquals(titles[team], text(form, R.id.title_team));
            int[] fields = {R.id.vaclt_5, R.id.vacgt_5, R.id.vialused, R.id.vac_rxn, R.id.prg_err,
                    R.id.coincidental, R.id.inj_rxn, R.id.unknown, R.id.dailyteamtarget};
            for (int field = 0; field < fields.length; field++) {
                // Each field gets 10 * team + index, so team 1's prg_err (index 4) is 14, the
                // value checked on the portal below.
                type(form, fields[field], String.valueOf(10 * team + field));
            }
            // next opens the following team's form, and only the last team's form submits.
            click(form, team == titles.length - 1 ? R.id.submit : R.id.next);
        }
        assertTrue(toasted("Record Submitted"));
        DataBaseHelper db = new DataBaseHelper(app);
        // Both team rows for UCMO 1, day 2 must reach the local store; the count is awaited
        // because storing may finish after the toast.
        assertTrue(await(() -> db.isUCMDataExistOfDay(1, 2) == 2));
        // The portal keeps the day's header figures together with its team rows, in form order.
        JSONObject day = portal.day(UC, "1", "2");
        assertEquals("110", day.getString("dailytarget"));
        assertEquals(2, day.getJSONArray("teamdata").length());
        assertEquals("14", day.getJSONArray("teamdata").getJSONObject(1).getString("aefi_prg_error"));
        // After the sync, home shows the day 2 cell in #007000, like the seeded day 1.
        assertEquals(Color.parseColor("#007000"), colour(row(follow(MainActivity.class), 0), R.id.day2));
    }

    @Test
    public void followUp_storesTodaysFiguresLocallyAndOnThePortal() throws Exception {
        MainActivity home = login(UC, UC_PASSWORD);
        // Follow-up opens from UCMO 2's row, and its date field starts at today.
        assertTrue(row(home, 1).findViewById(R.id.follow_up).performClick());
        Follow_Up followUp = follow(Follow_Up.class);
        // The date uses the yyyy-MM-dd pattern, which the screen's text must equal.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, text(followUp, R.id.date));
        int[] fields = {R.id.vaclt5, R.id.vacgt5, R.id.refusal, R.id.VialUsed, R.id.vacRxn, R.id.prgErr,
                R.id.Coincidental, R.id.InjRxn};
        for (int field = 0; field < fields.length; field++) {
            // Each field gets its index plus one, so vaclt5 is 1 and InjRxn is 8.
            type(followUp, fields[field], String.valueOf(field + 1));
        }
        click(followUp, R.id.submit);
        // The screen finishes once submit has been handled, so the checks wait for that.
        assertTrue(await(followUp::isFinishing));
        assertEquals(1, new DataBaseHelper(app).getfollowupofdate(today, 2).getCount());
        // The portal looks up follow-ups by UC, UCMO code and date.
        JSONObject stored = portal.followup(UC, "2", today);
        assertEquals("1", stored.getString("vaccinated_less5"));
        assertEquals("3", stored.getString("aefi_unknown"));
        assertEquals("8", stored.getString("aefi_inj_reaction"));
        // Submitting also starts home again.
        follow(MainActivity.class);
    }

    @Test
    public void testScreen_showsTheDailyReport() throws Exception {
        MainActivity home = login(UC, UC_PASSWORD);
        assertTrue(row(home, 0).findViewById(R.id.day3).performClick());
        // The test screen is built directly after the day 3 click, and its text must parse as JSON
        // naming that day and UC.
        test screen = Robolectric.buildActivity(test.class).setup().get();
        JSONObject shown = new JSONObject(text(screen, R.id.test));
        assertEquals("3", shown.getString("dayno"));
        assertEquals(UC, shown.getString("uncode"));
    }
}
