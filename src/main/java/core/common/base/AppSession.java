package core.common.base;

import android.content.Context;

import app.perks.config.GlobalController;

import core.common.app.imaging.ImageLoader;

// The common code's name for GlobalController, plus its image loader
public class AppSession extends GlobalController {
    public static ImageLoader getImageLoader(Context context) {
        return new ImageLoader(context);
    }
}
