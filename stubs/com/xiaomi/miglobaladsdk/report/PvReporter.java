// Stand-in for Xiaomi's global ads SDK (an ad SDK that the registry does not serve; ad services are not
// rebuilt): the page-view records of ad positions, kept in memory. Nothing is sent.
package com.xiaomi.miglobaladsdk.report;

import java.util.HashMap;
import java.util.Map;

public class PvReporter {
    private static final PvReporter INSTANCE = new PvReporter();
    private final Map<String, PvRecord> records = new HashMap<>();

    public static PvReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void initPosition(String positionId) {
        if (!records.containsKey(positionId)) records.put(positionId, null);
    }

    public synchronized void resetPosition(String positionId) {
        records.put(positionId, null);
    }

    public synchronized boolean contains(String positionId) {
        return records.containsKey(positionId);
    }

    /** The time of the position's record, or 0 without one. */
    public synchronized long getRecordTime(String positionId) {
        PvRecord record = records.get(positionId);
        return record == null ? 0L : record.time;
    }

    public synchronized void putRecord(String positionId, PvRecord record) {
        records.put(positionId, record);
    }

    public static class PvRecord {
        final long time;

        public PvRecord(long time) {
            this.time = time;
        }
    }
}
