package com.bytedance.sdk.dp.host.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.IDPNewsListener;
import com.bytedance.sdk.dp.host.core.bunewsdetail.NewsDetailParams;
import com.bytedance.sdk.dp.host.core.bunewsdetail.NewsDetailTextFragment;
import com.bytedance.sdk.dp.host.core.bunewsdetail.NewsDetailVideoFragment;
import com.bytedance.sdk.dp.host.core.privacy.DPPrivacySettingActivity;
import com.bytedance.sdk.dp.host.core.view.swipe.DPSwipeBackLayout;
import com.bytedance.sdk.dp.proguard.api.GroupInfoApi;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.device.ToastUtils;
import com.bytedance.sdk.dp.proguard.lifecycle.BaseLifecycleView;
import com.bytedance.sdk.dp.proguard.model.GroupInfoResponse;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;
import com.bytedance.sdk.dp.proguard.sharedialog.ShareDialog;
import com.bytedance.sdk.dp.utils.CommonUtils;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.WindowStyler;

import java.util.HashMap;
import java.util.Map;

/**
 * News detail page: the video page for video articles, else the text page, inside a swipe-back
 * container.
 */
public class DPNewsDetailActivity extends BaseActivity {

    /** Handed from start() to the new instance, cleared once read. */
    private static NewsDetailParams pendingParams;

    private NewsDetailParams params;
    private DPSwipeBackLayout swipeLayout;
    private BaseLifecycleView page;

    public interface ActivityCallback {
        void setSwipeEnabled(boolean enabled);
    }

    public interface DetailCallback {
        void setSlideEnabled(boolean enabled);

        void onMoreClick();
    }

    public static void start(NewsDetailParams params) {
        pendingParams = params;
        Intent intent = new Intent(InnerManager.getContext(), DPNewsDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ZeusTransformUtils.startActivity(InnerManager.getContext(), intent, "com.byted.dpsdklivex");
    }

    @Override
    public void configWindow(Window window) {
        WindowStyler.setStatusTextDark(this);
        WindowStyler.setStatusBarColor(this, Color.WHITE);
    }

    @Override
    public Object getContentView() {
        swipeLayout = new DPSwipeBackLayout(this, null);
        FrameLayout frame = new FrameLayout(this);
        frame.setId(View.generateViewId());
        frame.setBackgroundColor(Color.WHITE);
        swipeLayout.addView(frame);
        swipeLayout.setContentView(frame);
        swipeLayout.addSwipeListener(new DPSwipeBackLayout.SwipeListener() {
            @Override
            public void onSwipeBack() {
                finish();
            }
        });
        return swipeLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(ZeusTransformUtils.mapRes(ResourceIds.AnimRes.ttdp_anim_right_in, "anim", "ttdp_anim_right_in"),
                ZeusTransformUtils.mapRes(ResourceIds.AnimRes.ttdp_anim_no_anim, "anim", "ttdp_anim_no_anim"));
        super.onCreate(savedInstanceState);
        params = pendingParams;
        pendingParams = null;
        if (params == null || !params.isValid()) {
            LG.d("DPNewsDetailActivity", "params error then call finish");
            finish();
            return;
        }
        if (params.article != null) {
            showPage();
        } else {
            loadArticle();
        }
    }

    private void showPage() {
        if (params.article.isVideo()) {
            page = new NewsDetailVideoFragment(params, true, pageCallback);
        } else {
            page = new NewsDetailTextFragment(params, false, pageCallback);
        }
        replaceFragment(swipeLayout.getChildAt(0).getId(), page.getFragment());
    }

    /**
     * Opened with a news id alone (a push): the article is fetched by its group id first.
     */
    private void loadArticle() {
        long groupId;
        try {
            groupId = Long.parseLong(params.newsId);
        } catch (NumberFormatException e) {
            finish();
            return;
        }
        GroupInfoApi.loadGroupInfo(params.category, groupId, new ResponseCallback<GroupInfoResponse>() {
            @Override
            public void onSuccess(GroupInfoResponse response) {
                if (isFinishing()) {
                    return;
                }
                if (response.getData() == null) {
                    finish();
                    return;
                }
                params.setArticle(new VideoItem(response.getData()));
                showPage();
            }

            @Override
            public void onError(int code, String msg, GroupInfoResponse response) {
                LG.d("DPNewsDetailActivity", "article load error: " + code + ", " + msg);
                finish();
            }
        });
    }

    /** Swipe-back on/off while a page's own panels are open, and the video page's "more" menu. */
    private final PageCallback pageCallback = new PageCallback();

    private class PageCallback implements ActivityCallback, DetailCallback {
        @Override
        public void setSwipeEnabled(boolean enabled) {
            swipeLayout.setEnableGesture(enabled);
        }

        @Override
        public void setSlideEnabled(boolean enabled) {
            setSwipeEnabled(enabled);
        }

        @Override
        public void onMoreClick() {
            showMoreMenu();
        }
    }

    /** The "more" menu: copy the article link, share through the host, or open the privacy page. */
    private void showMoreMenu() {
        ShareDialog dialog = ShareDialog.create(this);
        dialog.setReportEnabled(false);
        dialog.setDislikeEnabled(false);
        dialog.setMeEnabled(false);
        dialog.setBlockEnabled(false);
        dialog.setCopyLinkEnabled(params.article != null && !TextUtils.isEmpty(params.article.getShareUrl()));
        dialog.setListener(new ShareDialog.ShareItemListener() {
            @Override
            public void onItemSelected(String name) {
                if ("copy_link".equals(name)) {
                    CommonUtils.copyToClipboard(InnerManager.getContext(), params.article.getShareUrl());
                    ToastUtils.showToast(DPNewsDetailActivity.this, getString(ZeusTransformUtils.mapRes(
                            ResourceIds.StringRes.ttdp_str_copy_success, "string", "ttdp_str_copy_success")));
                } else if ("privacy_setting".equals(name)) {
                    DPPrivacySettingActivity.start(params.category, params.getScene());
                } else if ("share".equals(name)) {
                    IDPNewsListener listener = params.getNewsListener();
                    if (listener != null && params.article != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("group_id", params.article.getGroupId());
                        map.put("title", params.article.getTitle());
                        map.put("detail_link", params.article.getShareUrl());
                        listener.onDPNewsClickShare(map);
                    }
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        if (page != null && !page.canBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(ZeusTransformUtils.mapRes(ResourceIds.AnimRes.ttdp_anim_no_anim, "anim", "ttdp_anim_no_anim"),
                ZeusTransformUtils.mapRes(ResourceIds.AnimRes.ttdp_anim_right_out, "anim", "ttdp_anim_right_out"));
    }
}
