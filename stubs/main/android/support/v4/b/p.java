package android.support.v4.b;

import android.app.FragmentManager;

/**
 * Stand-in for the support library's FragmentManager, under its shrunk name; it holds the
 * activity's framework FragmentManager.
 */
public class p {

    public final FragmentManager manager;

    public p(FragmentManager manager) {
        this.manager = manager;
    }
}
