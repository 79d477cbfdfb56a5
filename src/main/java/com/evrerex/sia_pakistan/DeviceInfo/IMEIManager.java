/*
 * Reads the device ID through TelephonyManager once the READ_PHONE_STATE permission is held, and
 * passes it to an IMEICompletion. loadIMEI stores the callback, then reads the ID at once or asks
 * for the permission. When the platform says a rationale is due, a non-cancelable dialog is shown
 * before the request. A permission result with request code 0 and a single grant reads the ID; any
 * other result for that code shows an alert and the callback is not called. The constructor's
 * Context serves for system services and dialogs, and is cast to Activity for the request.
 */
package com.evrerex.sia_pakistan.DeviceInfo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;

public class IMEIManager extends AppCompatActivity {
    private Context mcontext;
    private IMEICompletion imeiCompletion;
    private static final int MY_PERMISSION_REQUEST_READ_PHONE_STATE = 0;

    public IMEIManager(Context c){
        mcontext = c;
    }

    /**
     * loadIMEI must run before any permission result arrives, because the read path calls the
     * callback stored here.
     */
    public void loadIMEI(IMEICompletion imeiCompletion) {
        this.imeiCompletion = imeiCompletion;
        if (ActivityCompat.checkSelfPermission(mcontext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
            requestReadPhoneStatePermission();
        } else {
            doPermissionGrantedStuffs();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == MY_PERMISSION_REQUEST_READ_PHONE_STATE) {
            // An empty result array, as when the request is interrupted, fails the length test and
            // leads to the alert.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                doPermissionGrantedStuffs();
            } else {
                alertAlert("Please Allow us to read your Device Info");
            }
        }
    }

    private void doPermissionGrantedStuffs() {
        TelephonyManager telephonyManager = ((TelephonyManager) mcontext.getSystemService(Context.TELEPHONY_SERVICE));
        // The permission is checked again right before the read; if it is missing, the method
        // returns and the callback is never called.
        if (ActivityCompat.checkSelfPermission(mcontext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        String imei = telephonyManager.getDeviceId();
        imeiCompletion.onSuccess(imei);
    }

    private void requestReadPhoneStatePermission() {
        // mcontext must be an Activity here and below, since the cast throws ClassCastException
        // for any other Context.
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mcontext, Manifest.permission.READ_PHONE_STATE)){
            new AlertDialog.Builder(mcontext)
                    .setTitle("Permission Request")
                    .setMessage("Please Allow us to read your Device Info")
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            //re-request
                            ActivityCompat.requestPermissions((Activity) mcontext,
                                    new String[]{Manifest.permission.READ_PHONE_STATE},
                                    MY_PERMISSION_REQUEST_READ_PHONE_STATE);
                        }})
                    .show();
        } else {
            ActivityCompat.requestPermissions((Activity) mcontext,new String[]{Manifest.permission.READ_PHONE_STATE},
                    MY_PERMISSION_REQUEST_READ_PHONE_STATE);
        }
        // MY_PERMISSION_REQUEST_READ_PHONE_STATE is an
        // app-defined int constant. The callback method gets the
        // result of the request.
    }

    /**
     * Shows a message whose only button dismisses it; no new request and no callback follow.
     */
    private void alertAlert(String msg) {
        new AlertDialog.Builder(mcontext)
                .setTitle("Permission Request")
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }})
                .show();
    }

}
