/*
 * Shows a paged, vertically scrolling list of followed users backed by FollowViewModel, laid out
 * either for a dialog or at a custom size. initView wires the RecyclerView, scroll-driven paging
 * and an adapter whose footer and rows depend on isDialogMode and from. initData then observes
 * followListData, appending each successful page and recording hasMore, and issues the first load.
 * An event-bus listener, registered in onViewReady and removed in destroy, keeps rows in step with
 * follow, unfollow and block events raised elsewhere. hasMore is shared by the scroll listener,
 * which requests the next page, and the footer, which picks its hint.
 */
package com.bytedance.sdk.dp.proguard.dialog;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.host.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.host.core.view.loading.DPDmtLoadingLayout;
import com.bytedance.sdk.dp.proguard.favorite.BaseFollowAdapter;
import com.bytedance.sdk.dp.proguard.adapter.FollowAdapter;
import com.bytedance.sdk.dp.proguard.bus.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;
import com.bytedance.sdk.dp.proguard.cache.UserCache;
import com.bytedance.sdk.dp.proguard.event.BlockUserEvent;
import com.bytedance.sdk.dp.proguard.event.FollowEvent;
import com.bytedance.sdk.dp.proguard.event.FollowStateEvent;
import com.bytedance.sdk.dp.proguard.image.ImageLoadController;
import com.bytedance.sdk.dp.proguard.model.UserInfo;
import com.bytedance.sdk.dp.proguard.mvvm.LoadState;
import com.bytedance.sdk.dp.proguard.mvvm.MvvmFragment;
import com.bytedance.sdk.dp.proguard.res.R;
import com.bytedance.sdk.dp.proguard.user.UserFollowHelper;
import com.bytedance.sdk.dp.proguard.viewmodel.FollowViewModel;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class UserFollowFragment extends MvvmFragment<FollowViewModel, DPWidgetUserProfileParam> {
    private RecyclerView followListView;
    private DPDmtLoadingLayout loadingLayout;
    private FrameLayout errorHintLayout;
    /**
     * Set only through the package-private constructor; it switches the adapter to dialog mode,
     * enables the clickable no-more footer and makes applyCustomSize skip resizing.
     */
    boolean isDialogMode = false;
    @Nullable
    String from = null;
    private FollowAdapter adapter;
    /**
     * Taken from the Boolean extra of each non-failing result; it stays false until one arrives,
     * so no paging happens and the footer shows a no-more hint.
     */
    boolean hasMore;
    /**
     * Checked once in onViewReady, so disableReport must be called before then to suppress the
     * enter-page report.
     */
    private boolean reportDisabled = false;

    public UserFollowFragment() {
    }

    /**
     * The public no-arg constructor leaves these at false and null, which means standalone mode
     * with no source tag.
     */
    UserFollowFragment(boolean dialogMode, String from) {
        this.isDialogMode = dialogMode;
        this.from = from;
    }

    @Override
    public Object getLayout() {
        return R.layout.ttdp_frag_basic_recycler_view;
    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        // Paired with the unregister in destroy; a FollowEvent arriving before initView assigns
        // adapter is dropped by the listener's null check.
        EventBus.getInstance().register(followListener);
        super.onViewReady(view, savedInstanceState);
        if (!reportDisabled) {
            ProfileEventReporter.reportEnterPage(
                    widgetParam, TextUtils.equals(from, "fromDrawFragment"),
                    "my_follow", commonParams
            );
        }
    }

    @Override
    public void initView(View view) {
        followListView = (RecyclerView) findViewById(R.id.ttdp_favorite_video_recycler_view);
        loadingLayout = (DPDmtLoadingLayout) findViewById(R.id.ttdp_loading_layout);
        errorHintLayout = (FrameLayout) findViewById(R.id.ttdp_network_error_hint);
        followListView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // Change animations are off so the adapter.update call from follow events rebinds a row in
        // place without animating the change.
        if (followListView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) followListView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        followListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Image requests are paused while the list moves and resumed when it settles;
                // paging is checked only on settling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ImageLoadController.resumeRequests(context);
                    LinearLayoutManager layoutManager = (LinearLayoutManager) followListView.getLayoutManager();
                    // Example: with getItemCount() of 20, seeing position 19 while hasMore is true
                    // calls load(false); any earlier last position does nothing.
                    if (layoutManager != null && layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1
                            && hasMore) {
                        viewModel.load(false);
                    }
                } else {
                    ImageLoadController.pauseRequests(context);
                }
            }
        });
        adapter = new FollowAdapter(viewModel, widgetParam, commonParams) {
            @Override
            public void bindFooter(BaseFollowAdapter.FooterHolder holder) {
                // No more pages gives the clickable hint with icon only for a dialog opened from
                // the draw fragment, otherwise plain text; more pages shows the load-more text.
                if (!hasMore) {
                    if (isDialogMode && TextUtils.equals(from, "fromDrawFragment")) {
                        setNoMoreFollowHint(holder.hintView);
                        holder.iconView.setVisibility(View.VISIBLE);
                    } else {
                        holder.hintView.setText(R.string.ttdp_no_more_video_hint1);
                        holder.iconView.setVisibility(View.GONE);
                    }
                } else {
                    holder.hintView.setText(R.string.ttdp_author_loadmore_yes);
                    holder.iconView.setVisibility(View.GONE);
                }
            }

            @Override
            public void bindItem(BaseFollowAdapter.ItemHolder holder) {
                super.bindItem(holder);
                holder.moreView.setVisibility(TextUtils.equals(from, "fromDrawFragment") ? View.VISIBLE : View.GONE);
            }
        };
        adapter.setJumpClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(from, "fromDrawFragment")) {
                    close();
                } else {
                    DPDrawPlayActivity.launchMode14(null,
                            null, null, widgetParam.mScene, widgetParam.mIDPDrawListener, null, widgetParam.mDisableLuckView);
                }
            }
        });
        // Applied before setAdapter so the first bind already uses dialog mode.
        if (isDialogMode) {
            adapter.setDialogMode();
        }
        followListView.setAdapter(adapter);
        initNetworkErrorHint();
    }

    @Override
    public void initData() {
        viewModel.followListData.observe(getLifecycleOwner(), new Observer<LoadState.Result<List<UserInfo>>>() {
            @Override
            public void onChanged(@Nullable LoadState.Result<List<UserInfo>> listState) {
                // A null result is ignored and leaves views unchanged.
                if (listState == null) {
                    return;
                }
                // The error layout replaces the list only when a load fails with no rows yet; a
                // failure after rows exist takes the other branch and keeps the list visible.
                if (listState.getStatus() == LoadState.Status.FAILED
                        && adapter != null && adapter.isDataEmpty()) {
                    followListView.setVisibility(View.GONE);
                    errorHintLayout.setVisibility(View.VISIBLE);
                } else {
                    if (followListView.getVisibility() != View.VISIBLE) {
                        followListView.setVisibility(View.VISIBLE);
                    }
                    if (errorHintLayout.getVisibility() != View.GONE) {
                        errorHintLayout.setVisibility(View.GONE);
                    }

                    List<UserInfo> follows = listState.getData();
                    Object obj = listState.getExtra();
                    // A non-Boolean or missing extra leaves hasMore at its previous value.
                    if (obj instanceof Boolean) {
                        hasMore = (boolean) obj;
                    }
                    adapter.appendData(follows);
                }

            }
        });
        // The first load passes true; the scroll listener passes false for later pages and the
        // error-hint retry passes true again.
        viewModel.load(true);
        applyCustomSize();
    }

    /**
     * 网络请求等待中，显示
     */
    @Override
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 网络请求等待中，隐藏
     */
    @Override
    public void hideLoading() {
        loadingLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Reacts to bus events by editing the adapter's rows in place and rebroadcasting the follow
     * state.
     */
    private final EventListener followListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (event instanceof FollowEvent) {
                UserInfo follow = ((FollowEvent) event).getUser();
                String authorId = ((FollowEvent) event).getUserId();
                boolean isFollow = !((FollowEvent) event).isUnfollow();
                if (adapter == null) {
                    return;
                }

                List<UserInfo> list = adapter.getDataList();
                int foundIndex = -1;
                // Linear scan for the first row whose user id equals the event's id; foundIndex
                // stays -1 when none matches.
                for (int i = 0, size = list.size(); i < size; i++) {
                    if (TextUtils.equals(authorId, list.get(i).getUserId())) {
                        foundIndex = i;
                        break;
                    }
                }
                // A follow of someone not listed falls back to UserCache when the event carries no
                // UserInfo, inserts at the top, scrolls there and sends a FOLLOW state event.
                if (foundIndex == -1 && isFollow) {
                    if (follow == null) {
                        follow = UserCache.getInstance().find(authorId);
                    }
                    adapter.insertTop(follow);
                    followListView.smoothScrollToPosition(0);
                    FollowStateEvent.obtain().setType(FollowStateEvent.Type.FOLLOW).send();
                } else {
                    // An unfollow for someone not listed matches neither branch and does nothing.
                    if (foundIndex != -1) {
                        // The matching row is updated and refreshed first; an unfollow then sends
                        // UN_FOLLOW and removes that row.
                        UserFollowHelper.applyFollowEvent(list.get(foundIndex), ((FollowEvent) event));

                        adapter.update(foundIndex);
                        if (isFollow) {
                            FollowStateEvent.obtain().setType(FollowStateEvent.Type.FOLLOW).send();
                        } else {
                            FollowStateEvent.obtain().setType(FollowStateEvent.Type.UN_FOLLOW).send();

                            adapter.removeAt(foundIndex);
                        }
                    }
                }
            } else if (event instanceof BlockUserEvent) {
                // Acts only on a block, not an unblock, with a non-empty user id.
                if (((BlockUserEvent) event).blocked && !TextUtils.isEmpty(((BlockUserEvent) event).userId)) {
                    List<UserInfo> list = adapter.getDataList();
                    if (list.isEmpty()) {
                        return;
                    }
                    int size = list.size();
                    // Every matching index is collected, so duplicate rows for one user are all
                    // removed.
                    List<Integer> deletedUserIndex = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        if (TextUtils.equals(list.get(i).getUserId(), ((BlockUserEvent) event).userId)) {
                            deletedUserIndex.add(i);
                        }
                    }
                    if (!deletedUserIndex.isEmpty()) {
                        // Removal runs from the highest index down so earlier removals don't shift
                        // later ones: for [2, 5], removing 5 then 2 is correct, while removing 2
                        // first would move the old row 5 to index 4.
                        for (int j = deletedUserIndex.size() - 1; j >= 0; j--) {
                            adapter.removeAt(deletedUserIndex.get(j));
                        }
                    }
                }
            }
        }
    };

    @Override
    public void destroy() {
        super.destroy();
        // Stops bus delivery after teardown so no events reach this fragment's views.
        EventBus.getInstance().unregister(followListener);
    }

    void disableReport() {
        reportDisabled = true;
    }

    /**
     * 按参数中的宽高设置根布局大小
     */
    private void applyCustomSize() {
        int width = widgetParam.mWidth;
        int height = widgetParam.mHeight;

        // Resizing is skipped in dialog mode or when either dimension is zero or negative; the
        // values are dp converted to pixels, e.g. 300 dp becomes 600 px at density 2.
        if (isDialogMode || width <= 0 || height <= 0) {
            return;
        }

        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        // Existing layout params are reused and only their size changed; new ones are created only
        // when the root has none.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ScreenUtils.dp2px(width), ScreenUtils.dp2px(height));
        } else {
            params.width = ScreenUtils.dp2px(width);
            params.height = ScreenUtils.dp2px(height);
        }
        rootView.setLayoutParams(params);
    }

    private void setNoMoreFollowHint(TextView textView) {
        String text = context.getResources().getString(R.string.ttdp_no_more_follow_hint2);
        SpannableString ss = new SpannableString(text);
        int len = ss.length();
        // Only the text from offset 7 to the end is clickable; a click behaves like the jump
        // listener, closing or launching DPDrawPlayActivity depending on from.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (TextUtils.equals(from, "fromDrawFragment")) {
                    close();
                } else {
                    DPDrawPlayActivity.launchMode14(null,
                            null, null, widgetParam.mScene, widgetParam.mIDPDrawListener, null, widgetParam.mDisableLuckView);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // The link is drawn white and without underline rather than in the default link
                // style.
                ds.setUnderlineText(false);
                ds.setColor(context.getResources().getColor(R.color.ttdp_white_color));
            }
        }, 7, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
        // LinkMovementMethod is needed for the TextView to deliver clicks to the span.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 无网络点击加载区域处理
     */
    private void initNetworkErrorHint() {
        String hint = context.getResources().getString(R.string.ttdp_network_error_hint);
        SpannableString ss = new SpannableString(hint);
        int len = ss.length();
        // The clickable tail, from offset 5 to the end, retries with load(true); the observer
        // hides the error layout once a non-failing result arrives.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                viewModel.load(true);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(context.getResources().getColor(R.color.ttdp_white_color));
            }
        }, 5, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Relies on the error layout's first child being the TextView that holds the hint.
        TextView textView = (TextView) errorHintLayout.getChildAt(0);
        textView.setText(ss);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
