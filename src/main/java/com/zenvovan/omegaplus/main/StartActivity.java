/*
 * Launcher that routes on the saved LOGIN_STATUS preference: true opens HomeActivity with extra
 * "C" set to "B", otherwise ProfileActivity opens. It then finishes, so it does not stay in the
 * back stack.
 */
package com.zenvovan.omegaplus.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Launcher: opens the profile form until a profile is saved, then the message list.
 */
public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("LOGIN_STATUS", false)) {
            intent = new Intent(this, HomeActivity.class);
            intent.putExtra("C", "B");
        } else {
            intent = new Intent(this, ProfileActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
