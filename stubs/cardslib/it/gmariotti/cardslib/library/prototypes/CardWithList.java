/*
 * Stand-in for cardslib's CardWithList, which no registry here serves: a card with a header and
 * one row a child, each row bound by setupChildView(ListObject, View) and tapped through its
 * listener.
 */
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;

import java.util.ArrayList;
import java.util.List;

public abstract class CardWithList extends Card {
    private CardHeader header;
    private List<ListObject> children = new ArrayList<ListObject>();

    public CardWithList(Context context) {
        super(context);
    }

    protected abstract CardHeader initCardHeader();

    protected abstract void initCard();

    protected abstract List<ListObject> initChildren();

    /** Binds one row to the view inflated from getChildLayoutId(). */
    public abstract View setupChildView(ListObject object, View convertView);

    public abstract int getChildLayoutId();

    public void init() {
        header = initCardHeader();
        initCard();
        children = initChildren();
    }

    /** Whether a card without rows shows an empty view; this stand-in shows none either way. */
    public void setUseEmptyView(boolean useEmptyView) {
    }

    public CardHeader getCardHeader() {
        return header;
    }

    public List<ListObject> getChildren() {
        return children;
    }

    public interface ListObject {
        OnItemClickListener getOnItemClickListener();
    }

    public interface OnItemClickListener {
        void onItemClick(ListObject object);
    }

    public static class DefaultListObject implements ListObject {
        private OnItemClickListener listener;

        /**
         * The parent card is ignored here, while cardslib keeps it for getParentCard.
         */
        public DefaultListObject(Card parentCard) {
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public OnItemClickListener getOnItemClickListener() {
            return listener;
        }
    }
}
