/*
 * Stand-in for cardslib's CardHeader, which no registry here serves: a title in the field mTitle
 * and a layout that the card view inflates and hands to setupInnerViewElements(View).
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;

public class CardHeader {
    protected String mTitle;
    private final int layoutId;

    public CardHeader(Context context, int layoutId) {
        this.layoutId = layoutId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /** Binds the inflated header layout. */
    public void setupInnerViewElements(View view) {
    }
}
