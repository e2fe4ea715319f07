package com.ixbedor.collect.db;

/**
 * One queued stat row. id is 0 until StatDatabase stores the record.
 */
public class StatRecord {
    public long id;
    public int eventId;
    public String data;
    public String params;
}
