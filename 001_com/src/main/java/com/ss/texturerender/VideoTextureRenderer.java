/*
 * Renders decoded video frames from a VideoSurfaceTexture onto its window surface and any extra
 * EGL surfaces, optionally passing each frame through an OpenCL super-resolution step first. Two
 * shader programs are kept: one samples the external OES texture through the SurfaceTexture
 * transform matrix, the other samples the plain 2D texture that super-resolution produces. The
 * draw method latches the newest frame, picks the texture to use, draws to every extra surface,
 * then draws to the main surface and reports whether GL raised an error. GL-thread messages
 * configure super-resolution and add or remove extra surfaces, and getRenderer hands out one
 * shared instance that release clears.
 */
package com.ss.texturerender;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.Message;
import android.view.Surface;

import java.util.Map;

public class VideoTextureRenderer extends TextureRenderer{
    /**
     * Shared instance returned by getRenderer; release sets it back to null so the next
     * getRenderer call builds a fresh renderer.
     */
    private static VideoTextureRenderer mRenderInstance = null;
    /**
     * Vertex shader for the super-resolution program; unlike the OES shader it applies no
     * transform matrix to the texture coordinates.
     */
    private final String vertexDefaultShader = "" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "  "+"gl_Position =  aPosition;\n"+
            "  vTextureCoord = aTextureCoord.xy;\n" +
            "}\n";
    /**
     * Samples an ordinary GL_TEXTURE_2D, matching the binding drawTexture2D makes for the
     * super-resolution output.
     */
    private final String fragmentDefaultShader = "" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";
    /**
     * Multiplies texture coordinates by uSTMatrix, which drawOes refreshes from the SurfaceTexture
     * before every draw.
     */
    private final String oesVertexShader = "" +
            "uniform mat4 uSTMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "  gl_Position = aPosition;\n" +
            "  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" +
            "}\n";

    /**
     * The extension line is required to declare samplerExternalOES, the sampler type for frames
     * delivered through a SurfaceTexture.
     */
    private final String oesFragmentShader = "" +
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    /**
     * Only the R and V values make draw try super-resolution; NONE is the starting value, so the
     * first valid config with any other type triggers an init.
     */
    protected static final int SUPER_RES_STAT_ALG_R = 0;
    protected static final int SUPER_RES_STAT_ALG_V = 1;
    protected static final int SUPER_RES_NN_ALG = 2;
    protected static final int SUPER_RES_NONE_SR_ALG = 3;

    /**
     * 12 bytes is one position of 3 floats at 4 bytes each.
     */
    private static final int TRIANGLE_VERTICES_DATA_STRIDE_BYTES = 12;
    /**
     * 8 bytes is one texture coordinate of 2 floats at 4 bytes each.
     */
    private static final int TEXTURE_VERTICES_DATA_STRIDE_BYTES = 8;
    private static final int TRIANGLE_VERTICES_DATA_POS_OFFSET = 0;
    private static final int TRIANGLE_VERTICES_DATA_UV_OFFSET = 0;

    /**
     * Holds the algorithm type the current mOclSr was initialized with; it changes only after a
     * successful init, so a failed init leaves the old value and a repeat of the same config
     * retries.
     */
    protected int mSuperAlgType;
    protected VideoOCLSRWrapper mOclSr;
    /**
     * Set when super-resolution init fails; videoOclSRProcess reports error 1 once on the next
     * frame and clears it.
     */
    private boolean mInitSRError;

    public VideoTextureRenderer(boolean oesTexture, int objectId) {
        super(oesTexture, objectId);
        mInitSRError = false;
        mOclSr = null;
        mSuperAlgType = SUPER_RES_NONE_SR_ALG;
    }

    /**
     * Creates one array buffer, uploads mTriangleVertexBuffer with GL_STATIC_DRAW and returns its
     * id, or 0 if GL could not create a buffer; the new buffer stays bound to GL_ARRAY_BUFFER.
     */
    int genQuadArrayBuffer() {
        int[] buffers = new int[1];
        GLES20.glGenBuffers(1, buffers,0);
        if (buffers[0] == 0) {
            TextureRenderLog.d(LOG_TAG, "glGenBuffers bufferID: 0");
            return 0;
        } else {
            TextureRenderLog.d(LOG_TAG,"gen buffer id : "+buffers[0]);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[0]);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, sVertexData.length, mTriangleVertexBuffer, GLES20.GL_STATIC_DRAW);
            return buffers[0];
        }
    }

    /**
     * Builds the OES program and looks up its handles in order; at the first missing attribute it
     * reports an EGL error and returns, so later handles keep their previous values.
     */
    private void setupGraphics() {
        int vShader = ShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER, oesVertexShader);
        int fShader = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, oesFragmentShader);

        mProgram = ShaderHelper.createAndLinkProgram(vShader, fShader, null);
        GLES20.glUseProgram(mProgram);
        maPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
        if (maPositionHandle == -1) {
            notifyEGLError(0,"Could not get attrib location for vPosition");
            return;
        }
        maTextureHandle = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
        if (maTextureHandle == -1) {
            notifyEGLError(0,"Could not get attrib location for aTextureCoord");
            return;
        }
        muSTMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uSTMatrix");
        if (muSTMatrixHandle == -1) {
            notifyEGLError(0,"Could not get attrib location for uSTMatrix");
        }
    }

    /**
     * Builds the 2D program used to draw super-resolution output, but only while mSROpen is set;
     * otherwise mSrProgram and its handles are left as they were.
     */
    private void setupSrGraphics() {

        if (!mSROpen) {
            return;
        }

        int vShader = ShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER, vertexDefaultShader);
        int fShader = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentDefaultShader);

        mSrProgram = ShaderHelper.createAndLinkProgram(vShader, fShader, null);
        GLES20.glUseProgram(mSrProgram);
        maSrPositionHandle = GLES20.glGetAttribLocation(mSrProgram, "aPosition");
        if (maSrPositionHandle == -1) {
            notifyEGLError(0,"Could not get attrib location for aPosition");
            return;
        }
        maSrTextureHandle = GLES20.glGetAttribLocation(mSrProgram, "aTextureCoord");
        if (maSrTextureHandle == -1) {
            notifyEGLError(0,"Could not get attrib location for aTextureCoord");
        }
    }

    @Override
    public synchronized void release() {
        super.release();
        mRenderInstance = null;
    }

    /**
     * Lazily creates the shared renderer with a non-OES flag and object id 0; while that
     * instance's mState is -1 it returns null without replacing it, so callers must handle null.
     */
    public static synchronized VideoTextureRenderer getRenderer() {
        if (mRenderInstance == null) {
            mRenderInstance = new VideoTextureRenderer(false,0);
        }
        if (mRenderInstance != null) {
            if (mRenderInstance.mState == -1) {
                return null;
            }
        }
        return mRenderInstance;
    }

    /**
     * Returns -1 for EGL_NO_SURFACE, otherwise the width EGL reports for the surface on
     * mEglDisplay.
     */
    private int getConsumerWidth(EGLSurface surface) {
        if (surface == EGL14.EGL_NO_SURFACE)
            return -1;

        int[] values = new int[1];
        EGL14.eglQuerySurface(mEglDisplay, surface, EGL14.EGL_WIDTH, values, 0);
        return values[0];
    }

    /**
     * Same as getConsumerWidth but queries EGL_HEIGHT.
     */
    private int getConsumerHeight(EGLSurface surface) {
        if (surface == EGL14.EGL_NO_SURFACE)
            return -1;

        int[] values = new int[1];
        EGL14.eglQuerySurface(mEglDisplay, surface, EGL14.EGL_HEIGHT, values, 0);
        return values[0];
    }

    /**
     * Returns the texture id holding the super-resolved frame, or -1 so draw falls back to the
     * original OES texture; error 1 means an earlier init failed, error 2 means processing this
     * frame failed.
     */
    private int videoOclSRProcess(int textureId, VideoSurfaceTexture textureObj, boolean isOes) {
        int originWidth = textureObj.getTexWidth();
        int originHeight = textureObj.getTexHeight();
        if (mOclSr == null) {
            // report a previous init failure only once
            if (mInitSRError) {
                textureObj.notifySRError(1);
                mInitSRError = false;
            }
            return -1;
        }
        // Frame sizes the texture object rejects skip super-resolution silently, with no error
        // reported.
        if (!textureObj.supportProcessResolution(originWidth, originHeight)) {
            return -1;
        }

        // The processor receives the same transform matrix the OES shader would otherwise apply to
        // this frame.
        textureObj.getTransformMatrix(mSTMatrix);
        int sr_texture = mOclSr.VideoOclSrOesProcess(textureId, originWidth, originHeight, mSTMatrix, isOes);
        if (sr_texture == -1){
            TextureRenderLog.d(LOG_TAG, "process SR failed");
            textureObj.notifySRError(2);
            return -1;
        }

        // The output texture comes from GetVideoOclSrOutput; the processing result is only checked
        // against -1.
        return mOclSr.GetVideoOclSrOutput();
    }

    @Override
    public boolean draw(VideoSurfaceTexture surfaceTexture) {
        boolean drawSuccess = false;
        if (surfaceTexture == null) {
            TextureRenderLog.d(LOG_TAG, "surface texture is null not draw");
            return drawSuccess;
        }
        try {
            // The lock keeps the release check and updateTexImage together, and the finally block
            // unlocks even on the early return for a released texture.
            surfaceTexture.lock();
            if (surfaceTexture.isRelease()) {
                TextureRenderLog.d(LOG_TAG, "surface texture is released not draw");
                return drawSuccess;
            }
            surfaceTexture.updateTexImage();
        } finally {
            surfaceTexture.unlock();
        }

        // A paused texture has already latched its new frame above but is not drawn.
        if (surfaceTexture.isPaused()) {
            TextureRenderLog.d(LOG_TAG, "texture" + surfaceTexture + " is paused");
            return drawSuccess;
        }
        if (!surfaceTexture.isMakeCurrent()) {
            if (surfaceTexture.getRenderSurface() == null) {
                TextureRenderLog.d(LOG_TAG, "texture : " + surfaceTexture + " not set surface");
                return drawSuccess;
            }

            // A window surface is only retried when no message with what 4 is queued; if one is
            // queued, drawing continues without creating it here.
            if (!this.mHandler.hasMessages(4)) {
                TextureRenderLog.d(LOG_TAG, "texture : " + surfaceTexture + ", retry create");
                if (!surfaceTexture.createEGLWindowSurface(false, EGL14.EGL_NO_SURFACE)) {
                    TextureRenderLog.d(LOG_TAG, "texture : " + surfaceTexture + ", retry failed");
                    return drawSuccess;
                }
            }
        }
        ITexture textureId = surfaceTexture.getTexId();
        // The texture id stays locked through all drawing; both later exits unlock it.
        int texture = textureId.lock();
        boolean useSr = false;
        // Super-resolution runs only for the R and V types, with mSROpen set and the texture's
        // useSr flag equal to 1; the 2D program is used only if it succeeded.
        if (mSuperAlgType == SUPER_RES_STAT_ALG_R || (SUPER_RES_STAT_ALG_V == mSuperAlgType)) {
            if (mSROpen && (surfaceTexture.getUseSr() == 1)) {
                int tempTexId = videoOclSRProcess(texture, surfaceTexture, true);
                if (tempTexId != -1){
                    texture = tempTexId;
                    useSr = true;
                    TextureRenderLog.d(LOG_TAG, "sr process success");
                } else {
                    TextureRenderLog.d(LOG_TAG, "ocl sr failed");
                }

            }
        }

        boolean usePbuffer = false;
        // Each extra surface is made current, drawn at its own consumer size and swapped;
        // usePbuffer records that the current surface has moved away from the main one.
        for (Map.Entry<Object, EGLSurface> entry : surfaceTexture.getExtraRealSurfaces().entrySet()) {
            EGLSurface _surface = entry.getValue();
            //draw begin
            surfaceTexture.makeCurrent(_surface);
            drawToSurface(texture, surfaceTexture, useSr, surfaceTexture.getConsumerHeight(_surface), surfaceTexture.getConsumerWidth(_surface));
            surfaceTexture.eglSwapBuffer(_surface);
            usePbuffer = true;
        }

        // When this texture is not the last drawn object it must already be made current,
        // otherwise drawing stops with false; when it is the same object but extra surfaces were
        // drawn, its surface is made current again before the main draw.
        if (!(surfaceTexture.isCurrentObject(mDrawingObjectId))) {

            //obj id changed, need make current, draw and make current again
            if (!surfaceTexture.isMakeCurrent()) {
                TextureRenderLog.d(LOG_TAG, "tex: " + surfaceTexture + " not current object id " + mDrawingObjectId + ", " + surfaceTexture.getOjbectId());
                textureId.unlock();
                return false;
            } else {
                TextureRenderLog.d(LOG_TAG, "not active texture but already make current : " + surfaceTexture);
                surfaceTexture.makeCurrent();
                mDrawingObjectId = surfaceTexture.getOjbectId();
                TextureRenderLog.d(LOG_TAG, "texture switch surface & playing " + mDrawingObjectId);
            }
        } else if (usePbuffer) {
            surfaceTexture.makeCurrent();
        }
        {
            //draw egl
            drawToSurface(texture, surfaceTexture, useSr, surfaceTexture.getViewportHeight(), surfaceTexture.getViewportWidth());
        }
        textureId.unlock();

        // Any GL error still set after drawing turns the result into false.
        int err = GLES20.glGetError();
        if (err == GLES20.GL_NO_ERROR) {
            drawSuccess = true;
        }
        return drawSuccess;
    }

    /**
     * Takes height before width but passes them to both helpers as width then height, so callers
     * must keep this order.
     */
    private void drawToSurface(int texture, VideoSurfaceTexture surfaceTexture, boolean useSr, int height, int width) {
        if (useSr) {
            drawTexture2D(texture, width, height);
        } else {
            drawOes(texture, surfaceTexture, width, height);
        }
    }

    /**
     * Clears to transparent black, sets the viewport to the full target size and draws the full
     * quad as a four-vertex triangle strip; texture and attribute arrays are unbound or disabled
     * afterwards so the OES path starts from a known state.
     */
    private void drawTexture2D(int texture, int width, int height) {

        GLES20.glUseProgram(mSrProgram);

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glViewport(0, 0, width, height);

        mTriangleVertices.position(0);
        GLES20.glVertexAttribPointer(maSrPositionHandle, 3, GLES20.GL_FLOAT, false,
                TRIANGLE_VERTICES_DATA_STRIDE_BYTES, mTriangleVertices);
        GLES20.glEnableVertexAttribArray(maSrPositionHandle);

        mTextureVertices.position(0);
        GLES20.glVertexAttribPointer(maSrTextureHandle, 2, GLES20.GL_FLOAT, false,
                TEXTURE_VERTICES_DATA_STRIDE_BYTES, mTextureVertices);
        GLES20.glEnableVertexAttribArray(maSrTextureHandle);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisableVertexAttribArray(maSrPositionHandle);
        GLES20.glDisableVertexAttribArray(maSrTextureHandle);
    }

    /**
     * Fetches the current frame's transform before drawing, so each frame's crop and orientation
     * are applied through uSTMatrix.
     */
    private void drawOes(int texture, VideoSurfaceTexture surfaceTexture, int width, int height) {
        GLES20.glUseProgram(mProgram);

        surfaceTexture.getTransformMatrix(mSTMatrix);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glViewport(0, 0, width, height);

        mTriangleVertices.position(0);
        GLES20.glVertexAttribPointer(maPositionHandle, 3, GLES20.GL_FLOAT, false,
                TRIANGLE_VERTICES_DATA_STRIDE_BYTES, mTriangleVertices);
        GLES20.glEnableVertexAttribArray(maPositionHandle);

        mTextureVertices.position(0);
        GLES20.glVertexAttribPointer(maTextureHandle, 2, GLES20.GL_FLOAT, false,
                TEXTURE_VERTICES_DATA_STRIDE_BYTES, mTextureVertices);
        GLES20.glEnableVertexAttribArray(maTextureHandle);

        GLES20.glUniformMatrix4fv(muSTMatrixHandle, 1, false, mSTMatrix, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glDisableVertexAttribArray(maPositionHandle);
        GLES20.glDisableVertexAttribArray(maTextureHandle);
    }

    @Override
    public void initGLComponents() {
        if (mState == -1) {
            return;
        }
        setupGraphics();
        setupSrGraphics();
    }

    @Override
    public void deinitGLComponents() {
        TextureRenderLog.d(LOG_TAG, "delete program");
        // Only positive program ids are deleted; 0 means no program was created.
        if (mProgram > 0) {
            GLES20.glDeleteProgram(mProgram);
        }
        if (mSrProgram > 0) {
            GLES20.glDeleteProgram(mSrProgram);
        }
    }

    @Override
    public void onInternalStateChanged(int newState) {

    }

    @Override
    public void updateDisplaySize(int width, int height) {

    }

    @Override
    public void deinitSrComponents() {
        if (mOclSr != null) {
            TextureRenderLog.d(LOG_TAG, "release video sr");
            mOclSr.ReleaseVideoOclSr();
            mOclSr = null;
        }
    }

    @Override
    public void handleGLThreadMessage(Message msg) {
        // What 12 applies a super-resolution config; what 25 manages extra surfaces, with arg1 1
        // adding, 2 releasing one and 3 releasing all surfaces; any other arg1 does nothing.
        switch (msg.what) {
            case 12:
                setSuperResolutionConfig(msg);
                break;
            case 25:
                Bundle extra = msg.getData();
                // The surface and the texture object both travel in the message bundle under the
                // keys "surface" and "texture".
                Surface surface = (Surface) extra.getParcelable("surface");
                VideoSurfaceTexture surfaceTexture = (VideoSurfaceTexture) extra.getSerializable("texture");
                if (msg.arg1 == 1) {
                    surfaceTexture.initExtraSurface(surface);
                } else if (msg.arg1 == 2) {
                    surfaceTexture.releaseExtraSurface(surface);
                } else if (msg.arg1 == 3){
                    surfaceTexture.releaseAllExtraSurface();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Reads the config from the bundle and reinitializes the wrapper only when the algorithm type
     * differs from the current one; the three path and name strings must all be non-empty,
     * otherwise nothing changes.
     */
    private void setSuperResolutionConfig(Message msg) {
        Bundle data = msg.getData();
        if (data == null){
            TextureRenderLog.d(LOG_TAG, "set super resolution config but missing bundle?");
            return;
        }
        int srAlgType = data.getInt("srAlgType");
        int maxSrInputWidth = data.getInt("srMaxSizeWidth");
        int maxSrInputHeight = data.getInt("srMaxSizeHeight");
        String kernelBinPath = (String)data.getSerializable("kernelBinPath");
        String oclModleName = (String)data.getSerializable("oclModleName");
        String dspModleName= (String)data.getSerializable("dspModleName");
        if (kernelBinPath == null || kernelBinPath.isEmpty() || oclModleName == null || oclModleName.isEmpty() || dspModleName == null || dspModleName.isEmpty()) {
            TextureRenderLog.d(LOG_TAG, "sr config is empty");
            return;
        }
        if (mSuperAlgType != srAlgType) {
            // The previous wrapper is released before a new one replaces it, so at most one
            // wrapper exists at a time.
            if (mOclSr != null) {
                TextureRenderLog.d(LOG_TAG, "release prev SR instance");
                mOclSr.ReleaseVideoOclSr();
                mOclSr = null;
            }
            TextureRenderLog.d(LOG_TAG, "start init sr");
            mOclSr = new VideoOCLSRWrapper();
            // With both limits positive the sized init is used, with height before width:
            // srMaxSizeWidth 1920 and srMaxSizeHeight 1080 call InitVideoOclSr(path, type, true,
            // 1080, 1920); a zero or missing limit uses the unsized init.
            if (maxSrInputWidth > 0 && maxSrInputHeight > 0){
                if (!mOclSr.InitVideoOclSr(kernelBinPath, srAlgType, true, maxSrInputHeight, maxSrInputWidth)){
                    // On failure the wrapper is released and nulled and the flag is set, so the
                    // next frame reports error 1 once.
                    mInitSRError = true;
                    TextureRenderLog.d(LOG_TAG, "sr init set max texture size failed");
                    mOclSr.ReleaseVideoOclSr();
                    mOclSr = null;
                    return;
                }
            } else {
                if (!mOclSr.InitVideoOclSr(kernelBinPath, srAlgType, true)) {
                    mInitSRError = true;
                    TextureRenderLog.d(LOG_TAG, "sr init failed");
                    mOclSr.ReleaseVideoOclSr();
                    mOclSr = null;
                    return;
                }
            }
            // Recorded only after init succeeds, which is what lets a failed type be retried by
            // the same config.
            mSuperAlgType = srAlgType;
            TextureRenderLog.d(LOG_TAG, "init sr success");
        }
    }
}
