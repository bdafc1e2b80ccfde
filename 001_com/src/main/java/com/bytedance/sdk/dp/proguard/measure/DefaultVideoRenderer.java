/*
 * A TextureView that sizes itself to the video's aspect ratio through MeasureHelper and passes its
 * Surface to a VideoPlayer. The player and the surface can arrive in either order. setOptions
 * hands over a surface that already exists, and onSurfaceTextureAvailable hands a new surface to a
 * player that was set earlier. When the texture is destroyed, the player is unbound before the
 * surface is released, and the field is cleared so neither path hands out a released surface.
 */
package com.bytedance.sdk.dp.proguard.measure;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.bytedance.sdk.dp.host.vod.VideoRenderer;
import com.bytedance.sdk.dp.proguard.player.VideoPlayer;

/**
 * TextureView renderer that keeps the video's aspect ratio (MeasureHelper) and hands its Surface to
 * the player once the texture exists.
 */
public class DefaultVideoRenderer extends TextureView implements VideoRenderer, TextureView.SurfaceTextureListener {

    /**
     * Holds the video size from setSize and turns the parent's measure specs into the view's size
     * in onMeasure.
     */
    private final MeasureHelper measureHelper = new MeasureHelper();
    private VideoPlayer player;
    private Surface surface;

    public DefaultVideoRenderer(Context context) {
        super(context);
        // Without this registration, none of the callbacks below would run, so no Surface would
        // ever be created or released.
        setSurfaceTextureListener(this);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setSize(int width, int height) {
        measureHelper.setVideoSize(width, height);
        // Layout params are adjusted only once the view has them, for example after it has been
        // added to a parent; requestLayout then reruns onMeasure with the new video size.
        if (getLayoutParams() != null) {
            setLayoutParams(measureHelper.adjustLayoutParams(getLayoutParams()));
        }
        requestLayout();
    }

    /**
     * The player gets the current Surface at once if there is one, else when it is created.
     */
    @Override
    public void setOptions(VideoPlayer player) {
        this.player = player;
        if (player != null && surface != null) {
            player.setSurface(surface);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The returned array holds the width at index 0 and the height at index 1.
        int[] size = measureHelper.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(size[0], size[1]);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // A player that is set later receives this surface in setOptions.
        surface = new Surface(surfaceTexture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        detachSurface();
        // Returning true lets TextureView release the SurfaceTexture itself once this callback
        // returns.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    private void detachSurface() {
        if (surface == null) {
            return;
        }
        if (player != null) {
            // The player is unbound first, so it is not left holding a surface that is about to be
            // released.
            player.setSurface(null);
        }
        surface.release();
        // Clearing the field makes a second detach return early and stops setOptions from handing
        // over the released surface.
        surface = null;
    }
}
