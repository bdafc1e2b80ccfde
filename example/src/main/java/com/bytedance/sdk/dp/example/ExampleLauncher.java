package com.bytedance.sdk.dp.example;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the example host app under Robolectric for the job named by -Djob (default init), waits for
 * the job to finish, prints what came back and what the screen holds, and saves a PNG of the window
 * to the directory named by -Dexample.out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleLauncher {

    /** The surfaces the display handed out, by TextureView. */
    private static final Map<TextureView, SurfaceTexture> surfaces = new WeakHashMap<>();
    /** What the display draws the window into. */
    private static Bitmap frame;

    @Test
    public void run() throws Exception {
        String job = System.getProperty("job", "init");
        // The content server replacement, where the example's config file (api_host) points the SDK.
        ContentServer.get().start(Integer.getInteger("example.port", 18620));
        // The display: frames every 16 ms of the clock, which moves with real time below (endless
        // animations would keep an unpaused Choreographer's looper from ever going idle).
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class,
                new Intent().putExtra(HostActivity.EXTRA_JOB, job)).setup();
        final HostActivity activity = controller.get();
        runDevice(activity, 30_000, activity::isDone);
        // Let the screen settle once the job reported back (feeds load after their widget shows).
        long settle = Long.getLong("settle", 3000);
        runDevice(activity, settle, () -> false);
        System.out.println("== job " + job + (activity.isDone() ? "" : " (timed out)"));
        for (String line : activity.getReport()) {
            System.out.println(line);
        }
        int reported = activity.getReport().size();
        if (job.endsWith("_tap")) {
            // The user taps the first card of the feed.
            RecyclerView list = find(activity.getWindow().getDecorView(), RecyclerView.class);
            if (list != null && list.getChildCount() > 0) {
                System.out.println("== tapped the first card");
                list.getChildAt(0).performClick();
            }
        }
        // A job that opens one of the SDK's screens: start that Activity and show it instead.
        android.app.Activity shown = activity;
        Intent next = nextStarted(activity);
        while (next != null && next.getComponent() != null) {
            System.out.println("== opened " + next.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends android.app.Activity> type = (Class<? extends android.app.Activity>) Class.forName(next.getComponent().getClassName());
            shown = Robolectric.buildActivity(type, next).setup().get();
            runDevice(shown, settle, () -> false);
            next = nextStarted(shown);
        }
        for (String line : activity.getReport().subList(reported, activity.getReport().size())) {
            System.out.println(line);
        }
        View root = shown.getWindow().getDecorView();
        System.out.println("== screen");
        dump(root, "");
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog " + dialog.getClass().getName());
            dump(dialog.getWindow().getDecorView(), "");
        }
        if (job.equals("draw")) {
            // The user swipes up to the next video.
            reported = activity.getReport().size();
            swipeUp(root);
            runDevice(shown, settle, () -> false);
            System.out.println("== after a swipe up");
            for (String line : activity.getReport().subList(reported, activity.getReport().size())) {
                System.out.println(line);
            }
            dump(root, "");
        }
        File png = new File(System.getProperty("example.out", "."), "example-" + job + ".png");
        save(root, png);
        System.out.println("== saved " + png.getAbsolutePath());
    }

    /**
     * Runs the main looper with the clock following real time for up to ms, or until done holds,
     * while the display draws the window (scrolls and animations move on in draw) and hands a
     * surface to each TextureView that is laid out on the screen.
     */
    private static void runDevice(android.app.Activity shown, long ms, Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end && !done.call(); ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            View root = shown.getWindow().getDecorView();
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
                    frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                }
                root.draw(new Canvas(frame));
            }
            giveSurfaces(root);
            Thread.sleep(20);
        }
    }

    /**
     * What a device's render thread does for a TextureView: a surface once it is laid out in a
     * window, taken back when it leaves the window.
     */
    private static void giveSurfaces(View root) {
        for (java.util.Iterator<Map.Entry<TextureView, SurfaceTexture>> it = surfaces.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<TextureView, SurfaceTexture> given = it.next();
            if (!given.getKey().isAttachedToWindow()) {
                it.remove();
                TextureView.SurfaceTextureListener listener = given.getKey().getSurfaceTextureListener();
                if (listener == null || listener.onSurfaceTextureDestroyed(given.getValue())) {
                    given.getValue().release();
                }
            }
        }
        addSurfaces(root);
    }

    private static void addSurfaces(View view) {
        if (view instanceof TextureView && view.isAttachedToWindow() && view.getWidth() > 0 && view.getHeight() > 0
                && !surfaces.containsKey(view) && ((TextureView) view).getSurfaceTextureListener() != null) {
            SurfaceTexture texture = new SurfaceTexture(false);
            texture.setDefaultBufferSize(view.getWidth(), view.getHeight());
            surfaces.put((TextureView) view, texture);
            ((TextureView) view).getSurfaceTextureListener().onSurfaceTextureAvailable(texture, view.getWidth(), view.getHeight());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                addSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * A finger moving up from the lower to the upper third of the screen in 100 ms.
     */
    private static void swipeUp(View root) {
        long down = SystemClock.uptimeMillis();
        float x = root.getWidth() / 2f;
        float from = root.getHeight() * 2 / 3f;
        float to = root.getHeight() / 3f;
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x, from + (to - from) * i / 5, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, to, 0));
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Intent nextStarted(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignore) {
                // an id of no resource
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof android.webkit.WebView) {
            line.append(" url=").append(((android.webkit.WebView) view).getUrl());
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            line.append(" items=").append(((RecyclerView) view).getAdapter().getItemCount());
        }
        if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
            line.append(" page ").append(((ViewPager) view).getCurrentItem() + 1).append(" of ").append(((ViewPager) view).getAdapter().getCount());
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static void save(View root, File file) throws Exception {
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap window = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(window));
        // The display shows black where the window holds nothing (a TextureView with no frame yet).
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas screen = new Canvas(bitmap);
        screen.drawColor(Color.BLACK);
        screen.drawBitmap(window, 0, 0, null);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
