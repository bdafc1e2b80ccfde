/*
 * Strategies that decide when to fire a trigger each hold a host config and forward triggers to a
 * client that is set after construction. This is why setClient returns this, so the calls can be
 * chained.
 */
package com.bytedance.sdk.dp.proguard.strategy;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.client.TncClient;
import com.bytedance.sdk.dp.proguard.al.BaseHost;

public abstract class BaseStrategy {
    protected TncClient client;
    protected BaseHost config;

    public BaseStrategy(BaseHost baseHost) {
        this.config = baseHost;
    }

    public BaseStrategy setClient(TncClient tncClient) {
        this.client = (TncClient) ZeusTransformUtils.wrapperContextForParams(tncClient, TncClient.class, "com.byted.dpsdklivex");
        return this;
    }

    /**
     * Without a client, the trigger is dropped without notice.
     */
    public void trigger(boolean force) {
        TncClient tncClient = this.client;
        if (tncClient != null) {
            tncClient.onStrategyTrigger(force);
        }
    }
}
