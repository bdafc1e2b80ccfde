// Stand-in for the video texture renderer (outside code): a GL texture id that is locked while drawn.
package com.ss.texturerender;

public interface ITexture {

    /** Locks the texture and returns its GL id. */
    int lock();

    void unlock();
}
