/*
 * Base activity that overrides getResources to take resources from LanguageManager's localized
 * context instead of its own. Subclasses that don't override it inherit that behaviour, and
 * onCreate adds nothing beyond the superclass call.
 */
package slim.women.fitness.workout;

import android.content.res.Resources;
import android.os.Bundle;

import slim.women.fitness.workout.language.LanguageManager;

public class BaseActivity extends android.support.v7.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



    }

    // Resources follow the language chosen in the app
    @Override
    public Resources getResources() {
        return LanguageManager.getInstance().getLocalizedContext().getResources();
    }
}
