// Stand-in for the mobile ads service's request configuration.
package c.b.b.a.a;

import java.util.List;

public class p {
    public p(int childDirected, int underAge, String maxRating, List<String> testDeviceIds) {
    }
}
