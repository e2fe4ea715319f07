/*
 * Wraps a single Language in an object; the shown code only stores it.
 */
package slim.women.fitness.workout.language.holder;

import slim.women.fitness.workout.language.Language;

public class LanguageWrapper {
    private Language language;

    public LanguageWrapper(Language language){
        this.language = language;
    }

}
