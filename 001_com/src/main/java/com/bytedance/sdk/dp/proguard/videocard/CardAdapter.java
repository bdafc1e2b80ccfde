/*
 * Supplies the item views of the horizontal video card row, choosing a delegate for each item by
 * its class: a spacer, the "more" footer, video cards, an empty card and ad cards. Card views take
 * their pixel size from CardSizeUtils, using the card style and the host's card height from
 * params. Ad cards fetch their ad from AdManager at bind time. When the ad is missing, fails or
 * closes, the card posts a removal that finds the item's current position and hands it to the
 * ItemRemoveListener. The footer listens on the EventBus while attached and brightens with the
 * pull progress.
 */
package com.bytedance.sdk.dp.proguard.videocard;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.adapter2.MultiTypeAdapter;
import com.bytedance.sdk.dp.proguard.bus.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;
import com.bytedance.sdk.dp.proguard.event.ScrollProgressController;
import com.bytedance.sdk.dp.proguard.model.AdPlaceholderItem;
import com.bytedance.sdk.dp.proguard.model.FooterItem;
import com.bytedance.sdk.dp.proguard.model.HeaderItem;
import com.bytedance.sdk.dp.proguard.model.NewsImage;
import com.bytedance.sdk.dp.proguard.model.PlaceholderItem;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.res.R;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;
import com.bytedance.sdk.dp.proguard.viewholder.ItemDelegate;
import com.bytedance.sdk.dp.proguard.viewholder.ItemViewHolder;
import com.bytedance.sdk.dp.utils.CommonUtils;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the video card row: a leading spacer (HeaderItem), video cards, ad cards
 * (AdPlaceholderItem), an empty card (PlaceholderItem) and the trailing "more" view
 * (FooterItem). An ad card whose ad is missing, fails or is closed asks the listener to remove
 * it with {@code onRemove(null, position)}.
 */
public class CardAdapter extends MultiTypeAdapter {

    /**
     * Called with a null view and the item's current position when an ad card should leave the
     * row; this adapter does not remove the item itself.
     */
    public interface ItemRemoveListener {
        void onRemove(View view, int position);
    }

    /**
     * Package name passed to the ZeusTransformUtils inflate and cast calls in this adapter.
     */
    private static final String PKG = "com.byted.dpsdklivex";

    // The delegates are created by the super constructor, before these fields are set; they read
    // them only when views are created and bound.
    private DPWidgetVideoCardParams params;
    /**
     * Read at each ad bind; when null, every ad card asks to be removed.
     */
    private AdSlot adSlot;
    private ItemRemoveListener removeListener;
    /**
     * Parent used when inflating cards, and the view that removals are posted to; when null,
     * removal requests are ignored.
     */
    private RecyclerView recyclerView;
    /**
     * Selects the size rule in CardSizeUtils: 3 uses the host's card height when it is above 0, 2
     * the small layout, and any other value the normal one.
     */
    private int cardStyle;

    public CardAdapter(Context context, DPWidgetVideoCardParams params, AdSlot adSlot, ItemRemoveListener removeListener,
                       RecyclerView recyclerView, int cardStyle, String channel) {
        super(context);
        this.params = params;
        this.adSlot = adSlot;
        this.removeListener = removeListener;
        this.recyclerView = recyclerView;
        this.cardStyle = cardStyle;
    }

    /**
     * Each delegate claims the items of one class through isForItem, so a new item type needs its
     * own delegate added here.
     */
    @Override
    public List<ItemDelegate> createDelegates() {
        List<ItemDelegate> delegates = new ArrayList<>();
        delegates.add(new HeaderDelegate());
        delegates.add(new FooterDelegate());
        delegates.add(new VideoDelegate());
        delegates.add(new PlaceholderDelegate());
        delegates.add(new AdDelegate());
        return delegates;
    }

    /**
     * Card width in px. A null params passes a height of 0, so even style 3 falls back to the
     * screen-based width. E.g. style 3 with a 320dp card height gives 320*9/16 = 180dp; style 1 on
     * a 376dp-wide screen gives (376-16)/2.5-4 = 140dp.
     */
    private int cardWidthPx() {
        return ScreenUtils.dpToPx(CardSizeUtils.getWidth(cardStyle, params == null ? 0 : params.mCardHeight));
    }

    /**
     * Card height in px: 16:9 over the width, except for style 3 with a height given. The
     * 140dp-wide card above is 140*16/9 = 248dp tall after integer division.
     */
    private int cardHeightPx() {
        return ScreenUtils.dpToPx(CardSizeUtils.getHeight(cardStyle, params == null ? 0 : params.mCardHeight));
    }

    /**
     * Inflated against the row without attaching, then given fixed card-sized layout params.
     * Video, placeholder and ad cards therefore share one size, whatever the layout's root
     * declares.
     */
    private View inflateCard(int layout) {
        View view = ZeusTransformUtils.inflate(LayoutInflater.from(context), layout, recyclerView, false, PKG);
        view.setLayoutParams(new RecyclerView.LayoutParams(cardWidthPx(), cardHeightPx()));
        return view;
    }

    private void requestRemoveItem(final Object item) {
        if (removeListener == null || recyclerView == null) {
            return;
        }
        // Posted, so the list is not changed while it is laying out or binding; the item's
        // position is looked up when the removal runs.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // indexOf runs when the post executes. If the item is already gone, for instance
                // after an error and then a close, it returns -1 and nothing is reported again.
                int position = getItems().indexOf(item);
                if (position >= 0) {
                    removeListener.onRemove(null, position);
                }
            }
        });
    }

    /**
     * Leading space, so the first card starts at the row offset.
     */
    private class HeaderDelegate extends ItemDelegate {
        @Override
        public Object getLayout() {
            View view = new View(context);
            // The spacer is the row offset minus one divider width, floored at 0 so it is never
            // negative; e.g. a 16dp offset and a 4dp divider would give 12dp.
            int width = (int) (context.getResources().getDimension(ZeusTransformUtils.mapRes(ResourceIds.DimenRes.ttdp_video_card_item_offset, "dimen", "ttdp_video_card_item_offset"))
                    - context.getResources().getDimension(ZeusTransformUtils.mapRes(ResourceIds.DimenRes.ttdp_video_card_item_divider_width, "dimen", "ttdp_video_card_item_divider_width")));
            view.setLayoutParams(new RecyclerView.LayoutParams(Math.max(width, 0), cardHeightPx()));
            return view;
        }

        @Override
        public boolean isForItem(Object item, int position) {
            return ZeusTransformUtils.instanceOf(item, HeaderItem.class);
        }

        @Override
        public void onBindItem(ItemViewHolder holder, Object item, int position) {
        }
    }

    /**
     * The "more" view at the end of the row; it brightens as the row is pulled past its end.
     */
    private class FooterDelegate extends ItemDelegate {
        @Override
        public Object getLayout() {
            // A new TextView, listener and attach hook are made for each footer view created, so
            // each footer registers its own listener.
            final TextView view = new TextView(context);
            view.setText(context.getResources().getString(ZeusTransformUtils.mapRes(R.string.ttdp_str_draw_more, "string", "ttdp_str_draw_more")));
            view.setTextColor(context.getResources().getColor(ZeusTransformUtils.mapRes(ResourceIds.ColorRes.ttdp_white_color, "color", "ttdp_white_color")));
            view.setTextSize(12);
            view.setGravity(Gravity.CENTER);
            view.setEms(1);
            // Starting brightness; progress events raise it toward 1.
            view.setAlpha(0.5F);
            view.setLayoutParams(new RecyclerView.LayoutParams(ScreenUtils.dpToPx(65), cardHeightPx()));
            final EventListener progressListener = new EventListener() {
                @Override
                public void onEvent(Event event) {
                    // Progress 0.2 gives alpha 0.7; any progress from 0.5 up gives 1.0.
                    if (event instanceof ScrollProgressController) {
                        float progress = ((ScrollProgressController) event).getProgress();
                        // Full brightness once releasing would open the player (half the pull).
                        view.setAlpha(0.5F + Math.min(progress, 0.5F));
                    }
                }
            };
            // Registered only while attached: a footer off the window stops receiving progress
            // events, and the bus does not keep holding a detached view's listener.
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    EventBus.getInstance().register(progressListener);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    EventBus.getInstance().unregister(progressListener);
                }
            });
            return view;
        }

        @Override
        public boolean isForItem(Object item, int position) {
            return ZeusTransformUtils.instanceOf(item, FooterItem.class);
        }

        @Override
        public void onBindItem(ItemViewHolder holder, Object item, int position) {
        }
    }

    private class VideoDelegate extends ItemDelegate {
        @Override
        public Object getLayout() {
            return inflateCard(ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_item_grid_video_card, "layout", "ttdp_item_grid_video_card"));
        }

        @Override
        public boolean isForItem(Object item, int position) {
            return ZeusTransformUtils.instanceOf(item, VideoItem.class);
        }

        @Override
        public void onBindItem(ItemViewHolder holder, Object item, int position) {
            VideoItem video = (VideoItem) ZeusTransformUtils.preCheckCast(item, VideoItem.class, PKG);
            int coverId = ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_grid_item_cover, "id", "ttdp_grid_item_cover");
            View cover = holder.getView(coverId);
            // The cast requires the cover's parent in the card layout to be a RelativeLayout; any
            // other parent throws ClassCastException.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cover.getLayoutParams();
            // Reset on every bind, so a recycled view always takes the current card height.
            lp.height = cardHeightPx();
            cover.setLayoutParams(lp);
            NewsImage image = video.getCoverImage();
            // A missing cover image passes a null url; the image is requested at card size.
            holder.setImage(coverId, image == null ? null : image.getUrl(), cardWidthPx(), cardHeightPx());
            // An empty title falls back to the description.
            String title = TextUtils.isEmpty(video.getTitle()) ? video.getDescription() : video.getTitle();
            holder.setText2(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_grid_item_desc, "id", "ttdp_grid_item_desc"), title);
            holder.setText2(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_grid_item_author, "id", "ttdp_grid_item_author"),
                    video.getUserInfo() == null ? null : video.getUserInfo().getName());
            holder.setText2(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_grid_item_like, "id", "ttdp_grid_item_like"),
                    CommonUtils.formatCount(video.getLikeCount(), 2));
            // The avatar is hidden on every video card.
            holder.setVisible(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_grid_item_avatar, "id", "ttdp_grid_item_avatar"), false);
        }
    }

    /**
     * The empty card shown when no video or ad is left; a tap opens the player.
     */
    private class PlaceholderDelegate extends ItemDelegate {
        @Override
        public Object getLayout() {
            return inflateCard(ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_item_grid_video_card, "layout", "ttdp_item_grid_video_card"));
        }

        @Override
        public boolean isForItem(Object item, int position) {
            return ZeusTransformUtils.instanceOf(item, PlaceholderItem.class);
        }

        @Override
        public void onBindItem(ItemViewHolder holder, Object item, int position) {
            // Same layout and cover sizing as a video card, but only the hint text is set and the
            // avatar hidden; no image, author or like count is bound.
            View cover = holder.getView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_grid_item_cover, "id", "ttdp_grid_item_cover"));
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cover.getLayoutParams();
            lp.height = cardHeightPx();
            cover.setLayoutParams(lp);
            holder.setText2(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_grid_item_desc, "id", "ttdp_grid_item_desc"),
                    context.getResources().getString(ZeusTransformUtils.mapRes(R.string.ttdp_no_more_video_hint1, "string", "ttdp_no_more_video_hint1")));
            holder.setVisible(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_grid_item_avatar, "id", "ttdp_grid_item_avatar"), false);
        }
    }

    private class AdDelegate extends ItemDelegate {
        @Override
        public Object getLayout() {
            return inflateCard(ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_item_grid_ad_card, "layout", "ttdp_item_grid_ad_card"));
        }

        @Override
        public boolean isForItem(Object item, int position) {
            return ZeusTransformUtils.instanceOf(item, AdPlaceholderItem.class);
        }

        @Override
        public void onBindItem(ItemViewHolder holder, final Object item, final int position) {
            // The ad is fetched from AdManager on each bind for the adapter's slot, not read from
            // the item.
            AdData adData = adSlot == null ? null : AdManager.getInstance().getAdData(adSlot);
            View adView = adData == null ? null : adData.getView();
            // With no slot, no ad or no ad view, removal is requested and the method returns
            // before touching the frame.
            if (adView == null) {
                requestRemoveItem(item);
                return;
            }
            Context ctx = holder.getItemView().getContext();
            // Only an Activity context registers the error and close callbacks; with another
            // context the view is still added, but those events do not remove the card.
            if (ZeusTransformUtils.instanceOf(ctx, Activity.class)) {
                adData.showInActivity((Activity) ZeusTransformUtils.preCheckCast(ctx, Activity.class, PKG), new AdData.AdActivityParams() {
                    @Override
                    public void onError(int code, String msg) {
                        requestRemoveItem(item);
                    }

                    @Override
                    public void onClose() {
                        requestRemoveItem(item);
                    }
                });
            }
            FrameLayout frame = (FrameLayout) holder.getView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_grid_item_ad_frame, "id", "ttdp_grid_item_ad_frame"));
            // Clears whatever a recycled holder showed before.
            frame.removeAllViews();
            // A View can have only one parent, and addView throws IllegalStateException if it
            // still has one, so the ad view is detached from any earlier frame first.
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            // Fills the frame, with the ad view centred.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            frame.addView(adView, lp);
        }
    }
}
