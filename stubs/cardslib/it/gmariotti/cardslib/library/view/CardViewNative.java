/*
 * Stand-in for cardslib's CardViewNative, which no registry here serves: shows a CardWithList as
 * its header layout, then one inflated row a child; a tap on a row calls that row's listener.
 */
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.prototypes.CardWithList;

public class CardViewNative extends LinearLayout {
    private Card card;

    public CardViewNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public Card getCard() {
        return card;
    }

    public void setCard(Card card) {
        this.card = card;
        removeAllViews();
        // A card that is not a CardWithList shows nothing here, while cardslib's view still draws
        // its header and content.
        if (!(card instanceof CardWithList)) {
            return;
        }
        CardWithList listCard = (CardWithList) card;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (listCard.getCardHeader() != null) {
            View headerView = inflater.inflate(listCard.getCardHeader().getLayoutId(), this, false);
            listCard.getCardHeader().setupInnerViewElements(headerView);
            addView(headerView);
        }
        for (final CardWithList.ListObject row : listCard.getChildren()) {
            View rowView = listCard.setupChildView(row, inflater.inflate(listCard.getChildLayoutId(), this, false));
            rowView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (row.getOnItemClickListener() != null) {
                        row.getOnItemClickListener().onItemClick(row);
                    }
                }
            });
            addView(rowView);
        }
    }

    /** Replaces the card shown with a new one. */
    public void replaceCard(Card card) {
        setCard(card);
    }
}
