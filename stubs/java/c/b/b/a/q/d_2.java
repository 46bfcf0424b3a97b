// Stand-in for Google Play services' availability check (device service not available here): always available.
package c.b.b.a.q;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class d_2 {
    public static int d(Context context) {
        return 0;
    }

    public static boolean e(int code) {
        return false;
    }

    public static Dialog n(int code, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage("This app needs Google Play services.")
                .setPositiveButton(android.R.string.ok, null).create();
    }
}
