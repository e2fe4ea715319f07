package slim.women.fitness.workout.video;

import slim.women.fitness.workout.WorkoutApplication;

/**
 * The one player of the action demo videos. Playing opens the video's watch page in the device's
 * video app (check VideoHelper.isAvailable first). That app shows and controls the video and
 * pauses it itself when it leaves the screen, so stop and pause have nothing left to halt here.
 */
public class VideoPlayer {

    private static final VideoPlayer INSTANCE = new VideoPlayer();

    public static VideoPlayer getInstance() {
        return INSTANCE;
    }

    /**
     * @param duringWorkout true when a running workout started it; the workout waits on its pause
     *                      page until the user comes back
     */
    public void play(String videoId, boolean duringWorkout) {
        WorkoutApplication.getAppContext().startActivity(VideoHelper.createIntent(videoId));
    }

    /**
     * Called when an info panel closes or the workout resumes.
     */
    public void stop() {
    }

    /**
     * Called when the hosting screen pauses.
     */
    public void pause() {
    }
}
