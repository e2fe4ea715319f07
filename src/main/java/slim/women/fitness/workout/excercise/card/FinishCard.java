/*
 * Base class for the cards shown after a workout. A subclass builds its view in createView and
 * wires it in bind, and inflate keeps the built view so getView can hand it back later.
 */
package slim.women.fitness.workout.excercise.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 锻炼结束卡片
 */
public abstract class FinishCard {

    private View view;

    abstract public View createView(LayoutInflater inflater, ViewGroup container);

    abstract public void bind(View view);

    /**
     * Package-private, so FinishCardList calls it. Until it runs, getView returns null.
     */
    View inflate(LayoutInflater inflater, ViewGroup container) {
        view = createView(inflater, container);
        return view;
    }

    public View getView() {
        return view;
    }

}
