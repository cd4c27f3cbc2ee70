package com.renriren.masyarakat.customview;

import android.support.design.widget.Snackbar;
import android.view.View;

public class MySnackBar {

    /** Shows the message on the view's screen; callers may be on a worker thread. */
    public static void show(final View view, final String message) {
        view.post(new Runnable() {
            @Override
            public void run() {
                Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
            }
        });
    }
}
