// Stand-in for the image loader's display options (obfuscated names the app uses): wraps Universal Image Loader's.
package c.e.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class c_2 {
    public final DisplayImageOptions options;

    private c_2(DisplayImageOptions options) {
        this.options = options;
    }

    public static class b_2 {
        public final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        // A: while loading, B: empty url, C: on failure.
        public b_2 A(int res) {
            builder.showImageOnLoading(res);
            return this;
        }

        public b_2 B(int res) {
            builder.showImageForEmptyUri(res);
            return this;
        }

        public b_2 C(int res) {
            builder.showImageOnFail(res);
            return this;
        }

        public b_2 u(boolean b) {
            builder.cacheInMemory(b);
            return this;
        }

        public b_2 v(boolean b) {
            builder.cacheOnDisk(b);
            return this;
        }

        public b_2 x(boolean b) {
            builder.considerExifParams(b);
            return this;
        }

        public b_2 y(c.e.a.b.l.b_2 displayer) {
            builder.displayer(displayer.displayer);
            return this;
        }

        public c_2 t() {
            return new c_2(builder.build());
        }
    }
}
