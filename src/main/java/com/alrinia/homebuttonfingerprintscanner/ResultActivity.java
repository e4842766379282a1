/*
 * Screen that only inflates the activity_result layout when created; it keeps no state and reads
 * nothing from the intent that starts it.
 */
package com.alrinia.homebuttonfingerprintscanner;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ResultActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
    }
}
