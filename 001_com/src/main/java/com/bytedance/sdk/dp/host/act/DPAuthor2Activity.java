package com.bytedance.sdk.dp.host.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.author.AuthorParams;
import com.bytedance.sdk.dp.proguard.author.AuthorFragmentBuilder;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.model.UserInfo;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.WindowStyler;

import java.util.Map;

/**
 * Hosts the author page fragment; the page needs a non-empty author id from the video item's user
 * info or the given user info.
 */
public class DPAuthor2Activity extends BaseActivity {

    private VideoItem videoItem;
    private UserInfo userInfo;
    private String fromTag;
    private String pageName;
    private AuthorParams authorParams;
    private Map<String, Object> extras;
    private String authorId;

    // Launch arguments handed over from start() to the new instance, cleared once read.
    private static VideoItem pendingVideoItem;
    private static UserInfo pendingUserInfo;
    private static String pendingFrom;
    private static String pendingPage;
    private static AuthorParams pendingAuthorParams;
    private static Map<String, Object> pendingExtras;

    /**
     * Arguments travel through static fields rather than intent extras, so only the latest call's
     * values are kept. Two starts before the first onCreate give both to the first instance, and
     * the second finds nulls and finishes.
     */
    public static void start(VideoItem videoItem, UserInfo userInfo, String from, String page,
                             AuthorParams authorParams, Map<String, Object> extras) {
        extras = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(extras, Map.class, "com.byted.dpsdklivex");
        pendingVideoItem = videoItem;
        pendingUserInfo = userInfo;
        pendingFrom = from;
        pendingPage = page;
        pendingAuthorParams = authorParams;
        pendingExtras = extras;
        Intent intent = new Intent(InnerManager.getContext(), DPAuthor2Activity.class);
        // The shared context is not necessarily an Activity, and starting an activity from a
        // non-activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ZeusTransformUtils.startActivity(InnerManager.getContext(), intent, "com.byted.dpsdklivex");
    }

    @Override
    public void configWindow(Window window) {
        WindowStyler.setTranslucent(this);

        WindowStyler.setStatusTextLight(this);
        WindowStyler.setStatusBarColor(this, Color.TRANSPARENT);
    }

    @Override
    public Object getContentView() {
        return ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_act_author2,
                "layout", "ttdp_act_author2");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 右到左滑动效果
        overridePendingTransition(ZeusTransformUtils.mapRes(ResourceIds.AnimRes.ttdp_anim_right_in, "anim", "ttdp_anim_right_in"),
                ZeusTransformUtils
                        .mapRes(ResourceIds.AnimRes.ttdp_anim_no_anim, "anim", "ttdp_anim_no_anim"));
        super.onCreate(savedInstanceState);

        // A re-created instance, for example after a configuration change, finds the static fields
        // already cleared and closes itself here.
        if (!initData()) {
            LG.d("DPAuthor2Activity", "initData error then call finish");
            finish();
            return;
        }

        initFragment();
    }

    /**
     * Reads and clears the pending arguments exactly once. The video item's user info wins for the
     * id and fills userInfo only when none was given. Video item user info with id "a" and
     * userInfo null gives authorId "a" and userInfo set to that same object.
     */
    private boolean initData() {
        videoItem = pendingVideoItem;
        userInfo = pendingUserInfo;
        fromTag = pendingFrom;
        pageName = pendingPage;
        authorParams = pendingAuthorParams;
        extras = pendingExtras;
        pendingVideoItem = null;
        pendingUserInfo = null;
        pendingFrom = null;
        pendingPage = null;
        pendingAuthorParams = null;
        pendingExtras = null;

        if (videoItem != null && videoItem.getUserInfo() != null) {
            authorId = videoItem.getUserInfo().getId();
            if (userInfo == null) {
                userInfo = videoItem.getUserInfo();
            }
        } else if (userInfo != null) {
            authorId = userInfo.getId();
        }

        // A null or empty id fails even when videoItem or userInfo is present.
        return (videoItem != null || userInfo != null) && !TextUtils.isEmpty(authorId);
    }

    private void initFragment() {
        AuthorFragmentBuilder builder = new AuthorFragmentBuilder();
        builder.setData(videoItem, userInfo);
        builder.setParams(authorParams, fromTag, pageName, extras);
        replaceFragment(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_author2_frame, "id", "ttdp_author2_frame"), builder.getFragment());
    }

}
