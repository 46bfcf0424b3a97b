// Stand-in for Google Play services' pending result (device service not available here): answers on the main thread.
package c.b.b.a.q.f;

import android.os.Handler;
import android.os.Looper;

public class g_2<T> {
    private final T result;

    public g_2(T result) {
        this.result = result;
    }

    public void b(final j<T> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.a(result);
            }
        });
    }
}
