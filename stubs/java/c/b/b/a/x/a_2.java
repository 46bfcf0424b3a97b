// Stand-in for Google Play services' push registration (device service not available here): a new token each call.
package c.b.b.a.x;

import android.content.Context;

import java.util.UUID;

public class a_2 {
    public static a_2 a(Context context) {
        return new a_2();
    }

    public String b() {
        return "push-" + UUID.randomUUID();
    }
}
