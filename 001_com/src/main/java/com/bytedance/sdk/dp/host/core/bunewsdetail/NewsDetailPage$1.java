/*
 * An error layer tied to a NewsDetailPage. On a playback error it hides the retry layout and shows
 * the error view, but only while the page's visible flag is set.
 */
package com.bytedance.sdk.dp.host.core.bunewsdetail;

import android.content.Context;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.host.vod.layer.ErrorLayer;

class NewsDetailPage$1 extends ErrorLayer {
    final NewsDetailPage owner;

    NewsDetailPage$1(NewsDetailPage this$0, Context context) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"));
        this.owner = this$0;
    }

    @Override
    public void onError(int errorCode, String msg, Throwable throwable) {
        // While the page is not visible the error is ignored and nothing changes on screen.
        if (owner.visible) {
            setRetryLayoutVisible(false);
            setErrorViewShow(true);
        }
    }
}
