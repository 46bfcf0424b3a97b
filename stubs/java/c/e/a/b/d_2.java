// Stand-in for the image loader's entry point (obfuscated names the app uses): hands on to Universal Image Loader 1.9.5.
package c.e.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class d_2 {
    private static final d_2 INSTANCE = new d_2();
    public final ImageLoader loader = ImageLoader.getInstance();

    public static d_2 f() {
        return INSTANCE;
    }

    public void g(e_2 config) {
        if (!loader.isInited()) loader.init(config.config);
    }

    public void c(String url, ImageView view, c_2 options) {
        loader.displayImage(url, view, options.options);
    }
}
