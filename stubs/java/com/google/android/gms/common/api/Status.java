// Stand-in for Google Play services' status (device service not available here): 6 is resolved in the location settings screen.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.provider.Settings;

public class Status {
    private final int code;

    public Status(int code) {
        this.code = code;
    }

    public int j2() {
        return code;
    }

    public void n2(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
    }
}
