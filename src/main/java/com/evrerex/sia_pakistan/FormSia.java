/*
 * Collects one team's daily vaccination and adverse-event counts for the selected UCMO and day,
 * then works through the queue of teams held in Sia.teamsName and Sia.teamno, whose first entries
 * name the team on screen. The form is prefilled from the locally stored record for that team and
 * day. Next saves the entries locally, appends them as a JSON record to MainActivity.teamsdata,
 * drops the head of the queue and relaunches this activity for the following team. Submit, shown
 * when one team remains, saves that team, nests all collected records into
 * MainActivity.dailyreport and posts the report, marking the day synced locally only when the
 * server answers success "yes".
 */
package com.evrerex.sia_pakistan;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evrerex.sia_pakistan.DataBase.DataBaseHelper;
import com.evrerex.sia_pakistan.NetworkLayer.ServerCall;
import com.evrerex.sia_pakistan.NetworkLayer.ServerResponse;
import com.evrerex.sia_pakistan.NetworkLayer.serverCompletion;
import com.evrerex.sia_pakistan.Utilities.NetworkConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormSia extends AppCompatActivity {

    TextView title_team,DAYno,dailyteamtargetlabel,ucmoName;
    Button next,submit;
    EditText dailyteamtarget, vacless, vacgreater, vialused, vacRxn, prgErr, coincidental, injRxn, unknown;
    Context context;
    DataBaseHelper db;
    /**
     * Sync flag passed to every local insert; nothing in this class changes it from 0.
     */
    int sync = 0;
    boolean dataInserted;

    Integer teamno;
    /**
     * Snapshot of the form's text, refreshed by teamdata() just before each save so the JSON
     * record and the database row get the same values.
     */
    String ucmoCODE,dayNo,vacLessthan,vacGreater,vialUsed,vacrxn,prgError,Coincidental,injrxn,Unknown,Dailyteamtarget;

    public static int checksynStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_sia);
        db = new DataBaseHelper(this);
        title_team = findViewById(R.id.title_team);
        next=findViewById(R.id.next);
        submit =findViewById(R.id.submit);

        vacless = findViewById(R.id.vaclt_5);
        vacgreater = findViewById(R.id.vacgt_5);
        vialused = findViewById(R.id.vialused);
        DAYno=findViewById(R.id.dayNo_txt);
        vacRxn = findViewById(R.id.vac_rxn);
        prgErr = findViewById(R.id.prg_err);
        coincidental = findViewById(R.id.coincidental);
        injRxn = findViewById(R.id.inj_rxn);
        unknown = findViewById(R.id.unknown);
        dailyteamtargetlabel = findViewById(R.id.dailyteamtargetlabel);
        dailyteamtarget = findViewById(R.id.dailyteamtarget);
        ucmoName = findViewById(R.id.ucmo_name_txt);


        // Day and UCMO name are read from static fields of listview_custom_adapter, e.g. day 2
        // shows "(Day:2)".
        DAYno.setText("(Day:"+ listview_custom_adapter.dayno+")");
        ucmoName.setText("("+ listview_custom_adapter.ucmoName+")");

        // With only one team left there is no next form, so Next gives way to Submit, which ends
        // the queue.
        if (Sia.teamsName.size()==1){
            next.setVisibility(View.GONE);
            submit.setVisibility(View.VISIBLE);
        }

        // The head of the queue is the team on screen; teamno keeps its number after Next removes
        // it from the lists.
        teamno=Sia.teamno.get(0);
        // Number and name suffix are joined, e.g. team 3 with " (Fixed)" reads "Team 3 (Fixed)".
        title_team.setText("Team "+teamno+Sia.teamsName.get(0));

        // Only a suffix equal to " (Fixed)" hides the daily target; the hidden field still feeds
        // Dailyteamtarget, empty unless it was prefilled.
        if (Sia.teamsName.get(0).equals(" (Fixed)")) {
            dailyteamtargetlabel.setVisibility(View.GONE);
            dailyteamtarget.setVisibility(View.GONE);
        }





        // Prefill the form with the saved record for this team and day
        Cursor getTargetandSyncData = db.getUCMODataOfDayOfTeam(listview_custom_adapter.ucmo_Code, teamno,listview_custom_adapter.dayno);
        // With no saved row every field stays blank; when rows exist only the first is used.
        if (getTargetandSyncData.getCount() > 0) {
            getTargetandSyncData.moveToFirst();

            // Columns 4 to 12 map in order onto the nine inputs, and each of these copies is
            // guarded by the same test on column 4, so a stored "0" there leaves the whole form
            // blank.
            if (!getTargetandSyncData.getString(4).equals("0")) {
                vacless.setText(getTargetandSyncData.getString(4));
            }
            if (!getTargetandSyncData.getString(4).equals("0")) {
                vacgreater.setText(getTargetandSyncData.getString(5));
            }
            if (!getTargetandSyncData.getString(4).equals("0")) {
                vialused.setText(getTargetandSyncData.getString(6));
            }
            if (!getTargetandSyncData.getString(4).equals("0")) {
                vacRxn.setText(getTargetandSyncData.getString(7));
            }
            if (!getTargetandSyncData.getString(4).equals("0")) {
                prgErr.setText(getTargetandSyncData.getString(8));
            }
            if (!getTargetandSyncData.getString(4).equals("0")) {
                coincidental.setText(getTargetandSyncData.getString(9));
            }
            if (!getTargetandSyncData.getString(4).equals("0")) {
                injRxn.setText(getTargetandSyncData.getString(10));
            }
            if (!getTargetandSyncData.getString(4).equals("0")) {
                unknown.setText(getTargetandSyncData.getString(11));
            }
            if (!getTargetandSyncData.getString(4).equals("0")) {
                dailyteamtarget.setText(getTargetandSyncData.getString(12));
            }
        }
        // The cursor is needed only for the prefill, so it is closed before the listeners are set.
        getTargetandSyncData.close();

        setActionListener();
    }


    /**
     * Copies the UCMO code from Sia.ucmocode, the day from the adapter and each input's raw text
     * into the fields; nothing is parsed, so an untouched field is saved as an empty string.
     */
    public void teamdata(){

        ucmoCODE = Sia.ucmocode;
        dayNo = String.valueOf( listview_custom_adapter.dayno);
        vacLessthan = vacless.getText().toString();
        vacGreater = vacgreater.getText().toString();
        vialUsed = vialused.getText().toString();
        vacrxn = vacRxn.getText().toString();
        prgError = prgErr.getText().toString();
        Coincidental = coincidental.getText().toString();
        injrxn = injRxn.getText().toString();
        Unknown = unknown.getText().toString();
        Dailyteamtarget = dailyteamtarget.getText().toString();

    }

    public void setActionListener() {

        // Each field selects its whole text on gaining focus, so typing replaces a prefilled or
        // earlier value instead of appending to it; losing focus does nothing because isFocused()
        // is then false.
        vacless.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (vacless.isFocused()) {
                    vacless.selectAll();
                }
            }
        });

        vacgreater.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (vacgreater.isFocused()) {
                    vacgreater.selectAll();
                }
            }
        });

        vialused.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (vialused.isFocused()) {
                    vialused.selectAll();
                }
            }
        });

        vacRxn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (vacRxn.isFocused()) {
                    vacRxn.selectAll();
                }
            }
        });

        prgErr.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (prgErr.isFocused()) {
                    prgErr.selectAll();
                }
            }
        });

        coincidental.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (coincidental.isFocused()) {
                    coincidental.selectAll();
                }
            }
        });

        injRxn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (injRxn.isFocused()) {
                    injRxn.selectAll();
                }
            }
        });

        unknown.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (unknown.isFocused()) {
                    unknown.selectAll();
                }
            }
        });
        dailyteamtarget.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (dailyteamtarget.isFocused()) {
                    dailyteamtarget.selectAll();
                }
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Disabled at once, so a second quick tap can't take a second team off the queue.
                next.setEnabled(false);
                // teamdata() has to run first, as the JSON record and the insert below read the
                // fields it fills.
                teamdata();


                // Dropping the head before relaunching makes the new FormSia read the next team at
                // index 0; the current team's number is still in teamno for the record below.
                Sia.teamsName.remove(0);
                Sia.teamno.remove(0);

                try {
                    MainActivity.teamrec.put("teamno", teamno);
                    MainActivity.teamrec.put("vaccinated_less5", vacLessthan);
                    MainActivity.teamrec.put("vaccinated_gt5", vacGreater);
                    MainActivity.teamrec.put("totalvialused", vialUsed);
                    MainActivity.teamrec.put("aefi_vac_reaction", vacrxn);
                    MainActivity.teamrec.put("aefi_prg_error", prgError);
                    MainActivity.teamrec.put("aefi_coincidental", Coincidental);
                    MainActivity.teamrec.put("aefi_inj_reaction", injrxn);
                    MainActivity.teamrec.put("aefi_unknown", Unknown);
                    MainActivity.teamrec.put("dailyteamtarget", Dailyteamtarget);
                    // The array keeps a reference to teamrec, so a fresh object is made
                    // afterwards; reusing it would let the next team's values overwrite this one.
                    MainActivity.teamsdata.put(MainActivity.teamrec);
                    MainActivity.teamrec = new JSONObject();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The local row is written whether or not the JSON step threw.
                db.insertTeamwiseActivity(ucmoCODE, dayNo,String.valueOf(teamno), vacLessthan,vacGreater,vialUsed,vacrxn,prgError,Coincidental,injrxn,Unknown,Dailyteamtarget,sync);
                Intent intent = new Intent(getApplicationContext(), FormSia.class);
                // With the standard launch mode, CLEAR_TOP finishes this FormSia and starts a new
                // one, so onCreate runs again for the new head of the queue instead of forms
                // stacking up.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        teamdata();

                        try {
                            MainActivity.teamrec.put("teamno", teamno);
                            MainActivity.teamrec.put("vaccinated_less5", vacLessthan);
                            MainActivity.teamrec.put("vaccinated_gt5", vacGreater);
                            MainActivity.teamrec.put("totalvialused", vialUsed);
                            MainActivity.teamrec.put("aefi_vac_reaction", vacrxn);
                            MainActivity.teamrec.put("aefi_prg_error", prgError);
                            MainActivity.teamrec.put("aefi_coincidental", Coincidental);
                            MainActivity.teamrec.put("aefi_inj_reaction", injrxn);
                            MainActivity.teamrec.put("aefi_unknown", Unknown);
                            MainActivity.teamrec.put("dailyteamtarget", Dailyteamtarget);
                            // The last team joins the array before it is nested, so the report
                            // holds every team collected through Next plus this one.
                            MainActivity.teamsdata.put(MainActivity.teamrec);
                            MainActivity.teamrec =new JSONObject();

                            // Team records go into ucmorec under "teamsdata", ucmorec into
                            // ucmodata, and ucmodata into dailyreport under "ucmo_data"; each
                            // container is replaced after being put, so the next collection starts
                            // empty while dailyreport keeps the references.
                            MainActivity.ucmorec.put("teamsdata", MainActivity.teamsdata);
                            MainActivity.teamsdata = new JSONArray();
                            MainActivity.ucmodata.put(MainActivity.ucmorec);
                            MainActivity.ucmorec = new JSONObject();
                            MainActivity.dailyreport.put("ucmo_data", MainActivity.ucmodata);
                            MainActivity.ucmodata = new JSONArray();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // As with Next, the team is stored locally before the post, so it stays on
                        // the device if the request fails.
                        dataInserted = db.insertTeamwiseActivity(ucmoCODE, dayNo,String.valueOf(teamno), vacLessthan,vacGreater,vialUsed,vacrxn,prgError,Coincidental,injrxn,Unknown,Dailyteamtarget, sync);
                        // The report is sent once; the screen waits for the answer and then goes home.
                        submit.setEnabled(false);

                        // The whole nested dailyreport is posted, not only this team; the callback
                        // below handles both a reply and a failed request.
                        ServerCall.post(FormSia.this, NetworkConstants.DAILY_REPORT, MainActivity.dailyreport, new serverCompletion() {
                            @Override
                            public void onComplete(ServerResponse response) {
                                if (response.success) {
                                    JSONObject data = response.data;
                                    String success = "";
                                    try {
                                        // A reply without a "success" key leaves success empty,
                                        // which falls through to the not-synced message below.
                                        success = data.getString("success");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (success.contentEquals("yes")) {


                                        // Only an explicit "yes" marks this UCMO's day as synced
                                        // in the database; any other reply leaves it pending
                                        // locally.
                                        db.setSynced(ucmoCODE, dayNo);
                                        Toast.makeText(FormSia.this, "Data successfully saved on Server : " + data.toString(), Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(FormSia.this, "Data couldnot be sync on server but it is saved locally on device. Please sync it later : " + data.toString(), Toast.LENGTH_LONG).show();
                                    }

                                } else {
                                    Toast.makeText(FormSia.this, "Network Error: Data Saved on Device But not Synced on Live Server ", Toast.LENGTH_LONG).show();
                                }
                                // Home follows the answer, whatever it is.
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                // CLEAR_TOP returns to a MainActivity already in the task, closing
                                // the forms above it.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        });

                            // This runs straight after the asynchronous post is queued; the move to
                            // MainActivity waits for the reply above.
                            Toast.makeText(getApplicationContext(), "Record Submitted", Toast.LENGTH_SHORT).show();

                    }

        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super finishes this form, then a new one starts for the team still at the head of the
        // queue, so Back shows the current team again rather than leaving the form.
        startActivity(new Intent(FormSia.this, FormSia.class));

    }
}
