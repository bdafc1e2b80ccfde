/*
 * Renders related-news entries that are not videos as a row with a title, a shortened source, a
 * comment count and one cover image, and handles taps on them. A tap opens a new detail page for
 * the tapped article and asks the host to refresh. It then reports the click to the widget
 * listener if one is set, and marks the article as read. Read state lives in two places, the
 * item's own flag and the shared LikeCache keyed by group id, and both binding and clicking
 * consult it. setParams must be called before any tap, because onItemClick uses params without a
 * null check.
 */
package com.bytedance.sdk.dp.host.core.bunewsdetail;

import com.bytedance.sdk.dp.host.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.proguard.model.NewsImage;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.device.LikeCache;
import com.bytedance.sdk.dp.proguard.news.NewsReporter;
import com.bytedance.sdk.dp.proguard.viewholder.ItemDelegate;
import com.bytedance.sdk.dp.proguard.viewholder.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.res.R;
import com.bytedance.sdk.dp.utils.CommonUtils;
import com.bytedance.sdk.dp.utils.InnerManager;

import java.util.HashMap;
import java.util.Map;

class RelatedNewsImageBinder extends ItemDelegate {

    /**
     * Host of the related list; it supplies the current item id, the group id, the news data
     * (category and widget params) and the refresh callback used on click.
     */
    private RelatedAdapter.RelatedHost params;

    public void setParams(RelatedAdapter.RelatedHost params) {
        this.params = params;
    }

    @Override
    public Object getLayout() {
        return R.layout.ttdp_item_news_related_image;
    }

    @Override
    public boolean isForItem(Object item, int position) {
        // Anything that is not a VideoItem is rejected, and so are video items, which
        // RelatedNewsVideoBinder accepts instead; between them the two binders split VideoItems by
        // isVideo.
        VideoItem article = item instanceof VideoItem ? (VideoItem) item : null;
        if (article == null) {
            return false;
        }
        if (article.isVideo()) {
            return false;
        } else {
            article.getImageType();
            return true;
        }
    }

    @Override
    public void onBindItem(ItemViewHolder holder, Object item, int position) {
        if (holder == null || !(item instanceof VideoItem)) {
            return;
        }
        VideoItem article = (VideoItem) item;
        holder.setText2(R.id.ttdp_news_title, article.getTitle());
        // The source is cut to 12 characters with an ellipsis so that long names fit the row.
        holder.setText2(R.id.ttdp_news_source, CommonUtils.truncateWithEllipsis(article.getSource(), 12));
        holder.setText2(R.id.ttdp_news_comment_count, article.getCommentCount() + "");
        // The title keeps the unread colour only if both the item flag and LikeCache say unread,
        // so an article read in another list item with the same group id still shows as read.
        if (!article.isRead() && !LikeCache.getInstance().isRead(article.getGroupId())) {
            holder.setTextColor2(R.id.ttdp_news_title, InnerManager.getContext().getResources()
                    .getColor(R.color.ttdp_news_title_text_color));
        } else {
            holder.setTextColor2(R.id.ttdp_news_title, InnerManager.getContext().getResources()
                    .getColor(R.color.ttdp_news_source_text_color));
        }
        // Stays null when the cover list is null or empty; null is then passed to setImage as the
        // URL.
        String coverImage = null;
        if (article.getCoverList() != null && !article.getCoverList().isEmpty()) {
            NewsImage newsImage = article.getCoverList().get(0);
            coverImage = newsImage.getUrl();
        }
        // The requested image size is half of each dimension resource, for example a 240px width
        // resource requests 120px.
        holder.setImage(R.id.ttdp_news_small_image, coverImage,
                InnerManager.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.ttdp_news_small_image_width) / 2,
                InnerManager.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.ttdp_news_three_image_height) / 2);
    }

    @Override
    public void onItemClick(ItemViewHolder holder, Object item, int position) {
        if (holder == null || !(item instanceof VideoItem)) {
            return;
        }
        VideoItem article = (VideoItem) item;
        // The new detail page gets banner info built from the host's item id, the feed category,
        // the group id it was opened from, the tapped article and the widget params.
        DPNewsDetailActivity.start(NewsDetailParams.create()
                .setBannerInfo(true, params.getItemId())
                .setCategory(params.getNewsData().category)
                .setFromGroupId(params.getGroupId())
                .setArticle(article)
                .setParams(params.getNewsData().widgetParams));
        // Called right after launching the detail page.
        params.onRefresh();

        // The report map is built only when both the widget params and their listener are present;
        // otherwise nothing is reported.
        if (params.getNewsData().widgetParams != null && params.getNewsData().widgetParams.mListener != null) {
            // Report the clicked related news to the host listener
            Map<String, Object> map = new HashMap<>();
            map.put("group_id", article.getGroupId());
            map.put("category_name", params.getNewsData().category);
            map.put("enter_from", NewsReporter.resolveEnterFrom(params.getNewsData().category, true));
            map.put("content_type", article.isVideo() ? "video" : "text");
            map.put("title", article.getTitle());
            map.put("video_duration", article.getVideoDuration());
            map.put("video_size", article.getVideoSize());
            map.put("category", article.getCategory());
            // author_name is left out of the map entirely when the article has no author.
            if (article.getAuthor() != null) {
                map.put("author_name", article.getAuthor().getName());
            }
            map.put("is_stick", article.isStick());
            map.put("cover_list", article.getCoverList());
            params.getNewsData().widgetParams.mListener.onDPRelatedNewsClick(map);
        }

        // The flag is set and the title recoloured at once, with no rebind, and the group id is
        // stored in LikeCache so later binds of any item with this group id show it as read.
        article.setRead(true);
        holder.setTextColor2(R.id.ttdp_news_title, InnerManager.getContext().getResources()
                .getColor(R.color.ttdp_news_source_text_color));
        LikeCache.getInstance().markRead(article.getGroupId());
    }
}
