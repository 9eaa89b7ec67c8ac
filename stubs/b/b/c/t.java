// Stand-in for the support library's action bar, handing on to the platform ActionBar.
package b.b.c;

import android.app.ActionBar;

public class t {
    public final ActionBar bar;
    /** The bar's toolbar; v(int) sets its display options. */
    public final Toolbar g;
    /** Hidden by the app. */
    public boolean s;

    public t(ActionBar bar) {
        this.bar = bar;
        g = new Toolbar();
    }

    /** Sets the layout as the bar's custom view. */
    public void c(int layout) {
        bar.setCustomView(layout);
    }

    /** The bar's visibility follows s. */
    public void h(boolean fromSystem) {
        if (s) {
            bar.hide();
        } else {
            bar.show();
        }
    }

    public class Toolbar {
        public void v(int options) {
            bar.setDisplayOptions(options);
        }
    }
}
