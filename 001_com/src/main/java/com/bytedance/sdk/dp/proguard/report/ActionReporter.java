package com.bytedance.sdk.dp.proguard.report;

import android.content.Context;
import android.os.SystemClock;

import com.bytedance.sdk.dp.proguard.eventlog.LogEventBuilder;

import java.util.Map;

/**
 * Reports what the user does with a component (banner, text link, push, card, ...): entering a
 * category from it, scrolling it, and how long it stayed on screen. Every event carries the
 * category and the component area.
 */
public class ActionReporter {
    private final String category;
    private final String area;
    private final Map<String, Object> extra;
    private String scene;
    private long showTime = -1L;

    public ActionReporter(Context context, String category, String area, Map<String, Object> extra) {
        this.category = category;
        this.area = area;
        this.extra = extra;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void report(String scene) {
        reportClick(scene);
    }

    public void reportClick(String scene) {
        setScene(scene);
        builder("enter_category").putString("enter_from", area).send();
    }

    public void reportScroll(String scene) {
        setScene(scene);
        builder("category_scroll").putString("position", area).send();
    }

    public void reportShow(String scene) {
        start(scene);
    }

    public void reportHide() {
        stop();
    }

    /**
     * Starts measuring the stay time; a running measurement restarts.
     */
    public void start(String scene) {
        setScene(scene);
        showTime = SystemClock.elapsedRealtime();
    }

    /**
     * Sends the stay time since start; without a start nothing is sent.
     */
    public void stop() {
        if (showTime < 0) {
            return;
        }
        long stayTime = SystemClock.elapsedRealtime() - showTime;
        showTime = -1L;
        builder("stay_category").putString("enter_from", area).putLong("stay_time", stayTime).send();
    }

    private LogEventBuilder builder(String event) {
        return LogEventBuilder.create(category, event, scene, extra).putString("category_name", category);
    }
}
