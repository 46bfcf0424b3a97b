/*
 * Wraps the image loader library: each instance takes the library's shared loader and builds one
 * set of display options, which every load uses.
 */
package core.common.app.imaging;

import android.content.Context;
import android.widget.ImageView;

import com.faupowerperks.R;

// Loads images through the image loader library, with the placeholder while loading or on failure
public class ImageLoader {
    /**
     * Static, so the one-time configuration below runs once per process, however many instances
     * are created.
     */
    public static boolean isInitialized;
    public c.e.a.b.d_2 loader;
    public c.e.a.b.c_2 options;

    public ImageLoader(Context context) {
        loader = c.e.a.b.d_2.f();
        if (!isInitialized) {
            // Uses the application context, so the configuration does not depend on the activity
            // that created the first instance.
            loader.g(c.e.a.b.e_2.a(context.getApplicationContext()));
            isInitialized = true;
        }
        c.e.a.b.c_2.b_2 builder = new c.e.a.b.c_2.b_2();
        builder.A(R.drawable.placeholdernew);
        builder.B(R.drawable.placeholdernew);
        builder.C(R.drawable.placeholdernew);
        builder.u(true);
        builder.v(true);
        builder.x(true);
        builder.y(new c.e.a.b.l.b_2());
        options = builder.t();
    }

    public void load(String url, ImageView view) {
        loader.c(url, view, options);
    }
}
