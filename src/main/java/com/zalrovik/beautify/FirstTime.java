/*
 * Welcome screen for a new user. MainActivity starts it until "openedOnce" is true in the default
 * shared preferences; going on sets that flag and "opened" in FinalDetails.PREF, which
 * Camera_Fragment's ad listener reads, then returns to MainActivity.
 */
package com.zalrovik.beautify;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.zalrovik.beautify.adapters.FinalDetails;

public class FirstTime extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firsttime);
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putBoolean("openedOnce", true).apply();
                getSharedPreferences(FinalDetails.PREF, MODE_PRIVATE).edit().putBoolean("opened", true).apply();
                startActivity(new Intent(FirstTime.this, MainActivity.class));
                finish();
            }
        });
    }
}
