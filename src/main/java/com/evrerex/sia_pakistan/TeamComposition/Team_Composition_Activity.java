/*
 * Asks how many UCMOs the union council has and builds the queue that configure_ucmo works
 * through. On creation it fills the location labels from the session, sets the count box to 1 and
 * gives both shared static lists fresh empty instances. A click on Next parses the count and
 * appends one generated name and number per UCMO to those lists. It then writes the campaign,
 * union council, device and count keys into MainActivity's shared config JSON and opens
 * configure_ucmo, which reads the lists this screen left behind.
 */
package com.evrerex.sia_pakistan.TeamComposition;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evrerex.sia_pakistan.DataBase.DataBaseHelper;
import com.evrerex.sia_pakistan.MainActivity;
import com.evrerex.sia_pakistan.R;
import com.evrerex.sia_pakistan.SessionManager.UserSessionManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class Team_Composition_Activity extends AppCompatActivity {
    /**
     * Shared queue of default UCMO names, read and consumed by configure_ucmo; kept index-aligned
     * with ucmoNo.
     */
    public static  List<String> ucmoName;
   public static List<Integer> ucmoNo;
    TextView pro_name,dist_name,uc_name,Tehsil;
    DataBaseHelper db;
    EditText no_ucmo;
    Button next;
    UserSessionManager sessionManager;
    /**
     * The count parsed on the last click; a bad entry sets it to zero.
     */
    int UCMO=0;
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_composition);
        pro_name=findViewById(R.id.pro);
        dist_name=findViewById(R.id.dist);
        uc_name=findViewById(R.id.ucname);
        Tehsil=findViewById(R.id.thsl);
        no_ucmo=findViewById(R.id.no_ucmo);
        db=new DataBaseHelper(this);
        sessionManager= new UserSessionManager(this);

        pro_name.setText(sessionManager.getKeyProvince());
        dist_name.setText(sessionManager.getKeyDistrict());
        uc_name.setText("UC: " +sessionManager.getKeyUcname());
        Tehsil.setText(sessionManager.getKeyTehsil());
        no_ucmo.setText("1");
        // Each creation replaces both lists with empty ones, so entries queued by an earlier visit
        // are dropped before new ones are added.
        ucmoName=new ArrayList<String>();
        ucmoName.clear();
        ucmoNo=new ArrayList<>();
        ucmoNo.clear();
        next_btn_click();

    }



    //..................next button click................//
    public void next_btn_click()
    {
        next=findViewById(R.id.next_btn);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String noucmo = no_ucmo.getText().toString();
                // Non-numeric or empty input counts as zero.
                try {
                     UCMO= Integer.parseInt(noucmo);
                }
                catch(NumberFormatException er){
                    UCMO = 0;
                }

                // Zero stops navigation; a negative count skips the loop and still moves on.
                if(UCMO==0)
                {Toast.makeText(getApplicationContext(),"Please add ucmo",Toast.LENGTH_LONG).show();}

                else {
                    // Entering 3 queues UCMO1, UCMO2, UCMO3 with numbers 1, 2, 3, both lists
                    // growing in step.
                    for (int i = 0; i < UCMO; i++) {
                        ucmoName.add("UCMO"+(i+1));
                        ucmoNo.add(i+1);
                    }
                    sessionManager.setno_ucmo(noucmo);

                    try {
                        // These header keys go into the same object that configure_ucmo later
                        // completes with ucmo_data and posts; a JSONException only prints a trace,
                        // and navigation goes on.
                        MainActivity.ucmoconf.put("compaignid",sessionManager.getKeyCompaignId());
                        MainActivity.ucmoconf.put("uncode",sessionManager.getKeyUncode());
                        MainActivity.ucmoconf.put("imei_no",sessionManager.getImei());
                        MainActivity.ucmoconf.put("no_ucmo",sessionManager.getKeyNoUcmo());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Intent ucmo = new Intent(Team_Composition_Activity.this, configure_ucmo.class);
                    ucmo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(ucmo);


                }
            }
        });


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // After the default handling closes this screen, a fresh copy of it is started, which
        // resets the shared lists in onCreate.
        Intent previous = new Intent(Team_Composition_Activity.this, Team_Composition_Activity.class);
        startActivity(previous);
    }
}
