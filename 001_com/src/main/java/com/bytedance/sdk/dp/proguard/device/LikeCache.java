/*
 * Keeps per-id like, favorite and read flags as bits in a map that is persisted to
 * like_status.cache, plus memory-only unlocked flags. The singleton's constructor starts a
 * background load. Each flag change updates the map and schedules a coalesced background save of
 * the whole map, and each save first waits on a latch that the load releases. The file holds
 * Base64 text of the format code 100 followed by a JSON array of id_mask strings, so an id that is
 * liked and read is stored as id_10. Every id-taking public method ignores ids that are zero or
 * negative.
 */
package com.bytedance.sdk.dp.proguard.device;

import android.text.TextUtils;
import android.util.Base64;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.utils.FileUtils;
import com.bytedance.sdk.dp.utils.IOUtil;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.thread.PriorityRunnable;
import com.bytedance.sdk.dp.utils.thread.ThreadPool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;

/**
 * LikeCache provides persistent like/favorite/read flags with bitwise ops.
 */
public class LikeCache {

    /**
     * Double-checked singleton; volatile makes the fully constructed instance visible to other
     * threads.
     */
    private static volatile LikeCache instance;

    public static LikeCache getInstance() {
        if (instance == null) {
            synchronized (LikeCache.class) {
                if (instance == null) {
                    instance = new LikeCache();
                }
            }
        }
        return instance;
    }

    // In-memory unlocked flags (not persisted)
    private final Map<String, Boolean> likeFlags = new ConcurrentHashMap<>();
    /**
     * Per-id bit mask: bit 1 like, bit 2 favorite, bit 3 read. Example: liked and read is 2 | 8
     * = 10. Masks of 0 are skipped on both save and load.
     */
    private final Map<String, Integer> counts = new ConcurrentHashMap<>();
    /**
     * True while a save task is queued or running; only the caller that flips it from false gets
     * to start one.
     */
    private final AtomicBoolean syncing = new AtomicBoolean(false);
    /**
     * Number of save requests since the running save began; a positive value after a write
     * triggers another pass.
     */
    private final AtomicInteger pendingSaves = new AtomicInteger();
    /**
     * Released once the background load ends, whether it read the file, found none or failed, so
     * writeCache never waits on a load that has already finished.
     */
    private final CountDownLatch loadDone = new CountDownLatch(1);
    private final File cacheFile;


    /**
     * The cache loads in the background. Reads before loading finishes see an empty map, and
     * loaded entries do not replace in-memory values for the same id. Writes wait for the load.
     */
    private LikeCache() {
        cacheFile = new File(
                FileUtils.getCacheRootDir(InnerManager.getContext()), "like_status.cache"
        );
        loadCacheAsync();
    }

    private void loadCacheAsync() {
        ThreadPool.getInstance().execute(new PriorityRunnable() {
            @Override
            public void run() {
                try {
                    // With no file, the load ends at once and the map starts empty; the first save
                    // that has entries creates the file.
                    if (cacheFile == null || !cacheFile.exists()) {
                        LG.d("LikeCache", "like cache init error: file null");
                        return;
                    }
                    readCache();
                } finally {
                    loadDone.countDown();
                }
            }
        });
    }

    private void readCache() {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(cacheFile);
            byte[] encoded = FileUtils.readStreamToBytes(fis);
            // The file content is Base64 of the text writeCache builds; content that fails to
            // decode or parse throws and is logged by the outer catch.
            encoded = Base64.decode(encoded, Base64.DEFAULT);
            String str = new String(encoded);
            if (TextUtils.isEmpty(str) || str.length() < 3) {
                LG.d("LikeCache", "like cache load1");
                return;
            }
            // The first three characters are the format code, and only code 100 is parsed, so any
            // other code leaves the map empty. Example: 100["42_2"] gives code 100 and the array
            // text ["42_2"].
            int code = Integer.parseInt(str.substring(0, 3));
            str = str.substring(3);
            if (TextUtils.isEmpty(str)) {
                LG.d("LikeCache", "like cache load2");
                return;
            }
            LG.d("LikeCache", "like cache: "+str);
            if (code == 100) {
                JSONArray arr = JSON.buildArr(str);
                if (arr == null || arr.length() == 0) {
                    return;
                }
                int limit = 0;
                for (int i = 0; i < arr.length(); i++) {
                    try {
                        // Each element is id_mask. For example, 42_10 gives id 42 with like (2)
                        // and read (8). Elements without a second part, or with a non-numeric
                        // mask, are skipped.
                        String[] parts = arr.getString(i).split("_");
                        if (parts == null || parts.length < 2) {
                            continue;
                        }
                        String id = parts[0];
                        int val = Integer.parseInt(parts[1]);
                        if (TextUtils.isEmpty(id) || val <= 0) {
                            continue;
                        }
                        ((ConcurrentHashMap<String, Integer>) counts).putIfAbsent(id, val);
                        // The counter rises after each stored entry and the loop stops once it
                        // passes 5000, so at most 5001 entries are loaded.
                        limit++;
                        if (limit > 5000) {
                            break;
                        }
                    } catch (Throwable ignore) {
                    }
                }
            }
        } catch (Throwable ignore) {
            LG.d("LikeCache", "like cache init error: ", ignore);
        } finally {
            IOUtil.closeIOQuietly(fis);
        }
    }

    /**
     * Coalesces saves. Every request increments pendingSaves; only one write runs at a time. If
     * requests arrived during a write, a new save is scheduled, which writes the whole current map.
     */
    private void scheduleSave() {
        // Keeps the counter from starting below zero before this request is counted.
        if (pendingSaves.get() < 0) {
            pendingSaves.set(0);
        }
        pendingSaves.incrementAndGet();
        // If a save is already queued or running, this request is only counted, and the running
        // task picks it up after its write.
        if (!syncing.compareAndSet(false, true)) {
            return;
        }
        ThreadPool.getInstance().execute(new PriorityRunnable() {
            @Override
            public void run() {
                // Reset before writing, so changes made while the file is being written are
                // counted and cause one more pass after it.
                pendingSaves.set(0);
                writeCache();
                // Cleared before the check below, so a request arriving at this point can start
                // its own task instead of only being counted.
                syncing.set(false);
                if (pendingSaves.get() > 0) {
                    scheduleSave();
                }
            }
        });
    }

    /**
     * Rewrites the whole file on each call. If the map is empty, nothing is written and the file
     * keeps its previous content.
     */
    private void writeCache() {
        FileWriter fos = null;
        try {
            // Blocks until the load ends, so a save cannot overwrite stored entries that the load
            // has not yet merged into the map.
            loadDone.await();
            if (counts.isEmpty()) {
                return;
            }
            JSONArray arr = JSON.buildArr();
            for (Object e : counts.entrySet()) {
                Map.Entry<String, Integer> entry = (Map.Entry<String, Integer>) ZeusTransformUtils.preCheckCast(e,
                        Map.Entry.class, "com.byted.dpsdklivex");
                if (entry == null) {
                    continue;
                }
                String id = (String) ZeusTransformUtils.preCheckCast(entry.getKey(), String.class, "com.byted.dpsdklivex");
                int val = (Integer) ZeusTransformUtils.preCheckCast(entry.getValue(), Integer.class, "com.byted.dpsdklivex");
                if (TextUtils.isEmpty(id) || val <= 0) {
                    continue;
                }
                arr.put(id + "_" + val);
            }
            String content = null;
            // The 100 prefix is the format code that readCache checks before parsing.
            content = "100" + arr.toString();
            content = Base64.encodeToString(content.getBytes(), Base64.DEFAULT);
            if (TextUtils.isEmpty(content)) {
                return;
            }
            if (!cacheFile.exists()) {
                cacheFile.createNewFile();
            }
            // FileWriter without append truncates the file, so the new content fully replaces the
            // old.
            fos = new FileWriter(cacheFile);
            fos.write(content);
            fos.flush();
        } catch (Throwable ignore) {
            LG.d("LikeCache", "like cache refresh error: ", ignore);
        } finally {
            IOUtil.closeIOQuietly(fos);
        }
    }

    // read
    public void markRead(long id) {
        if (id > 0) {
            // Bit 3 (value 8) is the read flag; marking adds the id to the map if needed and
            // schedules a save.
            updateCount(true, String.valueOf(id), 3);
        }
    }

    public boolean isRead(long id) {
        if (id > 0) {
            return checkBit(String.valueOf(id), 3);
        }
        return false;
    }

    // favorite
    public void favorite(long id) {
        if (id > 0) {
            // Bit 2 (value 4) is the favorite flag; for example, like and favorite on one id give
            // 2 | 4 = 6.
            updateCount(true, String.valueOf(id), 2);
        }
    }

    public void unfavorite(long id) {
        if (id > 0) {
            updateCount(false, String.valueOf(id), 2);
        }
    }

    public boolean isFavorited(long id) {
        if (id > 0) {
            return checkBit(String.valueOf(id), 2);
        }
        return false;
    }

    // like
    public void like(long id) {
        if (id > 0) {
            // Bit 1 (value 2) is the like flag.
            updateCount(true, String.valueOf(id), 1);
        }
    }

    public void unlike(long id) {
        if (id > 0) {
            updateCount(false, String.valueOf(id), 1);
        }
    }

    public boolean isLiked(long id) {
        if (id > 0) {
            return checkBit(String.valueOf(id), 1);
        }
        return false;
    }

    // unlocked flags (memory only)
    public void markUnlocked(long id) {
        // Kept only in memory; lost when the process ends and never written to the file.
        if (id > 0) {
            likeFlags.put(String.valueOf(id), true);
        }
    }

    public boolean isUnlocked(long id) {
        if (id > 0) {
            Boolean flag = (Boolean) ZeusTransformUtils.preCheckCast(likeFlags.get(String.valueOf(id)), Boolean.class,
                    "com.byted.dpsdklivex");
            return flag != null && flag;
        }
        return false;
    }

    public void clearUnlocked(long id) {
        if (id > 0) {
            likeFlags.remove(String.valueOf(id));
        }
    }

    /**
     * Setting a bit creates the entry at 0 first. Clearing only touches existing entries and keeps
     * them even when the mask drops to 0. Example: like then unlike goes 0, 2, 0, and the 0 entry
     * is left out of the next save.
     */
    private void updateCount(boolean mark, String key, int bit) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        try {
            if (mark) {
                if (!counts.containsKey(key)) {
                    counts.put(key, 0);
                }
                int cur = (Integer) ZeusTransformUtils.preCheckCast(counts.get(key), Integer.class, "com.byted.dpsdklivex");
                cur = BitOps.setBit(cur, bit);
                counts.put(key, cur);
                scheduleSave();
            } else if (counts.containsKey(key)) {
                int cur = (Integer) ZeusTransformUtils.preCheckCast(counts.get(key), Integer.class, "com.byted.dpsdklivex");
                cur = BitOps.clearBit(cur, bit);
                counts.put(key, cur);
                scheduleSave();
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Ids never set, or not yet loaded from the file, read as false.
     */
    private boolean checkBit(String key, int bit) {
        try {
            if (TextUtils.isEmpty(key) || !counts.containsKey(key)) {
                return false;
            }
            int cur = (Integer) ZeusTransformUtils.preCheckCast(counts.get(key), Integer.class, "com.byted.dpsdklivex");
            return BitOps.isBitSet(cur, bit);
        } catch (Throwable ignore) {
        }
        return false;
    }

    /**
     * Bit helpers also used by ShowCounter; Java uses only the low five bits of an int shift, so
     * positions 0 to 31 are the meaningful ones.
     */
    public static final class BitOps {
        public static int setBit(int val, int pos) {
            return val | (1 << pos);
        }

        public static int clearBit(int val, int pos) {
            return val & ~(1 << pos);
        }

        public static boolean isBitSet(int val, int pos) {
            return (val & (1 << pos)) != 0;
        }
    }
}
