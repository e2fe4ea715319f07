package slim.women.fitness.workout.storage.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a WorkoutDatabase schema step and the database version it brings. WorkoutDatabase finds
 * the steps by reflection, so the annotation is kept at run time.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Update {
    int version();
}
