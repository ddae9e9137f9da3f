/*
 * Not a PagerAdapter, unlike the library's FragmentPagerAdapter.
 */
package android.support.v4.b;

/**
 * Stand-in for the support library's FragmentPagerAdapter, under its shrunk name: the pages and
 * the fragment manager that shows them.
 */
public abstract class t {

    public final p fragmentManager;

    public t(p fm) {
        fragmentManager = fm;
    }

    // The page count
    public abstract int b();

    // The page at a position
    public abstract k a(int position);
}
