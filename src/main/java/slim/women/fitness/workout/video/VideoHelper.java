package slim.women.fitness.workout.video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import slim.women.fitness.workout.R;
import slim.women.fitness.workout.WorkoutApplication;

/**
 * Tells whether an action's demo video can be played. The ids of WorkoutAction.getVideoId are ids
 * of a video site's watch pages, which the device's video app or browser opens.
 */
public class VideoHelper {

    private static final String WATCH_URL = "https://www.youtube.com/watch?v=";

    static Intent createIntent(String videoId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(WATCH_URL + videoId));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * True when some app on the device can open a watch page.
     */
    public static boolean isAvailable() {
        return createIntent("").resolveActivity(
                WorkoutApplication.getAppContext().getPackageManager()) != null;
    }

    public static void promptUnavailable(Activity activity) {
        Toast.makeText(activity, R.string.video_unavailable, Toast.LENGTH_SHORT).show();
    }
}
