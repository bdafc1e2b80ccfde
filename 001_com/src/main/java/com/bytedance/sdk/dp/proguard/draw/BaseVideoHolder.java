/*
 * Base holder for a video page item that adds empty lifecycle and page-selection hooks on top of
 * BaseHolder, so subclasses override only the callbacks they need; attach runs its activity and
 * params through ZeusTransformUtils wrapping.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.app.Activity;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.host.core.view.holder.BaseHolder;
import com.bytedance.sdk.dp.proguard.ad.AdData;

abstract class BaseVideoHolder<DT> extends BaseHolder<DT> {

    public void attach(Activity activity, AdData.AdActivityParams params){
        Activity wrappedActivity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.byted.dpsdklivex");
        AdData.AdActivityParams wrappedParams = (AdData.AdActivityParams) ZeusTransformUtils.wrapperContextForParams(params, AdData.AdActivityParams.class, "com.byted.dpsdklivex");
    }

    /**
     * Every hook below is a no-op by default, so a caller can invoke any of them on any subclass
     * without checking for overrides.
     */
    public void onSelectChanged(boolean selected){

    }

    public void onPageSelected(boolean atTop){

    }

    public void onResume(){

    }

    public void onPause(){

    }

    public void onDestroy(){

    }

    public void onStart(){

    }

    public void onStop(){

    }

    public void onRefresh(){

    }
}
