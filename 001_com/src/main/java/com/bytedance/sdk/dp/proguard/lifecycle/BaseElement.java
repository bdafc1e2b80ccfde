/*
 * Gives IDPElement implementations do-nothing defaults: object getters return null, counts and
 * publish time return 0, and the action methods do nothing, so a subclass overrides only what it
 * supports.
 */
package com.bytedance.sdk.dp.proguard.lifecycle;

import com.bytedance.sdk.dp.IDPElement;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.IDPUserProfile;

import java.util.List;

public abstract class BaseElement implements IDPElement {

    /**
     * Callers get 0, not an error, when a subclass does not override this.
     */
    public int getCommentCount() {
        return 0;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getUserName() {
        return null;
    }

    @Override
    public IDPUserProfile getUserProfile() {
        return null;
    }

    @Override
    public List<IDPNativeData> getApiDatas() {
        return null;
    }

    @Override
    public long getPublishTime() {
        return 0;
    }

    @Override
    public void destroy() {

    }

    @Override
    public void reportShow() {

    }

    @Override
    public void refresh() {
    }

    public void showInnerPush() {

    }
}
