/*
 * Loads the followed users page by page through FollowApi and publishes each page to
 * followListData, with progress actions on actionLive. A single loading flag drops calls made
 * while a request is pending. followCursor carries the server's cursor from one page to the next.
 */
package com.bytedance.sdk.dp.proguard.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.model.UserInfo;
import com.bytedance.sdk.dp.proguard.mvvm.LoadState;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.response.FollowListResponse;
import com.bytedance.sdk.dp.proguard.social.FollowApi;
import com.bytedance.sdk.dp.proguard.social.FollowListRequest;

import java.util.List;

/**
 * Pages the followed users into {@link #followListData}, 20 per request.
 */
public class FollowViewModel extends FeedViewModel {

    public MutableLiveData<LoadState.Result<List<UserInfo>>> followListData = new MutableLiveData<>();

    /**
     * Cursor for the next page: 0 means the first page, and it only changes after a non-empty page
     * or a first-page reset.
     */
    private int followCursor = 0;
    /**
     * True from the request until either callback runs.
     */
    private boolean loading;

    /**
     * @param first true loads the first page (with progress), false the page after the last one
     */
    public void load(boolean first) {
        // A call during a pending request is dropped, even one asking for the first page.
        if (loading) {
            return;
        }
        loading = true;
        // A first-page load restarts from cursor 0 and shows progress.
        if (first) {
            followCursor = 0;
            emit(actionLive, new DataResource<>(UiAction.SHOW_PROGRESS));
        }
        FollowListRequest req = new FollowListRequest().setCount(20).setCursor(followCursor);
        FollowApi.fetchFollowList(req, new ResponseCallback<FollowListResponse>() {
            @Override
            public void onSuccess(FollowListResponse response) {
                loading = false;
                List<UserInfo> list = response == null ? null : (List<UserInfo>) ZeusTransformUtils.preCheckCast(response.getList(), List.class, "com.byted.dpsdklivex");
                // An empty or missing page reports success with no data and a false more-flag, and
                // leaves the cursor where it was.
                if (list == null || list.isEmpty()) {
                    emit(followListData, new LoadState.Result<List<UserInfo>>(LoadState.Status.SUCCESS, null, Boolean.FALSE));
                } else {
                    // The server's cursor is kept, so the next load(false) asks for the page after
                    // this one.
                    followCursor = response.getCursor();
                    emit(followListData, new LoadState.Result<>(LoadState.Status.SUCCESS, list, (Object) response.hasMore()));
                }
                // Progress is dismissed after every reply, including later pages that never showed
                // it.
                emit(actionLive, new DataResource<>(UiAction.DISMISS_PROGRESS));
            }

            @Override
            public void onFailure(int code, String msg, FollowListResponse response) {
                loading = false;
                // The cursor is left unchanged, so a later load(false) retries the same page.
                emit(followListData, new LoadState.Result<List<UserInfo>>(LoadState.Status.FAILED, null, null));
                emit(actionLive, new DataResource<>(UiAction.DISMISS_PROGRESS));
            }
        });
    }
}
