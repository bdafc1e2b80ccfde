/*
 * Collects page-load details in a Record filled through chained setters, then writes them as one
 * debug log line through the shared instance. Callers create a record with newRecord, set fields
 * in any order and pass it to report. Nothing is kept between calls.
 */
package com.bytedance.sdk.dp.host.core.web;

import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.utils.LG;

import java.util.Map;

/**
 * Records how long an article page took to load, with the page info, to the SDK log.
 */
public final class WebLoadReporter {

    private static final WebLoadReporter INSTANCE = new WebLoadReporter();

    private WebLoadReporter() {
    }

    public static WebLoadReporter getInstance() {
        return INSTANCE;
    }

    /**
     * Scene and extra are fixed at creation; every other field is set later through the setters.
     */
    public static Record newRecord(String scene, Map<String, Object> extra) {
        return new Record(scene, extra);
    }

    public void report(Record record) {
        // A null record is ignored instead of being logged.
        if (record == null) {
            return;
        }
        // A missing feed logs group_id 0, and the colour is written as unpadded hex: 0xFF112233
        // gives bg=#ff112233, while 0x00FF00 gives bg=#ff00.
        LG.d("WebLoadReporter", "web load: scene=" + record.scene + ", category=" + record.category
                + ", group_id=" + (record.feed == null ? 0 : record.feed.getGroupId())
                + ", duration=" + record.loadDuration + "ms, bg=#" + Integer.toHexString(record.bgColor)
                + ", extra=" + record.extra + ", web=" + record.webInfo);
    }

    /**
     * Each setter returns this record so calls can chain; fields left unset log as null or 0.
     */
    public static final class Record {
        private final String scene;
        private final Map<String, Object> extra;
        private String webInfo;
        private int bgColor;
        private VideoItem feed;
        private String category;
        private long loadDuration;

        private Record(String scene, Map<String, Object> extra) {
            this.scene = scene;
            this.extra = extra;
        }

        public Record setWebInfo(String webInfo) {
            this.webInfo = webInfo;
            return this;
        }

        public Record setBgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public Record setFeed(VideoItem feed) {
            this.feed = feed;
            return this;
        }

        public Record setCategory(String category) {
            this.category = category;
            return this;
        }

        public Record setLoadDuration(long loadDuration) {
            this.loadDuration = loadDuration;
            return this;
        }
    }
}
