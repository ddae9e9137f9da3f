package android.support.v7.app;

import android.app.Activity;
import android.support.v4.b.p;
import android.support.v7.widget.Toolbar;

/**
 * Stand-in for the support library's compat activity, under its shrunk name; it hands on to the
 * framework Activity.
 */
public class c extends Activity {

    // The fragment manager
    public p e() {
        return new p(getFragmentManager());
    }

    // Makes the toolbar the action bar
    public void a(Toolbar toolbar) {
        // This sets the framework action bar, not the support library's.
        setActionBar(toolbar);
    }

    public void f() {
        invalidateOptionsMenu();
    }
}
