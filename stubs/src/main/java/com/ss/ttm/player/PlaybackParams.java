// Stand-in for the video engine's player (outside code): playback speed parameters.
package com.ss.ttm.player;

public class PlaybackParams {

    private float speed;

    public PlaybackParams setSpeed(float speed) {
        this.speed = speed;
        return this;
    }

    public float getSpeed() {
        return speed;
    }
}
