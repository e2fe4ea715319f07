/*
 * Chooses which finish cards to show once, in the constructor, based on install age. It then
 * inflates them into the container in list order and binds them. attachViews must run before
 * bindCards, because bind receives getView(), which is null until the card has been inflated.
 */
package slim.women.fitness.workout.excercise.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import slim.women.fitness.workout.util.AppUtils;

public class FinishCardList {
    private final ViewGroup container;
    private final ArrayList<FinishCard> cards;

    public FinishCardList(ViewGroup container) {
        this.container = container;
        this.cards = new ArrayList<FinishCard>();
        buildCards();
    }

    private void buildCards() {
        // Past the install threshold a share card leads the list; otherwise a rate card leads.
        // Both lists end with a weight card and a spacer.
        if (AppUtils.hasBeenInstalledLongerThan(3)) {
            addShareCards();
        } else {
            addDefaultCards();
        }
    }

    private void addDefaultCards() {
        RateCard rateCard = new RateCard();
        WeightCard weightCard = new WeightCard();
        new DonateCard();
        SpacerCard spacerCard = new SpacerCard();

        cards.add(rateCard);
        cards.add(weightCard);
        cards.add(spacerCard);
    }

    private void addShareCards() {
        ShareCard shareCard = new ShareCard();
        WeightCard weightCard = new WeightCard();
        new DonateCard();
        SpacerCard spacerCard = new SpacerCard();

        cards.add(shareCard);
        cards.add(weightCard);
        cards.add(spacerCard);
    }

    public void attachViews(Context context) {
        inflateCards(context, container);
        attachViews(container);
    }

    private void inflateCards(Context context, ViewGroup container) {
        LayoutInflater inflater = LayoutInflater.from(context);
        for (FinishCard card : cards) {
            // Each card inflates with attachToRoot false, so its view is added to the container
            // separately below.
            card.inflate(inflater, container);
        }
    }

    private void attachViews(ViewGroup container) {
        for (FinishCard card : cards) {
            View view = card.getView();
            // A card whose createView returned null is left out of the container.
            if (view != null) {
                container.addView(view);
            }
        }
    }

    public void bindCards() {
        for (FinishCard card : cards) {
            // Without an earlier attachViews call, each card gets a null view here.
            card.bind(card.getView());
        }
    }
}
