/*
 * Plain value object for a play event that carries an integer code and a type. Each static factory
 * sets the code and then one of three fixed type values, for start, end or play.
 */
package com.bytedance.sdk.dp.proguard.draw;

/**
 * 播放事件
 *
 */
class PlayEvent {
    /**
     * 判断当前的事件
     */
    private int type;
    /**
     * Stays -1 only if an instance is built directly without setCode, because each factory sets
     * it. The type stays 0 until one of its setters runs.
     */
    private int code = -1;

    public static PlayEvent forPlay(int code){
        PlayEvent instance = new PlayEvent();
        instance.setCode(code);
        instance.setPlay();
        return instance;
    }

    public static PlayEvent forEnd(int code){
        PlayEvent instance = new PlayEvent();
        instance.setCode(code);
        instance.setEnd();
        return instance;
    }

    public static PlayEvent forStart(int code){
        PlayEvent instance = new PlayEvent();
        instance.setCode(code);
        instance.setStart();
        return instance;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public void setStart() {
        this.type = 1870;
    }

    public void setEnd() {
        this.type = 1871;
    }

    public void setPlay() {
        this.type = 49;
    }
}
