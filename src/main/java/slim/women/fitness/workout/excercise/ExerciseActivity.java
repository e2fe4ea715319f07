/*
 * Hosts the workout pages in R.id.content_view and tracks which one is showing in the static
 * currentEntry. It also keeps the static currentDayId read from the launching intent. Pages change
 * only through the static show and remove methods, each committing a transaction and then telling
 * every ExerciseStateListener fragment the old and new entry. Break, exercise and finish pages
 * replace the content, while pause is added on top with a back stack entry and leaves the exercise
 * page beneath. Back presses go to every BackKeyListener fragment along with the current entry,
 * and a fresh launch begins with the break page in prepare mode.
 */
package slim.women.fitness.workout.excercise;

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
import slim.women.fitness.workout.excercise.sound.ExerciseSpeaker;
import slim.women.fitness.workout.video.VideoPlayer;

/**
 * Activity that is host to Break -> Exercise -> Pause.
 */
public class ExerciseActivity extends BaseActivity {
    /**
     * Holds the page numbers used by createFragment; being static, it outlives any one activity
     * instance.
     */
    private static int currentEntry;
    /**
     * Static so fragments can read it through getCurrentDayId without holding the activity.
     */
    private static int currentDayId;

    public static Intent createIntent(Context context, int dayId, int entry) {
        Intent intent = new Intent(context, ExerciseActivity.class);
        intent.putExtra("entry", entry);
        intent.putExtra("day_id", dayId);
        if (!(context instanceof Activity)) {
            // a non-Activity context needs a new task
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Before super.onCreate, which restores the pages that read the day.
        readDayId();
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_excercise);

        // A recreated screen keeps the page it restored.
        if (savedInstanceState == null) {
            showBreakFragment(getSupportFragmentManager(),true);
        }
        // Runs on every creation, including recreation; the download only starts when the file is
        // missing.
        downloadBgm();
    }

    private void readDayId() {
        // Defaults to day 1 when the intent carries no day id.
        currentDayId = getIntent().getIntExtra("day_id", 1);
    }

    public static int getCurrentDayId() {
        return currentDayId;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared speaker together with the activity.
        ExerciseSpeaker.getInstance().release();
    }

    // pages: 1 break, 3 exercise, 4 pause, 5 finish
    private static Fragment createFragment(int page) {
        Fragment fragment = null;
        // Any other number yields null.
        if (page == 1) {
            fragment = BreakFragment.newInstance();
        } else if (page == 3) {
            fragment = ExerciseFragment.newInstance();
        } else if (page == 4) {
            fragment = PauseFragment.newInstance();
        } else if (page == 5) {
            fragment = FinishFragment.newInstance();
        }
        return fragment;
    }

    public static void showBreakFragment(FragmentManager fm,boolean isIntroPage) {
        FragmentTransaction transaction = fm.beginTransaction();
        // The cast holds because page 1 always builds a BreakFragment.
        BreakFragment fragment = (BreakFragment) createFragment(1);
        Bundle args = new Bundle();
        // true gives the ten-second ready countdown, false the rest countdown.
        args.putBoolean("prepare_page",isIntroPage);
        fragment.setArguments(args);
        transaction.replace(R.id.content_view, fragment);
        transaction.commit();

        notifyEntryChanged(fm, 1);
    }

    public static void showExerciseFragment(FragmentManager fm) {
        FragmentTransaction transaction = fm.beginTransaction();
        ExerciseFragment fragment = (ExerciseFragment) createFragment(3);
        transaction.replace(R.id.content_view, fragment);
        transaction.commit();

        notifyEntryChanged(fm, 3);
    }



    public static void showPauseFragment(FragmentManager fm) {
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment fragment = createFragment(4);
        // add rather than replace keeps the exercise fragment alive under the pause page.
        transaction.add(R.id.content_view, fragment);
        transaction.addToBackStack(null);
        transaction.commit();

        notifyEntryChanged(fm, 4);
    }

    public static void removeFragment(FragmentManager fm, Fragment fragment) {
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.remove(fragment);
        transaction.commit();

        // Always reports entry 3, the exercise page, whatever fragment was removed.
        notifyEntryChanged(fm, 3);
    }

    public static void showFinishFragment(FragmentManager fm) {
        FragmentTransaction transaction = fm.beginTransaction();
        FinishFragment fragment = (FinishFragment) createFragment(5);
        transaction.replace(R.id.content_view, fragment);
        transaction.commit();
        notifyEntryChanged(fm, 5);
    }

    private static void notifyEntryChanged(FragmentManager fm, int newEntry) {
        int oldEntry = currentEntry;
        currentEntry = newEntry;
        // commit only schedules the transaction, so this list can still reflect the fragments from
        // before it.
        List<Fragment> fragments = fm.getFragments();
        for (Fragment f : fragments) {
            if (f instanceof ExerciseStateListener) {
                ((ExerciseStateListener) f).onStateChange(oldEntry, currentEntry);
            }
        }
    }

    private boolean dispatchBackPressed(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        boolean handled = false;
        for (Fragment f : fragments) {
            // Every listener is asked, even after one has already handled the press.
            if (f instanceof BackKeyListener && ((BackKeyListener) f).onBackKey(currentEntry))
                handled = true;
        }
        return handled;
    }

    private void downloadBgm() {
        File filesDir = getApplication().getFilesDir();
        File file = new File(filesDir, "workout_bgm.mp3");
        // Keeps one copy in the app's files directory; an existing file is never fetched again.
        if (!file.exists()) {
            final FileDownloader fileDownloader = new FileDownloader();

            fileDownloader.downloadFile(
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/music%2Fworkout_bgm.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN",
                    file);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the shared video player whenever the activity leaves the foreground.
        VideoPlayer.getInstance().pause();
    }

    @Override
    public void onBackPressed() {
        // back is left to the fragments; the activity does not close itself here
        dispatchBackPressed(getSupportFragmentManager());
    }

    public static int getCurrentEntry() {
        return currentEntry;
    }

}
