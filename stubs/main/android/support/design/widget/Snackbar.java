package android.support.design.widget;

import android.view.View;
import android.widget.Toast;

/**
 * Stand-in for the design library's Snackbar, under its shrunk method names; it shows its text as
 * a Toast.
 */
public class Snackbar {

    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;

    private final Toast toast;

    private Snackbar(Toast toast) {
        this.toast = toast;
    }

    // make
    public static Snackbar a(View view, CharSequence text, int duration) {
        // The view only supplies a context; nothing anchors to it.
        return new Snackbar(Toast.makeText(view.getContext(), text, duration));
    }

    // show
    public void a() {
        toast.show();
    }
}
