package com.zenvovan.omegaplus.main;

import android.app.Application;

import com.parse.Parse;
import com.parse.ParseInstallation;

/**
 * Starts Parse, with the local datastore, and saves this installation.
 */
public class OmegaPlusApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // initialize(Configuration) takes the datastore flag from the builder only.
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId("omegaplus")
                .clientKey("omegaplus-client-key")
                .server(NetworkUtils.url("https://parse.example/parse/"))
                .enableLocalDataStore()
                .build());
        ParseInstallation.getCurrentInstallation().saveInBackground();
    }
}
