/*
 * Shows a follow-up entry screen for a date and the code held in
 * listview_custom_adapter.ucmo_Code, with eight numeric fields and labels for province, district
 * and union council taken from the session. The date starts as today; picking another date runs
 * the same stored-row lookup again and refills or clears the fields. Submit reads the fields into
 * one JSON body, saves a row locally, then posts the body to the server and returns to
 * MainActivity when the server replies. The Date field is shared state: onCreate and the picker
 * write it, and submit reads it. onCreate must find every view before setEventListener runs,
 * because the listeners use those fields.
 */
package com.evrerex.sia_pakistan;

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
import com.evrerex.sia_pakistan.DatePicker.DateCompletionInterface;
import com.evrerex.sia_pakistan.DatePicker.DatePickerHelper;
import com.evrerex.sia_pakistan.NetworkLayer.ServerCall;
import com.evrerex.sia_pakistan.NetworkLayer.ServerResponse;
import com.evrerex.sia_pakistan.NetworkLayer.serverCompletion;
import com.evrerex.sia_pakistan.SessionManager.UserSessionManager;
import com.evrerex.sia_pakistan.Utilities.NetworkConstants;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Follow_Up extends AppCompatActivity {
    UserSessionManager sessionManager;
    /**
     * Strings filled from the entry fields at the moment of submit, so they hold whatever the user
     * typed last, not the values loaded from the database.
     */
    String UcmoCode,Refusal,Date,vacclt5,vacgt5,vialUsed,aefi_rxn,aefi_prgErr,
        aefi_coincidental,aefi_inj,aefi_unknown;

    EditText Unknown,vaclt,vacgt,refusal,vialused,vacRxn,PrgErr,Coincidental,injRxn;
    TextView proname, distname, ucname, date;
    Button submit;
    DataBaseHelper db;
    /**
     * Request body built once in onCreate and reused on every submit; put replaces existing keys,
     * so a second submit overwrites the earlier values instead of adding new ones.
     */
    JSONObject recatch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_up);

        date = findViewById(R.id.date);
        submit = findViewById(R.id.submit);
        //default to today's date
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // The label's text becomes the date key used for the lookup and for saving, so the picker
        // has to give strings in the same yyyy-MM-dd form for stored rows to match.
        date.setText(df.format(new Date()));

        // Read back from the label rather than formatted again, so the lookup key is exactly the
        // text the user sees.
        Date = date.getText().toString();
        db=new DataBaseHelper(this);
        sessionManager=new UserSessionManager(this);
        recatch=new JSONObject();

        proname = findViewById(R.id.proname);
        distname = findViewById(R.id.distname);
        ucname = findViewById(R.id.ucname);

        vaclt=findViewById(R.id.vaclt5) ;
        vacgt=findViewById(R.id.vacgt5);
        refusal=findViewById(R.id.refusal);
        vialused=findViewById(R.id.VialUsed);
        vacRxn=findViewById(R.id.vacRxn);
        PrgErr=findViewById(R.id.prgErr);
        Coincidental=findViewById(R.id.Coincidental);
        injRxn=findViewById(R.id.InjRxn);


        proname.setText(sessionManager.getKeyProvince());
        distname.setText(sessionManager.getKeyDistrict());
        ucname.setText(sessionManager.getKeyUcname());


        //populating previous data of the selected date if it exists
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerHelper().setDatePicker(Follow_Up.this.getSupportFragmentManager(), new DateCompletionInterface() {
                    @Override
                    public void onSelect(String dateString) {
                        date.setText(dateString);
                        Date=date.getText().toString();

                        // The lookup uses the static code last stored in listview_custom_adapter,
                        // so that screen must have set it before this one opens.
                        Cursor cursor = db.getfollowupofdate(Date, listview_custom_adapter.ucmo_Code);

                        // Only the first matching row is used, even if more than one row exists
                        // for this date and code.
                        if (cursor.getCount() > 0) {

                            cursor.moveToFirst();
                            // Column 2 acts as a gate: when it holds "0", none of the eight fields
                            // change and they keep their current text. The same test repeats for
                            // each field, so either all eight are filled or none are.
                            if (!cursor.getString(2).equals("0")) {
                                // Columns 3 to 10 map, in order, to under-5 vaccinated, over-5
                                // vaccinated, refusal, vials used and the four AEFI counts. This
                                // matches the argument order of insertFollowup after the code and
                                // date.
                                vaclt.setText(cursor.getString(3));
                            }
                            if (!cursor.getString(2).equals("0")) {
                                vacgt.setText(cursor.getString(4));
                            }
                            if (!cursor.getString(2).equals("0")) {
                                refusal.setText(cursor.getString(5));
                            }
                            if (!cursor.getString(2).equals("0")) {
                                vialused.setText(cursor.getString(6));
                            }
                            if (!cursor.getString(2).equals("0")) {
                                vacRxn.setText(cursor.getString(7));
                            }
                            if (!cursor.getString(2).equals("0")) {
                                PrgErr.setText(cursor.getString(8));
                            }
                            if (!cursor.getString(2).equals("0")) {
                                Coincidental.setText(cursor.getString(9));
                            }
                            if (!cursor.getString(2).equals("0")) {
                                injRxn.setText(cursor.getString(10));
                            }

                        }
                        else
                        {
                            // With no stored row, all fields are cleared so values from the
                            // previously picked date do not carry over.
                            vaclt.setText("");
                            vacgt.setText("");
                            refusal.setText("");
                            vialused.setText("");
                            vacRxn.setText("");
                            PrgErr.setText("");
                            Coincidental.setText("");
                            injRxn.setText("");
                        }
                        // The cursor is closed on both branches so a new query on each pick does
                        // not leave open cursors behind.
                        cursor.close();

                    }

                });
            }
        });

        //for existing date
        Cursor cursor = db.getfollowupofdate(Date, listview_custom_adapter.ucmo_Code);

        // Same fill logic as the picker callback, run once at startup for today's date so the
        // fields open with any row already saved for today.
        if (cursor.getCount() > 0) {

            cursor.moveToFirst();
            if (!cursor.getString(2).equals("0")) {
                vaclt.setText(cursor.getString(3));
            }
            if (!cursor.getString(2).equals("0")) {
                vacgt.setText(cursor.getString(4));
            }
            if (!cursor.getString(2).equals("0")) {
                refusal.setText(cursor.getString(5));
            }
            if (!cursor.getString(2).equals("0")) {
                vialused.setText(cursor.getString(6));
            }
            if (!cursor.getString(2).equals("0")) {
                vacRxn.setText(cursor.getString(7));
            }
            if (!cursor.getString(2).equals("0")) {
                PrgErr.setText(cursor.getString(8));
            }
            if (!cursor.getString(2).equals("0")) {
                Coincidental.setText(cursor.getString(9));
            }
            if (!cursor.getString(2).equals("0")) {
                injRxn.setText(cursor.getString(10));
            }

        }
        else
        {
            vaclt.setText("");
            vacgt.setText("");
            refusal.setText("");
            vialused.setText("");
            vacRxn.setText("");
            PrgErr.setText("");
            Coincidental.setText("");
            injRxn.setText("");
        }
        cursor.close();

        // Runs after every EditText is found, because the listeners it attaches refer to those
        // fields directly.
        setEventListener();
    }

    public void setEventListener(){

        // When a field gains focus, all of its text is selected so that typing replaces a
        // prefilled value instead of adding to it. The check uses isFocused rather than the
        // boolean argument, but both are true on gaining focus.
        vaclt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (vaclt.isFocused()) {
                    vaclt.selectAll();
                }
            }
        });

        vacgt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (vacgt.isFocused()) {
                    vacgt.selectAll();
                }
            }
        });

        refusal.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (refusal.isFocused()) {
                    refusal.selectAll();
                }
            }
        });

        vialused.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (vialused.isFocused()) {
                    vialused.selectAll();
                }
            }
        });

        vacRxn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (vacRxn.isFocused()) {
                    vacRxn.selectAll();
                }
            }
        });

        PrgErr.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (PrgErr.isFocused()) {
                    PrgErr.selectAll();
                }
            }
        });

        Coincidental.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (Coincidental.isFocused()) {
                    Coincidental.selectAll();
                }
            }
        });

        injRxn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (injRxn.isFocused()) {
                    injRxn.selectAll();
                }
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Date == null) {
                    Toast.makeText(Follow_Up.this, "Date Must be Selected ", Toast.LENGTH_LONG).show();
                } else {

                    // The code and all field values are read again at click time, so edits made
                    // after a date was loaded are included.
                    UcmoCode = String.valueOf(listview_custom_adapter.ucmo_Code);
                    vacclt5=vaclt.getText().toString();
                    vacgt5=vacgt.getText().toString();
                    Refusal=refusal.getText().toString();
                    vialUsed=vialused.getText().toString();
                    aefi_rxn=vacRxn.getText().toString();
                    aefi_prgErr=PrgErr.getText().toString();
                    aefi_coincidental=Coincidental.getText().toString();
                    aefi_inj=injRxn.getText().toString();


                    try {
                        // These key names form the server's request body. The campaign, union
                        // council code and IMEI come from the session, not from this screen.
                        recatch.put("compaignid", sessionManager.getKeyCompaignId());
                        recatch.put("uncode", sessionManager.getKeyUncode());
                        recatch.put("ucmo_code", UcmoCode);
                        recatch.put("imei_no", sessionManager.getImei());
                        recatch.put("activitydate", Date);
                        recatch.put("vaccinated_less5", vacclt5);
                        recatch.put("vaccinated_gt5",vacgt5);
                        recatch.put("totalvialused",vialUsed);
                        recatch.put("aefi_vac_reaction", aefi_rxn);
                        recatch.put("aefi_prg_error", aefi_prgErr);
                        recatch.put("aefi_coincidental", aefi_coincidental);
                        recatch.put("aefi_inj_reaction", aefi_inj);
                        // The text of the refusal field is sent under the aefi_unknown key; no
                        // separate refusal key goes into the body.
                        recatch.put("aefi_unknown",Refusal);

                    } catch (JSONException e) {
                        // A JSON error is only printed, and the save and post still run with
                        // whatever keys were already put.
                        e.printStackTrace();
                    }


                    //local
                    db.insertFollowup(UcmoCode, Date, vacclt5, vacgt5, Refusal, vialUsed, aefi_rxn,
                            aefi_prgErr, aefi_coincidental, aefi_inj);

                    //online
                    ServerCall.post(Follow_Up.this, NetworkConstants.SIA_RECATCH, recatch, new serverCompletion() {
                        @Override
                        public void onComplete(ServerResponse response) {
                            // The local insert has already run before the post, so the row is on
                            // the device whatever the server does. When success is false, nothing
                            // happens here: no toast is shown and the screen stays open.
                            if (response.success) {
                                JSONObject object = response.data;
                                String message = "";


                                try {
                                    // If the reply has no success key, getString throws, message
                                    // stays empty and the flow takes the not-synced branch.
                                    message = object.getString("success");


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Only the exact text yes counts as a server save; any other value
                                // is reported as saved locally only.
                                if (message.contentEquals("yes")) {

                                    Toast.makeText(Follow_Up.this, "Data successfully saved locally as well as on Server : " + object.toString(), Toast.LENGTH_LONG).show();
                                    // finish removes this screen, but the code below still runs
                                    // and opens MainActivity.
                                    Follow_Up.this.finish();

                                } else {

                                    Toast.makeText(Follow_Up.this, "Data couldnot be sync on server " +
                                            "but it is saved locally on device. Please sync it later : " + object.toString(), Toast.LENGTH_LONG).show();
                                }

                                // Reached on both branches whenever the response succeeded.
                                // CLEAR_TOP brings an existing MainActivity in the task to the top
                                // and removes any activities above it.
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }

                        }
                    });


                }
            }
        });

    }
}
