/*
 * Holds paging state for two separate request streams and feeds their results into an attached
 * AuthorView. loadData pulls pages of the channel stream through DpRequestManager, carrying a
 * cursor taken from the last returned item, while loadMore fetches author mixes in pages of 20,
 * carrying the offset the server returns. Each stream has its own in-flight flag that drops
 * overlapping calls. Every callback checks view for null, since no view may be attached when a
 * response arrives.
 */
package com.bytedance.sdk.dp.proguard.author;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.lifecycle.BasePresenter;
import com.bytedance.sdk.dp.proguard.model.UserInfo;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.api.DpRequestManager;
import com.bytedance.sdk.dp.proguard.response.AuthorMixResult;
import com.bytedance.sdk.dp.proguard.response.FeedResponse;
import com.bytedance.sdk.dp.proguard.social.FeedQuery;

import java.util.List;
import java.util.Map;

class AuthorListPresenterImpl extends BasePresenter<AuthorContract.AuthorView> implements AuthorContract.ListPresenter {

    private String category;
    private String scene;
    private String categoryId;
    private VideoItem currentItem;
    private UserInfo config;
    /**
     * Picks the request source, "open" before the first success and "loadmore" after; an error
     * leaves it true, so a failed first request is sent again as "open".
     */
    private boolean firstPage = true;
    private boolean loading;
    private boolean loadingMore;
    /**
     * Starts at 1 and is replaced by the last returned item's cursor; it is sent clamped to at
     * least 0.
     */
    private long cursor = 1;
    /**
     * Once a response reports no more pages, loadData returns at once from then on, as nothing in
     * this class sets it back to true.
     */
    private boolean hasMore = true;
    private boolean visible;
    private Map<String, Object> extraParams;

    //作者相关
    private int offset = 0;
    private int total = 0;
    /**
     * Gate for loadMore: set from the server's has-more flag on success and forced back to true on
     * error, so the next loadMore tries again.
     */
    private boolean canLoadMore = true;

    @Override
    public void attachView(AuthorContract.AuthorView view) {
        // The view goes through ZeusTransformUtils.wrapperContextForParams before
        // BasePresenter.attachView receives it.
        super.attachView((AuthorContract.AuthorView) ZeusTransformUtils.wrapperContextForParams(view, AuthorContract.AuthorView.class, "com.byted.dpsdklivex"));
    }

    public void setExtraParams(Map<String, Object> extraParams) {
        this.extraParams = (Map) ZeusTransformUtils.wrapperContextForParams(extraParams, Map.class, "com.byted.dpsdklivex");
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCurrentItem(VideoItem item) {
        this.currentItem = item;
    }

    public void setConfig(UserInfo config) {
        this.config = config;
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    @Override
    public void loadData() {
        // An exhausted stream or a request already in flight makes the call a no-op, so repeated
        // triggers send at most one request at a time.
        if (!hasMore) {
            return;
        }
        if (loading) {
            return;
        }
        loading = true;
        String source = firstPage ? "open" : "loadmore";
        // The offset sent prefers currentItem's offset, then config's, then 0; Math.max turns a
        // negative cursor such as -5 into 0, while the initial 1 passes unchanged.
        DpRequestManager.getInstance().loadChannelStream(
                new ResponseCallback<FeedResponse>() {
                    @Override
                    public void onSuccess(FeedResponse response) {
                        firstPage = false;
                        loading = false;
                        // A null response still clears the loading flags and is reported to the
                        // view as error -3 with no items.
                        if (response == null) {
                            if (view != null) {
                                view.showItems(-3, null);
                            }
                            return;
                        }
                        if (view != null) {
                            view.setTotalCount(response.getTotalCount());
                        }
                        if (!response.getItems().isEmpty()) {
                            // The last item's cursor becomes the cursor of the next request;
                            // an empty page keeps the previous cursor.
                            VideoItem item = (VideoItem) response.getItems().get(response.getItems().size() - 1);
                            if (item != null) {
                                cursor = item.getCursor();
                            }
                        }
                        hasMore = response.hasMore();
                        if (view != null) {
                            view.setHasMore(hasMore);
                            view.showItems(0, response.getItems());
                        }
                    }

                    @Override
                    public void onError(int code, String message, FeedResponse response) {
                        // Only loading is cleared on error; firstPage and hasMore stay as they
                        // were, so a later loadData repeats the same request.
                        loading = false;
                        if (view != null) {
                            view.showItems(code, null);
                        }
                    }
                },
                FeedQuery.create()
                        .setSource(source)
                        .setScene(scene)
                        .setCategory(category)
                        .setCategoryId(categoryId)
                        .setVisible(true)
                        .setOffset(currentItem != null ? currentItem.getOffset() : (config != null ? config.getOffset() : 0))
                        .setCursor(Math.max(cursor, 0L)),
                extraParams
        );
    }

    @Override
    public void onVisible() {
        // Visibility is recorded once; later calls return early.
        if (visible) {
            return;
        }
        visible = true;
    }

    @Override
    public void loadMore() {
        // Unlike loadData, loadMore does nothing at all without an attached view.
        if (view == null) {
            return;
        }
        if (!canLoadMore) {
            return;
        }
        if (loadingMore) {
            return;
        }
        loadingMore = true;
        // Requests 20 mixes from the current offset; the result's offset then replaces it instead
        // of adding 20, so the server decides where the next page starts.
        DpRequestManager.getInstance().fetchAuthorMixes(categoryId, offset, 20, new ResponseCallback<AuthorMixResult>() {
            @Override
            public void onSuccess(AuthorMixResult result) {
                loadingMore = false;
                offset = result.getOffset();
                total = result.getTotal();
                canLoadMore = result.hasMore();
                if (view != null) {
                    view.showMoreItems(0, (List) result.getItems());
                }
            }

            @Override
            public void onError(int code, String message, AuthorMixResult result) {
                loadingMore = false;
                if (view != null) {
                    view.showMoreItems(code, null);
                }
                canLoadMore = true;
            }
        });
    }
}
