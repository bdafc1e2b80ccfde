/*
 * Chooses an overlay implementation from a numeric type, passing along the parent view and ad data
 * captured at construction; the model is wrapped through ZeusTransformUtils before it is stored.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.view.View;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.ad.AdData;

class OverlayFactory {

    /*
     视频类型
     */
    private final int type;
    /*
     父布局
     */
    private final View view;
    /*
     数据
     */
    private final AdData model;

    OverlayFactory(int type, View view, AdData model ){
        AdData wrappedModel = (AdData) ZeusTransformUtils.wrapperContextForParams(model, AdData.class, "com.byted.dpsdklivex");
        this.type = type;
        this.view = view;
        this.model = wrappedModel;
    }

    /**
     * 根据类型创建不同的遮罩，未知类型返回null
     *
     */
    BaseVideoOverlay create() {
        // Type 1 builds DrawAdLiveHolder and type 2 builds DrawAdVideoHolder; callers must handle
        // null for any other type.
        if (type == 1) {
            return new DrawAdLiveHolder(view, model);
        }else if(type == 2){
            return new DrawAdVideoHolder(view, model);
        }
        return null;
    }
}
