// Stand-in for the video texture renderer (outside code): GL state and the GL-thread handler that VideoTextureRenderer builds on.
package com.ss.texturerender;

import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * mState is 0 while running and -1 once released. Messages to mHandler run on the renderer's own
 * thread and go to handleGLThreadMessage.
 */
public abstract class TextureRenderer {

    protected static final String LOG_TAG = "TextureRenderer";
    /** A full-view quad as a triangle strip: x, y, z per vertex. */
    protected static final float[] sVertexData = {-1f, -1f, 0f, 1f, -1f, 0f, -1f, 1f, 0f, 1f, 1f, 0f};
    private static final float[] sTextureData = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    protected final boolean mOesTexture;
    protected final FloatBuffer mTriangleVertices = floatBuffer(sVertexData);
    protected final FloatBuffer mTriangleVertexBuffer = mTriangleVertices;
    protected final FloatBuffer mTextureVertices = floatBuffer(sTextureData);
    protected final float[] mSTMatrix = new float[16];
    protected int mState;
    protected Handler mHandler;
    protected EGLDisplay mEglDisplay = EGL14.EGL_NO_DISPLAY;
    protected int mProgram;
    protected int mSrProgram;
    protected boolean mSROpen;
    protected int mDrawingObjectId;
    protected int maPositionHandle;
    protected int maTextureHandle;
    protected int muSTMatrixHandle;
    protected int maSrPositionHandle;
    protected int maSrTextureHandle;
    protected int mLastErrorCode;
    protected String mLastErrorMessage;
    private final HandlerThread mThread;

    public TextureRenderer(boolean oesTexture, int objectId) {
        mOesTexture = oesTexture;
        mDrawingObjectId = objectId;
        mThread = new HandlerThread("TextureRenderer");
        mThread.start();
        mHandler = new Handler(mThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleGLThreadMessage(msg);
            }
        };
    }

    private static FloatBuffer floatBuffer(float[] data) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(data).position(0);
        return buffer;
    }

    protected void notifyEGLError(int code, String message) {
        mLastErrorCode = code;
        mLastErrorMessage = message;
        TextureRenderLog.d(LOG_TAG, "egl error " + code + ": " + message);
    }

    /** Frees the GL objects on the renderer thread, then ends the thread. */
    public synchronized void release() {
        if (mState == -1) {
            return;
        }
        mState = -1;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                deinitSrComponents();
                deinitGLComponents();
            }
        });
        mThread.quitSafely();
    }

    public abstract boolean draw(VideoSurfaceTexture surfaceTexture);

    public abstract void initGLComponents();

    public abstract void deinitGLComponents();

    public abstract void onInternalStateChanged(int newState);

    public abstract void updateDisplaySize(int width, int height);

    public abstract void deinitSrComponents();

    public abstract void handleGLThreadMessage(Message msg);
}
