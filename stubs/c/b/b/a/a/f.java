// Stand-in for the mobile ads service's ad request and its builder.
package c.b.b.a.a;

public class f {
    public f(a_2 builder) {
    }

    public static class a_2 {
    }
}
