/*
 * Hosts one day's workout pages in a single content view and switches between them. The day id
 * from the launching intent and the current page code live in static fields, so fragments read
 * them without a reference to the activity. Each show method commits a fragment transaction and
 * then calls notifyEntryChanged, which records the new code and passes the old and new codes to
 * every ExerciseStateListener fragment. Back presses go to BackKeyListener fragments along with
 * the current code, and on creation the activity fetches a background music file if it is missing.
 */
package slim.women.fitness.workout.excercise.special;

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
import slim.women.fitness.workout.excercise.BackKeyListener;
import slim.women.fitness.workout.excercise.ExerciseStateListener;
import slim.women.fitness.workout.excercise.FinishFragment;
import slim.women.fitness.workout.excercise.sound.ExerciseSpeaker;
import slim.women.fitness.workout.video.VideoPlayer;

public class SpecialExerciseActivity extends BaseActivity {

    /**
     * Both fields are static, so they are shared by every instance and keep their last values
     * until the next onCreate or page change. currentEntry starts at 0 and then holds 1 (break), 3
     * (exercise), 4 (pause) or 5 (finish).
     */
    private static int dayId;
    private static int currentEntry;

    public static Intent createIntent(Context context, int dayId, int entry) {
        Intent intent = new Intent(context, SpecialExerciseActivity.class);
        intent.putExtra("entry", entry);
        intent.putExtra("day_id", dayId);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate restores any page and before the first page is built,
        // because BreakFragment reads the day through getDayId() while it sets itself up.
        loadDayId();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excercise);

        // Passing true makes the first page the prepare countdown rather than a rest break. A
        // recreated screen keeps the page it restored.
        if (savedInstanceState == null) {
            showBreakPage(getSupportFragmentManager(), true);
        }

        ensureBgmDownloaded();
    }

    private void loadDayId() {
        // Falls back to day 1 when the intent carries no "day_id".
        dayId = getIntent().getIntExtra("day_id", 1);
    }

    public static int getDayId() {
        return dayId;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared speaker when the activity is destroyed.
        ExerciseSpeaker.getInstance().release();
    }

    private static Fragment createFragment(int entry) {
        // Any code other than 1, 3, 4 or 5 yields null, and callers cast or add the result
        // directly, so only these codes may be passed.
        Fragment fragment = null;
        if (entry == 1) {
            fragment = BreakFragment.newInstance();
        } else if (entry == 3) {
            fragment = ExerciseFragment.newInstance();
        } else if (entry == 4) {
            fragment = PauseFragment.newInstance();
        } else if (entry == 5) {
            fragment = FinishFragment.newInstance();
        }

        return fragment;
    }

    public static void showBreakPage(FragmentManager fm, boolean isPreparePage) {
        FragmentTransaction ft = fm.beginTransaction();
        // The "prepare_page" argument tells BreakFragment whether to run the ready countdown or
        // the rest countdown.
        BreakFragment fragment = (BreakFragment) createFragment(1);
        Bundle args = new Bundle();
        args.putBoolean("prepare_page", isPreparePage);
        fragment.setArguments(args);
        ft.replace(R.id.content_view, fragment);
        ft.commit();

        notifyEntryChanged(fm, 1);
    }

    /**
     * Shows the ExerciseFragment and reports entry 3.
     */
    public static void showExercisePage(FragmentManager fm) {
        FragmentTransaction ft = fm.beginTransaction();
        ExerciseFragment fragment = (ExerciseFragment) createFragment(3);
        ft.replace(R.id.content_view, fragment);
        ft.commit();

        notifyEntryChanged(fm, 3);
    }

    public static void showPausePage(FragmentManager fm) {
        FragmentTransaction ft = fm.beginTransaction();
        Fragment to = createFragment(4);
        // Adds rather than replaces, and records a back-stack entry, so the pause page covers the
        // exercise page, which stays underneath.
        ft.add(R.id.content_view, to);
        ft.addToBackStack(null);
        ft.commit();

        notifyEntryChanged(fm, 4);
    }

    public static void removeFragment(FragmentManager fm, Fragment fragment) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(fragment);
        ft.commit();

        // Reports entry 3, the exercise page that showPausePage left underneath.
        notifyEntryChanged(fm, 3);
    }

    public static void showFinishPage(FragmentManager fm) {
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = createFragment(5);
        ft.replace(R.id.content_view, fragment);
        ft.commit();

        notifyEntryChanged(fm, 5);
    }

    private static void notifyEntryChanged(FragmentManager fm, int newEntry) {
        // commit() only schedules the transaction, so getFragments() may still list the old
        // fragments. Each listener gets the previous and new codes, for example onStateChange(3,
        // 4) when the pause page opens over the exercise page.
        int lastEntry = currentEntry;
        currentEntry = newEntry;
        List<Fragment> fragmentList = fm.getFragments();
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof ExerciseStateListener) {
                ((ExerciseStateListener) fragment).onStateChange(lastEntry, currentEntry);
            }
        }
    }

    private boolean handleBack(FragmentManager fm) {
        boolean handled = false;
        List<Fragment> fragmentList = fm.getFragments();
        for (Fragment fragment : fragmentList) {
            // Every listener is asked even after one returns true, so several fragments may act on
            // one press.
            if (fragment instanceof BackKeyListener
                    && ((BackKeyListener) fragment).onBackKey(currentEntry)) {
                handled = true;
            }
        }

        return handled;
    }

    private void ensureBgmDownloaded() {
        File baseDir = getApplication().getFilesDir();
        File bgmFile = new File(baseDir, "workout_bgm.mp3");
        // Downloads only when the file is absent from the app's internal files directory;
        // otherwise nothing happens.
        if (!bgmFile.exists()) {
            new FileDownloader().downloadFile("https://firebasestorage.googleapis.com/v0/b/example-app.appspot.com/o/music%2Fworkout_bgm.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN",
                    bgmFile);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the shared VideoPlayer whenever the activity leaves the foreground.
        VideoPlayer.getInstance().pause();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back closes the activity only through listener
        // actions such as BreakFragment's quit dialog.
        handleBack(getSupportFragmentManager());
    }

    public static int getCurrentEntry() {
        return currentEntry;
    }

}
