package com.bytedance.sdk.dp.proguard.favorite;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.proguard.dialog.FollowFooterHolder;
import com.bytedance.sdk.dp.proguard.dialog.FollowItemHolder;
import com.bytedance.sdk.dp.proguard.viewmodel.FeedViewModel;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the profile lists plus one footer row after them. The footer shows a hint text and a
 * "more" area with an arrow icon; a tap on that area runs the footer click listener once
 * {@link #showFooterHint()} has been called. Pages are appended with {@link #addItems(List)}.
 */
public abstract class BaseFollowAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    protected final FeedViewModel viewModel;
    protected final List<T> items = new ArrayList<>();
    private View.OnClickListener footerClickListener;
    private boolean footerHintEnabled;

    public BaseFollowAdapter(FeedViewModel viewModel, DPWidgetUserProfileParam.PageType pageType) {
        this.viewModel = viewModel;
    }

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemCount() {
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < items.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_FOOTER ? new FooterHolder(parent.getContext()) : onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            FooterHolder footer = (FooterHolder) holder;
            // Text hooks first, then the "more" hooks; subclasses override one name of each pair.
            bindFooter(footer);
            bindItem(footer.followItemHolder);
            bindItem(footer.itemHolder);
            bindFooter(footer.followFooterHolder);
        } else {
            onBindItemViewHolder(holder, position);
        }
    }

    /**
     * Footer text: hint and icon.
     */
    public void bindFooter(FooterHolder holder) {
    }

    /**
     * Footer text under the names of the favorite list: textView is the hint, hintView the icon.
     */
    public void bindItem(FollowItemHolder holder) {
    }

    /**
     * Footer "more" area; wires its tap to the footer click listener.
     */
    public void bindItem(ItemHolder holder) {
        bindMore(holder.moreView);
    }

    public void bindFooter(FollowFooterHolder holder) {
        bindMore(holder.moreView);
    }

    private void bindMore(View moreView) {
        moreView.setOnClickListener(footerHintEnabled ? footerClickListener : null);
        moreView.setClickable(footerHintEnabled && footerClickListener != null);
    }

    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Appends a page. The footer is refreshed even for an empty page, since its hint follows the
     * caller's has-more state.
     */
    public void addItems(List<T> list) {
        if (list != null && !list.isEmpty()) {
            int start = items.size();
            items.addAll(list);
            notifyItemRangeInserted(start, list.size());
        }
        notifyItemChanged(items.size());
    }

    public void insertItem(T item) {
        if (item != null) {
            items.add(0, item);
            notifyItemInserted(0);
        }
    }

    public void removeItem(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * True while no row is shown; the footer then sits alone at position 0.
     */
    public boolean hasHeader() {
        return items.isEmpty();
    }

    public void showFooterHint() {
        footerHintEnabled = true;
        notifyItemChanged(items.size());
    }

    public void setFooterClickListener(View.OnClickListener listener) {
        this.footerClickListener = listener;
    }

    /**
     * The footer's "more" area under the follow-list name.
     */
    public static class ItemHolder {
        public final View moreView;

        ItemHolder(View moreView) {
            this.moreView = moreView;
        }
    }

    public static class FooterHolder extends RecyclerView.ViewHolder {
        public final TextView hintView;
        public final ImageView iconView;
        final ItemHolder itemHolder;
        final FollowItemHolder followItemHolder;
        final FollowFooterHolder followFooterHolder;

        FooterHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout root = (LinearLayout) itemView;
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER);
            int padding = ScreenUtils.dpToPx(16);
            root.setPadding(0, padding, 0, padding);
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            hintView = new TextView(context);
            hintView.setTextSize(13);
            hintView.setTextColor(context.getResources().getColor(R.color.ttdp_news_source_text_color));
            root.addView(hintView);
            FrameLayout moreView = new FrameLayout(context);
            iconView = new ImageView(context);
            iconView.setImageResource(R.drawable.ttdp_more_left);
            iconView.setVisibility(View.GONE);
            int iconSize = ScreenUtils.dpToPx(12);
            moreView.addView(iconView, new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER));
            root.addView(moreView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            itemHolder = new ItemHolder(moreView);
            followItemHolder = new FollowItemHolder(hintView, iconView);
            followFooterHolder = new FollowFooterHolder(moreView);
        }
    }
}
