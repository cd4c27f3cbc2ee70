/*
 * Title-less loading dialog that only dismiss() closes, since Back and outside taps are ignored.
 */
package com.renriren.masyarakat.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class MyLoadingDialog extends Dialog {

    public MyLoadingDialog(Context context, int layout) {
        super(context);
        // Has to precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        setCancelable(false);
    }
}
