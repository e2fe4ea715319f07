/*
 * Hosts one workout run for a day id and switches its pages: break, exercise, pause and finish.
 * The day id, the cached plan and the current page number live in static fields, which the page
 * fragments read through static getters such as getDayId and loadActions. Each page switch records
 * the new page and passes the old and new numbers to every fragment that implements
 * ExerciseStateListener. Back presses go to every fragment that implements BackKeyListener, with
 * the current page. On create it also downloads the background music file if it is missing.
 */
package slim.women.fitness.workout.wlibrary.excercise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.io.File;
import java.util.List;

import slim.women.fitness.workout.BaseActivity;
import slim.women.fitness.workout.FileDownloader;
import slim.women.fitness.workout.R;
import slim.women.fitness.workout.action.WorkoutActions;
import slim.women.fitness.workout.action.WorkoutAction;
import slim.women.fitness.workout.action.WorkoutPlan;
import slim.women.fitness.workout.excercise.BackKeyListener;
import slim.women.fitness.workout.excercise.ExerciseStateListener;
import slim.women.fitness.workout.excercise.FinishFragment;
import slim.women.fitness.workout.excercise.sound.ExerciseSpeaker;
import slim.women.fitness.workout.storage.dao.WorkoutLibActionDao;
import slim.women.fitness.workout.video.VideoPlayer;
import slim.women.fitness.workout.wlibrary.ActionLog;

public class MyWorkoutExerciseActivity extends BaseActivity {
    /**
     * Static, so the value is shared by every instance and is overwritten by each new run.
     */
    private static int dayId;
    /**
     * One-entry cache keyed by cachedDayId; cleared in onCreate so a new run reloads from storage.
     */
    private static WorkoutPlan cachedActions;
    private static int cachedDayId;
    /**
     * Updated only by notifyPageChanged; starts at 0 before any page is shown.
     */
    private static int currentPage;

    public static Intent createIntent(Context context, int dayId, int entry) {
        Intent intent = new Intent(context, MyWorkoutExerciseActivity.class);
        intent.putExtra("entry", entry);
        intent.putExtra("day_id", dayId);
        if (!(context instanceof Activity)) {
            // A non-Activity context needs a new task to start an Activity
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Before super.onCreate, which restores the pages that read the day.
        readDayId();
        // A new run reads the workout as last edited.
        cachedActions = null;
        // A fresh run opens with the get-ready countdown rather than the rest countdown.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excercise);

        // A recreated screen keeps the page it restored.
        if (savedInstanceState == null) {
            showBreakFragment(getSupportFragmentManager(), true);
        }

        downloadBgm();
    }

    private void readDayId() {
        Intent intent = getIntent();
        // Defaults to day 1 when the extra is missing.
        dayId = intent.getIntExtra("day_id", 1);
    }

    public static int getDayId() {
        return dayId;
    }

    public static WorkoutPlan loadActions(int dayId) {
        // A cache hit needs both a loaded plan and the same day id; a different id reloads and
        // replaces the cache.
        if (cachedActions != null && cachedDayId == dayId) {
            return cachedActions;
        }

        List<ActionLog> logs = WorkoutLibActionDao.loadActionsByWorkout(dayId);
        int[] repCounts = new int[logs.size()];
        WorkoutAction[] actions = new WorkoutAction[logs.size()];
        int index = 0;

        // Fills two parallel arrays, so index i holds the action and amount from the same log
        // entry; an empty list yields zero-length arrays.
        for (ActionLog log : logs) {
            actions[index] = WorkoutActions.getAction(log.getActionId());
            repCounts[index] = log.getAmount();
            index++;
        }

        cachedActions = new WorkoutPlan(-1, actions, repCounts);
        cachedDayId = dayId;

        return cachedActions;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The speaker is released with the activity.
        ExerciseSpeaker.getInstance().release();
    }


    // Page ids: 1 break, 3 exercise, 4 pause, 5 finish
    private static Fragment createFragment(int page) {
        if (page == 1) {
            return BreakFragment.newInstance();
        } else if (page == 3) {
            return ExerciseFragment.newInstance();
        } else if (page == 4) {
            return PauseFragment.newInstance();
        } else if (page == 5) {
            return FinishFragment.newInstance();
        }

        // Any id other than 1, 3, 4 or 5 yields null.
        return null;
    }

    public static void showBreakFragment(FragmentManager fragManager, boolean isPreparePage) {
        FragmentTransaction trans = fragManager.beginTransaction();
        BreakFragment fragment = (BreakFragment) createFragment(1);
        Bundle args = new Bundle();
        // Read back by BreakFragment.readArguments.
        args.putBoolean("prepare_page", isPreparePage);
        fragment.setArguments(args);
        // Replace swaps out the current page, and the switch is not added to the back stack.
        trans.replace(R.id.content_view, fragment);
        trans.commit();
        // commit only schedules the transaction, so the listeners notified here are the fragments
        // present before the swap.
        notifyPageChanged(fragManager, 1);
    }

    public static void showExerciseFragment(FragmentManager fragManager) {
        FragmentTransaction trans = fragManager.beginTransaction();
        ExerciseFragment fragment = (ExerciseFragment) createFragment(3);
        trans.replace(R.id.content_view, fragment);
        trans.commit();
        notifyPageChanged(fragManager, 3);
    }

    public static void showPauseFragment(FragmentManager fragManager) {
        FragmentTransaction trans = fragManager.beginTransaction();
        Fragment fragment = createFragment(4);
        // Added on top of the exercise page and put on the back stack, so the page underneath
        // stays in place.
        trans.add(R.id.content_view, fragment);
        trans.addToBackStack(null);
        trans.commit();
        notifyPageChanged(fragManager, 4);
    }

    public static void removeFragment(FragmentManager fm, Fragment fragment) {
        FragmentTransaction trans = fm.beginTransaction();
        trans.remove(fragment);
        trans.commit();
        // Removing the overlay reports a return to the exercise page, id 3.
        notifyPageChanged(fm, 3);
    }

    public static void showFinishFragment(FragmentManager fragManager) {
        FragmentTransaction trans = fragManager.beginTransaction();
        FinishFragment fragment = (FinishFragment) createFragment(5);
        trans.replace(R.id.content_view, fragment);
        trans.commit();
        notifyPageChanged(fragManager, 5);
    }

    private static void notifyPageChanged(FragmentManager fm, int pageIndex) {
        int oldPage = currentPage;
        currentPage = pageIndex;

        List<Fragment> frags = fm.getFragments();

        for (Fragment fragment : frags) {
            // Only fragments that implement the listener interface are notified; others are
            // skipped.
            if (fragment instanceof ExerciseStateListener) {
                ExerciseStateListener listener = (ExerciseStateListener) fragment;
                listener.onStateChange(oldPage, currentPage);
            }
        }
    }

    private boolean dispatchBackPressed(FragmentManager fragManager) {
        List<Fragment> frags = fragManager.getFragments();

        boolean handled = false;
        int size = frags.size();
        // Every listener gets the key even after one has handled it; the result is true if any
        // returned true.
        for (int i = 0; i < size; i++) {
            Fragment frag = frags.get(i);

            if (frag instanceof BackKeyListener) {
                BackKeyListener listener = (BackKeyListener) frag;
                if (listener.onBackKey(currentPage)) {
                    handled = true;
                }
            }
        }

        return handled;
    }

    private void downloadBgm() {
        File filesDir = getApplication().getFilesDir();
        File bgmFile = new File(filesDir, "workout_bgm.mp3");
        // Downloads only when the file is absent, so it runs once per install unless the file is
        // deleted.
        if (!bgmFile.exists()) {
            FileDownloader downloader = new FileDownloader();
            String url = "https://firebasestorage.googleapis.com/v0/b/media-bucket.example/o/music%2Fworkout_bgm.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN";
            downloader.downloadFile(url, bgmFile);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Video playback is paused whenever the activity leaves the foreground.
        VideoPlayer.getInstance().pause();
    }

    @Override
    public void onBackPressed() {
        // The default back handling is not called, so back finishes the activity only if a
        // fragment does it, for example through the break page's quit prompt.
        dispatchBackPressed(getSupportFragmentManager());
    }



    /**
     * Gives fragments the page number last recorded by notifyPageChanged.
     */
    public static int getCurrentPage() {
        return currentPage;
    }

}
