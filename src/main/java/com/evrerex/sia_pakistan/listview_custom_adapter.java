/*
 * Binds a list of team-configuration models to rows of the ucmolist layout, showing each UCMO's
 * code, name and three team counts plus twelve day cells coloured by the per-day status that
 * DataBaseHelper reports. getView inflates a fresh row, stores its views in instance and static
 * fields, and then takes one of two branches. A row with no teams gets grey day cells whose taps
 * flush UCMO data and reopen team composition. Any other row gets status-coloured day cells, a
 * sync label, date-gated day listeners and a follow-up listener. A day listener refuses taps until
 * its DateRef day has begun; otherwise it reloads the UCMO's team totals from the database, writes
 * them and session identifiers into static fields and MainActivity.dailyreport, and starts Sia.
 * Because the day views and the selection values are static, every bind and every tap overwrites
 * state shared with the rest of the app.
 */
package com.evrerex.sia_pakistan;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrerex.sia_pakistan.DataBase.DataBaseHelper;
import com.evrerex.sia_pakistan.NetworkLayer.ServerResponse;
import com.evrerex.sia_pakistan.SessionManager.UserSessionManager;
import com.evrerex.sia_pakistan.TeamComposition.Team_Composition_Activity;
import com.evrerex.sia_pakistan.TeamComposition.teamConfig_model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;

/**
 * Keeps the caller's ArrayList by reference rather than copying it. getCount, getItem and
 * getItemId all index straight into that list, so a position outside it throws
 * IndexOutOfBoundsException.
 */
public class listview_custom_adapter extends BaseAdapter {
    Context context;
    ArrayList<teamConfig_model> teamConfig;
    ServerResponse response;
    DataBaseHelper db;
    teamConfig_model teamConfigObject;

    /**
     * Only context and the list are kept. Context is used later to inflate rows, create
     * DataBaseHelper and UserSessionManager, show toasts and start activities.
     */
    public listview_custom_adapter(Context context, ArrayList <teamConfig_model> teamConfig, int clstId) {
        this.context = context;
        this.teamConfig = teamConfig;
    }

    @Override
    public int getCount() {
        // Row count is the list size, so an empty list shows no rows and getView is never called.
        return teamConfig.size();

    }

    @Override
    public Object getItem(int position) {

        return teamConfig.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The UCMO code serves as the row id, so two entries with the same code report the same
        // id.
        return teamConfig.get(position).getUcmoCode();
    }
    /**
     * _ucmosCode and the twelve _dayN views are static, so all adapter instances share them. They
     * always refer to the cells of whichever row getView bound most recently, not to the row the
     * user is looking at.
     */
    public static TextView _ucmosCode;
    TextView _ucmosname;
    TextView _no_fixed;
    TextView _no_mobile;
    TextView _no_outreach;
    public static TextView _day1 ;
    public static TextView _day2 ;
    public static TextView _day3 ;
    public static TextView _day4 ;
    public static TextView _day5 ;
    public static TextView _day6 ;
    public static TextView _day7;
    public static TextView _day8 ;
    public static TextView _day9 ;
    public static TextView _day10;
    public static TextView _day11;
    public static TextView _day12;
    /**
     * Per-row views reassigned by each getView call; _not_synced shows the sync label and
     * _followup receives the follow-up listener.
     */
    TextView _not_synced;
    TextView _confirmed_sync;
    TextView _followup;
    /**
     * Holds the UCMO code of the row last tapped, set by a day or follow-up tap just before
     * another activity is started.
     */
    public static int ucmo_Code;
    LinearLayout daysLayout;

    UserSessionManager sessionManager;

    /**
     * Paints all twelve static day cells with #FFCB0000, which parseColor reads as the same opaque
     * value as the #CB0000 used later for status 0. getView calls this before the per-day checks,
     * so a status outside 0, 1 and 2 leaves a cell at this colour. It reads the static fields, so
     * getView must have assigned them first or a NullPointerException follows.
     */
    public void enableLayout() {
        _day1.setBackgroundColor(Color.parseColor("#FFCB0000"));
        _day2.setBackgroundColor(Color.parseColor("#FFCB0000"));
        _day3.setBackgroundColor(Color.parseColor("#FFCB0000"));
        _day4.setBackgroundColor(Color.parseColor("#FFCB0000"));
        _day5.setBackgroundColor(Color.parseColor("#FFCB0000"));
        _day6.setBackgroundColor(Color.parseColor("#FFCB0000"));
        _day7.setBackgroundColor(Color.parseColor("#FFCB0000"));
        _day8.setBackgroundColor(Color.parseColor("#FFCB0000"));
        _day9.setBackgroundColor(Color.parseColor("#FFCB0000"));
        _day10.setBackgroundColor(Color.parseColor("#FFCB0000"));
        _day11.setBackgroundColor(Color.parseColor("#FFCB0000"));
        _day12.setBackgroundColor(Color.parseColor("#FFCB0000"));


    }

    /**
     * Used for rows with no teams: paints every day cell with #FF7C7C7C and swaps the date-gated
     * entry for a route back to team composition. Like enableLayout it depends on getView having
     * just assigned the static cells, so it affects only the current row.
     */
    public void disableLayout() {
        _day1.setBackgroundColor(Color.parseColor("#FF7C7C7C"));
        _day2.setBackgroundColor(Color.parseColor("#FF7C7C7C"));
        _day3.setBackgroundColor(Color.parseColor("#FF7C7C7C"));
        _day4.setBackgroundColor(Color.parseColor("#FF7C7C7C"));
        _day5.setBackgroundColor(Color.parseColor("#FF7C7C7C"));
        _day6.setBackgroundColor(Color.parseColor("#FF7C7C7C"));
        _day7.setBackgroundColor(Color.parseColor("#FF7C7C7C"));
        _day8.setBackgroundColor(Color.parseColor("#FF7C7C7C"));
        _day9.setBackgroundColor(Color.parseColor("#FF7C7C7C"));
        _day10.setBackgroundColor(Color.parseColor("#FF7C7C7C"));
        _day11.setBackgroundColor(Color.parseColor("#FF7C7C7C"));
        _day12.setBackgroundColor(Color.parseColor("#FF7C7C7C"));

        // One listener instance serves all twelve cells. A tap clears UCMO data with db.ucmoFlush
        // before opening Team_Composition_Activity. The db field is read at tap time, so the call
        // goes to the helper created by the latest getView.
        View.OnClickListener reconfigureOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                db.ucmoFlush();
                Intent gotogoalactivity = new Intent(context, Team_Composition_Activity.class);
                // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing
                // Team_Composition_Activity in the task, so the back stack unwinds to it instead
                // of growing.
                gotogoalactivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(gotogoalactivity);
            }
        };

        // Register the onClick listener with the implementation above
        _day1.setOnClickListener(reconfigureOnClickListener);
        _day2.setOnClickListener(reconfigureOnClickListener);
        _day3.setOnClickListener(reconfigureOnClickListener);
        _day4.setOnClickListener(reconfigureOnClickListener);
        _day5.setOnClickListener(reconfigureOnClickListener);
        _day6.setOnClickListener(reconfigureOnClickListener);
        _day7.setOnClickListener(reconfigureOnClickListener);
        _day8.setOnClickListener(reconfigureOnClickListener);
        _day9.setOnClickListener(reconfigureOnClickListener);
        _day10.setOnClickListener(reconfigureOnClickListener);
        _day11.setOnClickListener(reconfigureOnClickListener);
        _day12.setOnClickListener(reconfigureOnClickListener);
    }

    /**
     * Selection state for the tapped row, kept in static fields. getView sets ucmoName to each
     * bound row's name, and a day tap then replaces it from the database. total_fixed is an
     * Integer starting at 0 and is unboxed when total_teams is summed.
     */
    public static String ucmoName= "";
    public static int dayno;
    public static int total_mobile;
    public static int total_outreach;
    public static Integer total_fixed = 0;
    public static int total_teams;

    /**
     * Ignores the recycled view passed in. Each call inflates a new ucmolist row and builds a new
     * UserSessionManager and DataBaseHelper, so every scroll repeats all the database queries
     * below for each row shown.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {


        sessionManager = new UserSessionManager(context);
        // Declared final so the listeners created below capture this row's model. The tap handlers
        // take ucmoCode from this capture rather than from the shared static views.
        final teamConfig_model teamConfig = this.teamConfig.get(position);
        // attachToRoot is false so the ListView can attach the row itself; passing parent still
        // lets the layout's parameters be resolved against it.
        view = LayoutInflater.from(context).inflate(R.layout.ucmolist,parent, false);
        db = new DataBaseHelper(context);
        // From here on the static views point at this row's cells. Listeners made for earlier rows
        // that read _dayN will see these cells from now on, and so will enableLayout and
        // disableLayout.
        _ucmosCode = view.findViewById(R.id.show_code);
        _ucmosname= view.findViewById(R.id.show_name);
        _no_fixed= view.findViewById(R.id.show_fix);
        _no_mobile= view.findViewById(R.id.show_mobile);
        _no_outreach= view.findViewById(R.id.show_outreach);
        _day1 = view.findViewById(R.id.day1);
        _day2 = view.findViewById(R.id.day2);
        _day3 = view.findViewById(R.id.day3);
        _day4 = view.findViewById(R.id.day4);
        _day5 = view.findViewById(R.id.day5);
        _day6 = view.findViewById(R.id.day6);
        _day7 = view.findViewById(R.id.day7);
        _day8 = view.findViewById(R.id.day8);
        _day9 = view.findViewById(R.id.day9);
        _day10 = view.findViewById(R.id.day10);
        _day11 = view.findViewById(R.id.day11);
        _day12 = view.findViewById(R.id.day12);
        _not_synced = view.findViewById(R.id.show_status2);
        _confirmed_sync=view.findViewById(R.id.show_status1);
        _followup=view.findViewById(R.id.follow_up);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");


        // Each count goes through Integer.toString because setText given a bare int would treat it
        // as a string resource id.
        _no_fixed.setText(Integer.toString(teamConfig.getNo_fixedteams()));
        _no_outreach.setText(Integer.toString(teamConfig.getNo_outreachteams()));
        _no_mobile.setText(Integer.toString(teamConfig.getNo_mobileteams()));
        _ucmosCode.setText(String.valueOf(teamConfig.getUcmoCode()));
        _ucmosname.setText(teamConfig.getUcmoName());
        // Copies the displayed name into the static ucmoName, so after a full list pass it holds
        // the name of the last row bound.
        ucmoName = _ucmosname.getText().toString();

        // A row whose UCMO has zero fixed, outreach and mobile teams takes the disabled branch. It
        // gets no day-entry listeners, no sync text and no follow-up listener.
        if(teamConfig.no_fixedteams == 0 && teamConfig.no_outreachteams == 0 && teamConfig.no_mobileteams == 0){
            // Runs after the views above are assigned, so it greys and rewires only this row's
            // cells.
            disableLayout();
        } else {
            // Sets every cell to the default first; each isUCMDataExistOfDay check below then
            // overrides one cell for its day number.
            enableLayout();
        // Status 1 maps to #BDA000, 2 to #007000 and 0 to #CB0000. Each else-if calls
        // isUCMDataExistOfDay again, so a day whose status is 0 costs three queries. Across the
        // twelve days that is up to 36 queries for one row.
        if (db.isUCMDataExistOfDay(teamConfig.ucmoCode, 1) == 1)
        {
            _day1.setBackgroundColor(Color.parseColor("#BDA000"));

        } else if(db.isUCMDataExistOfDay(teamConfig.ucmoCode, 1) == 2)
        {
            _day1.setBackgroundColor(Color.parseColor("#007000"));

        }
       else if (db.isUCMDataExistOfDay(teamConfig.ucmoCode, 1) == 0)
        {
            _day1.setBackgroundColor(Color.parseColor("#CB0000"));

        }
        // Day 2 uses the same three-way mapping, with its own fresh query for each comparison.
        if (db.isUCMDataExistOfDay(teamConfig.ucmoCode, 2) == 1)
        {
            _day2.setBackgroundColor(Color.parseColor("#BDA000"));

        } else if(db.isUCMDataExistOfDay(teamConfig.ucmoCode, 2) == 2)
        {
            _day2.setBackgroundColor(Color.parseColor("#007000"));

        }
        else if (db.isUCMDataExistOfDay(teamConfig.ucmoCode, 2) == 0)
        {
            _day2.setBackgroundColor(Color.parseColor("#CB0000"));

        }
        if (db.isUCMDataExistOfDay(teamConfig.ucmoCode, 3) == 1)
        {
            _day3.setBackgroundColor(Color.parseColor("#BDA000"));

        } else if(db.isUCMDataExistOfDay(teamConfig.ucmoCode, 3) == 2)
        {
            _day3.setBackgroundColor(Color.parseColor("#007000"));

        }
        else if (db.isUCMDataExistOfDay(teamConfig.ucmoCode, 3) == 0)
        {
            _day3.setBackgroundColor(Color.parseColor("#CB0000"));

        }
        if (db.isUCMDataExistOfDay(teamConfig.ucmoCode, 4) == 1)
        {
            _day4.setBackgroundColor(Color.parseColor("#BDA000"));

        } else if(db.isUCMDataExistOfDay(teamConfig.ucmoCode, 4) == 2)
        {
            _day4.setBackgroundColor(Color.parseColor("#007000"));

        }
        else if (db.isUCMDataExistOfDay(teamConfig.ucmoCode, 4) == 0)
        {
            _day4.setBackgroundColor(Color.parseColor("#CB0000"));

        }
        // Day 5 follows the same mapping; each day number is passed to the helper as a plain int
        // from 1 to 12.
        if (db.isUCMDataExistOfDay(teamConfig.ucmoCode, 5) == 1)
        {
            _day5.setBackgroundColor(Color.parseColor("#BDA000"));

        } else if(db.isUCMDataExistOfDay(teamConfig.ucmoCode, 5) == 2)
        {
            _day5.setBackgroundColor(Color.parseColor("#007000"));

        }
        else if (db.isUCMDataExistOfDay(teamConfig.ucmoCode, 5) == 0)
        {
            _day5.setBackgroundColor(Color.parseColor("#CB0000"));

        }
        if (db.isUCMDataExistOfDay(teamConfig.ucmoCode, 6) == 1)
        {
            _day6.setBackgroundColor(Color.parseColor("#BDA000"));

        } else if(db.isUCMDataExistOfDay(teamConfig.ucmoCode, 6) == 2)
        {
            _day6.setBackgroundColor(Color.parseColor("#007000"));

        }
        else if (db.isUCMDataExistOfDay(teamConfig.ucmoCode, 6) == 0)
        {
            _day6.setBackgroundColor(Color.parseColor("#CB0000"));

        }
        if (db.isUCMDataExistOfDay(teamConfig.ucmoCode, 7) == 1)
        {
            _day7.setBackgroundColor(Color.parseColor("#BDA000"));

        } else if(db.isUCMDataExistOfDay(teamConfig.ucmoCode, 7) == 2)
        {
            _day7.setBackgroundColor(Color.parseColor("#007000"));

        }
        else if (db.isUCMDataExistOfDay(teamConfig.ucmoCode, 7) == 0)
        {
            _day7.setBackgroundColor(Color.parseColor("#CB0000"));

        }
        // Day 8 repeats the mapping, so a colour change must be made in every one of the twelve
        // blocks and in enableLayout to stay consistent.
        if (db.isUCMDataExistOfDay(teamConfig.ucmoCode, 8) == 1)
        {
            _day8.setBackgroundColor(Color.parseColor("#BDA000"));

        } else if(db.isUCMDataExistOfDay(teamConfig.ucmoCode, 8) == 2)
        {
            _day8.setBackgroundColor(Color.parseColor("#007000"));

        }
        else if (db.isUCMDataExistOfDay(teamConfig.ucmoCode, 8) == 0)
        {
            _day8.setBackgroundColor(Color.parseColor("#CB0000"));

        }
        if (db.isUCMDataExistOfDay(teamConfig.ucmoCode, 9) == 1)
        {
            _day9.setBackgroundColor(Color.parseColor("#BDA000"));

        } else if(db.isUCMDataExistOfDay(teamConfig.ucmoCode, 9) == 2)
        {
            _day9.setBackgroundColor(Color.parseColor("#007000"));

        }
        else if (db.isUCMDataExistOfDay(teamConfig.ucmoCode, 9) == 0)
        {
            _day9.setBackgroundColor(Color.parseColor("#CB0000"));

        }
        if (db.isUCMDataExistOfDay(teamConfig.ucmoCode, 10) == 1)
        {
            _day10.setBackgroundColor(Color.parseColor("#BDA000"));

        } else if(db.isUCMDataExistOfDay(teamConfig.ucmoCode, 10) == 2)
        {
            _day10.setBackgroundColor(Color.parseColor("#007000"));

        }
        else if (db.isUCMDataExistOfDay(teamConfig.ucmoCode, 10) == 0)
        {
            _day10.setBackgroundColor(Color.parseColor("#CB0000"));

        }
        if (db.isUCMDataExistOfDay(teamConfig.ucmoCode, 11) == 1)
        {
            _day11.setBackgroundColor(Color.parseColor("#BDA000"));

        } else if(db.isUCMDataExistOfDay(teamConfig.ucmoCode, 11) == 2)
        {
            _day11.setBackgroundColor(Color.parseColor("#007000"));

        }
        else if (db.isUCMDataExistOfDay(teamConfig.ucmoCode, 11) == 0)
        {
            _day11.setBackgroundColor(Color.parseColor("#CB0000"));

        }
        // The last day check; after it every cell holds either a status colour or the enableLayout
        // default.
        if (db.isUCMDataExistOfDay(teamConfig.ucmoCode, 12) == 1)
        {
            _day12.setBackgroundColor(Color.parseColor("#BDA000"));

        } else if(db.isUCMDataExistOfDay(teamConfig.ucmoCode, 12) == 2)
        {
            _day12.setBackgroundColor(Color.parseColor("#007000"));

        }
        else if (db.isUCMDataExistOfDay(teamConfig.ucmoCode, 12) == 0)
        {
            _day12.setBackgroundColor(Color.parseColor("#CB0000"));

        }

        // areAllSynced decides only this label's text and colour. It reuses #007000 and #CB0000,
        // so sync state follows the same scheme as the day cells.
        if (db.areAllSynced(teamConfig.ucmoCode) )
        {
            _not_synced.setText("All records synced on Server");
            _not_synced.setTextColor(Color.parseColor("#007000"));
        } else{
            _not_synced.setText("Sync Required");
            _not_synced.setTextColor(Color.parseColor("#CB0000"));
        }
        // Every day listener has this shape and differs only in its DateRef string, its toast text
        // and which static cell it reads. Each DateRef is one day later than the previous
        // listener's.
        _day1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                // dateAllowed is seeded with the current time so it still has a value if parsing
                // fails. In that case it was created just before today, so compareTo returns 0
                // only when both Date objects fall in the same millisecond, and otherwise lets the
                // tap through.
                Date dateAllowed = new Date();
                Date today = new Date();
                String DateRef = "20181015";
                try {
                    // The yyyyMMdd pattern has no time part, so the parsed Date is midnight at the
                    // start of that day in the device's default time zone.
                    dateAllowed = format.parse(DateRef);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // compareTo is positive only once now is after that midnight. The tap is refused
                // up to and including the exact start of the day and accepted from the next
                // millisecond on. The device clock and time zone therefore decide when the gate
                // opens.
                int result=today.compareTo(dateAllowed);
                if( result <= 0) {

                    Toast.makeText(context,
                            "Sorry! Day 1 Entry cannot be started before October 15, 2018",
                            Toast.LENGTH_SHORT).show();
                }
                else {
                    // Parses the text of the static _day1, which is the cell of the most recently
                    // bound row. For a label of "1" dayno becomes 1. A non-numeric label throws
                    // NumberFormatException, and the cast requires getText to return a String.
                    dayno = Integer.parseInt((String) _day1.getText());
                    // Looks up this row's UCMO by its code as text. A null cursor skips the reload
                    // and leaves the static totals from any earlier selection.
                    Cursor ucmomobile = db.getUcmoSpecificData("" + teamConfig.ucmoCode);
                    if (ucmomobile != null) {
                        if (ucmomobile.moveToFirst()) {
                            // Each pass overwrites the statics, so the last returned row wins. If
                            // one row holds 2, 1 and 3 in columns 3, 4 and 5, total_teams becomes
                            // 6.
                            do {
                                ucmoName = ucmomobile.getString(2);
                                total_fixed = ucmomobile.getInt(3);
                                total_outreach = ucmomobile.getInt(4);
                                total_mobile = ucmomobile.getInt(5);
                                total_teams = total_fixed +total_outreach+total_mobile;
                            }
                            while (ucmomobile.moveToNext());
                        }
                        // Closed as soon as it is read, so its resources are released before the
                        // next activity starts.
                        ucmomobile.close();
                    }

                    // Taken from the captured model rather than the static _ucmosCode, so it is
                    // the tapped row's code even after other rows were bound.
                    ucmo_Code = teamConfig.ucmoCode;
                    try {
                        // If any put throws JSONException, the rest of the puts are skipped and
                        // only a stack trace is printed; the activity below still starts. The
                        // dayno key receives the raw cell text, not the parsed int.
                        MainActivity.dailyreport.put("compaignid", sessionManager.getKeyCompaignId());
                        MainActivity.dailyreport.put("uncode", sessionManager.getKeyUncode());
                        MainActivity.dailyreport.put("imei_no", sessionManager.getImei());
                        MainActivity.dailyreport.put("dayno", _day1.getText());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    Intent gotodayactivity = new Intent(context, Sia.class);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when context is not an
                    // Activity. The intent carries no extras, so the selection exists only in the
                    // static fields and MainActivity.dailyreport.
                    gotodayactivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(gotodayactivity);
                }
            }
        });



        _day2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                Date dateAllowed = new Date();
                Date today = new Date();
                // One day after the Day 1 reference. The gate opens once that day's midnight has
                // passed in local time.
                String DateRef = "20181016";
                try {
                    dateAllowed = format.parse(DateRef);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                int result=today.compareTo(dateAllowed);
                if( result <= 0) {

                    Toast.makeText(context,
                            "Sorry! Day 2 Entry cannot be started before October 16, 2018",
                            Toast.LENGTH_SHORT).show();
                }
                else {
                    // Reads the static _day2, so, like Day 1, it uses the cell of the last bound
                    // row. The static totals below are all overwritten before Sia starts.
                    dayno = Integer.parseInt((String) _day2.getText());
                    Cursor ucmomobile = db.getUcmoSpecificData("" + teamConfig.ucmoCode);
                    if (ucmomobile != null) {
                        if (ucmomobile.moveToFirst()) {
                            do {
                                ucmoName = ucmomobile.getString(2);
                                total_fixed = ucmomobile.getInt(3);
                                total_outreach = ucmomobile.getInt(4);
                                total_mobile = ucmomobile.getInt(5);
                                total_teams = total_fixed +total_outreach+total_mobile;
                            }
                            while (ucmomobile.moveToNext());
                        }
                        ucmomobile.close();
                    }
                    ucmo_Code = teamConfig.ucmoCode;
                    try {
                        MainActivity.dailyreport.put("compaignid", sessionManager.getKeyCompaignId());
                        MainActivity.dailyreport.put("uncode", sessionManager.getKeyUncode());
                        MainActivity.dailyreport.put("imei_no", sessionManager.getImei());
                        // The report's dayno is the cell text, while the static dayno above holds
                        // the parsed number; both come from the same static cell.
                        MainActivity.dailyreport.put("dayno", _day2.getText());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Intent gotodayactivity = new Intent(context, Sia.class);
                    gotodayactivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(gotodayactivity);
                }
            }
        });

        _day3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                Date dateAllowed = new Date();
                Date today = new Date();
                // Day 3 reference, keeping the one-day step. The toast text is a separate literal,
                // so it must be changed together with DateRef.
                String DateRef = "20181017";
                try {
                    dateAllowed = format.parse(DateRef);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                int result=today.compareTo(dateAllowed);
                if( result <= 0) {

                    Toast.makeText(context,
                            "Sorry! Day 3 Entry cannot be started before October 17, 2018",
                            Toast.LENGTH_SHORT).show();
                }
                else {
                    dayno = Integer.parseInt((String) _day3.getText());
                    // The lookup and cursor handling repeat Day 1 exactly. A change to the column
                    // positions 2 to 5 has to be made in all twelve listeners.
                    Cursor ucmomobile = db.getUcmoSpecificData("" + teamConfig.ucmoCode);
                    if (ucmomobile != null) {
                        if (ucmomobile.moveToFirst()) {
                            do {
                                ucmoName = ucmomobile.getString(2);
                                total_fixed = ucmomobile.getInt(3);
                                total_outreach = ucmomobile.getInt(4);
                                total_mobile = ucmomobile.getInt(5);
                                total_teams = total_fixed +total_outreach+total_mobile;
                            }
                            while (ucmomobile.moveToNext());
                        }
                        ucmomobile.close();
                    }
                    ucmo_Code = teamConfig.ucmoCode;
                    try {
                        MainActivity.dailyreport.put("compaignid", sessionManager.getKeyCompaignId());
                        MainActivity.dailyreport.put("uncode", sessionManager.getKeyUncode());
                        MainActivity.dailyreport.put("imei_no", sessionManager.getImei());
                        MainActivity.dailyreport.put("dayno", _day3.getText());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Intent gotodayactivity = new Intent(context, Sia.class);
                    gotodayactivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(gotodayactivity);
                }
            }
        });

        _day4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                Date dateAllowed = new Date();
                Date today = new Date();
                // Day 4 reference; a parse failure here is handled the same way as for Day 1.
                String DateRef = "20181018";
                try {
                    dateAllowed = format.parse(DateRef);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                int result=today.compareTo(dateAllowed);
                if( result <= 0) {

                    Toast.makeText(context,
                            "Sorry! Day 4 Entry cannot be started before October 18, 2018",
                            Toast.LENGTH_SHORT).show();
                }
                else {
                    // The team total is recomputed from the database here rather than taken from
                    // the counts shown in the row, so the two can differ if the list model is out
                    // of date.
                    dayno = Integer.parseInt((String) _day4.getText());
                    Cursor ucmomobile = db.getUcmoSpecificData("" + teamConfig.ucmoCode);
                    if (ucmomobile != null) {
                        if (ucmomobile.moveToFirst()) {
                            do {
                                ucmoName = ucmomobile.getString(2);
                                total_fixed = ucmomobile.getInt(3);
                                total_outreach = ucmomobile.getInt(4);
                                total_mobile = ucmomobile.getInt(5);
                                total_teams = total_fixed +total_outreach+total_mobile;
                            }
                            while (ucmomobile.moveToNext());
                        }
                        ucmomobile.close();
                    }
                    ucmo_Code = teamConfig.ucmoCode;
                    try {
                        MainActivity.dailyreport.put("compaignid", sessionManager.getKeyCompaignId());
                        MainActivity.dailyreport.put("uncode", sessionManager.getKeyUncode());
                        MainActivity.dailyreport.put("imei_no", sessionManager.getImei());
                        MainActivity.dailyreport.put("dayno", _day4.getText());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A new Intent is built on every tap. Repeated taps start Sia again each time,
                    // since no flag here reuses an existing instance.
                    Intent gotodayactivity = new Intent(context, Sia.class);
                    gotodayactivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(gotodayactivity);
                }
            }
        });

        _day5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                Date dateAllowed = new Date();
                Date today = new Date();
                // Day 5 reference; before its midnight only the toast appears and no static field
                // changes.
                String DateRef = "20181019";
                try {
                    dateAllowed = format.parse(DateRef);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                int result=today.compareTo(dateAllowed);
                if( result <= 0) {

                    Toast.makeText(context,
                            "Sorry! Day 5 Entry cannot be started before October 19, 2018",
                            Toast.LENGTH_SHORT).show();
                }
                else {
                    dayno = Integer.parseInt((String) _day5.getText());
                    Cursor ucmomobile = db.getUcmoSpecificData("" + teamConfig.ucmoCode);
                    if (ucmomobile != null) {
                        if (ucmomobile.moveToFirst()) {
                            do {
                                ucmoName = ucmomobile.getString(2);
                                total_fixed = ucmomobile.getInt(3);
                                total_outreach = ucmomobile.getInt(4);
                                total_mobile = ucmomobile.getInt(5);
                                total_teams = total_fixed +total_outreach+total_mobile;
                            }
                            while (ucmomobile.moveToNext());
                        }
                        ucmomobile.close();
                    }
                    // Assigned after the cursor is closed but before the report and navigation, so
                    // all selection state is set by the time startActivity runs.
                    ucmo_Code = teamConfig.ucmoCode;
                    try {
                        MainActivity.dailyreport.put("compaignid", sessionManager.getKeyCompaignId());
                        MainActivity.dailyreport.put("uncode", sessionManager.getKeyUncode());
                        MainActivity.dailyreport.put("imei_no", sessionManager.getImei());
                        MainActivity.dailyreport.put("dayno", _day5.getText());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Intent gotodayactivity = new Intent(context, Sia.class);
                    gotodayactivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(gotodayactivity);
                }
            }
        });

        _day6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                Date dateAllowed = new Date();
                Date today = new Date();
                // Day 6 reference, five days after Day 1's.
                String DateRef = "20181020";
                try {
                    dateAllowed = format.parse(DateRef);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                int result=today.compareTo(dateAllowed);
                if( result <= 0) {

                    Toast.makeText(context,
                            "Sorry! Day 6 Entry cannot be started before October 20, 2018",
                            Toast.LENGTH_SHORT).show();
                }
                else {
                    // A refused tap returns before this point, so dayno and the totals change only
                    // when navigation actually follows.
                    dayno = Integer.parseInt((String) _day6.getText());
                    Cursor ucmomobile = db.getUcmoSpecificData("" + teamConfig.ucmoCode);
                    if (ucmomobile != null) {
                        if (ucmomobile.moveToFirst()) {
                            do {
                                ucmoName = ucmomobile.getString(2);
                                total_fixed = ucmomobile.getInt(3);
                                total_outreach = ucmomobile.getInt(4);
                                total_mobile = ucmomobile.getInt(5);
                                total_teams = total_fixed +total_outreach+total_mobile;
                            }
                            while (ucmomobile.moveToNext());
                        }
                        ucmomobile.close();
                    }
                    ucmo_Code = teamConfig.ucmoCode;
                    try {
                        MainActivity.dailyreport.put("compaignid", sessionManager.getKeyCompaignId());
                        MainActivity.dailyreport.put("uncode", sessionManager.getKeyUncode());
                        MainActivity.dailyreport.put("imei_no", sessionManager.getImei());
                        MainActivity.dailyreport.put("dayno", _day6.getText());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Intent gotodayactivity = new Intent(context, Sia.class);
                    gotodayactivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(gotodayactivity);
                }
            }
        });

        _day7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                Date dateAllowed = new Date();
                Date today = new Date();
                // Day 7 reference, in the same sequence.
                String DateRef = "20181021";
                try {
                    dateAllowed = format.parse(DateRef);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                int result=today.compareTo(dateAllowed);
                if( result <= 0) {

                    Toast.makeText(context,
                            "Sorry! Day 7 Entry cannot be started before October 21, 2018",
                            Toast.LENGTH_SHORT).show();
                }
                else {
                    dayno = Integer.parseInt((String) _day7.getText());
                    Cursor ucmomobile = db.getUcmoSpecificData("" + teamConfig.ucmoCode);
                    if (ucmomobile != null) {
                        if (ucmomobile.moveToFirst()) {
                            do {
                                ucmoName = ucmomobile.getString(2);
                                total_fixed = ucmomobile.getInt(3);
                                total_outreach = ucmomobile.getInt(4);
                                total_mobile = ucmomobile.getInt(5);
                                total_teams = total_fixed +total_outreach+total_mobile;
                            }
                            while (ucmomobile.moveToNext());
                        }
                        ucmomobile.close();
                    }
                    // Like the other day listeners, this does not check the cell's status colour,
                    // so a day already at status 2 can still be opened.
                    ucmo_Code = teamConfig.ucmoCode;
                    try {
                        MainActivity.dailyreport.put("compaignid", sessionManager.getKeyCompaignId());
                        MainActivity.dailyreport.put("uncode", sessionManager.getKeyUncode());
                        MainActivity.dailyreport.put("imei_no", sessionManager.getImei());
                        MainActivity.dailyreport.put("dayno", _day7.getText());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Intent gotodayactivity = new Intent(context, Sia.class);
                    gotodayactivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(gotodayactivity);
                }
            }
        });

        _day8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                Date dateAllowed = new Date();
                Date today = new Date();
                // Day 8 reference.
                String DateRef = "20181022";
                try {
                    dateAllowed = format.parse(DateRef);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                int result=today.compareTo(dateAllowed);
                if( result <= 0) {

                    Toast.makeText(context,
                            "Sorry! Day 8 Entry cannot be started before October 22, 2018",
                            Toast.LENGTH_SHORT).show();
                }
                else {
                    dayno = Integer.parseInt((String) _day8.getText());
                    Cursor ucmomobile = db.getUcmoSpecificData("" + teamConfig.ucmoCode);
                    if (ucmomobile != null) {
                        if (ucmomobile.moveToFirst()) {
                            do {
                                ucmoName = ucmomobile.getString(2);
                                total_fixed = ucmomobile.getInt(3);
                                total_outreach = ucmomobile.getInt(4);
                                total_mobile = ucmomobile.getInt(5);
                                total_teams = total_fixed +total_outreach+total_mobile;
                            }
                            while (ucmomobile.moveToNext());
                        }
                        ucmomobile.close();
                    }
                    // The captured model keeps this listener tied to its own row's code even
                    // though the static views have moved on.
                    ucmo_Code = teamConfig.ucmoCode;
                    try {
                        MainActivity.dailyreport.put("compaignid", sessionManager.getKeyCompaignId());
                        MainActivity.dailyreport.put("uncode", sessionManager.getKeyUncode());
                        MainActivity.dailyreport.put("imei_no", sessionManager.getImei());
                        MainActivity.dailyreport.put("dayno", _day8.getText());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Intent gotodayactivity = new Intent(context, Sia.class);
                    gotodayactivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(gotodayactivity);
                }
            }
        });

        _day9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                Date dateAllowed = new Date();
                Date today = new Date();
                // Day 9 reference.
                String DateRef = "20181023";
                try {
                    dateAllowed = format.parse(DateRef);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                int result=today.compareTo(dateAllowed);
                if( result <= 0) {

                    Toast.makeText(context,
                            "Sorry! Day 9 Entry cannot be started before October 23, 2018",
                            Toast.LENGTH_SHORT).show();
                }
                else {
                    dayno = Integer.parseInt((String) _day9.getText());
                    // The same single lookup by UCMO code as the other days; the day number plays
                    // no part in which totals are loaded.
                    Cursor ucmomobile = db.getUcmoSpecificData("" + teamConfig.ucmoCode);
                    if (ucmomobile != null) {
                        if (ucmomobile.moveToFirst()) {
                            do {
                                ucmoName = ucmomobile.getString(2);
                                total_fixed = ucmomobile.getInt(3);
                                total_outreach = ucmomobile.getInt(4);
                                total_mobile = ucmomobile.getInt(5);
                                total_teams = total_fixed +total_outreach+total_mobile;
                            }
                            while (ucmomobile.moveToNext());
                        }
                        ucmomobile.close();
                    }
                    ucmo_Code = teamConfig.ucmoCode;
                    try {
                        MainActivity.dailyreport.put("compaignid", sessionManager.getKeyCompaignId());
                        MainActivity.dailyreport.put("uncode", sessionManager.getKeyUncode());
                        MainActivity.dailyreport.put("imei_no", sessionManager.getImei());
                        MainActivity.dailyreport.put("dayno", _day9.getText());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Intent gotodayactivity = new Intent(context, Sia.class);
                    gotodayactivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(gotodayactivity);
                }
            }
        });

        _day10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                Date dateAllowed = new Date();
                Date today = new Date();
                // Day 10 reference.
                String DateRef = "20181024";
                try {
                    dateAllowed = format.parse(DateRef);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Same strict comparison: a tap at exactly midnight of this day is still refused.
                int result=today.compareTo(dateAllowed);
                if( result <= 0) {

                    Toast.makeText(context,
                            "Sorry! Day 10 Entry cannot be started before October 24, 2018",
                            Toast.LENGTH_SHORT).show();
                }
                else {
                    dayno = Integer.parseInt((String) _day10.getText());
                    Cursor ucmomobile = db.getUcmoSpecificData("" + teamConfig.ucmoCode);
                    if (ucmomobile != null) {
                        if (ucmomobile.moveToFirst()) {
                            do {
                                ucmoName = ucmomobile.getString(2);
                                total_fixed = ucmomobile.getInt(3);
                                total_outreach = ucmomobile.getInt(4);
                                total_mobile = ucmomobile.getInt(5);
                                total_teams = total_fixed +total_outreach+total_mobile;
                            }
                            while (ucmomobile.moveToNext());
                        }
                        ucmomobile.close();
                    }
                    ucmo_Code = teamConfig.ucmoCode;
                    try {
                        MainActivity.dailyreport.put("compaignid", sessionManager.getKeyCompaignId());
                        MainActivity.dailyreport.put("uncode", sessionManager.getKeyUncode());
                        MainActivity.dailyreport.put("imei_no", sessionManager.getImei());
                        MainActivity.dailyreport.put("dayno", _day10.getText());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Intent gotodayactivity = new Intent(context, Sia.class);
                    gotodayactivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(gotodayactivity);
                }
            }
        });

        _day11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                Date dateAllowed = new Date();
                Date today = new Date();
                // Day 11 reference.
                String DateRef = "20181025";
                try {
                    dateAllowed = format.parse(DateRef);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                int result=today.compareTo(dateAllowed);
                if( result <= 0) {

                    Toast.makeText(context,
                            "Sorry! Day 11 Entry cannot be started before October 25, 2018",
                            Toast.LENGTH_SHORT).show();
                }
                else {
                    // Reads the static _day11; the parsed value must fit an int, which any short
                    // day label does.
                    dayno = Integer.parseInt((String) _day11.getText());
                    Cursor ucmomobile = db.getUcmoSpecificData("" + teamConfig.ucmoCode);
                    if (ucmomobile != null) {
                        if (ucmomobile.moveToFirst()) {
                            do {
                                ucmoName = ucmomobile.getString(2);
                                total_fixed = ucmomobile.getInt(3);
                                total_outreach = ucmomobile.getInt(4);
                                total_mobile = ucmomobile.getInt(5);
                                total_teams = total_fixed +total_outreach+total_mobile;
                            }
                            while (ucmomobile.moveToNext());
                        }
                        ucmomobile.close();
                    }
                    ucmo_Code = teamConfig.ucmoCode;
                    try {
                        MainActivity.dailyreport.put("compaignid", sessionManager.getKeyCompaignId());
                        MainActivity.dailyreport.put("uncode", sessionManager.getKeyUncode());
                        MainActivity.dailyreport.put("imei_no", sessionManager.getImei());
                        MainActivity.dailyreport.put("dayno", _day11.getText());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Intent gotodayactivity = new Intent(context, Sia.class);
                    gotodayactivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(gotodayactivity);
                }
            }
        });

        _day12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                Date dateAllowed = new Date();
                Date today = new Date();
                // The last reference, eleven days after Day 1's, which closes the twelve-day
                // sequence.
                String DateRef = "20181026";
                try {
                    dateAllowed = format.parse(DateRef);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                int result=today.compareTo(dateAllowed);
                if( result <= 0) {

                    Toast.makeText(context,
                            "Sorry! Day 12 Entry cannot be started before October 26, 2018",
                            Toast.LENGTH_SHORT).show();
                }
                else {
                    // Same parsing as the other days; dayno ends up as whatever the most recently
                    // bound row's twelfth cell shows.
                    dayno = Integer.parseInt((String) _day12.getText());
                    Cursor ucmomobile = db.getUcmoSpecificData("" + teamConfig.ucmoCode);
                    if (ucmomobile != null) {
                        if (ucmomobile.moveToFirst()) {
                            do {
                                ucmoName = ucmomobile.getString(2);
                                total_fixed = ucmomobile.getInt(3);
                                total_outreach = ucmomobile.getInt(4);
                                total_mobile = ucmomobile.getInt(5);
                                total_teams = total_fixed +total_outreach+total_mobile;
                            }
                            while (ucmomobile.moveToNext());
                        }
                        ucmomobile.close();
                    }
                    ucmo_Code = teamConfig.ucmoCode;
                    try {
                        MainActivity.dailyreport.put("compaignid", sessionManager.getKeyCompaignId());
                        MainActivity.dailyreport.put("uncode", sessionManager.getKeyUncode());
                        MainActivity.dailyreport.put("imei_no", sessionManager.getImei());
                        MainActivity.dailyreport.put("dayno", _day12.getText());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Last day navigation, with the same flag and the same lack of extras as the
                    // others.
                    Intent gotodayactivity = new Intent(context, Sia.class);
                    gotodayactivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(gotodayactivity);
                }
            }
        });



        // Records the row's code in ucmo_Code and opens Follow_Up. It does not reload the totals
        // or touch dailyreport, so those keep whatever an earlier day tap left.
        _followup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ucmo_Code = teamConfig.ucmoCode;
                Intent gotogoalactivity = new Intent(context, Follow_Up.class);
                // FLAG_ACTIVITY_CLEAR_TOP unwinds to an existing Follow_Up in the task instead of
                // stacking another, matching the reconfigure path in disableLayout.
                gotogoalactivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(gotogoalactivity);
            }
        });
        }
        // Returns the newly inflated row in both branches, never the recycled view passed in.
        return view;
    }

}
