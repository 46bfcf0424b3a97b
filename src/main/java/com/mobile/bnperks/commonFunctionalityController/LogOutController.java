package com.mobile.bnperks.commonFunctionalityController;

import android.app.Activity;
import android.util.Log;

import app.perks.config.GlobalController;
import app.perks.core.listeners.HomeActionListener;
import app.perks.core.network.NetworkClient;

import org.json.JSONException;
import org.json.JSONObject;

// Signs the member out: tells the server, forgets the stored credentials, closes the screen
public class LogOutController {
    public Activity activity;
    public boolean showProgress;
    public boolean finishActivity;

    // the host's progress bar is shown by NetworkClient itself, so host is not kept
    public LogOutController(Activity activity, boolean showProgress, boolean finishActivity, HomeActionListener host) {
        this.activity = activity;
        this.showProgress = showProgress;
        this.finishActivity = finishActivity;
    }

    public void logout() {
        JSONObject json = new JSONObject();
        try {
            json.put("action", "logout");
        } catch (JSONException e) {
        }
        // the request takes the credentials now; they are cleared without waiting for the reply
        new NetworkClient(activity).sendRequest(json, showProgress, new NetworkClient.Callback() {
            @Override
            public void onResult(boolean success, JSONObject response) {
                Log.d("LogOutController", "logout " + success);
            }
        });
        GlobalController.getCredentialsPreferences(activity).edit().remove("username").remove("password").apply();
        if (finishActivity) activity.finish();
    }
}
