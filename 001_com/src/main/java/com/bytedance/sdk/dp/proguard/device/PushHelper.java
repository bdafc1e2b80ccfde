/*
 * Opens the news detail screen for a push payload, identified by its group id and channel
 * category. Null params or an empty group id are logged and ignored without opening anything.
 */
package com.bytedance.sdk.dp.proguard.device;

import android.text.TextUtils;

import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.host.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.host.core.bunewsdetail.NewsDetailParams;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.utils.LG;

/**
 * Push helper: jump to news detail from push payload.
 */
public class PushHelper {

    public static void openNewsFromPush(DPWidgetNewsParams params) {
        if (params == null) {
            LG.e("PushHelper", "push error1: DPWidgetNewsParams=null");
            return;
        }
        if (TextUtils.isEmpty(params.mPushGroupId)) {
            LG.e("PushHelper", "push error2: group_id=null");
            return;
        }
        LG.e("PushHelper", "push news jump successful: " + params.mPushGroupId);
        // No article object is passed, so the detail screen receives only the news id, the
        // category and the original params.
        VideoItem article = null;
        DPNewsDetailActivity.start(
                NewsDetailParams.create()
                        .setBannerInfo(false, 0L)
                        .setCategory(params.mChannelCategory)
                        .setArticle(article)
                        .setNewsId(params.mPushGroupId)
                        .setParams(params)
        );
    }
}
