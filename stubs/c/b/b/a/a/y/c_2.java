// Stand-in for the mobile ads service's initialisation listener.
package c.b.b.a.a.y;

public interface c_2 {
    void a(b_2 initializationStatus);
}
