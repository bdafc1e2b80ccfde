/*
 * Builds and runs one image load. The option methods fill fields; into() binds the view in TARGETS
 * and either shows a memory-cached bitmap at once or queues a background task through
 * ImageLoadController. That task reads the disk cache or downloads, decodes with power-of-two
 * subsampling toward the target size, then optionally scales or crops and clips to a circle. It
 * stores the result in the memory cache and posts it to the main thread, where it is applied only
 * if the view is still bound to this request.
 */
package com.bytedance.sdk.dp.proguard.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.bytedance.sdk.dp.utils.IOUtil;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * One image load. Every option returns the request; {@link #into(ImageView)} starts it. The view
 * shows the placeholder at once, and the bitmap when it arrives, unless the view has been bound to
 * another request in the meantime.
 */
public class ImageRequest {

    /**
     * Scale modes used by transform; SCALE_NONE keeps the decoded bitmap's own size.
     */
    private static final int SCALE_NONE = 0;
    private static final int SCALE_CROP = 1;
    private static final int SCALE_INSIDE = 2;

    /**
     * The request each view currently waits for (main thread only).
     */
    private static final Map<ImageView, ImageRequest> TARGETS = new WeakHashMap<>();

    private final Context context;
    private final String url;
    /**
     * Default decode and output config; config(null) leaves it unchanged.
     */
    private Bitmap.Config config = Bitmap.Config.ARGB_8888;
    private int placeholderRes;
    /**
     * A width or height of 0 or less means no size: decode is then bounded by the screen size and
     * transform skips the scaling step.
     */
    private int width;
    private int height;
    private boolean fit;
    private boolean circle;
    private boolean diskCache;
    private int scaleMode = SCALE_NONE;

    ImageRequest(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    /**
     * Requests are grouped for pause/resume by their context (see ImageLoadController), so the
     * tag name carries no extra behaviour.
     */
    public ImageRequest tag(String tag) {
        return this;
    }

    public ImageRequest key(String tag) {
        return tag(tag);
    }

    public ImageRequest config(Bitmap.Config config) {
        if (config != null) {
            this.config = config;
        }
        return this;
    }

    public ImageRequest format(Bitmap.Config config) {
        return config(config);
    }

    public ImageRequest placeholder(int drawableRes) {
        this.placeholderRes = drawableRes;
        return this;
    }

    public ImageRequest build() {
        return this;
    }

    public ImageRequest diskCache() {
        this.diskCache = true;
        return this;
    }

    public ImageRequest centerCrop() {
        this.scaleMode = SCALE_CROP;
        return this;
    }

    public ImageRequest centerInside() {
        this.scaleMode = SCALE_INSIDE;
        return this;
    }

    /**
     * Decodes to the target view's measured size.
     */
    public ImageRequest fit() {
        this.fit = true;
        return this;
    }

    /**
     * Ignored when fit() is set, because into() then passes the view's measured size instead.
     */
    public ImageRequest resize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public ImageRequest circle() {
        this.circle = true;
        return this;
    }

    public ImageRequest circleCrop() {
        return circle();
    }

    public void into(final ImageView view) {
        if (view == null) {
            return;
        }
        // Binding first means any earlier request still in flight for this view finds a different
        // entry and drops its result.
        TARGETS.put(view, this);
        if (TextUtils.isEmpty(url)) {
            showPlaceholder(view);
            return;
        }
        if (fit && (view.getWidth() <= 0 || view.getHeight() <= 0)) {
            // Not measured yet: wait for the first layout pass, then size to the view.
            showPlaceholder(view);
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed at once so start runs only on the first pre-draw; returning true
                    // lets that frame draw.
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    // If the view was bound to a newer request before its layout pass, this
                    // request never starts.
                    if (TARGETS.get(view) == ImageRequest.this) {
                        // Math.max(...,1) keeps a view that measured to zero from counting as
                        // unsized, which would make decode fall back to the screen size.
                        start(view, Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1));
                    }
                    return true;
                }
            });
            return;
        }
        // Without fit, the resize() values are used, which may be 0 for unsized.
        start(view, fit ? view.getWidth() : width, fit ? view.getHeight() : height);
    }

    private void start(ImageView view, final int targetWidth, final int targetHeight) {
        // The key holds every option that changes pixels, so one URL at 200x200 centerCrop and at
        // 100x100 circle is cached apart, e.g. "u|200x200|1|false|ARGB_8888". The diskCache and
        // placeholder options are not part of it.
        final String cacheKey = url + '|' + targetWidth + 'x' + targetHeight + '|' + scaleMode + '|' + circle + '|' + config;
        Bitmap cached = ImageCache.get(cacheKey);
        if (cached != null) {
            // Unbinding means an older request still in flight for this view will not overwrite
            // the cached bitmap.
            TARGETS.remove(view);
            view.setImageBitmap(cached);
            return;
        }
        showPlaceholder(view);
        final WeakReference<ImageView> viewRef = new WeakReference<>(view);
        // Both the request's context and the view's context are checked for a pause, so a flinging
        // list can hold back loads started with another context.
        ImageLoadController.submit(context, view.getContext(), new Runnable() {
            @Override
            public void run() {
                // Runs on the pool thread. A null result means any failure, and the placeholder
                // then stays in place.
                final Bitmap bitmap = fetch(targetWidth, targetHeight);
                if (bitmap == null) {
                    return;
                }
                // Cached before the view check, so a later request with the same key hits memory
                // even if this view has moved on.
                ImageCache.put(cacheKey, bitmap);
                ImageLoader.MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        ImageView target = viewRef.get();
                        // A view re-bound to another request meanwhile keeps the newer one.
                        if (target != null && TARGETS.get(target) == ImageRequest.this) {
                            TARGETS.remove(target);
                            target.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private void showPlaceholder(ImageView view) {
        if (placeholderRes != 0) {
            view.setImageResource(placeholderRes);
        } else {
            view.setImageDrawable(null);
        }
    }

    private Bitmap fetch(int targetWidth, int targetHeight) {
        // Throwable is caught, so I/O errors, malformed URLs and OutOfMemoryError while decoding
        // all end as null, that is, no image.
        try {
            // The disk cache is keyed by URL alone, so it holds the original bytes and serves
            // every size and shape of that URL.
            byte[] data = diskCache ? ImageCache.readFile(context, url) : null;
            if (data == null) {
                data = download();
                if (data == null) {
                    return null;
                }
                if (diskCache) {
                    ImageCache.writeFile(context, url, data);
                }
            }
            return transform(decode(data, targetWidth, targetHeight), targetWidth, targetHeight);
        } catch (Throwable e) {
            return null;
        }
    }

    private byte[] download() throws java.io.IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setInstanceFollowRedirects(true);
        InputStream in = null;
        try {
            // Only a 2xx status counts. For example, 404 or 500 returns null without reading the
            // body.
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            in = connection.getInputStream();
            return ImageCache.readAll(in);
        } finally {
            IOUtil.closeIOQuietly(in);
            // The connection is released in finally for both outcomes.
            connection.disconnect();
        }
    }

    private Bitmap decode(byte[] data, int targetWidth, int targetHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (targetWidth <= 0 || targetHeight <= 0) {
            // No size asked for: never decode larger than the screen.
            targetWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
            targetHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        }
        int sample = 1;
        // Doubles the sample while both halved sides stay at least the target, so the bitmap is
        // never decoded smaller than asked. For example, 4000x3000 toward 500x500 goes 1, then 2
        // (2000x1500), then 4 (1000x750), and stops because 375 < 500, giving a 1000x750 decode.
        // Unreadable bounds leave outWidth negative, so sample stays 1 and the second decode
        // returns null.
        while (options.outWidth / (sample * 2) >= targetWidth && options.outHeight / (sample * 2) >= targetHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inPreferredConfig = config;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private Bitmap transform(Bitmap source, int targetWidth, int targetHeight) {
        if (source == null) {
            return null;
        }
        Bitmap result = source;
        // Scaling needs both target sides; unsized requests keep the decoded bitmap.
        if (targetWidth > 0 && targetHeight > 0 && scaleMode != SCALE_NONE) {
            // Crop takes the larger ratio so the image covers the target, and the overflow is cut
            // off. Inside takes the smaller ratio, capped at 1, so it never enlarges. For example,
            // 1000x750 into 500x500: crop uses max(0.5, 0.667)=0.667, drawing 667x500 into 500x500
            // shifted about -83 px horizontally; inside uses 0.5, giving 500x375.
            float scale = scaleMode == SCALE_CROP
                    ? Math.max(targetWidth / (float) source.getWidth(), targetHeight / (float) source.getHeight())
                    : Math.min(1f, Math.min(targetWidth / (float) source.getWidth(), targetHeight / (float) source.getHeight()));
            int outWidth = scaleMode == SCALE_CROP ? targetWidth : Math.max(1, Math.round(source.getWidth() * scale));
            int outHeight = scaleMode == SCALE_CROP ? targetHeight : Math.max(1, Math.round(source.getHeight() * scale));
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            // Centers the scaled image in the output. For inside the offset is only rounding,
            // since the output already matches the scaled size.
            matrix.postTranslate((outWidth - source.getWidth() * scale) / 2f, (outHeight - source.getHeight() * scale) / 2f);
            result = Bitmap.createBitmap(outWidth, outHeight, config);
            new Canvas(result).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        if (circle) {
            // The circle needs an alpha channel whatever config was asked for.
            int side = Math.min(result.getWidth(), result.getHeight());
            Bitmap round = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
            BitmapShader shader = new BitmapShader(result, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            // Centers the shorter side's square under the circle. For example, 500x375 gives side
            // 375 and a shift of (-62.5, 0).
            matrix.setTranslate((side - result.getWidth()) / 2f, (side - result.getHeight()) / 2f);
            shader.setLocalMatrix(matrix);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(shader);
            new Canvas(round).drawCircle(side / 2f, side / 2f, side / 2f, paint);
            result = round;
        }
        return result;
    }
}
