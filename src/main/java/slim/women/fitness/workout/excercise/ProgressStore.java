/*
 * Keeps the progress of the 30-day program in shared preferences: a global 0-based day and action
 * index, an action index per plan id, and the time a rest started. ExerciseFragment advances these
 * values as actions complete. updateAfterRest moves a finished rest day on once a full day has
 * passed. Exercise durations are added to per-day records through a synchronized RecordCache on a
 * thread pool, and week or all-time records are read from the install day to today. One shared
 * instance is created through a holder class.
 */
package slim.women.fitness.workout.excercise;

import android.content.SharedPreferences;
import android.text.format.DateUtils;

import com.ixbedor.utils.ThreadPool;
import com.obbetix.base.TimeUtils;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import slim.women.fitness.workout.action.WorkoutAction;
import slim.women.fitness.workout.action.WorkoutPlan;
import slim.women.fitness.workout.action.WorkoutPlans;
import slim.women.fitness.workout.storage.GlobalPrefs;
import slim.women.fitness.workout.storage.dao.ExerciseDao;
import slim.women.fitness.workout.util.AppUtils;

public class ProgressStore {

  private static final String KEY_CURRENT_DAY_INDEX = "curr_day_index";
  private static final String KEY_CURRENT_ACTION_INDEX = "curr_action_index";
  /**
   * The prefix is joined with the plan id, so plan 4 is stored under "day_id_4". A missing key
   * reads as 0.
   */
  private static final String KEY_PLAN_ACTION_INDEX_PREFIX = "day_id_";
  private static final String KEY_REST_START_MILLIS = "rest_start_millis";
  private final SharedPreferences prefs;

  private final RecordCache cache;

  /**
   * The holder class loads on the first getInstance call, which creates the shared instance then.
   */
  private static final class InstanceHolder {
    private static ProgressStore instance = new ProgressStore();
  }

  public static ProgressStore getInstance() {
    return InstanceHolder.instance;
  }

  public ProgressStore() {
    prefs = GlobalPrefs.getPrefs();
    cache = new RecordCache();
  }

  // 维护当前的进度
  public int getCurrentDayIndex() {
    return prefs.getInt(KEY_CURRENT_DAY_INDEX, 0);
  }

  public void setCurrentDayIndex(int dayIndex) {
    prefs.edit().putInt(KEY_CURRENT_DAY_INDEX, dayIndex).apply();
  }

  public int getCurrentActionIndex() {
    return prefs.getInt(KEY_CURRENT_ACTION_INDEX, 0);
  }

  public void setCurrentActionIndex(int actionIndex) {
    prefs.edit().putInt(KEY_CURRENT_ACTION_INDEX, actionIndex).apply();
  }

  public int getPlanActionIndex(int planId) {
    return prefs.getInt(KEY_PLAN_ACTION_INDEX_PREFIX + planId, 0);
  }

  public void setPlanActionIndex(int planId, int actionIndex) {
    prefs.edit().putInt(KEY_PLAN_ACTION_INDEX_PREFIX + planId, actionIndex).apply();
  }

  // 设置重置进度
  public void resetProgress() {
    setCurrentDayIndex(0);
    setCurrentActionIndex(0);
  }

  // 进度往前走一天
  public void advanceDay() {
    int currDay = getCurrentDayIndex();
    // The action index goes back to 0 before the day moves forward, so a new day starts from its
    // first action.
    setCurrentActionIndex(0);
    setCurrentDayIndex(++currDay);
  }

  // 进度往前走一个Action
  public void advanceAction() {
    int currActionIndex = getCurrentActionIndex();
    setCurrentActionIndex(++currActionIndex);
  }

  // 休息是否已超过一天
  public boolean isRestOver() {
    // 0 means no rest has been marked.
    long restStartMillis = prefs.getLong(KEY_REST_START_MILLIS, 0L);
    if (restStartMillis == 0L) {
      return false;
    }

    long current = System.currentTimeMillis();

    // A strict comparison, so a rest that has lasted exactly 24 hours is not over yet.
    return current - restStartMillis > DateUtils.DAY_IN_MILLIS;
  }

  // 休息后进行更新
  public void updateAfterRest() {
    List<Integer> restDayIds = WorkoutPlans.getPlanIdsWithoutActions();
    // 当天不在该列表中时清除休息起点
    int currentDay = getCurrentDayIndex();
    // Plan ids are 1-based, so day index 4 checks plan 5. If that day has actions, any marked rest
    // start is cleared and nothing else changes.
    if (!restDayIds.contains(currentDay + 1)) {
      clearRestStart();
      return;
    }

    if (isRestOver()) {
      int currentDayIndex = getCurrentDayIndex();
      int currentActionIndex = getCurrentActionIndex();
      // With an action count of 0, both action checks hold for any non-negative index, so only the
      // day decides. Day index 29 resets the whole program, and any earlier day advances by one.
      if (isLastDayFinished(currentDayIndex, currentActionIndex, 0)) { // 最后一天完成内容后
        resetProgress();
        clearRestStart();
      } else if (isLastAction(currentActionIndex, 0)) { // 完成一天的内容后
        // 切换到下一天
        advanceDay();
        clearRestStart();
      }
    }
  }

  public void markRestStart() {
    prefs.edit().putLong(KEY_REST_START_MILLIS, System.currentTimeMillis()).apply();
  }

  public void clearRestStart() {
    prefs.edit().putLong(KEY_REST_START_MILLIS, 0L).apply();
  }

  /**
   * Based on a fixed 30 days and rounded to one decimal before truncating. Example: day index 7
   * gives 7/30 = 0.2333, which is 233 per mille, then 23.3, and 23 after the cast.
   */
  public int getProgressPercent() {
    float currentDay = getCurrentDayIndex();
    float allDay = 30.0f;
    float percent = currentDay * 1.0f / allDay;
    return (int) (Math.round(percent * 10 * 100) / 10.0f);
  }

  /**
   * The plan is looked up by the 1-based day id. Example: action index 2 of 7 gives 0.2857,
   * rounded to 286 per mille, and 28 after integer division by 10.
   */
  public int getActionProgressPercent() {
    int currentDay = getCurrentDayIndex() + 1;
    WorkoutPlan currentPlan = WorkoutPlans.getPlan(currentDay);
    int currentActionIndex = getCurrentActionIndex();

    WorkoutAction[] actions = currentPlan.getActions();
    if (actions != null) {
      float rate = 1.0f * currentActionIndex / actions.length;
      return Math.round(rate * 1000) / 10;
    } else {
      return 0;
    }
  }

  private long getTodayDate() {
    return TimeUtils.toDays(System.currentTimeMillis());
  }

  private long getStartDate() {
    long firstInstallMillis = AppUtils.getFirstInstallMillis();
    return TimeUtils.toDays(firstInstallMillis);
  }

  /**
   * The record is updated and saved off the calling thread. RecordCache's synchronized methods
   * keep this from overlapping with UI reads.
   */
  public void recordDuration(final long durationMillis) {
    ThreadPool.execute(new Runnable() {
      @Override
      public void run() {
        long today = getTodayDate();
        ExerciseRecord record = cache.getRecord(today, true);
        record.addDuration(durationMillis);
        ExerciseDao.saveExercise(record);
      }
    });
  }

  public SortedMap<Long, ExerciseRecord> getWeekRecords() {
    long start = getStartDate();
    long today = getTodayDate();
    if (start > today) {
      return new TreeMap<>();
    }

    long weekTo = today;
    // Covers seven days ending today, cut at the install day. Example: an install 3 days ago gives
    // the 4 days from install to today.
    long weekFrom = Math.max(weekTo - 6, start);

    return cache.getRecords(weekFrom, weekTo, true);
  }

  public SortedMap<Long, ExerciseRecord> getAllRecords() {
    long start = getStartDate();
    long today = getTodayDate();

    return cache.getRecords(start, today, true);
  }

  /**
   * The last of 30 days and the last action of that day. Example: day index 29 with action 7 of 8
   * gives 30 >= 30 and 8 >= 8.
   */
  public boolean isLastDayFinished(int dayIndex, int actionIndex, int actionCount) {
    return dayIndex + 1 >= 30 && actionIndex + 1 >= actionCount;
  }

  /**
   * Also true for any index at or past the end, so an index beyond the plan counts as finishing
   * the day.
   */
  public boolean isLastAction(int actionIndex, int actionCount) {
    return actionIndex + 1 >= actionCount;
  }
}
