// Stand-in for the mobile ads service's entry point: it starts nothing and reaches no network.
package b.g.b;

import android.content.Context;

import c.b.b.a.a.p;
import c.b.b.a.a.y.b_2;
import c.b.b.a.a.y.c_2;

public class e_2 {
    /** Starts the service and reports completion to the listener. */
    public static void x(Context context, c_2 listener) {
        // The stub reports completion at once, whereas the real service reports after starting.
        listener.a(new b_2());
    }

    /** Takes the request configuration. */
    public static void S(p requestConfiguration) {
    }
}
