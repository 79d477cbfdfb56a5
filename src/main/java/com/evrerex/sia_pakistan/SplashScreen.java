/*
 * Shows an animated progress bar for a fixed delay and then finishes. It opens MainActivity when
 * the session reports a login, and Login otherwise.
 */
package com.evrerex.sia_pakistan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;

import com.evrerex.sia_pakistan.DataBase.DataBaseHelper;
import com.evrerex.sia_pakistan.DeviceInfo.IMEIManager;
import com.evrerex.sia_pakistan.SessionManager.UserSessionManager;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreen extends AppCompatActivity{
    DataBaseHelper db;
    /**
     * In milliseconds. The redirect happens after this delay whatever the animation's own length.
     */
    long delay = 5000; // 5 seconds
    UserSessionManager sessionManager;
    IMEIManager imeiManager;
    ProgressBar progressBar;
    ProgressBarAnimation anim;
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        db = new DataBaseHelper(this);
        sessionManager = new UserSessionManager(this);
        progressBar = findViewById(R.id.progressBar);
        anim = new ProgressBarAnimation(progressBar, 0, 2000);
        progressBar.startAnimation(anim);

        // TimerTask runs on a background thread after the delay. finish is called before the next
        // screen starts, so Back cannot return to the splash. onDestroy cancels it.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The session is checked only when the task fires, not in onCreate.
                finish();
                if (sessionManager.isLoggedIn()) {
                    toMainActivity();
                }
                else
                {
                    toLogin();
                }
            }
        }, delay);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If the task has not run yet, cancel drops it, so leaving the splash early stops the
        // redirect. Because run calls finish, this method also follows a completed run; there
        // cancel only ends the timer's thread.
        timer.cancel();
    }

    public void toMainActivity() {
        Intent gotoMain = new Intent(SplashScreen.this, MainActivity.class);
        startActivity(gotoMain);
    }

    public void toLogin() {
        Intent gotoLogin = new Intent(SplashScreen.this, Login.class);
        startActivity(gotoLogin);
    }
}
