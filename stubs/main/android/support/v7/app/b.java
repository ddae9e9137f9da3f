package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Stand-in for the support library's alert dialog, under its shrunk name; its builder hands on to
 * the framework AlertDialog.Builder.
 */
public class b {

    public static class a {
        private final AlertDialog.Builder builder;

        public a(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        // Title
        public a a(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        // Message
        public a b(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        // Cancelable
        public a a(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        // Positive button
        public a a(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        // Negative button
        public a b(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        // View
        public a b(View view) {
            builder.setView(view);
            return this;
        }

        // Shows the dialog
        public AlertDialog c() {
            // Returns the framework AlertDialog, where the support library's builder returns its
            // own AlertDialog class.
            return builder.show();
        }
    }
}
