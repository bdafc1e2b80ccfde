/*
 * Persists lists of log events as JSON array files and replays them later through per-tag senders.
 * saveEvents and upload are synchronized on the single instance, so a write never interleaves with
 * an upload pass. getInstance builds that instance once and registers it with LogSendManager,
 * whose ticks reach onTimeEvent and thus upload.
 */
package com.bytedance.sdk.dp.proguard.eventbatch;

import android.content.Context;

import com.bytedance.sdk.dp.proguard.events.LogSendManager;
import com.bytedance.sdk.dp.proguard.events.TimeEventListener;
import com.bytedance.sdk.dp.proguard.log.LogRegistry;
import com.bytedance.sdk.dp.proguard.log.LogSender;
import com.bytedance.sdk.dp.proguard.log.SendResult;
import com.bytedance.sdk.dp.proguard.model.LogEvent;
import com.bytedance.sdk.dp.utils.LG;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps event batches in files, one directory per tag under the app's files dir. On the ticks of
 * {@link LogSendManager} each stored batch is handed to the {@link LogSender} registered for its
 * tag and deleted once the sender answers with code 200. Tags without a sender keep their files.
 */
public final class EventStore implements TimeEventListener {
    private static final String TAG = "EventStore";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile EventStore sInstance;

    private final File root;

    private EventStore(Context context) {
        // The application context is used so the long-lived instance does not keep the caller's
        // context alive.
        root = new File(context.getApplicationContext().getFilesDir(), "dp_event_store");
    }

    public static EventStore getInstance(Context context) {
        if (sInstance == null) {
            synchronized (EventStore.class) {
                if (sInstance == null) {
                    sInstance = new EventStore(context);
                    // Registration sits inside the lock, so it happens exactly once, together with
                    // creation.
                    LogSendManager.getInstance().addListener(sInstance);
                }
            }
        }
        return sInstance;
    }

    /**
     * Writes the events as one batch file of the tag.
     */
    public synchronized void saveEvents(String tag, List<LogEvent> events) throws IOException, JSONException {
        // A null or empty list writes no file.
        if (events == null || events.isEmpty()) {
            return;
        }
        JSONArray batch = new JSONArray();
        for (LogEvent event : events) {
            JSONObject json = new JSONObject();
            json.put("tag", event.getTag());
            json.put("event_type", event.getEventType());
            json.put("path", event.getPath());
            json.put("value", event.getValue());
            json.put("time", event.getTimeMillis());
            batch.put(json);
        }
        // The tag is used directly as the directory name. upload later passes this name to
        // LogRegistry.getSender, so it must match the tag a sender is registered under.
        File dir = new File(root, tag);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // Names look like <millis>_<nanos>.json. While millisecond stamps have equal length, the
        // name sort in upload sends older batches first.
        File file = new File(dir, System.currentTimeMillis() + "_" + System.nanoTime() + ".json");
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(batch.toString().getBytes(UTF_8));
        } finally {
            out.close();
        }
    }

    @Override
    public void onTimeEvent(long timeStamp) {
        upload();
    }

    /**
     * Stops at the first failed batch of a tag. For example, if batch A is answered with 200 it is
     * deleted; if batch B then gets 500, B and every later batch stay on disk for the next tick.
     * Other tags still run.
     */
    private synchronized void upload() {
        File[] tags = root.listFiles();
        if (tags == null) {
            return;
        }
        for (File dir : tags) {
            LogSender sender = LogRegistry.getSender(dir.getName());
            File[] files = dir.listFiles();
            // A tag with no registered sender, or an unreadable directory, is skipped and keeps
            // its files.
            if (sender == null || files == null) {
                continue;
            }
            Arrays.sort(files);
            for (File file : files) {
                try {
                    SendResult result = sender.sendLog(dir.getName(), read(file));
                    if (result == null || result.code != 200) {
                        // Later batches wait until this one went out.
                        break;
                    }
                    file.delete();
                } catch (Throwable t) {
                    LG.e(TAG, "upload " + file.getName() + " failed", t);
                    break;
                }
            }
        }
    }

    private static byte[] read(File file) throws IOException {
        // The buffer is sized from the file length, and the loop reads until it is full or the
        // stream ends.
        byte[] data = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
        } finally {
            in.close();
        }
        return data;
    }
}
