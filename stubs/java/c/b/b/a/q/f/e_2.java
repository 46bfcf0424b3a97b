// Stand-in for Google Play services' API client (device service not available here): only tracks connected state.
package c.b.b.a.q.f;

import android.content.Context;

public class e_2 {
    public Context context;
    private boolean connected;

    private e_2(Context context) {
        this.context = context;
    }

    public void f() {
        connected = true;
    }

    public void g() {
        connected = false;
    }

    public boolean j() {
        return connected;
    }

    public static class a_2 {
        private final Context context;

        public a_2(Context context) {
            this.context = context;
        }

        public a_2 a(Object api) {
            return this;
        }

        public e_2 e() {
            return new e_2(context);
        }
    }
}
