/*
 * Collects one UCMO's name and its fixed, mobile and outreach team counts per screen, walking the
 * shared queue filled by Team_Composition_Activity. Each instance shows the entry at index 0 of
 * the static name and number lists. Next reads the form, removes that entry, appends the record to
 * MainActivity's shared ucmodata array, saves it with db.insertucmo and starts a new instance for
 * the next entry. When one entry is left the screen shows Submit instead, which adds the last
 * record, attaches the array to the shared config as ucmo_data, posts it to the server and saves
 * it locally.
 */
package com.evrerex.sia_pakistan.TeamComposition;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrerex.sia_pakistan.DataBase.DataBaseHelper;
import com.evrerex.sia_pakistan.MainActivity;
import com.evrerex.sia_pakistan.NetworkLayer.ServerCall;
import com.evrerex.sia_pakistan.NetworkLayer.ServerResponse;
import com.evrerex.sia_pakistan.NetworkLayer.serverCompletion;
import com.evrerex.sia_pakistan.R;
import com.evrerex.sia_pakistan.SessionManager.UserSessionManager;
import com.evrerex.sia_pakistan.Utilities.NetworkConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class configure_ucmo extends AppCompatActivity{
   String ucmocode,ucmoname,fixteam,outreachteam,mobileteam;
    TextView proname,distname,ucname,tehsil;
    Button next,Submit;
    TextView ucmoCode;
    EditText ucmoName;
    DataBaseHelper db;
    EditText fixedTeams,mobileTeams,outreachTeams;
    UserSessionManager sessionManager;
    LinearLayout ucmoform;
    int totalteams=0;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configure_ucmo);
        proname= findViewById(R.id.pro_txt);
        distname=findViewById(R.id.dist_txt);
        ucname=findViewById(R.id.UCname);
        tehsil=findViewById(R.id.thsl_txt);
        next=findViewById(R.id.configure_btn);
        Submit=findViewById(R.id.submit);
        ucmoform=findViewById(R.id.ucmoform);
        ucmoCode=findViewById(R.id.ucmocode_txt);
        ucmoName=findViewById(R.id.ucmoname_edit);
        fixedTeams=findViewById(R.id.fixed_edit);
        mobileTeams=findViewById(R.id.mobile_edit);
        outreachTeams=findViewById(R.id.outreach_edit);
        ucmoName.requestFocus();
        db=new DataBaseHelper(this);
        sessionManager= new UserSessionManager(this);
        proname.setText(sessionManager.getKeyProvince());
        distname.setText(sessionManager.getKeyDistrict());
        ucname.setText("UC: " +sessionManager.getKeyUcname());
        tehsil.setText(sessionManager.getKeyTehsil());

         // The queue must hold at least one entry here, as get(0) on an empty list throws
         // IndexOutOfBoundsException.
         if(Team_Composition_Activity.ucmoName.get(0).contains("UCMO "))
        {Submit.setVisibility(View.GONE);}

         //SUBMIT button appears when there only one ucmo
         if(Team_Composition_Activity.ucmoName.size()==1 && Team_Composition_Activity.ucmoNo.size()==1)
           {
                    next.setVisibility(View.GONE);
                    Submit.setVisibility(View.VISIBLE);
            }

                // The generated name is only a prefill the user may overwrite; the code sits in a
                // TextView and is not edited.
                ucmoName.setText( Team_Composition_Activity.ucmoName.get(0));
                ucmoCode.setText(  Team_Composition_Activity.ucmoNo.get(0).toString());
                eventListeners();

    }



    // this function get the ucmo info when user insert it
    public void ucmoData()
   {
       // Copies the five form values into fields as raw text; team counts are not parsed, so a
       // blank box yields an empty string that is stored and sent as is.
       ucmocode=ucmoCode.getText().toString();
       ucmoname=ucmoName.getText().toString();
       fixteam=fixedTeams.getText().toString();
       mobileteam=mobileTeams.getText().toString();
       outreachteam=outreachTeams.getText().toString();
   }


    //................. next button on click listener............//..
    public void eventListeners()
    {

        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Disabled at once, so a second quick tap can't take a second UCMO off the queue.
                next.setEnabled(false);
                //GET THOSE DATA WHICH INSERTED BY USER
                ucmoData();
                        // The head is removed before the next instance starts, so that instance's
                        // onCreate reads the following UCMO at index 0.
                        Team_Composition_Activity.ucmoNo.remove(0);
                        Team_Composition_Activity.ucmoName.remove(0);

             try {
                            MainActivity.ucmorec.put("ucmo_code",ucmocode);
                            MainActivity.ucmorec.put("ucmo_name",ucmoname);
                            MainActivity.ucmorec.put("no_fixedteams",fixteam);
                            MainActivity.ucmorec.put("no_outreachteams",outreachteam);
                            MainActivity.ucmorec.put("no_mobileteams",mobileteam);
                            // JSONArray.put keeps the object itself, so ucmorec is replaced right
                            // after; filling the same object again would change the record already
                            // in the array.
                            MainActivity.ucmodata.put(MainActivity.ucmorec);
                            MainActivity.ucmorec=new JSONObject();



                        } catch (JSONException e) {
                         e.printStackTrace();
                        }
                        // Each Next click stores its UCMO locally at once, before the batch is
                        // posted.
                        db.insertucmo(ucmocode,ucmoname,fixteam,outreachteam,mobileteam);
                            // Relaunching this activity with CLEAR_TOP closes the current copy and
                            // runs onCreate afresh against the shortened queue.
                            Intent ucmo=new Intent(getApplicationContext(),configure_ucmo.class);
                            ucmo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(ucmo);

            }
        });
        Submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //when submit button click data send to url

                ucmoData();
                    // Submit does not remove the last queue entry; it builds the final record the
                    // same way Next does.
                    try {
                        MainActivity.ucmorec.put("ucmo_code",ucmocode);
                        MainActivity.ucmorec.put("ucmo_name",ucmoname);
                        MainActivity.ucmorec.put("no_fixedteams",fixteam);
                        MainActivity.ucmorec.put("no_outreachteams",outreachteam);
                        MainActivity.ucmorec.put("no_mobileteams",mobileteam);
                        MainActivity.ucmodata.put(MainActivity.ucmorec);
                        MainActivity.ucmorec=new JSONObject();
                        // The array now holds every record added by earlier Next clicks plus this
                        // one, in queue order.
                        MainActivity.ucmoconf.put("ucmo_data",MainActivity.ucmodata);
                                        } catch (JSONException e) {
                         e.printStackTrace();

                        }
                    // Runs asynchronously; Submit stays disabled until the answer takes the user
                    // home, so the records are posted once.
                    Submit.setEnabled(false);
                    // Posts the whole shared config, the header keys from
                    // Team_Composition_Activity plus ucmo_data, to the team configuration
                    // endpoint.
                    ServerCall.post(configure_ucmo.this,NetworkConstants.SIA_TEAM_CONFIG,MainActivity.ucmoconf, new serverCompletion() {
                        @Override
                        public void onComplete(ServerResponse response) {
                            if(response.success)
                            {
                                Toast.makeText(configure_ucmo.this, "UCMO and team configuration successfully completed",Toast.LENGTH_LONG).show();
                                // The shared JSON is reset here on success; after a failure the
                                // new MainActivity resets it.
                                MainActivity.ucmoconf = new JSONObject();
                                MainActivity.ucmorec = new JSONObject();
                                MainActivity.ucmodata = new JSONArray();
                                Toast.makeText(getApplicationContext(),"Record Submitted",Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                Toast.makeText(configure_ucmo.this, "Error in Configuration ",Toast.LENGTH_SHORT).show();
                            }
                            // The move to MainActivity waits for the server result, whatever it is.
                            Intent previous=new Intent(getApplicationContext(),MainActivity.class);
                            // If a MainActivity already sits in the task, CLEAR_TOP closes the
                            // screens above it rather than stacking a new copy on top of the form
                            // screens.
                            previous.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(previous);
                        }
                    });
                            // The local save happens whatever the server result.
                            db.insertucmo(ucmocode,ucmoname,fixteam,outreachteam,mobileteam);

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

       // After the default handling closes this screen, a new instance starts and shows whichever
       // UCMO is now at the head of the queue, since Back removes nothing.
       Intent back = new Intent(configure_ucmo.this, configure_ucmo.class);
        startActivity(back);
    }
}
