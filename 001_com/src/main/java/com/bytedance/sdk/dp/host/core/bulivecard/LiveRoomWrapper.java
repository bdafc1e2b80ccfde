/*
 * Holds a live card View created by LiveService and forwards room binding and preview start and
 * stop to the service for that view. The service is looked up from ServiceManager on every call,
 * and the wrapper keeps no state beyond the view. wrap can therefore attach the same operations to
 * an existing view.
 */
package com.bytedance.sdk.dp.host.core.bulivecard;

import android.content.Context;
import android.view.View;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.an.LiveService;
import com.bytedance.sdk.dp.utils.service.ServiceManager;

public class LiveRoomWrapper {
    private View view;

    private LiveRoomWrapper(View view) {
        this.view = view;
    }

    /**
     * Width and height are passed unchanged to the service that builds the view; the context first
     * goes through ZeusTransformUtils.
     */
    public static LiveRoomWrapper createLiveCard(Context context, int width, int height) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        return new LiveRoomWrapper(((LiveService) ZeusTransformUtils.preCheckCast(ServiceManager.getInstance().getService(LiveService.class), LiveService.class, "com.byted.dpsdklivex")).getLiveCardView(context, width, height));
    }

    public static LiveRoomWrapper wrap(View view) {
        return new LiveRoomWrapper(view);
    }

    /**
     * All seven arguments go straight to LiveService.bindRoom together with the wrapped view.
     */
    public void bindRoom2(String roomId, String anchorId, String scene, String groupId, boolean showCart, boolean access, boolean isEncLive) {
        ((LiveService) ZeusTransformUtils.preCheckCast(ServiceManager.getInstance().getService(LiveService.class), LiveService.class, "com.byted.dpsdklivex")).bindRoom(view, roomId, anchorId, scene, groupId, showCart, access, isEncLive);
    }

    public void startPreview2() {
        ((LiveService) ZeusTransformUtils.preCheckCast(ServiceManager.getInstance().getService(LiveService.class), LiveService.class, "com.byted.dpsdklivex")).startPreview(view);
    }

    /**
     * isFinish is passed unchanged to the service's stopPreview for this view.
     */
    public void stopPreview2(boolean isFinish) {
        ((LiveService) ZeusTransformUtils.preCheckCast(ServiceManager.getInstance().getService(LiveService.class), LiveService.class, "com.byted.dpsdklivex")).stopPreview(view, isFinish);
    }

    public View getView() {
        return this.view;
    }
}
