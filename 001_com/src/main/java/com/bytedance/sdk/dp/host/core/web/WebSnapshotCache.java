/*
 * Holds page snapshots in one process-wide LRU map keyed by video group id, reached through the
 * shared instance. Callers build a Record with newRecord and the chained setters, then pass it to
 * save. A record for an id already present replaces the old one.
 */
package com.bytedance.sdk.dp.host.core.web;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.bytedance.sdk.dp.proguard.model.VideoItem;

import java.util.Map;

/**
 * Keeps the last snapshots of closed comment pages, one per video, so a page can be shown at once
 * when it is opened again. Holds at most three.
 */
public final class WebSnapshotCache {

    private static final WebSnapshotCache INSTANCE = new WebSnapshotCache();

    /**
     * LruCache counts every entry as size 1 by default, so this limit of 3 means three records.
     */
    private final LruCache<Long, Record> records = new LruCache<>(3);

    private WebSnapshotCache() {
    }

    public static WebSnapshotCache getInstance() {
        return INSTANCE;
    }

    public static Record newRecord(String source, Map<String, Object> params) {
        return new Record(source, params);
    }

    /**
     * Records without a snapshot are not kept.
     */
    public void save(Record record) {
        if (record != null && record.snapshot != null) {
            // Records with no item all share key 0 and replace each other. Example: saving ids 1,
            // 2, 3 and then 4 evicts id 1, unless it was used in between.
            records.put(record.item == null ? 0L : record.item.getGroupId(), record);
        }
    }

    /**
     * Only snapshot and item affect caching; the setters return this record so calls can chain.
     */
    public static final class Record {
        private final String source;
        private final Map<String, Object> params;
        private Bitmap snapshot;
        private String enterFrom;
        private int backgroundColor;
        private VideoItem item;
        private long duration;

        private Record(String source, Map<String, Object> params) {
            this.source = source;
            this.params = params;
        }

        public Record setSnapshot(Bitmap snapshot) {
            this.snapshot = snapshot;
            return this;
        }

        public Record setEnterFrom(String enterFrom) {
            this.enterFrom = enterFrom;
            return this;
        }

        public Record setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Record setItem(VideoItem item) {
            this.item = item;
            return this;
        }

        public Record setDuration(long duration) {
            this.duration = duration;
            return this;
        }
    }
}
