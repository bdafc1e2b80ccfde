/*
 * Process-wide singleton that finds the multi-tap like images on disk, hands out cached Drawables
 * and relays flags and events to a host DiggConfig. init must run first, because it sets the cache
 * directory and creates the path collections. Every getter then calls loadResources, which scans
 * the directory named by the current ResourceConfig id. Decoded images are cached by file path and
 * decoded again when they are missing or recycled. Until a host callback is set, a built-in one
 * reports every flag off and a 500 ms interval.
 */
package com.bytedance.sdk.dp.host.core.view.digg;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.bytedance.pangle.transform.ZeusTransformUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

public class DiggResourceManager {

    /**
     * Word-level file i is stored under key levelThresholds[i - 1], so level 2 goes under 21;
     * getWordDrawable looks up 41, 21 or 2 depending on the count.
     */
    private static final int[] levelThresholds = new int[]{
            2, 21, 41
    };

    private static DiggResourceManager instance;
    private HashMap<Integer, String> wordPaths;
    /**
     * Holds digit image paths keyed 0 to 9, and is emptied unless all ten exist, so getters see
     * either a full set or none.
     */
    private HashMap<Integer, String> numberPaths;
    /**
     * The keys are the same String objects held in the path collections, so an entry stays while
     * those collections keep its path.
     */
    private WeakHashMap<String, Drawable> drawableCache;
    private List<String> facePaths;

    private volatile boolean loading = false;
    /**
     * Becomes true once at least one face image was found, after which loadResources returns at
     * once.
     */
    private volatile boolean resourcesLoaded = false;
    private volatile boolean initialized = false;

    private ResourceConfig config;
    /**
     * The relays below can run before a host callback is set, with every flag false and a 500 ms
     * interval.
     */
    private DiggConfig callback = new DiggConfig() {
        @Override
        public boolean isSplashEnabled() {
            return false;
        }

        @Override
        public boolean isDiggEnabled() {
            return false;
        }

        @Override
        public boolean isHapticEnabled() {
            return false;
        }

        @Override
        public void finishDigg() {

        }

        @Override
        public long getChangeInterval() {
            return 500L;
        }

        @Override
        public void fillDiggResIds(List<Integer> emojiResIds, Map<Integer, Integer> wordResIds, Map<Integer, Integer> digitResIds) {
        }

        @Override
        public void reportEvent(int click) {

        }
    };

    private File cacheDir;
    private float density;
    private Context context;

    /**
     * The second null check inside the class lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static DiggResourceManager getInstance() {
        if (instance == null) {
            synchronized (DiggResourceManager.class) {
                if (instance == null) {
                    instance = new DiggResourceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Does its setup only once. It keeps the application context, places the cache under
     * tt_multi_digg_res in the files directory, records the density, and creates the collections
     * the getters rely on.
     */
    public synchronized void init(Context context) {
        Context exactContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");

        if (initialized) {
            return;
        }
        context = ZeusTransformUtils.wrapperContext(exactContext.getApplicationContext(), "com.byted.dpsdklivex");
        this.context = context;
        cacheDir = new File(context.getFilesDir(), "tt_multi_digg_res");
        density = ZeusTransformUtils.getResources(context, "com.byted.dpsdklivex").getDisplayMetrics().density;
        drawableCache = new WeakHashMap<>();
        facePaths = new ArrayList<>();
        wordPaths = new HashMap<>();
        numberPaths = new HashMap<>();
        initialized = true;
    }

    /**
     * A config is valid only strictly between startTime and endTime, in wall-clock ms; a null
     * config is invalid.
     */
    private boolean isConfigValid() {
        if (config == null) {
            return false;
        }
        long currentTime = System.currentTimeMillis();
        return config.endTime > currentTime && config.startTime < currentTime;
    }

    /**
     * Scans cacheDir/id/number, text and face, and a missing directory just leaves its collection
     * empty.
     */
    private void loadResources() {
        if (resourcesLoaded || config == null || config.id < 0 || !isConfigValid()) {
            return;
        }
        File pathFile = new File(cacheDir, String.valueOf(config.id));

        // 数字资源
        File numDir = new File(pathFile, "number");
        if (numDir.isDirectory()) {
            File filePath;
            for (int i = 0; i < 10; i++) {
                filePath = new File(numDir, "multi_digg_num_" + i + ".png");
                if (filePath.exists() && filePath.length() > 0) {
                    numberPaths.put(i, filePath.getAbsolutePath());
                }
            }
            // A partial digit set could not render every count, so fewer than ten files means none
            // are kept; word levels follow the same rule with three.
            if (numberPaths.size() < 10) {
                numberPaths.clear();
            }
        }

        // 文字描述资源
        File wordDir = new File(pathFile, "text");
        if (wordDir.isDirectory()) {
            File filePath;
            for (int i = 1; i < 4; i++) {
                filePath = new File(wordDir, "multi_digg_word_level_" + i + ".png");
                if (filePath.exists() && filePath.length() > 0) {
                    wordPaths.put(levelThresholds[i - 1], filePath.getAbsolutePath());
                }
            }
            if (wordPaths.size() < 3) {
                wordPaths.clear();
            }
        }

        // 表情资源
        File faceDir = new File(pathFile, "face");
        if (faceDir.isDirectory()) {
            File[] faceFileList = faceDir.listFiles();
            for (int i = 0; i < faceFileList.length; i++) {
                File file = faceFileList[i];
                if (file.length() > 0) {
                    if (file.getName().contains(".png")) {
                        facePaths.add(file.getAbsolutePath());
                    }
                }
            }
        }
        // With no faces, setting id to -1 makes every later call return at the first check, so the
        // disk is not rescanned.
        if (facePaths.size() == 0) {
            config.id = -1;
        }
        resourcesLoaded = facePaths.size() > 0;
    }

    /**
     * Returns one Drawable per decimal digit with the most significant first, because digits come
     * off the low end and each is inserted at index 0. For 123, the images for 3, 2 and 1 are
     * inserted in turn to give the order 1, 2, 3. A count of 0 or less gives an empty list, and
     * null means the digit set is missing.
     */
    public List<Drawable> getNumberDrawables(int clickNum) {
        loadResources();

        if (numberPaths == null || numberPaths.size() != 10) {
            return null;
        }

        List<Drawable> drawables = new ArrayList<>();
        while (clickNum > 0) {
            String path = (String) ZeusTransformUtils.preCheckCast(numberPaths.get(clickNum % 10), String.class, "com.byted.dpsdklivex");
            // A Resources.NotFoundException drops just that digit, so the list can be shorter than
            // the number.
            try {
                Drawable drawable = (Drawable) ZeusTransformUtils.preCheckCast(drawableCache.get(path), Drawable.class, "com.byted.dpsdklivex");
                // A cached drawable is reused unless it is null or wraps a null or recycled
                // bitmap.
                if (drawable == null || (ZeusTransformUtils.instanceOf(drawable, BitmapDrawable.class) && (((BitmapDrawable) ZeusTransformUtils.preCheckCast(drawable, BitmapDrawable.class, "com.byted.dpsdklivex")).getBitmap() == null || ((BitmapDrawable) ZeusTransformUtils.preCheckCast(drawable, BitmapDrawable.class, "com.byted.dpsdklivex")).getBitmap().isRecycled()))) {
                    drawable = decodeDrawable(path);
                    drawableCache.put(path, drawable);
                }
                drawables.add(0, drawable);
            } catch (Resources.NotFoundException e) {
            }
            clickNum /= 10;
        }
        return drawables;
    }

    /**
     * A count above 40 uses key 41, a count from 21 to 40 uses key 21, and anything lower,
     * including 0, uses key 2. Null comes back when that image is missing or decoding throws.
     */
    public Drawable getWordDrawable(int clickNum) {
        loadResources();

        if (wordPaths == null) {
            return null;
        }

        String path;

        if (clickNum > 40) {
            path = (String) ZeusTransformUtils.preCheckCast(wordPaths.get(41), String.class, "com.byted.dpsdklivex");
        } else if (clickNum > 20) {
            path = (String) ZeusTransformUtils.preCheckCast(wordPaths.get(21), String.class, "com.byted.dpsdklivex");
        } else {
            path = (String) ZeusTransformUtils.preCheckCast(wordPaths.get(2), String.class, "com.byted.dpsdklivex");
        }
        if (path == null) {
            return null;
        }
        try {
            Drawable drawable = (Drawable) ZeusTransformUtils.preCheckCast(drawableCache.get(path), Drawable.class, "com.byted.dpsdklivex");
            if (drawable == null || (ZeusTransformUtils.instanceOf(drawable, BitmapDrawable.class) && (((BitmapDrawable) ZeusTransformUtils.preCheckCast(drawable, BitmapDrawable.class, "com.byted.dpsdklivex")).getBitmap() == null || ((BitmapDrawable) ZeusTransformUtils.preCheckCast(drawable, BitmapDrawable.class, "com.byted.dpsdklivex")).getBitmap().isRecycled()))) {
                drawable = decodeDrawable(path);
                drawableCache.put(path, drawable);
            }

            return drawable;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Picks face images at random, with repeats possible. A positive multiple of 10 such as 20
     * gets 10 picks, and any other count such as 7 or 0 gets 5. Picks that throw are skipped.
     */
    public List<Drawable> getFaceDrawables(int clickNum) {
        loadResources();

        if (facePaths == null || facePaths.isEmpty()) {
            return null;
        }

        List<Drawable> drawables = new ArrayList<>();
        Random random = new Random();
        int maxLen = clickNum > 0 && clickNum % 10 == 0 ? 10 : 5;
        int len = facePaths.size();
        if (len <= 0) {
            return drawables;
        }
        for (int i = 0; i < maxLen; i++) {
            int index = random.nextInt(len);

            try {
                String path = (String) ZeusTransformUtils.preCheckCast(facePaths.get(index), String.class, "com.byted.dpsdklivex");
                Drawable drawable = (Drawable) ZeusTransformUtils.preCheckCast(drawableCache.get(path), Drawable.class, "com.byted.dpsdklivex");
                if (drawable == null || (ZeusTransformUtils.instanceOf(drawable, BitmapDrawable.class) && (((BitmapDrawable) ZeusTransformUtils.preCheckCast(drawable, BitmapDrawable.class, "com.byted.dpsdklivex")).getBitmap() == null || ((BitmapDrawable) ZeusTransformUtils.preCheckCast(drawable, BitmapDrawable.class, "com.byted.dpsdklivex")).getBitmap().isRecycled()))) {
                    drawable = decodeDrawable(path);
                    drawableCache.put(path, drawable);
                }
                drawables.add(drawable);
            } catch (Exception e) {
            }
        }
        return drawables;
    }

    /**
     * Setting all three densities to the screen density stops BitmapFactory from rescaling, so the
     * bitmap keeps the file's pixel size.
     */
    private Drawable decodeDrawable(String path) {
        DisplayMetrics displayMetrics = ZeusTransformUtils.getResources(context, "com.byted.dpsdklivex").getDisplayMetrics();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inDensity = displayMetrics.densityDpi;
        opts.inScreenDensity = displayMetrics.densityDpi;
        opts.inTargetDensity = displayMetrics.densityDpi;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);

        Drawable drawable = new BitmapDrawable(ZeusTransformUtils.getResources(context, "com.byted.dpsdklivex"), bitmap);
        return drawable.mutate();
    }

    /**
     * A null callback is ignored, which keeps callback non-null for the relays below.
     */
    public void setCallback(DiggConfig callback) {
        final DiggConfig innerCallback = (DiggConfig)ZeusTransformUtils.wrapperContextForParams(callback, DiggConfig.class, "com.byted.dpsdklivex");
        if (innerCallback != null) {
            this.callback = innerCallback;
        }
    }

    /**
     * Returns the callback's isSplashEnabled; MultiDiggViewCreator builds no overlay when it is
     * false.
     */
    public boolean isDiggEnabled() {
        if (callback != null) {
            return callback.isSplashEnabled();
        }
        return false;
    }

    /**
     * Returns the callback's isDiggEnabled, which MultiDiggView uses to switch vibration on taps.
     */
    public boolean isHapticEnabled() {
        if (callback != null) {
            return callback.isDiggEnabled();
        }
        return false;
    }

    public void fillDiggResIds(List<Integer> emojiResIds, Map<Integer, Integer> wordResIds, Map<Integer, Integer> digitResIds) {
        final List<Integer> innerEmojiResIds = (List<Integer>)ZeusTransformUtils.wrapperContextForParams(emojiResIds, List.class, "com.byted.dpsdklivex");
        final Map<Integer, Integer> innerWordResIds = (Map<Integer, Integer>)ZeusTransformUtils.wrapperContextForParams(wordResIds, Map.class, "com.byted.dpsdklivex");
        final Map<Integer, Integer> innerDigitResIds = (Map<Integer, Integer>)ZeusTransformUtils.wrapperContextForParams(digitResIds, Map.class, "com.byted.dpsdklivex");
        if (callback != null) {
            callback.fillDiggResIds(innerEmojiResIds, innerWordResIds, innerDigitResIds);
        }
    }

    public void reportEvent(int event) {
        if (callback != null) {
            callback.reportEvent(event);
        }
    }

    /**
     * Returns the callback's isHapticEnabled; when it is true, continued taps do not report event
     * 3.
     */
    public boolean isSkipAnimation() {
        if (callback != null) {
            return callback.isHapticEnabled();
        }
        return false;
    }

    public void finishDigg() {
        if (callback != null) {
            callback.finishDigg();
        }
    }

    public long getChangeInterval() {
        if (callback != null) {
            return callback.getChangeInterval();
        }
        return 500;
    }

    /**
     * The id names the cache subdirectory, and startTime and endTime are epoch ms checked by
     * isConfigValid.
     */
    public static class ResourceConfig implements Serializable {
        int id;
        long startTime;
        long endTime;
    }
}
