// Stand-in for the support library's fragment-activity base: the platform Activity.
package b.k.a;

import android.app.Activity;

public class e_2 extends Activity {
}
