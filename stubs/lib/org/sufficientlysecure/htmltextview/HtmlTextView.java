// Stand-in for the html-textview library's HtmlTextView: a TextView (the app only sets its text).
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class HtmlTextView extends TextView {

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
