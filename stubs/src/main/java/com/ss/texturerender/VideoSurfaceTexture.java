// Stand-in for the video texture renderer (outside code): one video texture with its output surfaces; it holds state only and draws nothing.
package com.ss.texturerender;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.opengl.Matrix;
import android.view.Surface;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class VideoSurfaceTexture {

    private final ReentrantLock lock = new ReentrantLock();
    private final ITexture texture;
    private final int objectId;
    private final float[] transform = new float[16];
    private final Map<Object, EGLSurface> extraSurfaces = new HashMap<>();
    private Surface renderSurface;
    private boolean released;
    private boolean paused;
    private boolean current;
    private int texWidth;
    private int texHeight;
    private int viewportWidth;
    private int viewportHeight;
    private int useSr;
    private long frames;

    public VideoSurfaceTexture(ITexture texture, int objectId) {
        this.texture = texture;
        this.objectId = objectId;
        Matrix.setIdentityM(transform, 0);
    }

    public void release() {
        lock();
        try {
            released = true;
            extraSurfaces.clear();
        } finally {
            unlock();
        }
    }

    public void lock() {
        lock.lock();
    }

    public void unlock() {
        lock.unlock();
    }

    public boolean isRelease() {
        return released;
    }

    public boolean isPaused() {
        return paused;
    }

    /** Takes the next frame; there is no decoder here, so only the count moves. */
    public void updateTexImage() {
        frames++;
    }

    public void getTransformMatrix(float[] matrix) {
        System.arraycopy(transform, 0, matrix, 0, 16);
    }

    public int getTexWidth() {
        return texWidth;
    }

    public int getTexHeight() {
        return texHeight;
    }

    public void notifySRError(int code) {
        TextureRenderLog.d("VideoSurfaceTexture", "sr error " + code);
    }

    public boolean supportProcessResolution(int width, int height) {
        return width > 0 && height > 0 && width <= texWidth && height <= texHeight;
    }

    public boolean isMakeCurrent() {
        return current;
    }

    public Surface getRenderSurface() {
        return renderSurface;
    }

    /** Succeeds when a render surface is set; the surface then counts as current. */
    public boolean createEGLWindowSurface(boolean retry, EGLSurface shared) {
        current = renderSurface != null && !released;
        return current;
    }

    public ITexture getTexId() {
        return texture;
    }

    public int getUseSr() {
        return useSr;
    }

    public Map<Object, EGLSurface> getExtraRealSurfaces() {
        return extraSurfaces;
    }

    public void initExtraSurface(Surface surface) {
        // No EGL surface is made for it here.
        extraSurfaces.put(surface, EGL14.EGL_NO_SURFACE);
    }

    public void releaseExtraSurface(Surface surface) {
        extraSurfaces.remove(surface);
    }

    public void releaseAllExtraSurface() {
        extraSurfaces.clear();
    }

    public void makeCurrent() {
        current = renderSurface != null;
    }

    /**
     * This stub only clears the current flag and binds no EGL context to the given surface, unlike
     * an EGL make-current call.
     */
    public void makeCurrent(EGLSurface surface) {
        current = false;
    }

    /**
     * This stub does nothing, so no frame reaches the surface; an EGL buffer swap would post the
     * drawn frame to it.
     */
    public void eglSwapBuffer(EGLSurface surface) {
    }

    public int getConsumerWidth(EGLSurface surface) {
        return viewportWidth;
    }

    public int getConsumerHeight(EGLSurface surface) {
        return viewportHeight;
    }

    public boolean isCurrentObject(int id) {
        return objectId == id;
    }

    public int getOjbectId() {
        return objectId;
    }

    public int getViewportWidth() {
        return viewportWidth;
    }

    public int getViewportHeight() {
        return viewportHeight;
    }
}
