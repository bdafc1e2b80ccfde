/*
 * Adapts a list of followed users into RecyclerView rows, each showing a round avatar, a name and
 * a follow toggle. The row width is worked out once in the constructor from the profile parameters
 * and applied to each inflated row. Tapping the toggle flips the user's follow flag at once,
 * redraws the button, then hands the change to FollowManager. Tapping the row opens the author
 * page, or shows a toast when the account is invalid. addItems merges later pages without
 * repeating user ids already present, and update redraws one visible row's toggle using the
 * RecyclerView captured in onAttachedToRecyclerView.
 */
package com.bytedance.sdk.dp.proguard.favorite;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.host.act.DPAuthor2Activity;
import com.bytedance.sdk.dp.host.core.view.DPCircleImage;
import com.bytedance.sdk.dp.proguard.author.AuthorParams;
import com.bytedance.sdk.dp.proguard.follow.FollowManager;
import com.bytedance.sdk.dp.proguard.model.UserInfo;
import com.bytedance.sdk.dp.proguard.image.ImageLoader;
import com.bytedance.sdk.dp.proguard.device.DrawChecks;
import com.bytedance.sdk.dp.proguard.device.ResultFilter;
import com.bytedance.sdk.dp.proguard.device.ToastUtils;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;
import com.bytedance.sdk.dp.proguard.viewmodel.FeedViewModel;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FollowListAdapter extends BaseFollowAdapter<UserInfo> {
    /**
     * Supplies mScene for the source name and the author page category, and mWidth for the row
     * width.
     */
    private final DPWidgetUserProfileParam profileParam;
    private final Map<String, Object> extraParams;
    /**
     * Row width in pixels, set by initItemWidth; onCreateItemViewHolder applies it only when it is
     * above 0.
     */
    private int itemWidth = 0;
    /**
     * Cached source name sent with follow and unfollow requests; filled once by getSourceName.
     */
    private String sourceName;
    /**
     * Set on attach; update does nothing while it is still null.
     */
    private RecyclerView recyclerView;


    public FollowListAdapter(FeedViewModel model, DPWidgetUserProfileParam profileParams, Map<String, Object> extraParams) {
        super(model, DPWidgetUserProfileParam.PageType.USER_FOCUS_PAGE);
        extraParams = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(extraParams, Map.class, "com.byted.dpsdklivex");
        this.profileParam = profileParams;
        this.extraParams = extraParams;
        // Order matters: profileParam must be assigned before these two calls read it.
        // getSourceName is called only to fill sourceName, and its return value is dropped.
        initItemWidth();
        getSourceName();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = ZeusTransformUtils.inflate(LayoutInflater.from(ZeusTransformUtils.getContext(parent, "com.byted.dpsdklivex")),
                ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_item_focus, "layout", "ttdp_item_focus"), parent, false, "com.byted.dpsdklivex"
        );
        // The root's width is forced to itemWidth; when the inflated view has no layout params,
        // new ones are made with wrap-content height.
        if (itemWidth > 0) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = itemWidth;
            } else {
                layoutParams = new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            view.setLayoutParams(layoutParams);
        }
        return new FollowViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
        final FollowViewHolder holder = (FollowViewHolder) ZeusTransformUtils.preCheckCast(viewHolder, FollowViewHolder.class, "com.byted.dpsdklivex");
        final UserInfo user =
                (UserInfo) ZeusTransformUtils.preCheckCast(items.get(i), UserInfo.class, "com.byted.dpsdklivex");
        // A null item returns before anything is set, so a recycled row keeps whatever it showed
        // before.
        if (user == null) {
            return;
        }

        loadAvatar(holder, user.getAvatarUrl());
        holder.nameView.setText(user.getName());

        // Both this initial state and the click handler read DrawChecks.isFollowing, so the button
        // follows the user object's current flag.
        updateFollowState(DrawChecks.isFollowing(user), holder.followView);


        holder.followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read again at click time rather than captured at bind, so repeated taps
                // alternate between follow and unfollow.
                boolean isFollow = DrawChecks.isFollowing(user);
                Context context = ZeusTransformUtils.getContext(v, "com.byted.dpsdklivex");
                // When the manager intercepts the intended action, or a request for this user is
                // still pending, the tap is dropped with no state change, which keeps a second
                // quick tap from sending a duplicate request.
                if (FollowManager.getInstance().interceptFollow(context, !isFollow)) {
                    return;
                }
                if (FollowManager.getInstance().isFollowPending(user.getUserId())) {
                    return;
                }

                // The local flag and the button change before the request is sent, so the row
                // updates without waiting for the network; updateUserState runs after the flag is
                // set, so it receives the new value.
                if (!isFollow) {
                    user.setFollowed(true);
                    updateFollowState(true, holder.followView);
                    FollowManager.getInstance().updateUserState(user);
                    FollowManager.getInstance().follow(
                            0L, user.getUserId(), 25, sourceName);
                } else {
                    user.setFollowed(false);
                    updateFollowState(false, holder.followView);

                    FollowManager.getInstance().updateUserState(user);
                    FollowManager.getInstance().unfollow(
                            0L, user.getUserId(), 25, sourceName);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time via getAdapterPosition, so the row opens
                // whichever user it shows now, even after items have shifted.
                UserInfo clicked = (UserInfo) ZeusTransformUtils.preCheckCast(
                        FollowListAdapter.this.items.get(holder.getAdapterPosition()), UserInfo.class, "com.byted.dpsdklivex");
                if (clicked != null && !clicked.isAccountInvalid()) {
                    // Falls back to the same default category that getSourceName uses when the
                    // scene gives an empty name.
                    String category = ResultFilter.findDefaultName(FollowListAdapter.this.profileParam.mScene);
                    DPAuthor2Activity.start(null, clicked,
                            TextUtils.isEmpty(category) ? "hotsoon_video_detail_draw" : category,
                            FollowListAdapter.this.profileParam.mScene,
                            AuthorParams.create().setProfileParams(FollowListAdapter.this.profileParam).setPageType(3).setEnterType("click_homepage"),
                            FollowListAdapter.this.extraParams);
                    return;
                }
                // The account is no longer available
                ToastUtils.showToast(ZeusTransformUtils.getContext(v, "com.byted.dpsdklivex"),
                        "\u8be5\u8d26\u53f7\u7531\u4e8e\u6ce8\u9500\u7b49\u539f\u56e0\uff0c\u5df2\u5931\u6548");
            }
        });
    }

    /**
     * Chooses both the background and the label from the follow state; a null view is skipped.
     */
    private void updateFollowState(boolean isFollow, TextView textView) {
        if (textView == null) {
            return;
        }

        if (isFollow) {
            textView.setBackgroundResource(
                    ZeusTransformUtils.mapRes(ResourceIds.DrawableRes.ttdp_shape_author2_follow_yes, "drawable", "ttdp_shape_author2_follow_yes"));
            textView.setText(ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_home_page_focused_text, "string", "ttdp_home_page_focused_text"));
        } else {
            textView.setBackgroundResource(
                    ZeusTransformUtils.mapRes(ResourceIds.DrawableRes.ttdp_shape_author2_follow, "drawable", "ttdp_shape_author2_follow"));

            textView.setText(ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_home_page_focus_text, "string", "ttdp_home_page_focus_text"));
        }
    }

    @Override
    public void addItems(List<UserInfo> list) {
        list =
                (List<UserInfo>) ZeusTransformUtils.wrapperContextForParams(list, List.class, "com.byted.dpsdklivex");
        // The first page is passed through unchanged, with no deduplication.
        if (items.isEmpty()) {
            super.addItems(list);
        } else if (list != null && !list.isEmpty()) {
            // Only users not already shown are added
            Map<String, UserInfo> newMaps = new LinkedHashMap<>();
            // Keyed by user id, so duplicates inside the page collapse: for incoming B, C, C the
            // map holds B then C, with the later C object stored in the first C's slot.
            for (int i = 0, size = list.size(); i <= size - 1; i++) {
                UserInfo userInfo = (UserInfo) ZeusTransformUtils.preCheckCast(list.get(i), UserInfo.class, "com.byted.dpsdklivex");
                if (userInfo != null) {
                    newMaps.put(userInfo.getUserId(), userInfo);
                }
            }
            Set<String> keys = newMaps.keySet();
            // Ids already in items are removed from the map; with items A, B and the page above,
            // only C remains.
            for (int i = 0, size = items.size(); i <= size - 1; i++) {
                UserInfo userInfo = (UserInfo) ZeusTransformUtils.preCheckCast(items.get(i), UserInfo.class, "com.byted.dpsdklivex");
                if (userInfo != null && keys.contains(userInfo.getUserId())) {
                    newMaps.remove(userInfo.getUserId());
                }
            }
            List<UserInfo> newItems = new ArrayList<>();
            for (Object i :newMaps.entrySet()) {
                Map.Entry<String, UserInfo> entry = (Map.Entry<String, UserInfo>) ZeusTransformUtils.preCheckCast(i, Map.Entry.class, "com.byted.dpsdklivex");
                newItems.add(entry.getValue());
            }
            // Entries keep the incoming page's order because the map is a LinkedHashMap; if
            // nothing new remains, an empty list is passed on.
            super.addItems(newItems);
        }
    }

    /**
     * Redraws only the follow button of the row at position, and only while that row is laid out:
     * findViewHolderForAdapterPosition returns null otherwise, which fails the type check. Any
     * exception is swallowed.
     */
    public void update(int position) {
        if (recyclerView == null) {
            return;
        }
        try {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
            if (ZeusTransformUtils.instanceOf(viewHolder, FollowViewHolder.class)) {
                FollowViewHolder holder = (FollowViewHolder) ZeusTransformUtils.preCheckCast(viewHolder, FollowViewHolder.class, "com.byted.dpsdklivex");
                updateFollowState(DrawChecks.isFollowing((UserInfo) ZeusTransformUtils.preCheckCast(getItem(position), UserInfo.class, "com.byted.dpsdklivex")), holder.followView);
            }
        } catch (Throwable ignored) {
        }
    }


    /**
     * Tries the scene's name first, then the fixed default when that is empty; later calls return
     * the cached value.
     */
    private String getSourceName() {
        if (TextUtils.isEmpty(sourceName)) {
            sourceName = ResultFilter.findDefaultName(profileParam.mScene);
        }

        if (TextUtils.isEmpty(sourceName)) {
            sourceName = "hotsoon_video_detail_draw";
        }
        return sourceName;
    }

    private void loadAvatar(FollowViewHolder holder, String url) {
        // With an empty url the placeholder is shown. RGB_565 uses 2 bytes per pixel instead of 4.
        ImageLoader.with(ZeusTransformUtils.getContext(holder.itemView, "com.byted.dpsdklivex")).load(url).tag("home_page").format(Bitmap.Config.RGB_565)
                .placeholder(ZeusTransformUtils.mapRes(ResourceIds.DrawableRes.ttdp_head, "drawable", "ttdp_head")).circle().into(holder.avatarView);
    }

    private void initItemWidth() {
        // A width of 0 means full screen width; any other value is in dp.
        if (profileParam.mWidth == 0) {
            // Uses the SDK's global context because no view exists yet when the constructor runs.
            itemWidth = ScreenUtils.getScreenWidth(InnerManager.getContext());
        } else {
            itemWidth = ScreenUtils.dpToPx(profileParam.mWidth);
        }
    }

    /**
     * Looks up the three row views once at creation, so binding does no view lookups.
     */
    private static class FollowViewHolder extends RecyclerView.ViewHolder {
        private final DPCircleImage avatarView;
        private final TextView nameView;
        private final TextView followView;


        public FollowViewHolder(View itemView) {
            super(itemView);
            avatarView = (DPCircleImage) ZeusTransformUtils.preCheckCast(itemView.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_user_avatar, "id", "ttdp_user_avatar")), DPCircleImage.class, "com.byted.dpsdklivex");
            nameView = (TextView) ZeusTransformUtils.preCheckCast(itemView.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_user_name, "id", "ttdp_user_name")), TextView.class, "com.byted.dpsdklivex");
            followView = (TextView) ZeusTransformUtils.preCheckCast(itemView.findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_user_follow_text, "id", "ttdp_user_follow_text")), TextView.class, "com.byted.dpsdklivex");
        }
    }
}
