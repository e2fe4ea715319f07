package slim.women.fitness.workout.excercise;

import java.util.SortedMap;
import java.util.TreeMap;

import slim.women.fitness.workout.storage.dao.ExerciseDao;

/**
 * 加载指定日期范围的运动记录
 * Synchronized, since records are added on a background thread while the UI reads ranges.
 */
public class RecordCache {

  /**
   * Maps day number to record, sorted so ranges can come from subMap.
   */
  private SortedMap<Long, ExerciseRecord> records = new TreeMap<>();

  public synchronized ExerciseRecord getRecord(long date, boolean needAllData) {
    ExerciseRecord record = records.get(date);
    if (record != null) {
      return record;
    }

    // A miss loads the seven days ending at date into the cache.
    SortedMap<Long, ExerciseRecord> loadedRecords = ExerciseDao.loadExercises(date - 6, date);
    records.putAll(loadedRecords);

    // A day with no stored record gets a zero one, cached so later additions build on it.
    if (needAllData && !records.containsKey(date)) {
      records.put(date, new ExerciseRecord(date, 0L));
    }
    return records.get(date);
  }

  public synchronized SortedMap<Long, ExerciseRecord> getRecords(long dateFrom, long dateTo, boolean needAll) {
    // Reversed ranges are rejected.
    if (dateTo < dateFrom) {
      throw new IllegalArgumentException(
          "dateTo should not smaller than dateFrom, now dateTo is " + dateTo + " dateFrom is "
              + dateFrom);
    }

    ExerciseRecord fromRecord = records.get(dateFrom);
    ExerciseRecord toRecord = records.get(dateTo);
    // Only both ends are checked before the cache is used.
    if (fromRecord != null && toRecord != null) {
      // subMap excludes its upper key, hence dateTo + 1. needAll still fills the days between.
      return needAll ? collectRecords(dateFrom, dateTo) : records.subMap(dateFrom, dateTo + 1);
    }

    SortedMap<Long, ExerciseRecord> loadedRecords = ExerciseDao.loadExercises(dateFrom - 6, dateTo);
    records.putAll(loadedRecords);

    if (needAll) {
      return collectRecords(dateFrom, dateTo);
    }

    return records.subMap(dateFrom, dateTo + 1);
  }

  private SortedMap<Long, ExerciseRecord> collectRecords(long dateFrom, long dateTo) {
    // Every day in the range gets an entry, and days with no record get zero duration. For
    // example, 3 days with one record return 3 entries.
    SortedMap<Long, ExerciseRecord> collectedRecords = new TreeMap<>();
    for (long date = dateFrom; date <= dateTo; date++) {
      if (records.containsKey(date)) {
        collectedRecords.put(date, records.get(date));
      } else {
        ExerciseRecord virtualRecord = new ExerciseRecord(date, 0L);
        collectedRecords.put(date, virtualRecord);
      }
    }

    return collectedRecords;
  }
}
