/*
 * A singleton for workout audio. A MediaPlayer plays a short tick, loaded from either the break or
 * the exercise sound, a TextToSpeech engine speaks in English, and a second looping MediaPlayer
 * plays background music with a fade-in. A saved speak level picks silent, tick or speak mode.
 * onCountdown and onExerciseTick keep the last count and the last rep so repeated calls are
 * skipped, and resetCountdown or resetRep start a new phase. release frees the tick player and the
 * music.
 */
package slim.women.fitness.workout.excercise.sound;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.speech.tts.TextToSpeech;

import com.obbetix.base.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import slim.women.fitness.workout.WorkoutApplication;
import slim.women.fitness.workout.storage.GlobalPrefs;

/**
 * 控制锻炼过程中的音乐播放
 */
public class ExerciseSpeaker {

    /**
     * Holds string resource ids: startRes is spoken at the first countdown call, and midRes,
     * number and endRes are spoken in that order at 8 seconds left.
     */
    public static class SpeakInfo {
        private int startRes;
        private int midRes;
        private int number;
        private int endRes;

        public SpeakInfo(int startRes, int midRes, int number, int endRes) {
            this.startRes = startRes;
            this.midRes = midRes;
            this.number = number;
            this.endRes = endRes;
        }

        public int getStartRes() {
            return startRes;
        }

        public int getMidRes() {
            return midRes;
        }

        public int getNumber() {
            return number;
        }

        public int getEndRes() {
            return endRes;
        }
    }

    // speak mode
    private static final int MODE_SILENT = 1;
    /**
     * These values are stored in preferences, so changing them changes what saved levels mean.
     * MODE_SILENT is neither tick nor speak, so the countdown and tick methods make no sound in
     * it.
     */
    private static final int MODE_TICK = 2;
    private static final int MODE_SPEAK = 3;

    // speak level
    private int speakLevel = MODE_SPEAK;
    // decide whether to speak
    private long lastCount = 0;
    /**
     * A lastCount of 0 means no countdown call since the last reset, and the next call speaks the
     * start text.
     */
    private int lastRep = 0;
    // exercise tick
    private MediaPlayer tickPlayer;
    /**
     * 0 means nothing is loaded, 1 the break tick and 2 the exercise tick. Switching between them
     * reloads the shared player.
     */
    private int loadedSound;

    // tts voice
    private TextToSpeech tts;

    // bgm
    private MediaPlayer bgmPlayer;
    private Handler fadeHandler;
    /**
     * Shared with the fade runnable, which raises it step by step.
     */
    float bgmVolume = 0f;

    private ExerciseSpeaker() {
        // A Handler made with no Looper argument is tied to the calling thread's looper, so the
        // first getInstance call must come from a thread that has one.
        fadeHandler = new Handler();
        initTts();
        loadBreakSound();
        speakLevel = loadSpeakLevel();
    }

    public static ExerciseSpeaker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 加载休息时的声音，即滴答声
     */
    private void loadBreakSound() {
        // The asset is not loaded again while the break sound is current.
        if (loadedSound == 1)
            return;

        if (tickPlayer == null) {
            tickPlayer = new MediaPlayer();
        }
        // The sound is marked before loading, so a failed load is not tried again until the
        // exercise sound has been loaded in between.
        loadedSound = 1;

        Context context = WorkoutApplication.getAppContext();
        AssetFileDescriptor fileDescriptor = null;
        try {
            fileDescriptor = context.getAssets().openFd("sound/break_tick.mp3");
            // reset puts the player back in the idle state, which setDataSource needs after an
            // earlier prepare.
            tickPlayer.reset();
            tickPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            // The asset descriptor may be closed as soon as setDataSource returns.
            fileDescriptor.close();
            tickPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like loadBreakSound but with the exercise tick asset and the loaded-sound value 2.
     */
    private void loadExerciseSound() {
        if (loadedSound == 2)
            return;

        if (tickPlayer == null) {
            tickPlayer = new MediaPlayer();
        }
        loadedSound = 2;

        Context context = WorkoutApplication.getAppContext();
        AssetFileDescriptor fileDescriptor = null;
        try {
            fileDescriptor = context.getAssets().openFd("sound/exercise_tick.mp3");
            tickPlayer.reset();
            tickPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            fileDescriptor.close();
            tickPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化tts
     */
    public void initTts() {
        Context context = WorkoutApplication.getAppContext();
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // The engine takes a language only once it is ready. A failed start reports at
                // once, inside the constructor.
                if (status == TextToSpeech.SUCCESS) {
                    tts.setLanguage(Locale.ENGLISH);
                }
            }
        });
    }

    public void speak(String text) {
        // QUEUE_ADD plays after anything already queued, so the mid, number and end phrases come
        // in order.
        tts.speak(text, TextToSpeech.QUEUE_ADD, null);
    }

    public void speakNow(String text) {
        // QUEUE_FLUSH drops any queued speech before this text plays.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    /**
     * @param count seconds left, counting down to 0
     */
    public void onCountdown(long count, SpeakInfo info) {
        loadBreakSound();
        Context context = WorkoutApplication.getAppContext();
        Resources resources = context.getResources();
        // A second call with the same count is ignored, so a caller may report the same second
        // more than once.
        if (lastCount == count)
            return;

        if (isTickMode()) { // tick
            if (tickPlayer != null) {
                tickPlayer.start();
            }
        } else if (isSpeakMode()) { // speak
            // The start text is spoken on the first call after a reset, whatever the count is.
            // After a reset, counting 10 down to 0 gives: 10 speaks the start text, 9 ticks, 8
            // speaks mid, number and end, 7 to 4 tick, 3 to 1 are spoken, and 0 makes no sound.
            if (lastCount == 0) {
                String startText = resources.getString(info.getStartRes());
                speakNow(startText);
            } else if (count == 8) {
                String midText = resources.getString(info.getMidRes());
                String numberText = String.valueOf(info.getNumber());
                String endText = resources.getString(info.getEndRes());
                speak(midText);
                speak(numberText);
                speak(endText);
            } else if (count > 3) {
                if (tickPlayer != null) {
                    tickPlayer.start();
                }
            } else if (count > 0) {
                speak(String.valueOf(count));
            }
        }
        // The count is recorded in every mode, so switching mode mid-countdown does not replay the
        // start text.
        lastCount = count;
    }

    public void resetCountdown() {
        lastCount = 0;
    }

    /**
     * @param tick     多少次触发
     * @param rep      当前reps
     * @param countRep 是否按reps进行计数
     * @param total    总共reps
     */
    public void onExerciseTick(int tick, int rep, boolean countRep, int total) {
        // This swaps the shared player to the exercise tick. After release it builds a new player,
        // because loadedSound is back to 0.
        loadExerciseSound();
        if (isTickMode()) {
            tickPlayer.start();
            return;
        }
        if (isSpeakMode()) {
            // A repeated rep only ticks, and a new rep may be spoken.
            if (rep == lastRep) {
                tickPlayer.start();
            } else {
                if (countRep) {
                    speak(String.valueOf(rep));
                } else {
                    int remaining = total - rep;
                    // With total 30: rep 20 leaves 10 and is spoken, rep 25 leaves 5 and is
                    // spoken, rep 15 leaves 15 and ticks, and rep 30 leaves 0 and ticks.
                    if ((remaining % 10 == 0 || remaining < 10) && remaining != 0) {
                        speak(String.valueOf(remaining));
                    } else {
                        tickPlayer.start();
                    }
                }
                // lastRep changes only in speak mode; tick mode returns before reaching this line.
                lastRep = rep;
            }
        }
    }

    public void resetRep() {
        lastRep = 0;
    }

    public void setSpeakLevel(int level) {
        // An unknown level throws before anything is saved.
        if (level != MODE_SILENT && level != MODE_TICK && level != MODE_SPEAK) {
            throw new IllegalArgumentException("unknown level: " + level);
        }
        this.speakLevel = level;
        saveSpeakLevel(level);
    }

    public boolean isTickMode() {
        return speakLevel == MODE_TICK;
    }

    public boolean isSpeakMode() {
        return speakLevel == MODE_SPEAK;
    }

    private void saveSpeakLevel(int level) {
        SharedPreferences prefs = GlobalPrefs.getPrefs();
        // apply writes to disk in the background, and later reads of these prefs see the new value
        // at once.
        prefs.edit().putInt("exercise_speak_level", level).apply();
    }

    public int loadSpeakLevel() {
        SharedPreferences prefs = GlobalPrefs.getPrefs();
        // With nothing saved, the speaker starts in speak mode.
        return prefs.getInt("exercise_speak_level", MODE_SPEAK);
    }

    public void setBgmEnabled(boolean enabled) {
        SharedPreferences prefs = GlobalPrefs.getPrefs();
        prefs.edit().putBoolean("exercise_bgm_enable", enabled).apply();
    }

    public boolean isBgmEnabled() {
        SharedPreferences prefs = GlobalPrefs.getPrefs();
        // Background music is off until it is turned on.
        return prefs.getBoolean("exercise_bgm_enable", false);
    }

    public void startBgm() {
        bgmVolume = 0f;
        Context context = WorkoutApplication.getAppContext();
        // A player that already exists is left alone, so calling start again does not restart or
        // reload the music.
        if (bgmPlayer == null) {
            bgmPlayer = new MediaPlayer();
            try {
                File parentDir = context.getFilesDir();
                File file = new File(parentDir, "workout_bgm.mp3");
                // The music file lives in the app's internal files directory under a fixed name.
                Uri uri = Uri.parse(file.getAbsolutePath());
                bgmPlayer.setLooping(true);
                bgmPlayer.setDataSource(context, uri);
                bgmPlayer.prepare();

                // fadeInBgm sets the volume to 0 before start(), so playback begins silent and does
                // not jump in.
                fadeInBgm();
                bgmPlayer.start();
            } catch (IOException e) {
                Logger.show(e.toString());
                // No music to play: the player is dropped, so a later start tries the file again.
                bgmPlayer.release();
                bgmPlayer = null;
            }
        }
    }

    public void stopBgm() {
        if (bgmPlayer != null) {
            // Releasing and clearing the player makes the next resume or start load the file
            // again.
            bgmPlayer.release();
            bgmPlayer = null;
        }
        if (fadeHandler != null) {
            // Pending fade steps are dropped along with the player.
            fadeHandler.removeCallbacksAndMessages(null);
        }
    }

    public void pauseBgm() {
        if (bgmPlayer != null) {
            // pause keeps the player and its position, so resumeBgm can continue from there.
            bgmPlayer.pause();
        }
    }

    public void resumeBgm() {
        // When music is turned off, resume leaves paused music paused.
        if (!isBgmEnabled()) {
            return;
        }
        if (bgmPlayer == null) { // stopped before
            startBgm();
        } else {
            fadeInBgm();
            bgmPlayer.start();
        }
    }

    /**
     * Starts the volume at 0 and raises it by 0.1 about every 300 ms up to 1, which takes about
     * three seconds.
     */
    private void fadeInBgm() {
        bgmVolume = 0f;
        bgmPlayer.setVolume(bgmVolume, bgmVolume);
        // The fade steps run on fadeHandler, which uses the looper of the thread that made the
        // singleton.
        fadeHandler.post(new Runnable() {
            @Override
            public void run() {
                bgmVolume += 0.1f;
                // A step that runs after the player has been dropped only raises the counter.
                if (bgmPlayer != null) {
                    bgmPlayer.setVolume(bgmVolume, bgmVolume);
                }
                if (bgmVolume < 1f) {
                    fadeHandler.postDelayed(this, 300);
                }
            }
        });
    }

    public void release() {
        // The TextToSpeech engine is kept; only the tick player and the music are freed.
        if (tickPlayer != null) {
            tickPlayer.release();
            tickPlayer = null;
            // Nothing is loaded any more, so the next tick loads its sound into a new player.
            loadedSound = 0;
        }
        stopBgm();
    }

    private static final class InstanceHolder {
        /**
         * Created once, the first time getInstance touches the holder class; class initialization
         * in Java runs only once even across threads.
         */
        private static ExerciseSpeaker INSTANCE = new ExerciseSpeaker();
    }
}
