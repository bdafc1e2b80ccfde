/*
 * Wraps a follow list View made by the LiveService found through ServiceManager, and forwards
 * refresh and state queries for that view back to the same service. Every method looks the service
 * up again on each call and passes this holder's view. The holder keeps no state beyond the view,
 * so wrap can give the same handle to a view obtained elsewhere.
 */
package com.bytedance.sdk.dp.host.core.bulivecard;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.LiveData;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.an.LiveService;
import com.bytedance.sdk.dp.utils.service.ServiceManager;

public class FollowListHolder {

    private View view;

    private FollowListHolder(View view) {
        this.view = view;
    }

    /**
     * The context first goes through ZeusTransformUtils, then the service builds the view from the
     * scene and the three layout ids, which are passed unchanged.
     */
    public static FollowListHolder createFollowList(Context context, String scene, int itemLayoutId,int refreshLayoutId,int retryLayoutId) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        return new FollowListHolder(((LiveService) ZeusTransformUtils.preCheckCast(ServiceManager.getInstance().getService(LiveService.class), LiveService.class, "com.byted.dpsdklivex")).getFollowListView(context, scene, itemLayoutId,refreshLayoutId,retryLayoutId));
    }

    public static FollowListHolder wrap(View view) {
        return new FollowListHolder(view);
    }

    public void refresh() {
        ((LiveService) ZeusTransformUtils.preCheckCast(ServiceManager.getInstance().getService(LiveService.class), LiveService.class, "com.byted.dpsdklivex")).refreshFollowListView(this.view);
    }

    /**
     * The empty and error LiveData both come from the service for this view, so observers watch
     * them for state changes rather than asking the holder.
     */
    public LiveData<Boolean> getEmptyLiveData() {
        return ((LiveService) ZeusTransformUtils.preCheckCast(ServiceManager.getInstance().getService(LiveService.class), LiveService.class, "com.byted.dpsdklivex")).getFollowListEmpty(this.view);
    }
    public LiveData<Boolean> getErrorLiveData() {
        return ((LiveService) ZeusTransformUtils.preCheckCast(ServiceManager.getInstance().getService(LiveService.class), LiveService.class, "com.byted.dpsdklivex")).getFollowListError(this.view);
    }

    public View getView() {
        return this.view;
    }
}
