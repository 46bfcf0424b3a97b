package app.perks.core.helpers;

import android.app.Activity;
import android.view.View;

// Keeps the activity and its root layout
public class RootLayoutHelper {
    public Activity activity;
    public View rootView;

    public RootLayoutHelper(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
    }
}
