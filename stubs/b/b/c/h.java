// Stand-in for the support library's activity base; q() hands out the platform action bar.
package b.b.c;

public class h extends b.k.a.e_2 {
    private t supportBar;

    public t q() {
        if (supportBar == null) {
            supportBar = new t(getActionBar());
        }
        return supportBar;
    }
}
