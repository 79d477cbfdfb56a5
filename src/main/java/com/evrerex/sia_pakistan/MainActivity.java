/*
 * Runs the dashboard: it shows the session's province, district and UC names and lists the UCMO
 * rows read from the local database. In onCreate it sends a logged-out user to Login and wires the
 * toolbar menu to reconfigure, log out, refresh or exit. It also resets the static JSON holders
 * that Sia and test use later. Reconfiguring and logging out both go through a yes/no dialog and
 * then clear the UCMO table with ucmoFlush; logging out also clears the session. Refresh and Back
 * reload by starting a new MainActivity rather than updating the list in place.
 */
package com.evrerex.sia_pakistan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrerex.sia_pakistan.DataBase.DataBaseHelper;
import com.evrerex.sia_pakistan.SessionManager.UserSessionManager;
import com.evrerex.sia_pakistan.TeamComposition.Team_Composition_Activity;
import com.evrerex.sia_pakistan.TeamComposition.teamConfig_model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * These are static JSON holders shared across activities. Each onCreate here resets them, Sia
     * replaces ucmorec before opening the form, and test prints dailyreport.
     */
    public static JSONObject ucmoconf ,dailyreport, ucmorec, teamrec;
    public static JSONArray teamsdata, ucmodata;
    TextView ucname, distname, proname;
    UserSessionManager sessionManager;
    DataBaseHelper db;
    ListView ucmoList;
    /**
     * Holds the last row object built by populateListView. Because it is static, it outlives this
     * activity instance.
     */
    public static teamConfig_model teamConfigObject;
    ArrayList<teamConfig_model> teamConfig;
    listview_custom_adapter adapter;
    Button follow_up;
    Toolbar toolbar;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_scrolling, menu);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        sessionManager = new UserSessionManager(this);
        // check for already loggedIn
        if(!sessionManager.isalreadyLoggedin())
        {
            Intent intent = new Intent(this, Login.class);
            startActivity(intent);
        }
        teamConfig = new ArrayList<>();
        teamConfig.clear();
        ucmoList = findViewById(R.id.ucmo_list);
        proname = findViewById(R.id.proname);
        distname = findViewById(R.id.distname);
        ucname = findViewById(R.id.ucname);
        proname.setText(sessionManager.getKeyProvince());
        distname.setText(sessionManager.getKeyDistrict());
        ucname.setText(sessionManager.getKeyUcname());

        toolbar.inflateMenu(R.menu.menu_scrolling);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // When isUCMDataExist is true, the item is only disabled; otherwise the
                // reconfigure dialog opens. db is assigned later in onCreate, which finishes
                // before any click can reach this listener.
                if (item.getItemId() == R.id.ucmo_config) {
                    boolean done = db.isUCMDataExist();
                    if (done) {
                        item.setEnabled(false);
                    } else {
                        setEventListener();
                    }
                } else if(item.getItemId() == R.id.logOut) {
                    Logout();
                }
                else if(item.getItemId() == R.id.refresh) {
                    refresh();
                }
                else if(item.getItemId() == R.id.exitapp) {
                        // finishAffinity closes this task's activities, and System.exit then ends
                        // the process with status 1.
                        finishAffinity();
                    System.exit(1);
                }
                // Returning false reports the click as not consumed, for every item.
                return false;
            }
        });
        db = new DataBaseHelper(this);
        // Every creation of this activity, including refresh and Back relaunches, replaces these
        // shared holders with empty ones, so anything Sia stored in them is dropped.
        ucmoconf = new JSONObject();
        ucmorec = new JSONObject();
        ucmodata = new JSONArray();
        dailyreport = new JSONObject();
        teamrec = new JSONObject();
        teamsdata = new JSONArray();
        ucmorec =new JSONObject();
        ucmodata = new JSONArray();
        populateListView();
    }
    /**
     * Reloads by stacking a new MainActivity whose onCreate re-reads the database. This instance
     * stays in the back stack below it.
     */
    public void refresh()
    {
        Intent refresh = new Intent(MainActivity.this, MainActivity.class);
        startActivity(refresh);
    }

    /**
     * Builds a new list on each call. Columns 1 to 5 of each row go into teamConfig_model in that
     * order, and column 0 is not read. A null or empty cursor gives an empty adapter. The list is
     * local, so the field teamConfig set in onCreate stays empty.
     */
    public void populateListView() {
        ArrayList<teamConfig_model> teamConfig = new ArrayList<>();
        Cursor cursor = db.getucmodata();
        if(cursor != null && cursor.moveToFirst()) {
            do{
                teamConfigObject = new teamConfig_model(cursor.getInt(1), cursor.getString(2), cursor.getInt(3),cursor.getInt(4),cursor.getInt(5));
                teamConfig.add(teamConfigObject);
            }
            while(cursor.moveToNext());
        }
        // The cursor is closed whether or not it had rows.
        if (cursor != null) {
            cursor.close();
        }
        adapter = new listview_custom_adapter(this, teamConfig, R.layout.ucmolist);
        ucmoList.setAdapter(adapter);
    }
    /**
     * setCancelable(false) forces a choice. Yes deletes the UCMO data before opening
     * Team_Composition_Activity, so composition starts from an empty table. No only dismisses the
     * dialog.
     */
    public void setEventListener() {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Configuration has already been done. Do you want to reconfigure UCMO and teams ?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        db.ucmoFlush();
                        gotoNextScreen(MainActivity.this, Team_Composition_Activity.class);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void gotoNextScreen(Context context, Class destClass) {
        Intent intent = new Intent(context, destClass);
        startActivity(intent);
    }
    /**
     * Yes clears the session first and then the UCMO data, and only then opens Login. This
     * activity is not finished, so it stays in the back stack.
     */
    public void Logout() {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Your data on device will be lost. Do you really want to logout ?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        sessionManager.sessionflush();
                        db.ucmoFlush();
                        // Display toast
                        Toast.makeText(MainActivity.this, "you logged out", Toast.LENGTH_SHORT).show();
                        // dashboard to login activity
                        Intent intent = new Intent(MainActivity.this, Login.class);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * super finishes this activity. If the session is still logged in, a new MainActivity is
     * started, so Back keeps the user on the dashboard instead of leaving.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // check for already loggedIn
        if(sessionManager.isalreadyLoggedin())
        {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }
}
