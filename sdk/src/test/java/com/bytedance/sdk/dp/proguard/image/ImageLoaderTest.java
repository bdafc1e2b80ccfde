/*
 * Loads served PNGs through ImageLoader into plain ImageViews and checks decoded size, circle
 * cropping, and that a view keeps the image of its latest request. Fetches run on ImageLoader's
 * executor while results reach the views through the main looper, so await and the final drain
 * idle that looper to see them.
 */
package com.bytedance.sdk.dp.proguard.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.bytedance.sdk.dp.SdkTest;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * ImageLoader fetches a served PNG off the main thread and shows it, decoded to the asked size and
 * cut to a circle; a view bound to a newer request keeps the newer image when an older one arrives.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    @Test
    public void servedImageGoesIntoTheViewUnlessTheViewWasBoundAgain() throws Exception {
        String img = ContentServer.get().start() + "/img/avatar_";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ImageView avatar = new ImageView(activity);
        // The server is asked for a 40 px image that the loader resizes to 20 px and crops to a
        // circle: the centre pixel keeps its colour and the corner at 0,0 falls outside and is
        // transparent.
        ImageLoader.with(activity).load(img + "100101.png?w=40&h=40").resize(20, 20).circle().into(avatar);
        // The fetch runs off the main thread, so into returns before any drawable is set.
        assertNull("nothing until it arrives", avatar.getDrawable());
        Bitmap bitmap = await(avatar);
        assertEquals(20, bitmap.getWidth());
        assertEquals(Color.parseColor("#E07A5F"), bitmap.getPixel(10, 10));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(0, 0));

        // The cached image is shown at once; the older request's image, arriving later, is dropped.
        ImageView view = new ImageView(activity);
        ImageLoader.with(activity).load(img + "100102.png").into(view);
        // The view is rebound to the image already cached by the first request, which shows at
        // once while the request for 100102 is still in flight.
        ImageLoader.with(activity).load(img + "100101.png?w=40&h=40").resize(20, 20).circle().into(view);
        assertEquals(bitmap, ((BitmapDrawable) view.getDrawable()).getBitmap());
        ImageView other = new ImageView(activity);
        ImageLoader.with(activity).load(img + "100102.png").into(other);
        assertEquals(Color.parseColor("#F2CC8F"), await(other).getPixel(0, 0));
        // Waits for every queued fetch, including the stale one for view, then runs what it
        // posted, so the last check sees that result dropped.
        while (!SdkTest.done((ThreadPoolExecutor) ImageLoader.EXECUTOR)) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(bitmap, ((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    /**
     * Polls for up to 10 s of real time, idling the main looper each round so posted results land.
     */
    private static Bitmap await(ImageView view) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!(view.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("image shown", view.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }
}
