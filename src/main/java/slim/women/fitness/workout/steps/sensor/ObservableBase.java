/*
 * An abstract base that gives each subclass instance a private listener list, which starts empty.
 */
package slim.women.fitness.workout.steps.sensor;

import java.util.ArrayList;
import java.util.List;

public abstract class ObservableBase
{
    private List<Object> listeners = new ArrayList<Object>();
}
