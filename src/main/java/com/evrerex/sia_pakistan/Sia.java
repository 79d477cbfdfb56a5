/*
 * Collects one UCMO's daily target, vials received and current stock for one day. It prefills
 * these fields from the database when a record for that code and day exists. The code, name, day
 * and team counts come from static fields of listview_custom_adapter. On submit it stores the
 * entries in MainActivity.ucmorec and inserts a daily activity row. It then builds the static team
 * label and number lists and opens FormSia. onResume empties those lists, so each submit builds
 * them from scratch.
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
import com.evrerex.sia_pakistan.SessionManager.UserSessionManager;
import com.evrerex.sia_pakistan.TeamComposition.teamConfig_model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Sia extends AppCompatActivity {
    Context context;
    DataBaseHelper db;
    TextView ucmoName, distname, proname, dayno;
    teamConfig_model teamconfigObject;
    /**
     * Copied once, when the instance is created, so later changes to
     * listview_custom_adapter.ucmo_Code do not reach it.
     */
    public int UcmoCode =listview_custom_adapter.ucmo_Code;
    EditText dailyTarget,vialsReceived,currentStock;
    Button goToForm;
    /**
     * Static so they can be read without a reference to this activity. onCreate and onResume both
     * reset them to empty.
     */
    public static List<Integer> teamno;
    public static List<String> teamsName;
    public static String ucmocode;
    /**
     * Passed as the sync value of every inserted row; nothing here changes it.
     */
    int sync = 0;
    public static String dayNo;
    String dailytarget,totalVialsreceived,currentstock;
    UserSessionManager sessionManager;
    TextView ucname;
    /**
     * Takes a snapshot of the day and code as strings plus the raw text of the three fields.
     * Nothing is parsed, so empty or non-numeric input is passed on as it is.
     */
    public void ucmodata(){
        dayNo =String.valueOf(listview_custom_adapter.dayno);
        ucmocode =String.valueOf(UcmoCode);
        dailytarget = dailyTarget.getText().toString();
        totalVialsreceived = vialsReceived.getText().toString();
        currentstock = currentStock.getText().toString();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sia);
        db = new DataBaseHelper(this);
        sessionManager = new UserSessionManager(this);
        dayno = findViewById(R.id.dayno_txt);
        proname = findViewById(R.id.proname);
        distname = findViewById(R.id.distname);
        ucname = findViewById(R.id.ucname);
        dailyTarget = findViewById(R.id.dailytarget);
        vialsReceived = findViewById(R.id.vialsreceived);
        currentStock = findViewById(R.id.currentstock);
        ucmoName = findViewById(R.id.ucmo_Name_txt);

        proname.setText(sessionManager.getKeyProvince());
        distname.setText(sessionManager.getKeyDistrict());
        ucname.setText(sessionManager.getKeyUcname());

        // The count is treated as a flag: any value above zero means a row exists. That is why
        // moveToFirst is not checked before columns 3 to 5 fill the target, vials and stock
        // fields.
        boolean done = (db.isUCMDataExistOfDay(listview_custom_adapter.ucmo_Code,listview_custom_adapter.dayno) >0);
        if (done) {
            Toast.makeText(this, "UCMO Data Exists", Toast.LENGTH_SHORT).show();
            Cursor ucmoDataDay =db.getUCMODataOfDay(listview_custom_adapter.ucmo_Code,listview_custom_adapter.dayno);
            ucmoDataDay.moveToFirst();
                dailyTarget.setText(ucmoDataDay.getString(3));
                vialsReceived.setText(ucmoDataDay.getString(4));
                currentStock.setText(ucmoDataDay.getString(5));
                ucmoDataDay.close();
        }
        goToForm= findViewById(R.id.goto_form);
        teamsName = new ArrayList<>();
        teamsName.clear();
        teamno = new ArrayList<>();
        teamno.clear();
        // For example, day 3 is shown as "(Day:3)".
        dayno.setText("(Day:"+String.valueOf(listview_custom_adapter.dayno)+")");
        ucmoName.setText("("+listview_custom_adapter.ucmoName+")");
        setActionListener();
    }

    public void setActionListener() {
        //        EditText select all text on focus
        dailyTarget.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (dailyTarget.isFocused()) {
                    dailyTarget.selectAll();
                }
            }
        });
        vialsReceived.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (vialsReceived.isFocused()) {
                    vialsReceived.selectAll();
                }
            }
        });
        currentStock.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (currentStock.isFocused()) {
                    currentStock.selectAll();
                }
            }
        });

        goToForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new object on every click. Keys are added only when getucmodata returns at
                // least one row; otherwise it stays empty. A JSONException from put is printed and
                // then ignored.
                MainActivity.ucmorec = new JSONObject();
                ucmodata();
                Cursor ucmo = db.getucmodata();
                if(ucmo != null && ucmo.moveToFirst()) {
                    try {
                        MainActivity.ucmorec.put("ucmo_code", ucmocode);
                        MainActivity.ucmorec.put("dailytarget", dailytarget);
                        MainActivity.ucmorec.put("totalvialreceived", totalVialsreceived);
                        MainActivity.ucmorec.put("currentstock", currentstock);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (ucmo != null) {
                    ucmo.close();
                }

                // Runs whether or not ucmorec was filled, and runs again on every click.
                db.insertDailyActivity(ucmocode,dayNo,dailytarget,totalVialsreceived, currentstock, sync);

                // Labels are grouped by type. With total_fixed 2, total_outreach 1 and
                // total_mobile 1 the list is " (Fixed)", " (Fixed)", " (Outreach) ", " (Mobile)".
                // teamno then holds 1 to total_teams, so 1,2,3,4 when that total is 4. The two
                // lists line up by index only when total_teams equals the sum of the three counts.
                for(int i=0;i<listview_custom_adapter.total_fixed; i++){
                    teamsName.add(" (Fixed)");
                }
                for(int i=0;i<listview_custom_adapter.total_outreach; i++){
                    teamsName.add(" (Outreach) ");
                }
                for(int i=0;i<listview_custom_adapter.total_mobile; i++){
                    teamsName.add(" (Mobile)");
                }
                for(int i=0;i<listview_custom_adapter.total_teams; i++){
                    teamno.add(i+1);
                }

                Intent gotoForm = new Intent(Sia.this, FormSia.class);
                startActivity(gotoForm);
            }
        });
    }
    /**
     * This also runs right after onCreate and again on return from FormSia. Without it, a second
     * click would append a second copy of the labels and numbers.
     */
    protected void onResume() {
        super.onResume();
        // Clears both team lists so that returning from the form and clicking again does not repeat
        // the names or the numbers.
        teamsName.clear();
        teamno.clear();
    }
    /**
     * super finishes this screen, and then a new Sia starts. Back therefore reopens the entry
     * screen, prefilled again from any stored row.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
            Intent gotoSia = new Intent(this, Sia.class);
            startActivity(gotoSia);
    }
}
