package com.bytedance.sdk.dp.proguard.measure;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.bytedance.sdk.dp.host.vod.VideoRenderer;
import com.bytedance.sdk.dp.proguard.player.VideoPlayer;
import com.bytedance.sdk.dp.utils.LG;

/**
 * TextureView renderer that keeps the video's aspect ratio (MeasureHelper) and hands its Surface to
 * the player once the texture exists. Without hardware acceleration a TextureView never makes its
 * texture, so a detached SurfaceTexture is used instead, which still lets the player run.
 */
public class DefaultVideoRenderer extends TextureView implements VideoRenderer, TextureView.SurfaceTextureListener {

    private final MeasureHelper measureHelper = new MeasureHelper();
    private VideoPlayer player;
    private Surface surface;
    private SurfaceTexture detachedTexture;

    public DefaultVideoRenderer(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setSize(int width, int height) {
        measureHelper.setVideoSize(width, height);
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
        int[] size = measureHelper.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(size[0], size[1]);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (surface == null && !isHardwareAccelerated()) {
            try {
                detachedTexture = new SurfaceTexture(false);
                attachSurface(new Surface(detachedTexture));
            } catch (Throwable e) {
                LG.e("DefaultVideoRenderer", "no surface texture", e);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (detachedTexture != null) {
            detachSurface();
            detachedTexture.release();
            detachedTexture = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        attachSurface(new Surface(surfaceTexture));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        detachSurface();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    private void attachSurface(Surface newSurface) {
        surface = newSurface;
        if (player != null) {
            player.setSurface(newSurface);
        }
    }

    private void detachSurface() {
        if (surface == null) {
            return;
        }
        if (player != null) {
            player.setSurface(null);
        }
        surface.release();
        surface = null;
    }
}
