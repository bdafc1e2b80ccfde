/*
 * Loads two paged lists, favorite videos and followed users, along with profile stats and a batch
 * clear of invalid favorites, and publishes each result through its own LiveData field. Each paged
 * or clearing call is guarded by a busy flag that the call sets and both of its callbacks clear,
 * so a call made while one is in flight returns at once instead of queuing. The paging position is
 * kept here between calls: offset for favorites and cursor for follows, each moved only on a
 * non-empty page. Progress and toast requests go out through actionLive, and a dismiss is sent
 * after every paged response, whether or not progress was shown.
 */
package com.bytedance.sdk.dp.proguard.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.social.FavoriteApi;
import com.bytedance.sdk.dp.proguard.social.FollowApi;
import com.bytedance.sdk.dp.proguard.social.FollowListRequest;
import com.bytedance.sdk.dp.proguard.social.UserProfileApi;
import com.bytedance.sdk.dp.proguard.model.FavoriteVideoResult;
import com.bytedance.sdk.dp.proguard.response.FollowListResponse;
import com.bytedance.sdk.dp.proguard.model.FavoriteInvalidResult;
import com.bytedance.sdk.dp.proguard.response.ProfileStats;
import com.bytedance.sdk.dp.proguard.model.UserInfo;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.lifecycle.BaseViewModel;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;
import com.bytedance.sdk.dp.utils.InnerManager;

import java.util.List;

public class FeedViewModel extends BaseViewModel {
    /**
     * Favorites paging position, one below the last cursor returned and never negative; exposed
     * through getOffset.
     */
    private int offset = 0;

    public MutableLiveData<DataResource<List<VideoItem>>> listLive = new MutableLiveData<>();
    /**
     * Busy flag for loadMore; invalidClearLoading and favoritesLoading below play the same role
     * for their calls.
     */
    private boolean moreLoading;


    /**
     * Follow-list paging position, copied from the last non-empty response.
     */
    private int cursor = 0;
    public MutableLiveData<DataResource<List<UserInfo>>> followListLive = new MutableLiveData<>();
    private boolean invalidClearLoading;
    private boolean favoritesLoading;

    public MutableLiveData<ProfileStats> profileStatsLive =
            new MutableLiveData<>();

    public MutableLiveData<DataResource<FavoriteInvalidResult>> updateLive =
            new MutableLiveData<>();

    /**
     * Sends the given videos to be cleared and emits the outcome on updateLive, carrying the
     * callback's result as data in both the success and failure cases.
     */
    public void clearInvalidFavorites(List<VideoItem> invalidVideos) {
        invalidVideos =
                (List<VideoItem>) ZeusTransformUtils.wrapperContextForParams(invalidVideos, List.class, "com.byted.dpsdklivex");
        if (invalidClearLoading) {
            return;
        }
        invalidClearLoading = true;
        FavoriteApi.postInvalidFavorites(invalidVideos, new ResponseCallback<FavoriteInvalidResult>() {
            @Override
            public void onSuccess(FavoriteInvalidResult result) {
                invalidClearLoading = false;
                emit(updateLive, new DataResource<>(result).setResult(ResourceStatus.SUCCESS));
            }

            @Override
            public void onFailure(int code, String msg, FavoriteInvalidResult invalidFavorites) {
                invalidClearLoading = false;
                emit(updateLive, new DataResource<>(invalidFavorites).setResult(ResourceStatus.FAILED));
            }
        });
    }

    public void loadFavoriteVideos(boolean showProgress) {
        if (favoritesLoading) {
            return;
        }

        favoritesLoading = true;
        if (showProgress) {
            emit(actionLive, new DataResource<>(UiAction.SHOW_PROGRESS));
        }
        // Requests 20 items starting from the current offset.
        FavoriteApi.loadFavoriteVideos(20, offset, new ResponseCallback<FavoriteVideoResult>() {
            @Override
            public void onSuccess(FavoriteVideoResult page) {
                favoritesLoading = false;

                List<VideoItem> list = page == null ? null : (List<VideoItem>) ZeusTransformUtils.preCheckCast(page.getList(), List.class, "com.byted.dpsdklivex");
                // An empty or missing page is reported as success with null data and leaves offset
                // unchanged, so the next call asks for the same position.
                if (list == null || list.isEmpty()) {
                    emit(listLive, new DataResource<>((List<VideoItem>) null).setResult(ResourceStatus.SUCCESS));
                } else {
                    // Example: a returned cursor of 21 gives offset 20; a cursor of 0 gives -1,
                    // which is clamped to 0.
                    offset = page.getCursor() - 1;
                    offset = Math.max(offset, 0);
                    boolean hasMore = page.hasMore();
                    // This emission sets hasMore but no explicit result status.
                    emit(listLive,
                            new DataResource<>(list).setHasMore(hasMore));
                }
                emit(actionLive, new DataResource<>(UiAction.DISMISS_PROGRESS));
            }

            @Override
            public void onFailure(int code, String msg, FavoriteVideoResult upperLabels) {
                favoritesLoading = false;
                // Failure emits null data with FAILED, dismisses progress and asks for a toast
                // with the request-failed string.
                emit(listLive, new DataResource<>((List<VideoItem>) null).setResult(ResourceStatus.FAILED));
                emit(actionLive, new DataResource<>(UiAction.DISMISS_PROGRESS));
                emit(actionLive,
                        new DataResource<>(UiAction.SHOW_TOAST).setMessage(ZeusTransformUtils.getResources(InnerManager.getContext(), "com.byted.dpsdklivex").getString(
                                ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_request_fail_tip, "string", "ttdp_request_fail_tip"))));
            }
        });
    }

    public void loadMore(boolean showProgress) {
        if (moreLoading) {
            return;
        }

        moreLoading = true;
        if (showProgress) {
            emit(actionLive, new DataResource<>(UiAction.SHOW_PROGRESS));
        }

        // Page size 20, starting from the cursor of the last non-empty response, or 0 before any.
        FollowListRequest req = new FollowListRequest().setCount(20).setCursor(cursor);
        FollowApi.fetchFollowList(req, new ResponseCallback<FollowListResponse>() {
            @Override
            public void onSuccess(FollowListResponse followListResponse) {
                moreLoading = false;
                List<UserInfo> list = followListResponse == null ? null : (List<UserInfo>) ZeusTransformUtils.preCheckCast(followListResponse.getList(), List.class, "com.byted.dpsdklivex");
                if (list == null || list.isEmpty()) {
                    emit(followListLive, new DataResource<>((List<UserInfo>) null).setResult(ResourceStatus.SUCCESS));
                } else {
                    // The cursor is stored exactly as returned, with no adjustment, unlike offset
                    // in loadFavoriteVideos.
                    cursor = followListResponse.getCursor();
                    emit(followListLive,
                            new DataResource<>(list).setHasMore(followListResponse.hasMore()));
                }
                emit(actionLive, new DataResource<>(UiAction.DISMISS_PROGRESS));
            }

            @Override
            public void onFailure(int code, String msg, FollowListResponse followListResponse) {
                moreLoading = false;
                emit(followListLive, new DataResource<>((List<UserInfo>) null).setResult(ResourceStatus.FAILED));
                emit(actionLive, new DataResource<>(UiAction.DISMISS_PROGRESS));
                emit(actionLive,
                        new DataResource<>(UiAction.SHOW_TOAST).setMessage(ZeusTransformUtils.getResources(InnerManager.getContext(), "com.byted.dpsdklivex").getString(
                                ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_request_fail_tip, "string", "ttdp_request_fail_tip")))
                );
            }
        });
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Has no busy flag, so overlapping calls each emit; a null stats object, one failing isValid,
     * or a failed request all emit null, which observers must handle.
     */
    public void loadProfileStats() {
        UserProfileApi.fetchUserProfile(new ResponseCallback<ProfileStats>() {
            @Override
            public void onSuccess(ProfileStats stats) {
                if (stats == null || !stats.isValid()) {
                    emit(profileStatsLive, null);
                } else {
                    emit(profileStatsLive, stats);
                }
            }

            @Override
            public void onFailure(int code, String msg, ProfileStats stats) {
                emit(profileStatsLive, null);
            }
        });
    }
}
