/*
 * Stand-in for appcompat-v7's SearchView, which no registry here serves: the framework's
 * android.widget.SearchView does the work, with its nested listener interfaces.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SearchView extends android.widget.SearchView {
    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
