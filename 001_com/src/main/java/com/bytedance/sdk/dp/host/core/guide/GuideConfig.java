package com.bytedance.sdk.dp.host.core.guide;

import android.view.View;

/**
 * What DPGuideView spotlights and what it places beside it: the target, the guide view, an
 * optional link image (drawable id, 0 for none) with its margin in dp and position (0 left,
 * 1 right, 2 above, 3 below the target), the highlight padding in dp and the dim colour.
 */
public class GuideConfig {

    private final GuideTarget target;
    private final View guideView;
    private final int linkImageRes;
    private final int linkMargin;
    private final int linkPosition;
    private final float highlightPadding;
    private final int backgroundColor;

    public GuideConfig(GuideTarget target, View guideView, int linkImageRes, int linkMargin, int linkPosition,
                       float highlightPadding, int backgroundColor) {
        this.target = target;
        this.guideView = guideView;
        this.linkImageRes = linkImageRes;
        this.linkMargin = linkMargin;
        this.linkPosition = linkPosition;
        this.highlightPadding = highlightPadding;
        this.backgroundColor = backgroundColor;
    }

    public GuideTarget getTarget() {
        return target;
    }

    public View getGuideView() {
        return guideView;
    }

    public int getLinkImageRes() {
        return linkImageRes;
    }

    public int getLinkMargin() {
        return linkMargin;
    }

    public int getLinkPosition() {
        return linkPosition;
    }

    public float getHighlightPadding() {
        return highlightPadding;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * The spotlighted view's place on screen and size, taken when the target is made.
     */
    public static class GuideTarget {

        private final int[] location = new int[2];
        private final int[] size;

        public GuideTarget(View view) {
            view.getLocationOnScreen(location);
            size = new int[]{view.getWidth(), view.getHeight()};
        }

        public int[] getLocation() {
            return location;
        }

        public int[] getSize() {
            return size;
        }
    }
}
