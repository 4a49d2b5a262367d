/*
 * Stand-in for appcompat-v7's SearchView: the framework's android.widget.SearchView does the
 * work, with its nested listener interfaces. Maven Central serves appcompat-v7 only as .aar files
 * that bring support-v4 of their own version in place of the r7 jar these screens build on, and
 * its widgets want an AppCompat theme, which the framework-themed host doesn't use.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Here this is an android.widget.SearchView, which appcompat's SearchView is not.
 */
public class SearchView extends android.widget.SearchView {
    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
