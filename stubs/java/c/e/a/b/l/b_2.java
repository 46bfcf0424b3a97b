// Stand-in for the image loader's bitmap displayer (obfuscated names the app uses): wraps Universal Image Loader's.
package c.e.a.b.l;

import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class b_2 {
    public final BitmapDisplayer displayer = new SimpleBitmapDisplayer();
}
