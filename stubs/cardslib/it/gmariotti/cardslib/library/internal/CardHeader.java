/*
 * Stand-in for cardslib's CardHeader, which no registry here serves: a title in the field A and
 * a layout that the card view inflates and hands to a(View).
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;

public class CardHeader {
    protected String A;
    private final int layoutId;

    public CardHeader(Context context, int layoutId) {
        this.layoutId = layoutId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setTitle(String title) {
        A = title;
    }

    /** Binds the inflated header layout. */
    public void a(View view) {
    }
}
