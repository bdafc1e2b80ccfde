/*
 * Has no settings of its own; an instance from obtain() is what IDPWidgetFactory#loadBubble takes.
 */
package com.bytedance.sdk.dp;

/**
 * Parameters of the bubble component.
 */
public final class DPWidgetBubbleParams extends DPWidgetParam {

    private DPWidgetBubbleParams() {
    }

    public static DPWidgetBubbleParams obtain() {
        return new DPWidgetBubbleParams();
    }
}
