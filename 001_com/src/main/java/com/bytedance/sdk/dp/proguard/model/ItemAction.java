package com.bytedance.sdk.dp.proguard.model;

/**
 * An action on a list item: an action code and the item it applies to.
 */
public class ItemAction {
    private final int action;
    private final Object item;

    public ItemAction(int action, Object item) {
        this.action = action;
        this.item = item;
    }

    public int getAction() {
        return action;
    }

    public Object getItem() {
        return item;
    }
}
