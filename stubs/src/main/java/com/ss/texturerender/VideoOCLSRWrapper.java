// Stand-in for the video texture renderer's OpenCL super-resolution (outside code): there is no OpenCL here, so init fails.
package com.ss.texturerender;

public class VideoOCLSRWrapper {

    public boolean InitVideoOclSr(String kernelBinPath, int algType, boolean isOes) {
        return false;
    }

    public boolean InitVideoOclSr(String kernelBinPath, int algType, boolean isOes, int maxHeight, int maxWidth) {
        return InitVideoOclSr(kernelBinPath, algType, isOes);
    }

    /** -1: not processed. */
    public int VideoOclSrOesProcess(int textureId, int width, int height, float[] matrix, boolean isOes) {
        return -1;
    }

    public int GetVideoOclSrOutput() {
        return -1;
    }

    public void ReleaseVideoOclSr() {
    }
}
