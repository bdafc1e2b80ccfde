/*
 * ViewFlipper that shows one dislike page at a time, building page views lazily through a
 * DislikeItemListener and sliding between them. setItems resets the state and sizes the per-page
 * arrays. getPageView builds, measures and appends a page on first use and records its child
 * index. showPage switches the visible child with a 250 ms slide, reporting onItemRemoved before
 * the switch and onItemClick when the incoming slide ends. Child order follows build order, not
 * page position, and it decides the slide direction.
 */
package com.bytedance.sdk.dp.host.core.view.dislike;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.bytedance.pangle.transform.ZeusTransformUtils;

public class DPPageFlipper extends ViewFlipper implements DislikeGroup {

    /**
     * Supplies page views and receives size and navigation events; only setItems assigns it.
     */
    DislikeItemListener pageCallback;
    /**
     * Page position to child index, -1 until that page's view has been added.
     */
    private int[] childIndexes;
    private int[] childWidths;
    private int[] childHeights;
    /**
     * Number of pages preloadPages builds: itemSize clamped to between 1 and 32, so 50 gives 32
     * and 0 gives 1.
     */
    int pageCount;
    /**
     * False until setItems runs; before that getPageView returns null.
     */
    private boolean prepared;

    public DPPageFlipper(Context context, AttributeSet attrs) {
        super((Context) ZeusTransformUtils
                        .wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"),
                (AttributeSet) ZeusTransformUtils
                        .wrapperContextForParams(attrs, AttributeSet.class, "com.byted.dpsdklivex"));
    }

    @Override
    public void setDisplayedChild(int childIndex) {
        super.setDisplayedChild(childIndex);
    }

    /**
     * Returns the height measured when the page was built, or 0 for a page not built yet; position
     * must be below the last itemSize.
     */
    @Override
    public int getItemHeight(int position) {
        return childHeights[position];
    }

    @Override
    public void setItems(int itemSize, DislikeItemListener callback, boolean eagerLoad) {
        callback = (DislikeItemListener) ZeusTransformUtils
                .wrapperContextForParams(callback, DislikeItemListener.class,
                        "com.byted.dpsdklivex");
        removeAllViews();
        setMeasureAllChildren(false);
        prepared = true;

        pageCallback = callback;
        pageCount = Math.min((int) (32), Math.max(1, itemSize));
        childIndexes = new int[itemSize];
        childWidths = new int[itemSize];
        childHeights = new int[itemSize];
        // -1 marks a page whose view has not been created yet
        for (int i = 0; i < childIndexes.length; i++) {
            childIndexes[i] = -1;
        }
        if (eagerLoad) {
            preloadPages();
            showPage(0);
        } else {
            showPage(0);
        }
    }

    /**
     * Builds the page if needed and targets its child index, wrapping an out-of-range index to the
     * first or last child. If that child is already displayed it returns with no animation and no
     * callbacks. Right after setItems, page 0 becomes child 0, which the flipper already reports
     * as displayed, so that first call returns early.
     */
    public void showPage(final int position) {
        final View view = getPageView(position);
        if (view == null) {
            return;
        }
        int dest = childIndexes[position];
        int cCount = getChildCount();
        if (dest >= getChildCount()) {
            dest = 0;
        } else if (dest < 0) {
            dest = getChildCount() - 1;
        }
        int curIndex = getDisplayedChild();
        if (dest == curIndex) {
            return;
        }
        // Hides every child except the target before setDisplayedChild starts the animations.
        for (int i = 0; i < cCount; i++) {
            View c = getChildAt(i);
            if (i == dest && c != null) {
                c.setVisibility(View.VISIBLE);
            } else if (c != null) {
                c.setVisibility(View.GONE);
            }
        }
        // A higher child index slides the new page in from the right and the old page out to the
        // left, over 250 ms with a fast-start ease curve. With lazy building, showPage(0), then
        // showPage(2), then showPage(1) makes those pages children 0, 1 and 2, so going from page
        // 2 to page 1 still slides forward.
        if (dest > curIndex) {
            float width = getMeasuredWidth();
            TranslateAnimation in = new TranslateAnimation(width, 0.0F, 0.0F, 0.0F);
            TranslateAnimation out = new TranslateAnimation(0.0F, -width, 0.0F, 0.0F);
            in.setInterpolator(PathInterpolatorCompat.create(0.14F, 1.0F, 0.34F, 1.0F));
            out.setInterpolator(PathInterpolatorCompat.create(0.14F, 1.0F, 0.34F, 1.0F));
            in.setDuration(250L);
            out.setDuration(250L);
            setInAnimation(in);
            setOutAnimation(out);
            in.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (pageCallback != null) {
                        pageCallback.onItemClick(position);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // onItemRemoved fires before the switch starts; onItemClick fires later, at the end of
            // the incoming animation, and both receive the page position.
            if (pageCallback != null) {
                pageCallback.onItemRemoved(position);
            }
            setDisplayedChild(dest);
        } else if (dest < curIndex) {
            float width = getMeasuredWidth();
            TranslateAnimation in = new TranslateAnimation(-width, 0.0F, 0.0F, 0.0F);
            TranslateAnimation out = new TranslateAnimation(0.0F, -width, 0.0F, 0.0F);
            in.setInterpolator(PathInterpolatorCompat.create(0.14F, 1.0F, 0.34F, 1.0F));
            out.setInterpolator(PathInterpolatorCompat.create(0.14F, 1.0F, 0.34F, 1.0F));
            in.setDuration(250L);
            out.setDuration(250L);
            setInAnimation(in);
            setOutAnimation(out);
            in.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (pageCallback != null) {
                        pageCallback.onItemClick(position);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            if (pageCallback != null) {
                pageCallback.onItemRemoved(position);
            }
            setDisplayedChild(dest);
        }
    }

    /**
     * Builds pages 0 to pageCount - 1; getPageView rejects any position past the array length, so
     * no extra pages appear when itemSize is smaller.
     */
    public void preloadPages() {
        for (int i = 0; i < pageCount; i++) {
            getPageView(i);
        }
    }

    /**
     * Returns null before setItems, for an out-of-range position, when there is no callback, or
     * when the callback returns no view; a page that got no view is requested again on the next
     * call. A new view is measured with this flipper's measured width and height, and its size is
     * stored for getItemHeight and sent to onItemChanged. The view is then appended as the last
     * child.
     */
    public View getPageView(int position) {
        if (!prepared || childIndexes == null || position < 0 || position >= childIndexes.length) {
            return null;
        }
        int targetIndex = childIndexes[position];
        if (targetIndex == -1) {
            if (pageCallback == null) {
                return null;
            }
            View pageView = pageCallback.getItemView(position);
            if (pageCallback != null && pageView != null) {
                pageView.measure(getMeasuredWidth(), getMeasuredHeight());
                childWidths[position] = pageView.getMeasuredWidth();
                childHeights[position] = pageView.getMeasuredHeight();
                pageCallback.onItemChanged(position, pageView.getMeasuredWidth(),
                        pageView.getMeasuredHeight());
            }
            if (pageView != null) {
                addView(pageView);
                // The new child is last, so its index is the count minus one; this class only
                // appends, and removeAllViews runs only in setItems, which also resets this table.
                childIndexes[position] = getChildCount() - 1;
                return pageView;
            }
            return null;
        }
        return getChildAt(targetIndex);
    }

}
