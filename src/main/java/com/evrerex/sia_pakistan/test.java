/*
 * Shows MainActivity.dailyreport as JSON text; it is null until MainActivity.onCreate has run in
 * this process.
 */
package com.evrerex.sia_pakistan;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class test extends AppCompatActivity {
    TextView testing;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        testing = findViewById(R.id.test);
        testing.setText(MainActivity.dailyreport.toString());
    }
}
