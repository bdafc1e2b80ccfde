// Stand-in for AppLog (outside code), the event/device-id SDK: local ids kept in the app's preferences, events
// recorded in memory (bounded) and readable back; nothing is sent.
package com.bytedance.applog;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public final class AppLog {

    private static final String PREFS = "applog_standin";
    private static final int MAX_EVENTS = 1000;

    private static final List<Event> events = new ArrayList<>();
    private static volatile InitConfig initConfig;
    private static volatile String did = "";
    private static volatile String iid = "";
    private static IOaidObserver oaidObserver;
    private static boolean oaidDelivered;

    private AppLog() {
    }

    /** Loads the ids kept for this app, or makes them once. */
    public static void init(Context context, InitConfig config) {
        synchronized (AppLog.class) {
            initConfig = config;
            SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String d = sp.getString("did", null);
            String i = sp.getString("iid", null);
            if (d == null || i == null) {
                d = newId();
                i = newId();
                sp.edit().putString("did", d).putString("iid", i).apply();
            }
            did = d;
            iid = i;
        }
        deliverOaid();
    }

    private static String newId() {
        // numeric, 16-19 digits, as device ids are
        long v = new SecureRandom().nextLong() & Long.MAX_VALUE;
        return String.valueOf(1000000000000000L + v % 8000000000000000000L);
    }

    /** Empty until init. */
    public static String getDid() {
        return did;
    }

    public static String getIid() {
        return iid;
    }

    /** The observer is told once, after init; no OAID service exists here, so the id is null. */
    public static void setOaidObserver(IOaidObserver observer) {
        synchronized (AppLog.class) {
            oaidObserver = observer;
            oaidDelivered = false;
        }
        deliverOaid();
    }

    private static void deliverOaid() {
        IOaidObserver observer;
        synchronized (AppLog.class) {
            if (oaidObserver == null || oaidDelivered || initConfig == null) {
                return;
            }
            oaidDelivered = true;
            observer = oaidObserver;
        }
        observer.onOaidLoaded(new IOaidObserver.Oaid(null));
    }

    public static void onEventV3(String event, JSONObject params) {
        synchronized (events) {
            if (events.size() >= MAX_EVENTS) {
                events.remove(0);
            }
            events.add(new Event(event, params, System.currentTimeMillis()));
        }
    }

    /** A copy of the recorded events, oldest first. */
    public static List<Event> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public static void clearEvents() {
        synchronized (events) {
            events.clear();
        }
    }

    public static final class Event {
        public final String name;
        public final JSONObject params;
        public final long time;

        Event(String name, JSONObject params, long time) {
            this.name = name;
            this.params = params;
            this.time = time;
        }
    }
}
