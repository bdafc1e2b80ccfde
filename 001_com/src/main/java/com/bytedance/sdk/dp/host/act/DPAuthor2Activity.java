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
 * Hosts the author page fragment; the page needs a non-empty author id from the config's source or
 * the given source.
 */
public class DPAuthor2Activity extends BaseActivity {

    private VideoItem config;
    private UserInfo source;
    private String fromTag;
    private String pageName;
    private AuthorParams callback;
    private Map<String, Object> extras;
    private String authorId;

    // Launch arguments handed over from start() to the new instance, cleared once read.
    private static VideoItem pendingConfig;
    private static UserInfo pendingSource;
    private static String pendingFrom;
    private static String pendingPage;
    private static AuthorParams pendingCallback;
    private static Map<String, Object> pendingExtras;

    /**
     * Arguments travel through static fields rather than intent extras, so only the latest call's
     * values are kept. Two starts before the first onCreate give both to the first instance, and
     * the second finds nulls and finishes.
     */
    public static void start(VideoItem config, UserInfo source, String from, String page,
                             AuthorParams authorCallback, Map<String, Object> extras) {
        extras = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(extras, Map.class, "com.byted.dpsdklivex");
        pendingConfig = config;
        pendingSource = source;
        pendingFrom = from;
        pendingPage = page;
        pendingCallback = authorCallback;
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
     * Reads and clears the pending arguments exactly once. The config's source wins for the id and
     * fills source only when none was given. Config source with id "a" and source null gives
     * authorId "a" and source set to that same object.
     */
    private boolean initData() {
        config = pendingConfig;
        source = pendingSource;
        fromTag = pendingFrom;
        pageName = pendingPage;
        callback = pendingCallback;
        extras = pendingExtras;
        pendingConfig = null;
        pendingSource = null;
        pendingFrom = null;
        pendingPage = null;
        pendingCallback = null;
        pendingExtras = null;

        if (config != null && config.getUserInfo() != null) {
            authorId = config.getUserInfo().getId();
            if (source == null) {
                source = config.getUserInfo();
            }
        } else if (source != null) {
            authorId = source.getId();
        }

        // A null or empty id fails even when config or source is present.
        return (config != null || source != null) && !TextUtils.isEmpty(authorId);
    }

    private void initFragment() {
        AuthorFragmentBuilder builder = new AuthorFragmentBuilder();
        builder.setData(config, source);
        builder.setParams(callback, fromTag, pageName, extras);
        replaceFragment(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_author2_frame, "id", "ttdp_author2_frame"), builder.getFragment());
    }

}
