/*
 * Signs a user in: when the session manager reports an existing login it goes straight to
 * MainActivity, otherwise it waits for the login button. The device IMEI arrives asynchronously
 * from IMEIManager into the static Userimei. A click with both fields filled calls db.ucmoFlush(),
 * copies the IMEI into the session, then sends two requests built in the shared static params
 * object: a login carrying username, password, IMEI and action "imei_auth", and a SIA_GET_RECATCH
 * request. Each successful result is handed to the session manager.
 */
package com.evrerex.sia_pakistan;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evrerex.sia_pakistan.DataBase.DataBaseHelper;
import com.evrerex.sia_pakistan.DeviceInfo.IMEIManager;
import com.evrerex.sia_pakistan.NetworkLayer.ServerCall;
import com.evrerex.sia_pakistan.NetworkLayer.ServerResponse;
import com.evrerex.sia_pakistan.NetworkLayer.serverCompletion;
import com.evrerex.sia_pakistan.SessionManager.UserSessionManager;
import com.evrerex.sia_pakistan.Utilities.NetworkConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {

    IMEIManager imeiManager;
    public static String Userimei = "";

    EditText user_name, password;
    Button login;
    DataBaseHelper db;
    String name = "", pass = "";
    UserSessionManager sessionManager;
    boolean ImeiLoaded = false;
    /**
     * Static and reassigned for each request, so it always holds the payload of the latest request
     * built.
     */
    public static JSONObject params = new JSONObject();
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        sessionManager = new UserSessionManager(this);
        db = new DataBaseHelper(this);

        user_name = findViewById(R.id.user_name);
        password = findViewById(R.id.password);
        login = findViewById(R.id.login);

        // A logged-in session opens MainActivity and finishes this activity.
        if (sessionManager.isalreadyLoggedin()) {
            startActivity(new Intent(Login.this, MainActivity.class));
            finish();
            return;
        }
        // Listeners are set only for a fresh login, since the early return above skips them.
        setEventListener();


        imeiManager = new IMEIManager(Login.this);
        // The lambda runs whenever IMEIManager delivers the value, possibly after a permission
        // answer passed on by onRequestPermissionsResult; until then Userimei keeps its initial
        // value.
        imeiManager.loadIMEI(imei -> {
            Userimei = imei;
            ImeiLoaded = true;
        });
    }

    public void setEventListener() {

        login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The locally stored ucmo data is flushed once both inputs are filled, before the
                // login is sent.
                if (validInputs()) {
                    db.ucmoFlush();
                    // Both requests read imei_no back through sessionManager.getImei(), so the
                    // session copy is what gets sent.
                    sessionManager.setimei(Userimei);
                    try {
                        LoginAPICall();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(Login.this, "", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Reads both inputs into name and pass, which LoginAPICall later sends; whitespace-only text
     * counts as filled because only isEmpty() is checked.
     */
    public boolean validInputs() {
        name = user_name.getText().toString();
        pass = password.getText().toString();

        if (name.isEmpty() || pass.isEmpty()) {
            Toast.makeText(Login.this, "Please fill all entries", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public void LoginAPICall() throws JSONException {

        // params is a shared static object; it is replaced before each request, so no keys are
        // left from an earlier call.
        try {
            params = new JSONObject();
            params.put("username", name);
            params.put("password", pass);
            params.put("imei_no", sessionManager.getImei());
            params.put("action", "imei_auth");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The second request is sent from this method, not from this callback, so nothing here
        // orders the two replies.
        ServerCall.post(Login.this, NetworkConstants.CHECK_LOGIN_URL, params, new serverCompletion() {
            @Override
            public void onComplete(ServerResponse response) {

                if (response.success) {
                    sessionManager.catchLoginResult(response.data);
                } else {
                    Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
                }
            }
        });


        try {
            // Building a new object rather than clearing the old one leaves the login payload
            // untouched; the user name is sent again as "uncode" with campaign id 1.
            params = new JSONObject();
            params.put("uncode", name);
            params.put("imei_no", sessionManager.getImei());
            params.put("compaignid", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServerCall.post(Login.this, NetworkConstants.SIA_GET_RECATCH, params, new serverCompletion() {
            @Override
            public void onComplete(ServerResponse response) {
                // A failed recatch request is dropped without a message; only the login failure
                // shows a toast.
                if (response.success) {
                    sessionManager.catchfollowupResult(response.data);
                }
            }
        });

    }

    /**
     * IMEIManager requests the permission on this activity, so the answer arrives here and is
     * handed on to it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        imeiManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Plain navigation helper; it does not finish this activity.
     */
    public void goToNextScreen(Context context, Class c) {
        Intent intent = new Intent(context, c);
        startActivity(intent);
    }

    public void showLoadingDialog() {
        progressDialog.setMessage("Loading");
        progressDialog.show();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onBackPressed() {

        // After the default back handling, finishAffinity() closes every activity of this task's
        // affinity and System.exit(1) ends the process, so Back from the login screen quits the
        // app.
        super.onBackPressed();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
            System.exit(1);
        }
    }
}
