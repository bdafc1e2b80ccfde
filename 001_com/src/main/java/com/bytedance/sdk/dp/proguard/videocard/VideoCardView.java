/*
 * Builds a horizontally scrolling card of short videos and opens a full-screen player list from
 * it. createView wraps its inputs and calls setData, which stores the params, style, ad slot and
 * channel before initialize inflates the layout, fills the adapter and creates the reporter, so
 * that order must hold. temporaryList is kept index-aligned with the adapter, with the header at 0
 * and the footer last, and the card-change, card-insert and remove paths edit both at the same
 * index. Pulling past the end, tapping the title or tapping a video launches the player; while
 * attached, bus events move the focus and swap, remove or insert cards.
 */
package com.bytedance.sdk.dp.proguard.videocard;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.host.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.host.core.view.DPOverScrollLayout;
import com.bytedance.sdk.dp.host.core.view.dislike.DPDislikeRelativeLayout;
import com.bytedance.sdk.dp.host.core.view.dislike.DislikeManager;
import com.bytedance.sdk.dp.host.core.view.rv.BottomScrollListener;
import com.bytedance.sdk.dp.host.core.view.rv.DPHorizontalRecyclerView;
import com.bytedance.sdk.dp.proguard.report.ActionReporter;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.adapter2.MultiTypeAdapter;
import com.bytedance.sdk.dp.proguard.bus.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;
import com.bytedance.sdk.dp.proguard.device.DrawChecks;
import com.bytedance.sdk.dp.proguard.decoration.ListDividerDecoration;
import com.bytedance.sdk.dp.proguard.event.CardChangeEvent;
import com.bytedance.sdk.dp.proguard.event.CardFocusEvent;
import com.bytedance.sdk.dp.proguard.event.CardInsertEvent;
import com.bytedance.sdk.dp.proguard.event.ScrollProgressController;
import com.bytedance.sdk.dp.proguard.exposure.VideoCardReporter;
import com.bytedance.sdk.dp.proguard.viewholder.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.model.AdPlaceholderItem;
import com.bytedance.sdk.dp.proguard.model.FooterItem;
import com.bytedance.sdk.dp.proguard.model.HeaderItem;
import com.bytedance.sdk.dp.proguard.model.PlaceholderItem;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class VideoCardView extends FrameLayout {

    /**
     * Over-scroll container whose pull distance drives scrollProgress and the pull-to-open
     * gesture.
     */
    private DPOverScrollLayout scrollLayout;
    private DPHorizontalRecyclerView recyclerView;
    private TextView titleView;
    private ImageView dislikeView;
    private RelativeLayout titleLayout;
    private LinearLayoutManager layoutManager;
    private CardAdapter adapter;
    private DPWidgetVideoCardParams params;
    private AdSlot adSlot;
    /**
     * Created once in ensureLoader from cardStyle and channel; openDrawPlayer later overwrites its
     * scene with params.mScene.
     */
    private ActionReporter crossCardLoader;
    private String channel;

    /**
     * Only checked for null or empty in collectItemsFrom; an empty sourceList makes every player
     * launch receive a null list.
     */
    private List<Object> sourceList;
    /**
     * Index-aligned with the adapter after addPlaceholders (header at 0, footer at size - 1), so
     * the same position can be removed from or inserted into both.
     */
    private List<Object> temporaryList;
    /**
     * Index into temporaryList of the focused or last tapped video, so position 0 is the header.
     */
    private int currentIndex;
    private int cardStyle;
    /**
     * Shared by the over-scroll and edge-exposure listeners: 0 means no pull, and 0.5 or more at
     * release or at the end opens the player.
     */
    private float scrollProgress;

    /**
     * Only wraps the context and builds no views; the card becomes usable once setData has run, as
     * createView does.
     */
    public VideoCardView(Context context) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"));
    }

    /**
     * Order matters: bindViews creates the adapter that addPlaceholders fills, and both read the
     * fields that setData assigned just before.
     */
    private void initialize() {
        bindViews();
        addPlaceholders();
        ensureLoader();
    }

    public static View createView(
            final Context context,
            DPWidgetVideoCardParams param,
            List<Object> sourceData,
            List<Object> targetData,
            int cardStyle,
            AdSlot adSlot,
            String channel
    ) {
        // The context and both lists go through the same wrapper before use; the raw arguments are
        // not used again.
        Context context1 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        List<Object> sourceData1 = (List<Object>) ZeusTransformUtils.wrapperContextForParams(sourceData, List.class, "com.byted.dpsdklivex");
        List<Object> targetData1 = (List<Object>) ZeusTransformUtils.wrapperContextForParams(targetData, List.class, "com.byted.dpsdklivex");
        VideoCardView finalView = new VideoCardView(context1);
        finalView.setData(sourceData1, targetData1, param, cardStyle, adSlot, channel);
        return finalView;
    }

    /**
     * Subscribes to the event bus for focus, change and insert events, and reports a client show
     * to the listener on every attach, not only the first.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        LG.d("onAttachedToWindow");
        EventBus.getInstance().register(eventListener);
        if (params != null && params.mListener != null) {
            params.mListener.onDPClientShow(null);
        }
    }

    /**
     * Unregisters the same listener instance that was registered, so a detached card stops
     * receiving bus events.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LG.d("onDetachedFromWindow");
        EventBus.getInstance().unregister(eventListener);
    }

    /**
     * Inflates the card layout into this view and wires every listener; it reads params, adSlot,
     * cardStyle and channel, so setData must have set them before this runs.
     */
    private void bindViews() {
        ZeusTransformUtils.inflate(InnerManager.getContext(), ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_video_card_view, "layout", "ttdp_video_card_view"), this, "com.byted.dpsdklivex");
        scrollLayout = (DPOverScrollLayout) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_scroll_layout, "id", "ttdp_scroll_layout")), DPOverScrollLayout.class, "com.byted.dpsdklivex");
        recyclerView = (DPHorizontalRecyclerView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_video_card_rv, "id", "ttdp_video_card_rv")), DPHorizontalRecyclerView.class, "com.byted.dpsdklivex");
        titleView = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_video_card_title_tv, "id", "ttdp_video_card_title_tv")), TextView.class, "com.byted.dpsdklivex");
        dislikeView = (ImageView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_video_card_dislike, "id", "ttdp_video_card_dislike")), ImageView.class, "com.byted.dpsdklivex");
        titleLayout = (RelativeLayout) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_video_card_title_layout, "id", "ttdp_video_card_title_layout")), RelativeLayout.class, "com.byted.dpsdklivex");
        layoutManager = new LinearLayoutManager(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex"), LinearLayoutManager.HORIZONTAL, false);
        // The adapter receives removeListener, whose removals are mirrored in temporaryList.
        adapter = new CardAdapter(ZeusTransformUtils.getContext(this, "com.byted.dpsdklivex"), params, adSlot, removeListener, recyclerView, cardStyle, channel);
        if (params != null && params.mIsHideTitle) {
            titleLayout.setVisibility(GONE);
        }
        Drawable drawable = ZeusTransformUtils.getResources(this, "com.byted.dpsdklivex").getDrawable(ZeusTransformUtils.mapRes(ResourceIds.DrawableRes.ttdp_more_left, "drawable", "ttdp_more_left"));
        // setCompoundDrawables uses the bounds already set on the drawable, so without this the
        // arrow would draw with zero size; here it is 16dp square.
        drawable.setBounds(0, 0, ScreenUtils.dpToPx(16), ScreenUtils.dpToPx(16));
        titleView.setCompoundDrawables(null, null, drawable, null);
        ListDividerDecoration itemDecoration = new ListDividerDecoration(0);
        // A transparent divider gives only a gap between items, sized by the divider dimension
        // resource.
        itemDecoration.setDividerColor(ZeusTransformUtils.getResources(this, "com.byted.dpsdklivex").getColor(ZeusTransformUtils.mapRes(ResourceIds.ColorRes.ttdp_transparent_color, "color", "ttdp_transparent_color")));
        itemDecoration.setDividerSize((int) ZeusTransformUtils.getResources(this, "com.byted.dpsdklivex").getDimension(ZeusTransformUtils.mapRes(ResourceIds.DimenRes.ttdp_video_card_item_divider_width, "dimen", "ttdp_video_card_item_divider_width")));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        // Only custom style 3 with a positive mCardHeight overrides the list height; the value is
        // in dp and converted to px, so 180 becomes 540px on a 3x screen.
        if (cardStyle == 3 && params.mCardHeight > 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ZeusTransformUtils.preCheckCast(recyclerView.getLayoutParams(), LinearLayout.LayoutParams.class, "com.byted.dpsdklivex");
            layoutParams.height = ScreenUtils.dpToPx(params.mCardHeight);
            recyclerView.setLayoutParams(layoutParams);
        }
        scrollLayout.setScrollListener(new DPOverScrollLayout.ScrollListener() {
            @Override
            public void onScroll(int scrollX, boolean isReleased) {
                // Positive scrollX is ignored; only a pull beyond the end (negative scrollX)
                // counts toward opening the player.
                if (scrollX > 0) {
                    return;
                }
                // Progress is the pull length over 40dp, not clamped: at density 3 the maximum is
                // 120px, so scrollX = -90 gives 0.75 and scrollX = -150 gives 1.25.
                float maxDistance = ScreenUtils.dpToPx(40);
                float distance = Math.abs(scrollX) / maxDistance;
                scrollProgress = distance;
                // While the finger is down the progress is only dispatched to the indicator; the
                // decision to open waits for release.
                if (!isReleased) {
                    ScrollProgressController.getInstance().setProgress(distance).dispatch();
                    return;
                }
                // Released past half of the pull distance: open the full player
                if (scrollProgress >= 0.5f && isReleased) {
                    List<?> tmp = VideoCardView.this.collectItemsFrom(null);
                    tmp = (List<?>) ZeusTransformUtils.wrapperContextForParams(tmp, List.class, "com.byted.dpsdklivex");
                    openDrawPlayer((List<VideoItem>) tmp, 16);
                    // Reset so a later release without a new pull does not reopen the player.
                    scrollProgress = 0;
                    if (params != null && params.mListener != null) {
                        params.mListener.onDPLSwipeEnter();
                    }
                    // The indicator is reset to 0 after one second rather than at once, while the
                    // player is opening.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ScrollProgressController.getInstance().setProgress(0).dispatch();
                        }
                    }, 1000);
                }
            }
        });
        // Snaps the list after a scroll so a whole item lines up with the item offset, or jumps to
        // the footer when the user is close to the end.
        recyclerView.addOnScrollListener(new BottomScrollListener() {
            @Override
            public void onItemExposure(boolean isLeftScroll, int lastCompletelyVisiblePosition) {
                super.onItemExposure(isLeftScroll, lastCompletelyVisiblePosition);
                // pos is the footer's adapter index because addPlaceholders appends the footer
                // last.
                int pos = layoutManager.getItemCount() - 1;
                if (isLeftScroll) {
                    // Scrolling left two items before the footer: with 10 items pos is 9, so a
                    // last fully visible position of 7 jumps to the footer instead of animating.
                    if (lastCompletelyVisiblePosition + 2 == pos) {
                        // The footer is placed at an offset of screen width minus 20dp from the
                        // list's start, leaving only a thin strip of it on screen.
                        layoutManager.scrollToPositionWithOffset(pos, ScreenUtils.getScreenWidth(InnerManager.getContext()) - ScreenUtils.dpToPx(20));
                    } else {
                        animateScrollTo(lastCompletelyVisiblePosition, (int) ZeusTransformUtils.getResources(VideoCardView.this, "com.byted.dpsdklivex").getDimension(ZeusTransformUtils.mapRes(ResourceIds.DimenRes.ttdp_video_card_item_offset, "dimen", "ttdp_video_card_item_offset")));
                    }


                } else {
                    // Scrolling right snaps to the footer when the last fully visible item is one
                    // or two before it; with pos 9 that is position 8 or 7.
                    if (lastCompletelyVisiblePosition + 1 == pos || lastCompletelyVisiblePosition + 1 == pos - 1) {
                        layoutManager.scrollToPositionWithOffset(pos, ScreenUtils.getScreenWidth(InnerManager.getContext()) - ScreenUtils.dpToPx(20));
                    } else {
                        // Otherwise the next item, one past the last fully visible one, is
                        // animated to the item offset.
                        animateScrollTo(lastCompletelyVisiblePosition + 1, (int) ZeusTransformUtils.getResources(VideoCardView.this, "com.byted.dpsdklivex").getDimension(ZeusTransformUtils.mapRes(ResourceIds.DimenRes.ttdp_video_card_item_offset, "dimen", "ttdp_video_card_item_offset")));
                    }

                }
            }

            @Override
            public void onEdgeExposure(int endCoord, boolean isTheEnd) {
                super.onEdgeExposure(endCoord, isTheEnd);

                // coordinate is how far the list's end has come in from 20dp short of the right
                // edge; at density 3 on a 1080px screen, endCoord 900 gives 1080 - 900 - 60 = 120.
                int coordinate = ScreenUtils.getScreenWidth(ZeusTransformUtils.getContext(VideoCardView.this, "com.byted.dpsdklivex")) - endCoord - ScreenUtils.dpToPx(20);
                float progress = 0;
                // At the end with less than half progress the list snaps straight back to the
                // footer position and progress stays as it was.
                if (isTheEnd) {
                    if (scrollProgress < 0.5f) {
                        scrollToEndDelayed(0, 0);
                    }
                } else {
                    // Progress is that distance over 65dp; with the example above, 120 / 195 ≈
                    // 0.62, which is enough to open the player once the end is reached.
                    progress = coordinate / (float) ScreenUtils.dpToPx(65);
                    scrollProgress = progress;
                    ScrollProgressController.getInstance().setProgress(scrollProgress).dispatch();
                }
                // progress is still 0 on this path because it is only set when not at the end, so
                // the delayed scroll below also dispatches 0 and resets the indicator.
                if (scrollProgress >= 0.5f && isTheEnd) {
                    List<?> tmp = VideoCardView.this.collectItemsFrom(null);
                    tmp = (List<?>) ZeusTransformUtils.wrapperContextForParams(tmp, List.class, "com.byted.dpsdklivex");
                    openDrawPlayer((List<VideoItem>) tmp, 16);
                    scrollProgress = 0;
                    if (params != null && params.mListener != null) {
                        params.mListener.onDPLSwipeEnter();
                    }
                    scrollToEndDelayed(1000, progress);
                }
            }
        });
        adapter.setItemListener(new MultiTypeAdapter.ItemListener() {
            @Override
            public void onItemClick(View view, Object data, ItemViewHolder holder, int position) {
                // Clicks without a holder are ignored.
                if (holder == null) {
                    return;
                }
                if (ZeusTransformUtils.instanceOf(data, VideoItem.class)) {
                    VideoItem originData = (VideoItem) ZeusTransformUtils.preCheckCast(data, VideoItem.class, "com.byted.dpsdklivex");
                    // The player list starts at the tapped video, so earlier cards are not
                    // included.
                    List<?> tmp = VideoCardView.this.collectItemsFrom(
                            originData
                    );
                    tmp = (List<?>) ZeusTransformUtils.wrapperContextForParams(tmp, List.class, "com.byted.dpsdklivex");
                    // The adapter position minus 1 drops the header, clamped to 15: tapping
                    // position 3 passes 2 and position 20 passes 15.
                    openDrawPlayer((List<VideoItem>) tmp, Math.min(position - 1, 15));
                    // Records the tapped video's index in temporaryList, which includes the
                    // header, so it is one more than the value passed to the player.
                    currentIndex = temporaryList.indexOf(originData);

                    if (params != null && params.mListener != null) {
                        Map<String, Object> map = new HashMap<>();
                        // Reports the tapped video's group id to the host listener under the key
                        // group_id.
                        map.put("group_id", originData.getGroupId());
                        params.mListener.onDPItemClick(map);
                    }
                } else if (ZeusTransformUtils.instanceOf(data, PlaceholderItem.class)) {
                    // A placeholder card opens the player with a null list; openDrawPlayer then
                    // reports the click with no video.
                    List<?> tmp = (List<?>) ZeusTransformUtils.wrapperContextForParams(null, List.class, "com.byted.dpsdklivex");
                    openDrawPlayer((List<VideoItem>) tmp, Math.min(position - 1, 15));
                }
            }

            @Override
            public boolean onItemLongClick(View view, Object data, ItemViewHolder holder, int position) {
                // Long clicks are not consumed, so the default handling still runs.
                return false;
            }
        });
        // Tapping the title opens the player at the last video on the card, as the pull gesture
        // does.
        titleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                List<?> tmp = VideoCardView.this.collectItemsFrom(null);
                tmp = (List<?>) ZeusTransformUtils.wrapperContextForParams(tmp, List.class, "com.byted.dpsdklivex");
                openDrawPlayer((List<VideoItem>) tmp, 16);
            }
        });
        dislikeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The dislike menu is shown only when an activity and a dislike listener were
                // supplied; otherwise the button does nothing.
                if (params != null && params.mActivity != null && params.mDislikeListener != null) {
                    DislikeManager.getInstance().show(
                            params.mActivity,
                            v,
                            new DPDislikeRelativeLayout.TouchCallback() {
                                @Override
                                public void call() {
                                    // The listener receives the dislike text from the string
                                    // resources, not an id.
                                    params.mDislikeListener.onSelected(
                                            ZeusTransformUtils.getResources(VideoCardView.this, "com.byted.dpsdklivex").getString(
                                                    ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_dislike_index_dislike_text, "string", "ttdp_dislike_index_dislike_text")
                                            )
                                    );
                                }
                            }
                    );
                }
            }
        });
    }

    /**
     * Changes temporaryList itself by adding a header at 0 and a footer at the end; an empty or
     * null list leaves the adapter untouched and without placeholders.
     */
    private void addPlaceholders() {
        if (temporaryList != null && !temporaryList.isEmpty()) {
            adapter.clearItems();
            temporaryList.add(0, new HeaderItem());
            temporaryList.add(new FooterItem());
            adapter.addItems(temporaryList);
        }
    }

    /**
     * Picks the reporter scene from cardStyle: 1 and any unlisted value give cross_card_1_4, 2
     * gives cross_card_2_4 and 3 gives cross_card_custom.
     */
    private void ensureLoader() {
        if (crossCardLoader == null) {
            String scene = "cross_card_1_4";
            switch (cardStyle) {
                case 1:
                    scene = "cross_card_1_4";
                    break;
                case 2:
                    scene = "cross_card_2_4";
                    break;
                case 3:
                    scene = "cross_card_custom";
                    break;
                default:
                    break;
            }
            crossCardLoader = new ActionReporter(
                    null,
                    channel,
                    scene, null);
        }
    }

    /**
     * Builds the video list the player opens, starting at target and skipping filtered videos
     * unless show-all is on; it returns null when either list is empty or, with no target, when
     * the card holds no videos.
     */
    private List<VideoItem> collectItemsFrom(VideoItem target) {
        List<VideoItem> list = new ArrayList<>();
        if (temporaryList == null || temporaryList.isEmpty() || sourceList == null || sourceList.isEmpty()) {
            return null;
        }
        // Without a start item, start from the last video on the card
        if (target == null) {
            for (Object obj : temporaryList) {
                if (ZeusTransformUtils.instanceOf(obj, VideoItem.class)) {
                    list.add((VideoItem) ZeusTransformUtils.preCheckCast(obj, VideoItem.class, "com.byted.dpsdklivex"));
                }
            }
            // Only header, footer or placeholder items are present, so there is nothing to open.
            if (list.isEmpty()) {
                return null;
            }
            target = (VideoItem) ZeusTransformUtils.preCheckCast(
                    list.get(list.size() - 1),
                    VideoItem.class,
                    "com.byted.dpsdklivex"
            );
        }
        // In single mode the player gets just the start video, with no filtering.
        if (DrawChecks.isSingleMode(3)) {
            List<VideoItem> tmp = new ArrayList<>();
            tmp.add(target);
            return tmp;
        }
        List<VideoItem> newList = new ArrayList<>();
        int start = -1;
        for (Object item : temporaryList) {
            // start is the size of newList when target is met, which is the index target has if it
            // is kept; with [Header, A, B(filtered), C, Footer] and target C, start is 1.
            if (start < 0 && target.equals(item)) {
                start = newList.size();
            }
            if (ZeusTransformUtils.instanceOf(item, VideoItem.class)) {
                if (DrawChecks.isShowAll(3) || !((VideoItem) ZeusTransformUtils.preCheckCast(
                        item,
                        VideoItem.class,
                        "com.byted.dpsdklivex"
                )).isFiltered()) {
                    newList.add((VideoItem) ZeusTransformUtils.preCheckCast(item, VideoItem.class, "com.byted.dpsdklivex"));
                }
            }
        }
        // Returns a view of newList from start; in the example that is [C], and target A gives [A,
        // C]; if target is not found, the whole filtered list is returned.
        return (List<VideoItem>) newList.subList(start < 0 ? 0 : start, newList.size());
    }

    /**
     * Needs params to be non-null, since every launch argument and the report read from it; the
     * reporter's scene is refreshed first so later reports use the current scene.
     */
    private void openDrawPlayer(List<VideoItem> videoList, int position) {
        videoList = (List<VideoItem>) ZeusTransformUtils.wrapperContextForParams(videoList, List.class, "com.byted.dpsdklivex");
        crossCardLoader.setScene(params.mScene);
        DPDrawPlayActivity.launchList(
                videoList,
                params.mVideoCardInnerAdCodeId,
                params.mVideoCardInnerNativeAdCodeId,
                position,
                params.mScene,
                params.mListener,
                params.mAdListener,
                params.mReportTopPadding,
                cardStyle,
                params.mDisableLuckView
        );

        // Reports the click with the first video of the opened list, or null when the list is null
        // or empty.
        VideoCardReporter.reportCardClick(
                "video_short_card",
                params.mComponentPosition,
                params.mScene,
                videoList == null || videoList.isEmpty() ? null : (VideoItem) ZeusTransformUtils.preCheckCast(videoList.get(0), VideoItem.class, "com.byted.dpsdklivex"),
                null
        );
    }

    /**
     * Assigns every field before initialize, because bindViews passes params, adSlot, cardStyle
     * and channel to the adapter it creates.
     */
    private void setData(List<Object> sourceList, List<Object> targetList, DPWidgetVideoCardParams params, int cardStyle, AdSlot adSlot, String channel) {
        sourceList = (List<Object>) ZeusTransformUtils.wrapperContextForParams(sourceList, List.class, "com.byted.dpsdklivex");
        targetList = (List<Object>) ZeusTransformUtils.wrapperContextForParams(targetList, List.class, "com.byted.dpsdklivex");
        this.sourceList = sourceList;
        this.temporaryList = targetList;
        this.adSlot = adSlot;
        this.params = params;
        this.cardStyle = cardStyle;
        this.channel = channel;
        this.initialize();
    }

    /**
     * Does nothing when the item at position is not laid out; otherwise it moves the item from its
     * current on-screen x to targetFinalPosition over 200ms.
     */
    private void animateScrollTo(final int position, int targetFinalPosition) {
        if (layoutManager == null) {
            return;
        }
        View firstVisibleItem = layoutManager.findViewByPosition(position);
        if (firstVisibleItem == null) {
            return;
        }
        int[] location = new int[2];
        firstVisibleItem.getLocationOnScreen(location);
        int currentLeft = location[0];
        ValueAnimator valueAnimator = ValueAnimator.ofInt(currentLeft, targetFinalPosition);
        valueAnimator.setDuration(200);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (Integer) ZeusTransformUtils.preCheckCast(animation.getAnimatedValue(), Integer.class, "com.byted.dpsdklivex");
                // Each frame repositions the item directly rather than smooth scrolling, so the
                // list follows the animated offset exactly.
                layoutManager.scrollToPositionWithOffset(position, animatedValue);
            }
        });
        valueAnimator.start();
    }

    /**
     * After delayMillis, dispatches distance to the progress indicator and jumps to the footer at
     * the same offset used by the scroll listeners.
     */
    private void scrollToEndDelayed(long delayMillis, final float distance) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                ScrollProgressController.getInstance().setProgress(distance).dispatch();
                layoutManager.scrollToPositionWithOffset(
                        layoutManager.getItemCount() - 1,
                        ScreenUtils.getScreenWidth(InnerManager.getContext()) - ScreenUtils.dpToPx(20)
                );
            }
        }, delayMillis);
    }

    /**
     * A null removed item only adds a placeholder if the card has become empty; otherwise the
     * matching video is found by group id and replaced, or removed.
     */
    private void handleCardChange(CardChangeEvent event) {
        VideoItem current = event.getRemovedItem();
        VideoItem target = event.getNewItem();
        if (current == null) {
            // The placeholder goes in at 1, right after the header, and only while temporaryList
            // still holds the header and footer.
            if (hasNoCards() && !temporaryList.isEmpty()) {
                adapter.insert(1, new PlaceholderItem());
            }
            return;
        }
        if (adapter == null || adapter.getItems() == null) {
            return;
        }
        int deletePosition = -1;
        List<Object> items = adapter.getItems();
        // Only the first video with the same group id is replaced; later duplicates stay.
        for (int i = 0; i < items.size(); i++) {
            Object obj = items.get(i);
            if (ZeusTransformUtils.instanceOf(obj, VideoItem.class) && ((VideoItem) ZeusTransformUtils.preCheckCast(
                    obj,
                    VideoItem.class,
                    "com.byted.dpsdklivex"
            )).getGroupId() == current.getGroupId()) {
                deletePosition = i;
                break;
            }
        }
        if (deletePosition < 0) {
            return;
        }
        adapter.removeItem(deletePosition);
        // Removes at the adapter index, relying on temporaryList staying aligned with the adapter.
        temporaryList.remove(deletePosition);
        if (target != null) {
            adapter.insert(deletePosition, target);
            temporaryList.add(deletePosition, target);
        } else {
            // With no replacement, a placeholder appears once no video or ad card is left.
            if (hasNoCards()) {
                adapter.insert(1, new PlaceholderItem());
            }
        }
    }

    /**
     * Inserts only into an empty card: if any video or ad card is present, or temporaryList is
     * empty, the item is dropped.
     */
    private void handleCardInsert(CardInsertEvent event) {
        VideoItem videoItem = event.getItem();
        if (videoItem == null) {
            return;
        }
        if (!hasNoCards() || temporaryList.isEmpty()) {
            return;
        }
        // Index 1 is the first slot after the header; a placeholder there is removed so the new
        // video takes its place.
        if (ZeusTransformUtils.instanceOf(adapter.getItems().get(1), PlaceholderItem.class)) {
            adapter.removeItem(1);
        }
        adapter.insert(1, videoItem);
        temporaryList.add(1, videoItem);
    }

    /**
     * True when the adapter holds no video or ad placeholder, for example [Header, Footer] or
     * [Header, Placeholder, Footer].
     */
    private boolean hasNoCards() {
        for (Object obj : adapter.getItems()) {
            if (ZeusTransformUtils.instanceOf(obj, VideoItem.class) || ZeusTransformUtils.instanceOf(obj, AdPlaceholderItem.class)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs only while attached, since it is registered and unregistered with the window; it
     * dispatches on the event's type.
     */
    private EventListener eventListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (ZeusTransformUtils.instanceOf(event, CardFocusEvent.class)) {
                VideoItem videoItem = ((CardFocusEvent) ZeusTransformUtils.preCheckCast(
                        event,
                        CardFocusEvent.class,
                        "com.byted.dpsdklivex"
                )).getItem();
                // An item not on the card keeps the previous currentIndex, which is then scrolled
                // to again.
                if (temporaryList.indexOf(videoItem) != -1) {
                    currentIndex = temporaryList.indexOf(videoItem);
                }
                if (layoutManager != null) {
                    // Focus on either of the last two positions jumps to the footer after one
                    // second: with 8 entries, index 6 or 7 goes to the end while index 5 scrolls
                    // to that item.
                    if (currentIndex >= temporaryList.size() - 2) {
                        currentIndex = temporaryList.size() - 1;
                        scrollToEndDelayed(1000, 0);
                    } else {
                        layoutManager.scrollToPositionWithOffset(currentIndex, (int) ZeusTransformUtils.getResources(VideoCardView.this, "com.byted.dpsdklivex").getDimension(ZeusTransformUtils.mapRes(ResourceIds.DimenRes.ttdp_video_card_item_offset, "dimen", "ttdp_video_card_item_offset")));
                    }

                }
            } else if (ZeusTransformUtils.instanceOf(event, CardChangeEvent.class)) {
                handleCardChange((CardChangeEvent) ZeusTransformUtils.preCheckCast(
                        event,
                        CardChangeEvent.class,
                        "com.byted.dpsdklivex"
                ));
            } else if (ZeusTransformUtils.instanceOf(event, CardInsertEvent.class)) {
                handleCardInsert((CardInsertEvent) ZeusTransformUtils.preCheckCast(
                        event,
                        CardInsertEvent.class,
                        "com.byted.dpsdklivex"
                ));
            }
        }
    };

    /**
     * Removes a card at the adapter position from both the adapter and temporaryList, then posts a
     * change event that this view's own listener receives while attached.
     */
    private CardAdapter.ItemRemoveListener removeListener = new CardAdapter.ItemRemoveListener() {
        @Override
        public void onRemove(View view, int position) {
            if (view != null || adapter == null || temporaryList == null || temporaryList.isEmpty()) {
                return;
            }
            // Uses the same position for both lists, so the header and footer must be present in
            // temporaryList for the indices to match.
            adapter.removeItem(position);
            temporaryList.remove(position);
            CardChangeEvent e = new CardChangeEvent();
            EventBus.getInstance().post(e);
        }
    };
}
