// Stand-in for Google Play services' location services entry point (device service not available here).
package c.b.b.a.b0;

public class d_2 {
    public static final b_2 c_4 = new b_2();
    public static final f_2 e = new f_2();
}
