// Stand-in for Google Play services' result callback (device service not available here).
package c.b.b.a.q.f;

public interface j<T> {
    void a(T result);
}
