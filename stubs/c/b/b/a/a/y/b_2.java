// Stand-in for the mobile ads service's initialisation status.
package c.b.b.a.a.y;

public class b_2 {
}
