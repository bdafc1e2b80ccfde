// Stand-in for the video texture renderer (outside code): its log writer.
package com.ss.texturerender;

import android.util.Log;

public class TextureRenderLog {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
