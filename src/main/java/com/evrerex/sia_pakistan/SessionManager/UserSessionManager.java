/*
 * Keeps the logged-in user's session in the private "session" SharedPreferences file, and copies
 * login and follow-up JSON responses into local tables through DataBaseHelper. catchLoginResult
 * reads the top-level fields and inserts each ucmo entry with its daily and team-wise rows. It
 * then closes the database, saves the fields with the logged-in flag through setSessionDetails,
 * and starts MainActivity. isalreadyLoggedin keeps the flag and the cached ucmo rows in step by
 * clearing one side when the other is absent. The static success, uncode and compaignid fields are
 * shared by every instance and hold values from the last accepted response.
 */
package com.evrerex.sia_pakistan.SessionManager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.widget.Toast;

import com.evrerex.sia_pakistan.DataBase.DataBaseHelper;
import com.evrerex.sia_pakistan.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSessionManager  {
    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Sharedpref file name
    private static final String PREF_NAME = "session";

    /**
     * Private key for the boolean logged-in flag, so callers reach it only through isLoggedIn.
     */
    private static final String IS_LOGIN = "IsLoggedIn";

    // All Shared Preferences Keys
    public static final String KEY_UNCODE = "uncode";
    public static final String KEY_UCNAME = "ucname";
    public static  final String KEY_DISTCODE = "distcode";
    public static  final  String KEY_DISTRICT = "district";
    public static final String KEY_TEHSIL = "tehsil";
    public static final String KEY_TCODE = "tcode";
    public static final String KEY_NOOFDAYS = "noofdays";
    public static final String KEY_COMPAIGN_STARTDATE = "compaign_startdate";
    public static final String KEY_COMPAIGN_ENDDATE = "compaign_enddate";
    public static final String KEY_PROVINCE = "province";
    public static final String KEY_NO_UCMO = "no_ucmo";
    public static final String KEY_PROCODE = "procode";
    public static final String KEY_IMEI = "imei";
    public static final String KEY_COMPAIGN_ID = "compaignid";
    public static final  String KEY_SUCCESS = "success";

    /**
     * Static, so every instance sees the same values; catchLoginResult and catchfollowupResult
     * both overwrite them, and the later call wins.
     */
    public static String success = "";
    public static String uncode = "";
    public static String compaignid = "";

    // Constructor
    public UserSessionManager(Context context){
        this._context = context;
        // One editor is created per instance and reused by every setter, so each commit writes all
        // edits pending on it.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        // The helper is opened per instance and shared by the parsing methods and
        // isalreadyLoggedin.
        db = new  DataBaseHelper(_context);
    }
    DataBaseHelper db;


    /**
     * Any required key missing from the response throws JSONException, which returns false. The
     * top-level fields are read before any insert, so a missing top-level key writes nothing. A
     * missing key inside ucmo_data leaves the rows already inserted in place.
     */
    public boolean catchLoginResult(JSONObject resp){
        JSONArray dataJson = new JSONArray();
        JSONArray dailyActivity= new JSONArray();
        try {
           String status = resp.getString("success");
           // A status such as "yes" takes the login path, while "no" reaches the wrong-credentials
           // toast.
           if(status.contains("yes") || status.equals("yes")){
               //login success: store ucmo data and session, then go to MainActivity
               String ucname = "";
               String procode = "";
               String province = "";
               String distcode = "";
               String district = "";
               String tcode = "";
               String tehsil = "";
               String noofdays = "";
               String compaign_startdate="";
               String compaign_enddate="";
               String no_ucmo ="";
               // The static success keeps the full status string, which setSessionDetails saves
               // under KEY_SUCCESS.
               success = resp.getString("success");
               uncode = resp.getString("uncode");
               ucname = resp.getString("ucname");
               procode = resp.getString("procode");
               province = resp.getString("province");
               distcode = resp.getString("distcode");
               district = resp.getString("district");
               tcode = resp.getString("tcode");
               tehsil = resp.getString("tehsil");
                compaignid = resp.getString("compaignid");
               noofdays = resp.getString("noofdays");
                compaign_startdate= resp.getString("compaign_startdate");
                 compaign_enddate= resp.getString("compaign_enddate");
                 no_ucmo = resp.getString("no_ucmo");

               // ucmo_data is required: if it is absent, parsing stops before any row is inserted.
               dataJson = resp.getJSONArray("ucmo_data");

               for(int i = 0; i < dataJson.length(); i++){

                   String ucmo_code = dataJson.getJSONObject(i).getString("ucmo_code");
                   String ucmo_name = dataJson.getJSONObject(i).getString("ucmo_name");
                   String fixedteams = dataJson.getJSONObject(i).getString("no_fixedteams");
                   String mobileteams = dataJson.getJSONObject(i).getString("no_mobileteams");
                   String outreachteams = dataJson.getJSONObject(i).getString("no_outreachteams");
                   // The team counts are passed in the order fixed, outreach, mobile, not the
                   // order in which they were read.
                   db.insertucmo(ucmo_code,ucmo_name,fixedteams,outreachteams,mobileteams);
                  //load daily activity from here
                   try {
                       // dailydata is optional: a missing array is only logged, and the loop below
                       // then runs over whatever dailyActivity holds.
                       dailyActivity = dataJson.getJSONObject(i).getJSONArray("dailydata");
                   } catch (JSONException e) {
                       e.printStackTrace();
                   }
                   for(int j =0;j<dailyActivity.length();j++){
                       String dayno= dailyActivity.getJSONObject(j).getString("dayno");
                       String dailytarget=dailyActivity.getJSONObject(j).getString("dailytarget");
                       String totalvialreceived=dailyActivity.getJSONObject(j).getString("totalvialreceived");
                       String currentstock=dailyActivity.getJSONObject(j).getString("currentstock");
                       db.insertDailyActivity(ucmo_code,dayno,dailytarget,totalvialreceived,currentstock,1);

                       // teamdata is required in every daily entry; one missing array aborts the
                       // whole parse after earlier rows were written.
                       JSONArray teamwiseActivity = dailyActivity.getJSONObject(j).getJSONArray("teamdata");
                       for(int k =0;k<teamwiseActivity.length();k++){
                           String teamno= teamwiseActivity.getJSONObject(k).getString("teamno");
                           String vaccinatedLess5= teamwiseActivity.getJSONObject(k).getString("vaccinated_less5");
                           String vaccinatedGt5= teamwiseActivity.getJSONObject(k).getString("vaccinated_gt5");
                           String totalvialused= teamwiseActivity.getJSONObject(k).getString("totalvialused");
                           String aefiVacReaction= teamwiseActivity.getJSONObject(k).getString("aefi_vac_reaction");
                           String aefiPrgError= teamwiseActivity.getJSONObject(k).getString("aefi_prg_error");
                           String aefiCoincidental= teamwiseActivity.getJSONObject(k).getString("aefi_coincidental");
                           String aefiInjReaction= teamwiseActivity.getJSONObject(k).getString("aefi_inj_reaction");
                           String aefiUnknown= teamwiseActivity.getJSONObject(k).getString("aefi_unknown");
                           String dailyteamtarget= teamwiseActivity.getJSONObject(k).getString("dailyteamtarget");
                           db.insertTeamwiseActivity(ucmo_code,dayno,teamno,vaccinatedLess5,vaccinatedGt5,totalvialused,aefiVacReaction,aefiPrgError,aefiCoincidental,aefiInjReaction,aefiUnknown,dailyteamtarget,1);

                       }


                   }

                   // Reset for the next ucmo entry. If entry 2 has no dailydata, it then gets zero
                   // daily rows instead of repeating entry 1's rows.
                   dailyActivity=new JSONArray();
               }

                // The database is closed before the session is saved and MainActivity starts.
                db.close();
                // The session is committed before MainActivity starts, so that activity can read
                // it.
                if(setSessionDetails(success, uncode, ucname, procode, province, distcode, district, tcode, tehsil,compaignid,noofdays,compaign_startdate,compaign_enddate,no_ucmo)) {
                    Intent i = new Intent(_context, MainActivity.class);
                    _context.startActivity(i);
                }
                else{
                    Toast.makeText(_context, "data not inserted in session", Toast.LENGTH_LONG).show();
                }
            }
            else{
                //wrong credentials
               Toast.makeText(_context, "wrong credentials", Toast.LENGTH_LONG).show();
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        // Returns true for a stored login and for wrong credentials, and false when the response
        // can't be parsed.
        return true;
    }

    /**
     * Parses a follow-up response into the followup table. A non-"yes" status does nothing; a
     * response that can't be parsed returns false.
     */
    public boolean catchfollowupResult(JSONObject resp){
        JSONArray dataJson= new JSONArray();
        try {
            String status = resp.getString("success");
            if(status.contains("yes") || status.equals("yes")){

               // The follow-up values replace those the login left in the static fields.
               success = resp.getString("success");
                uncode = resp.getString("uncode");
                compaignid = resp.getString("compaignid");
                // recatchdata is required; without it nothing is inserted and false is returned.
                dataJson =resp.getJSONArray("recatchdata");
        for(int i =0;i<dataJson.length();i++){
                    String ucmoCode= dataJson.getJSONObject(i).getString("ucmo_code");
                    String date= dataJson.getJSONObject(i).getString("activitydate");
                    String vaccinatedLess5= dataJson.getJSONObject(i).getString("vaccinated_less5");
                    String vaccinatedGt5= dataJson.getJSONObject(i).getString("vaccinated_gt5");
                    String totalvialused= dataJson.getJSONObject(i).getString("totalvialused");
                    String aefiVacReaction= dataJson.getJSONObject(i).getString("aefi_vac_reaction");
                    String aefiPrgError= dataJson.getJSONObject(i).getString("aefi_prg_error");
                    String aefiCoincidental= dataJson.getJSONObject(i).getString("aefi_coincidental");
                    String aefiInjReaction= dataJson.getJSONObject(i).getString("aefi_inj_reaction");
                    String aefiUnknown= dataJson.getJSONObject(i).getString("aefi_unknown");
        // aefiUnknown is passed fifth, before totalvialused, not in the order the values were
        // read.
        db.insertFollowup(ucmoCode,date,vaccinatedLess5,vaccinatedGt5,aefiUnknown,totalvialused,aefiVacReaction,aefiPrgError,aefiCoincidental,aefiInjReaction);


                }
                // The database is closed only on the "yes" path; other statuses leave it open and
                // return true.
                db.close();}
                  }
        catch(JSONException e){
            e.printStackTrace();
            return false;
        }
      return true;
    }

    /**
     * Saved with a single commit, so all fields land together, with the logged-in flag that
     * isLoggedIn reads. KEY_IMEI is not written here.
     */
    public boolean setSessionDetails(String success, String uncode, String ucname, String procode,String province,String distcode,String district,String tcode,String tehsil,String compaignid, String noofdays, String compaign_startdate, String compaign_enddate, String  no_ucmo ) {
        editor.putString(KEY_SUCCESS,success);


        editor.putString(KEY_UNCODE, uncode);
        editor.putString(KEY_UCNAME, ucname);
        editor.putString(KEY_PROCODE, procode);
        editor.putString(KEY_PROVINCE,province);
        editor.putString(KEY_DISTCODE,distcode);
        editor.putString(KEY_DISTRICT,district);
        editor.putString(KEY_TCODE,tcode);
        editor.putString(KEY_TEHSIL,tehsil);
        editor.putString(KEY_COMPAIGN_ID,compaignid);
        editor.putString(KEY_NOOFDAYS,noofdays);

        editor.putString(KEY_COMPAIGN_STARTDATE,compaign_startdate);
        editor.putString(KEY_COMPAIGN_ENDDATE,compaign_enddate);
        editor.putString(KEY_NO_UCMO, no_ucmo);
        // The flag goes into the same commit as the fields, so it is never saved without them.
        editor.putBoolean(IS_LOGIN, true);
        // commit changes
        editor.commit();

        // The commit result is not checked; true is returned in every case.
        return true;
    }

    public boolean setno_ucmo(String no_ucmo){
        // Only KEY_NO_UCMO changes here; the other fields and the logged-in flag stay as they are.
        editor.remove(KEY_NO_UCMO);
        editor.putString(KEY_NO_UCMO, no_ucmo);
        editor.commit();
        return true;
    }

    /**
     * Get stored session data
     * */
    public boolean getsession() {

       // The getters' results are discarded; the result is whether a login has saved the session.
       getImei();
        getKeyUncode();
        getKeyUcname();
        getKeyProcode();
        getKeyProvince();
        getKeyDistcode();
        getKeyDistrict();
        getKeyTcode();
        getKeyTehsil();
        getKeyCompaignId();
        getKeyNoofdays();
        getKeyCompaignStartdate();
        getKeyCompaignEnddate();
        getKeyNoUcmo();

        return isLoggedIn();
    }


    public  String getKeyUncode(){
        // Each getter returns "" for a key that was never written or was cleared, so an empty
        // value and an absent one look the same.
        return pref.getString(KEY_UNCODE, "");
    }
    public  String getKeyUcname(){
        return pref.getString(KEY_UCNAME, "");
    }
    public  String getKeyProcode(){
        return pref.getString(KEY_PROCODE, "");
    }
    public  String getKeyProvince(){
        return pref.getString(KEY_PROVINCE, "");
    }
    public  String getKeyDistcode(){
        return pref.getString(KEY_DISTCODE,"");
    }
    public  String getKeyDistrict(){
        return pref.getString(KEY_DISTRICT,"");
    }
    public  String getKeyCompaignId(){
        return pref.getString(KEY_COMPAIGN_ID,"");
    }
    public  String getKeyTcode(){
        return pref.getString(KEY_TCODE,"");
    }
    public  String getKeyTehsil(){
        return pref.getString(KEY_TEHSIL,"");
    }
    public  String getKeyCompaignStartdate(){
        return pref.getString(KEY_COMPAIGN_STARTDATE,"");
    }
    public  String getKeyCompaignEnddate(){
        return pref.getString(KEY_COMPAIGN_ENDDATE,"");
    }
    public  String getKeyNoofdays(){
        return pref.getString(KEY_NOOFDAYS,"");
    }
    public String getKeyNoUcmo(){
        return pref.getString(KEY_NO_UCMO, "");
    }


    public void setimei(String imei)
    {
        // Commits only KEY_IMEI. sessionflush, including the one isalreadyLoggedin can trigger,
        // erases it with everything else.
        editor.putString(KEY_IMEI, imei);
        // commit changes
        editor.commit();
    }
    public String getImei(){
        return pref.getString(KEY_IMEI,"");
    }

    /**
     * Clear session details
     * */
    public void sessionflush(){
        // Clearing all data from Shared Preferences
        editor.clear();
        // clear removes every key in the file, including the logged-in flag and the IMEI, so
        // getters then return "" and isLoggedIn returns false.
        editor.commit();
    }

    /**
     * Traced cases: with the flag set and 3 cached ucmo rows, it returns true. With the flag set
     * and 0 rows, it flushes the session and returns false. With no flag and 2 rows, it empties
     * the ucmo table and returns false.
     */
    public boolean isalreadyLoggedin(){
        // getsession is false until a login has saved the session.
        boolean mSuccess = this.getsession();
        // The cursor is closed once its count is read, before either branch runs.
        Cursor ucmo = db.getucmodata();
        int cached = ucmo.getCount();
        ucmo.close();
        if(!mSuccess){
            /**
             * User is not logged in yet
             * Clear data of 'ucmo'  Table
             */
            if(cached>0){
                // Removes ucmo rows left without a session, so the next login does not add to
                // them.
                db.ucmoFlush();
            }

            return false;
        }
        else{
            /**
             * User is logged in
             * Check Database 'ucmo' Table for data cached from the last login
             * */
            if (cached>0) {
                return true;
            }
            else{
                /**
                 * Database has no previous cached data
                 * So now flush the session parameters which will be added after new login
                 * */
                this.sessionflush();
                return false;
            }
        }
    }

    // Check for login
    public boolean isLoggedIn(){
        // IS_LOGIN is written by setSessionDetails and cleared by sessionflush.
        return pref.getBoolean(IS_LOGIN, false);
    }


}
