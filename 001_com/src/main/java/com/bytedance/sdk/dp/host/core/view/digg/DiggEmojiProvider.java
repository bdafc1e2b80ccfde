/*
 * Supplies the drawables for a like burst: random emoji faces, a word badge chosen by count
 * thresholds, and one image per digit of the count, plus the pixel width such a badge needs. Each
 * getter first asks the DiggResourceManager singleton and falls back to resource ids that the
 * constructor gathers once through fillDiggResIds. measureWidth calls getDrawable2 and
 * countDigits, so the measured width includes the same word badge that drawing would use.
 */
package com.bytedance.sdk.dp.host.core.view.digg;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.collection.ArrayMap;

import com.bytedance.pangle.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class DiggEmojiProvider {

    private ArrayMap<Integer, Integer> digitResIds;
    /**
     * Maps a minimum count to the word badge drawable id shown from that count upward.
     */
    private ArrayMap<Integer, Integer> thresholdResIds;
    private List<Integer> emojiResIds;
    /**
     * Keys of thresholdResIds in descending order, so the first key not above a count is the
     * largest threshold that count reaches.
     */
    private List<Integer> sortedThresholds;
    /**
     * True when fillDiggResIds supplied no thresholds; getDrawable2 then skips the scan of
     * sortedThresholds.
     */
    private boolean noThresholds;

    public DiggEmojiProvider() {
        loadData();
    }

    /**
     * Runs once, from the constructor; the four collections are created empty and handed to
     * fillDiggResIds, which fills them in place.
     */
    private void loadData() {
        digitResIds = new ArrayMap<>();
        thresholdResIds = new ArrayMap<>();
        emojiResIds = new ArrayList<>();
        sortedThresholds = new ArrayList<>();
        DiggResourceManager.getInstance().fillDiggResIds(emojiResIds, thresholdResIds, digitResIds);
        if (thresholdResIds.size() == 0) {
            noThresholds = true;
        } else {
            for (Map.Entry<Integer, Integer> entry : thresholdResIds.entrySet()) {
                sortedThresholds.add(((Map.Entry<Integer, Integer>) ZeusTransformUtils
                        .preCheckCast(entry, Map.Entry.class, "com.byted.dpsdklivex")).getKey());
            }
            // Descending order
            Collections.sort(sortedThresholds, new Comparator<Integer>() {
                @Override
                public int compare(Integer o1, Integer o2) {
                    o1 = (Integer) ZeusTransformUtils
                            .preCheckCast(o1, Integer.class, "com.byted.dpsdklivex");
                    o2 = (Integer) ZeusTransformUtils
                            .preCheckCast(o2, Integer.class, "com.byted.dpsdklivex");
                    // Subtracting o1 from o2 puts larger thresholds first: keys 2, 21 and 41
                    // become 41, 21, 2.
                    return o2 - o1;
                }
            });
            noThresholds = false;
        }
    }

    /**
     * Pixel width is 20dp of fixed space, plus 20dp and groupSpans per digit slot, plus
     * bitmapPrefix, plus the badge's intrinsic width if one exists. For count 123 at density 3,
     * with bitmapPrefix 10 and groupSpans 4, this is 60.5 + 180.5 + 10 + 12 + the badge width.
     */
    public float measureWidth(Context context, float bitmapPrefix, float groupSpans, int count) {
        context = (Context) ZeusTransformUtils
                .wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        Drawable wordDrawable = getDrawable2(context, count);
        int digitCount = countDigits(count);
        return dpToPx(context, 20)
                + dpToPx(context, 20 * digitCount)
                + bitmapPrefix
                + groupSpans * digitCount
                + (wordDrawable == null ? 0 : wordDrawable.getIntrinsicWidth());
    }

    /**
     * Always at least 2 slots, so 0 to 9 take two; otherwise ceil(log10(count + 1)), so 99 gives 2
     * and both 100 and 123 give 3.
     */
    private int countDigits(int count) {
        if (count < 10) {
            return 2;
        }
        return (int) Math.ceil(Math.log10(count + 1));
    }

    /**
     * Faces from the manager win when it returns a non-empty list. The fallback picks 5 emoji, or
     * 10 when count is a positive multiple of 10, uniformly and with repeats from emojiResIds. An
     * empty id list gives an empty result, and an id that fails to load is skipped, so fewer may
     * come back.
     */
    public List<Drawable> getRandomDrawables(Context context, int count) {
        context = (Context) ZeusTransformUtils
                .wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        List<Drawable> drawables = DiggResourceManager.getInstance().getFaceDrawables(count);
        if (drawables != null && !drawables.isEmpty()) {
            return drawables;
        }
        drawables = new ArrayList<>();
        Random random = new Random();
        int digit = 5;
        if (count > 0 && count % 10 == 0) {
            digit = 10;
        }
        int size = emojiResIds.size();
        if (size > 0) {
            for (int i = 0; i < digit; i++) {
                int index = random.nextInt(size);
                try {
                    // mutate() gives each drawable its own state, so changing alpha or bounds on
                    // one copy of a repeated emoji leaves the other copies unchanged.
                    Drawable drawable = ZeusTransformUtils
                            .getResources(context, "com.byted.dpsdklivex").getDrawable(
                                    (Integer) ZeusTransformUtils.preCheckCast(emojiResIds.get(index),
                                            Integer.class, "com.byted.dpsdklivex")).mutate();
                    drawables.add(drawable);
                } catch (Exception ignored) {
                }
            }
        }
        return drawables;
    }

    /**
     * The manager's word drawable wins when it is non-null. Otherwise the scan walks the
     * thresholds from largest down and takes the first one the count reaches: with keys 41, 21 and
     * 2, count 30 picks key 21 and count 1 matches none. A resId of 0 or a failed load returns
     * null.
     */
    public Drawable getDrawable2(Context context, int count) {
        context = (Context) ZeusTransformUtils
                .wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        Drawable wordDrawable = DiggResourceManager.getInstance().getWordDrawable(count);
        if (wordDrawable != null) {
            return wordDrawable;
        }
        int resId = 0;
        if (noThresholds) {
            if (thresholdResIds != null && !thresholdResIds.isEmpty()) {
                if (count > 40) {
                    resId = (Integer) ZeusTransformUtils.preCheckCast(thresholdResIds.get(41), Integer.class,
                            "com.byted.dpsdklivex");
                } else if (count > 20) {
                    resId = (Integer) ZeusTransformUtils.preCheckCast(thresholdResIds.get(21), Integer.class,
                            "com.byted.dpsdklivex");
                } else {
                    resId = (Integer) ZeusTransformUtils.preCheckCast(thresholdResIds.get(2), Integer.class,
                            "com.byted.dpsdklivex");
                }
            }
        } else {
            for (int i = 0; i < sortedThresholds.size(); i++) {
                int threshold = (Integer) ZeusTransformUtils
                        .preCheckCast(sortedThresholds.get(i), Integer.class,
                                "com.byted.dpsdklivex");
                if (count >= threshold) {
                    resId = (Integer) ZeusTransformUtils
                            .preCheckCast(thresholdResIds.get(threshold), Integer.class,
                                    "com.byted.dpsdklivex");
                    break;
                }
            }
        }
        if (resId != 0) {
            try {
                return ZeusTransformUtils
                        .getResources(context, "com.byted.dpsdklivex").getDrawable(resId);
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * Returns one drawable per decimal digit, most significant first: 305 yields the images for 3,
     * 0, 5. A count of 0 or below skips the loop and returns an empty list.
     */
    public List<Drawable> getDigitDrawables(Context context, int count) {
        context = (Context) ZeusTransformUtils
                .wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        List<Drawable> drawables = DiggResourceManager.getInstance().getNumberDrawables(count);
        if (drawables != null && drawables.size() > 0) {
            return drawables;
        }
        drawables = new ArrayList<>();
        // Digits are taken from the lowest one up and inserted at the front
        while (count > 0) {
            int resId = (Integer) ZeusTransformUtils.preCheckCast(digitResIds.get(count % 10), Integer.class,
                    "com.byted.dpsdklivex");
            count = count / 10;
            try {
                drawables.add(0, ZeusTransformUtils
                        .getResources(context, "com.byted.dpsdklivex").getDrawable(resId));
            } catch (Resources.NotFoundException ignored) {
            }
        }
        return drawables;
    }

    /**
     * Multiplies dp by the display density and adds 0.5, returning the float without truncating
     * it, so 20dp at density 3 gives 60.5.
     */
    private float dpToPx(Context context, float dp) {
        final float scale =
                ZeusTransformUtils.getResources((Context) ZeusTransformUtils.wrapperContextForParams(context,
                        Context.class, "com.byted.dpsdklivex"), "com.byted.dpsdklivex")
                        .getDisplayMetrics().density;
        return dp * scale + 0.5f;
    }
}
