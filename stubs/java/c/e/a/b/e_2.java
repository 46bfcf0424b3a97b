// Stand-in for the image loader's configuration (obfuscated names the app uses): wraps Universal Image Loader's.
package c.e.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class e_2 {
    public final ImageLoaderConfiguration config;

    private e_2(ImageLoaderConfiguration config) {
        this.config = config;
    }

    public static e_2 a(Context context) {
        return new e_2(ImageLoaderConfiguration.createDefault(context));
    }
}
