/*
 * Carries an integer event type; setType returns the event itself, so create can build it and set
 * the type in one expression.
 */
package com.bytedance.sdk.dp.proguard.event;

public class BaseEvent {

    private int type;

    public static BaseEvent create(int type) {
        return new BaseEvent().setType(type);
    }

    public int getType() {
        return type;
    }

    public BaseEvent setType(int type) {
        this.type = type;
        return this;
    }

}
