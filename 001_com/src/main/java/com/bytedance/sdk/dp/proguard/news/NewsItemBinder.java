/*
 * Binds one VideoItem news entry into a list row and handles taps on it. onAttachView can add side
 * margins. onBindView fills the title, stick label, source, comment count and dislike button using
 * sizes and colours from SettingsManager. onItemClick opens either a draw video or a news detail
 * page. Read state is kept both on the item and in LikeCache by group id, so a title greys out
 * right after a click and also on any later bind of the same group. When newsParams carries a
 * listener, each bind and each click reports a map of event fields to it.
 */
package com.bytedance.sdk.dp.proguard.news;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.adapter3.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.device.LikeCache;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.res.R;
import com.bytedance.sdk.dp.proguard.plugin.SettingsManager;
import com.bytedance.sdk.dp.utils.CommonUtils;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The data, newsParams, channelName and listener used here are inherited from NewsItemBase,
 * because this class declares none of them.
 */
abstract class NewsItemBinder extends NewsItemBase<VideoItem> {
    /**
     * When true, the row gets 12dp left and right margins in onAttachView and the
     * ttdp_shape_meiyou_bg background in onBindView.
     */
    protected boolean useMargin = false;

    public NewsItemBinder(VideoItem data, boolean useMargin) {
        super(data);
        this.useMargin = useMargin;
    }

    @Override
    public void onAttachView(View itemView) {
        if (useMargin) {
            ViewGroup.LayoutParams lpItemView = itemView.getLayoutParams();
            // If the view has no layout params yet, no margin is applied. The cast expects
            // RecyclerView.LayoutParams, so the row must sit in a RecyclerView.
            if (lpItemView != null) {
                ((RecyclerView.LayoutParams) ZeusTransformUtils.preCheckCast(lpItemView, RecyclerView.LayoutParams.class, "com.byted.dpsdklivex")).leftMargin = ScreenUtils.dpToPx(12.0F);
                ((RecyclerView.LayoutParams) ZeusTransformUtils.preCheckCast(lpItemView, RecyclerView.LayoutParams.class, "com.byted.dpsdklivex")).rightMargin = ScreenUtils.dpToPx(12.0F);
                // Setting the params again makes the view lay itself out anew, so the changed
                // margins take effect.
                itemView.setLayoutParams(lpItemView);
            }
        }
    }

    @Override
    public void onBindView(final ItemViewHolder holder) {
        // With no holder or no item there is nothing to bind, so the row is left untouched.
        if (holder == null || data == null) {
            return;
        }
        if (useMargin) {
            holder.itemView.setBackgroundResource(ZeusTransformUtils.mapRes(R.drawable.ttdp_shape_meiyou_bg, "drawable", "ttdp_shape_meiyou_bg"));
        }
        final VideoItem item = (VideoItem) ZeusTransformUtils.preCheckCast(data, VideoItem.class, "com.byted.dpsdklivex");
        // The item is stored as the tag of the item layout view, so code holding only that view
        // can reach the bound item.
        holder.setTag3(ZeusTransformUtils.mapRes(R.id.ttdp_news_item_view_layout, "id", "ttdp_news_item_view_layout"), item);
        holder.setText3(ZeusTransformUtils.mapRes(R.id.ttdp_news_title, "id", "ttdp_news_title"), item.getTitle());
        holder.setTextSize3(ZeusTransformUtils.mapRes(R.id.ttdp_news_title, "id", "ttdp_news_title"), SettingsManager.getInstance().getNewsTitleSize());
        // Stick items show the label in the configured stick colour. Other items hide it
        // explicitly, so a reused row does not keep a label from its earlier item.
        if (item.isStick()) {
            holder.setVisible(ZeusTransformUtils.mapRes(R.id.ttdp_news_stick, "id", "ttdp_news_stick"), true)
                    .setTextColor3(ZeusTransformUtils.mapRes(R.id.ttdp_news_stick, "id", "ttdp_news_stick"), Color.parseColor(SettingsManager.getInstance().getStickColor()));
        } else {
            holder.setVisible(ZeusTransformUtils.mapRes(R.id.ttdp_news_stick, "id", "ttdp_news_stick"), false);
        }
        // The source text is cut by CommonUtils.truncateWithEllipsis with a limit of 12.
        holder.setText3(ZeusTransformUtils.mapRes(R.id.ttdp_news_source, "id", "ttdp_news_source"), CommonUtils.truncateWithEllipsis(item.getSource(), 12));
        holder.setTextSize3(ZeusTransformUtils.mapRes(R.id.ttdp_news_source, "id", "ttdp_news_source"), SettingsManager.getInstance().getNewsSourceSize());
        // Color.parseColor throws IllegalArgumentException on a malformed string, so the
        // configured colours must be valid colour strings such as "#999999".
        holder.setTextColor3(ZeusTransformUtils.mapRes(R.id.ttdp_news_source, "id", "ttdp_news_source"), Color.parseColor(SettingsManager.getInstance().getNewsSourceColor()));
        // Appending "" turns the count into text, for example 37 becomes "37".
        holder.setText3(ZeusTransformUtils.mapRes(R.id.ttdp_news_comment_count, "id", "ttdp_news_comment_count"), item.getCommentCount() + "");
        holder.setTextSize3(ZeusTransformUtils.mapRes(R.id.ttdp_news_comment_count, "id", "ttdp_news_comment_count"), SettingsManager.getInstance().getNewsCommentSize());
        holder.setTextColor3(ZeusTransformUtils.mapRes(R.id.ttdp_news_comment_count, "id", "ttdp_news_comment_count"), Color.parseColor(SettingsManager.getInstance().getNewsCommentColor()));
        holder.setTextSize3(ZeusTransformUtils.mapRes(R.id.ttdp_news_comment_text, "id", "ttdp_news_comment_text"), SettingsManager.getInstance().getNewsCommentSize());
        holder.setTextColor3(ZeusTransformUtils.mapRes(R.id.ttdp_news_comment_text, "id", "ttdp_news_comment_text"), Color.parseColor(SettingsManager.getInstance().getNewsCommentColor()));
        // The title turns grey if either the item itself or LikeCache marks this group id as read,
        // so a new VideoItem for an already read group still shows as read.
        if (item.isRead() || LikeCache.getInstance().isRead(item.getGroupId())) {
            holder.setTextColor3(ZeusTransformUtils.mapRes(R.id.ttdp_news_title, "id", "ttdp_news_title"),
                    ZeusTransformUtils.getResources(InnerManager.getContext(), "com.byted.dpsdklivex").getColor(ZeusTransformUtils.mapRes(R.color.ttdp_news_source_text_color, "color", "ttdp_news_source_text_color")));
        } else {
            holder.setTextColor3(ZeusTransformUtils.mapRes(R.id.ttdp_news_title, "id", "ttdp_news_title"), Color.parseColor(SettingsManager.getInstance().getNewsTitleColor()));
        }
        // A bind event is sent only when a listener is present. It carries the group id, channel
        // name and the enter_from value derived from that channel.
        if (newsParams != null && newsParams.mListener != null) {
            Map<String, Object> eventParam = new HashMap<>();
            eventParam.put("group_id", item.getGroupId());
            eventParam.put("category_name", channelName);
            eventParam.put("enter_from", NewsReporter.getEnterFrom(channelName));
            newsParams.mListener.onDPNewsOtherC(eventParam);
        }
        // dislike
        View dislikeView = holder.getView(ZeusTransformUtils.mapRes(R.id.ttdp_news_item_dislike, "id", "ttdp_news_item_dislike"));
        // Layouts without a dislike view stop here, so the dislike handling below never runs for
        // them.
        if (dislikeView == null) {
            return;
        }
        // The tap area is widened by 20dp, which makes the small dislike icon easier to hit.
        ScreenUtils.expandTouchArea(dislikeView, ScreenUtils.dpToPx(20.0F));
        // Stick items and items marked dislike-hidden hide the button. The click listener is
        // attached only when the button is visible.
        if (item.isStick() || item.isDislikeHidden()) {
            holder.setVisible(ZeusTransformUtils.mapRes(R.id.ttdp_news_item_dislike, "id", "ttdp_news_item_dislike"), false);
        } else {
            holder.setVisible(ZeusTransformUtils.mapRes(R.id.ttdp_news_item_dislike, "id", "ttdp_news_item_dislike"), true);
            holder.setOnClickListener3(ZeusTransformUtils.mapRes(R.id.ttdp_news_item_dislike, "id", "ttdp_news_item_dislike"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dislike callback is optional, so a tap with no listener does nothing.
                    if (listener != null) {
                        listener.onDislike(dislikeView, data);
                    }
                }
            });
        }
    }

    @Override
    public void onItemClick(ItemViewHolder holder, int position) {
        if (data == null) {
            return;
        }
        VideoItem item = (VideoItem) ZeusTransformUtils.preCheckCast(data, VideoItem.class, "com.byted.dpsdklivex");
        // Draw videos open the video player, and every other item opens the news detail page with
        // the channel name.
        if (item.isDrawVideo()) {
            openDrawVideo(newsParams, item);
        } else {
            openNewsDetail(channelName, newsParams, item);
        }

        if (newsParams != null && newsParams.mListener != null) {
            Map<String, Object> params1 = new HashMap<>();
            params1.put("group_id", item.getGroupId());
            params1.put("category_name", channelName);
            params1.put("enter_from", NewsReporter.getEnterFrom(channelName));
            // content_type is "video" or "text", chosen by item.isVideo(). author_name is added
            // only when the item has an author.
            params1.put("content_type", item.isVideo() ? "video" : "text");
            params1.put("title", item.getTitle());
            params1.put("video_duration", item.getVideoDuration());
            params1.put("video_size", item.getVideoSize());
            params1.put("category", item.getCategory());
            if (item.getAuthor() != null) {
                params1.put("author_name", item.getAuthor().getName());
            }
            params1.put("is_stick", item.isStick());
            params1.put("cover_list", item.getCoverList());
            newsParams.mListener.onDPNewsItemClick(params1);
        }
        // The item is marked read and the title is recoloured at once, so the row turns grey
        // without a rebind. markRead then records the group id so that later binds keep it grey.
        item.setRead(true);
        holder.setTextColor3(ZeusTransformUtils.mapRes(R.id.ttdp_news_title, "id", "ttdp_news_title"), ZeusTransformUtils.getResources(InnerManager.getContext(), "com.byted.dpsdklivex").getColor(ZeusTransformUtils.mapRes(R.color.ttdp_news_source_text_color, "color", "ttdp_news_source_text_color")));
        LikeCache.getInstance().markRead(item.getGroupId());
    }
}
