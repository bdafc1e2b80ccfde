package com.bytedance.sdk.dp.example;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the example host app under Robolectric for the job named by -Djob (default init), waits for
 * the job to finish, prints what came back and what the screen holds, and saves a PNG of the window
 * to the directory named by -Dexample.out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleLauncher {

    @Test
    public void run() throws Exception {
        String job = System.getProperty("job", "init");
        // The content server replacement, where the example's config file (api_host) points the SDK.
        ContentServer.get().start(Integer.getInteger("example.port", 18620));
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class,
                new Intent().putExtra(HostActivity.EXTRA_JOB, job)).setup();
        HostActivity activity = controller.get();
        long deadline = System.currentTimeMillis() + 30_000;
        while (!activity.isDone() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Let the screen settle once the job reported back (feeds load after their widget shows).
        long settle = Long.getLong("settle", 3000);
        for (long end = System.currentTimeMillis() + settle; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("== job " + job + (activity.isDone() ? "" : " (timed out)"));
        for (String line : activity.getReport()) {
            System.out.println(line);
        }
        // A job that opens one of the SDK's screens: start that Activity and show it instead.
        android.app.Activity shown = activity;
        Intent next = nextStarted(activity);
        while (next != null && next.getComponent() != null) {
            System.out.println("== opened " + next.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends android.app.Activity> type = (Class<? extends android.app.Activity>) Class.forName(next.getComponent().getClassName());
            shown = Robolectric.buildActivity(type, next).setup().get();
            for (long end = System.currentTimeMillis() + settle; System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            next = nextStarted(shown);
        }
        View root = shown.getWindow().getDecorView();
        System.out.println("== screen");
        dump(root, "");
        File png = new File(System.getProperty("example.out", "."), "example-" + job + ".png");
        save(root, png);
        System.out.println("== saved " + png.getAbsolutePath());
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
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            line.append(" items=").append(((RecyclerView) view).getAdapter().getItemCount());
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
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
