package slim.women.fitness.workout.steps;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import com.ixbedor.utils.ThreadPool;

import slim.women.fitness.workout.storage.dao.StepDao;

/**
 * In-memory cache in front of StepDao. Writes update the cache at once and persist on a background
 * thread.
 */
public class StepRecordStore {

    private SortedMap<Long, StepRecord> records;

    public StepRecordStore() {
        records = new TreeMap<>();
    }

    public synchronized void addRecord(final StepRecord record) {
        long day = record.getDate();

        records.put(day, record);
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                StepDao.saveSteps(record);
            }
        };
        ThreadPool.execute(task);
    }

    public synchronized StepRecord getRecord(long day) {
        StepRecord record = records.get(day);
        if (record != null) {
            return record;
        }
        // A miss loads the seven days ending at that day into the cache. If there is still no
        // record, a zero record is returned and is not cached.
        Map<Long, StepRecord> dayWeek = StepDao.loadSteps(day - 6, day);
        // A cached day is newer than its row, whose write may still wait on the background thread.
        dayWeek.keySet().removeAll(records.keySet());
        records.putAll(dayWeek);
        record = records.get(day);

        if (record != null) {
            return record;
        }

        return new StepRecord(day, 0, 0);
    }

    public synchronized SortedMap<Long, StepRecord> getRecords(long dateFrom, long dateTo) {
        if (dateTo < dateFrom) {
            throw new IllegalArgumentException("dateTo should not smaller than dateFrom, now dateTo is " + dateTo + " dateFrom is " +dateFrom);
        }
        StepRecord fromRecord = records.get(dateFrom);
        StepRecord toRecord = records.get(dateTo);

        // Only the two end days are checked. The result is a live view of the cache, and any gaps
        // inside it stay unfilled. The upper bound is exclusive, hence +1.
        if (fromRecord != null && toRecord != null) {
            return records.subMap(dateFrom, dateTo + 1);
        }

        Map<Long, StepRecord> dayWeek = StepDao.loadSteps(dateFrom - 6, dateTo);
        dayWeek.keySet().removeAll(records.keySet());
        records.putAll(dayWeek);

        return buildRange(dateFrom, dateTo);
    }

    // Fills days without a stored record with empty records.
    private synchronized SortedMap<Long, StepRecord> buildRange(long dateFrom, long dateTo) {
        SortedMap<Long, StepRecord> range = new TreeMap<>();

        for (long day = dateFrom; day <= dateTo; day++) {
            if (records.containsKey(day)) {
                range.put(day, records.get(day));
            } else {
                StepRecord emptyRecord = new StepRecord(day, 0, 0);
                range.put(day, emptyRecord);
            }
        }

        return range;
    }
}
