/*
 * Gives FollowListAdapter's list operations the names the follow page uses; each method makes
 * exactly one superclass call and keeps no state of its own.
 */
package com.bytedance.sdk.dp.proguard.adapter;

import android.view.View;

import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.proguard.favorite.FollowListAdapter;
import com.bytedance.sdk.dp.proguard.model.UserInfo;
import com.bytedance.sdk.dp.proguard.viewmodel.FollowViewModel;

import java.util.List;
import java.util.Map;

/**
 * The followed-users list under the names the follow page uses; every call maps onto
 * FollowListAdapter / BaseFollowAdapter.
 */
public class FollowAdapter extends FollowListAdapter {

    public FollowAdapter(FollowViewModel viewModel, DPWidgetUserProfileParam profileParam,
                         Map<String, Object> commonParams) {
        super(viewModel, profileParam, commonParams);
    }

    public void appendData(List<UserInfo> list) {
        addItems(list);
    }

    public void insertTop(UserInfo user) {
        insertItem(user);
    }

    public void removeAt(int position) {
        removeItem(position);
    }

    public List<UserInfo> getDataList() {
        return getItems();
    }

    /**
     * The result is hasHeader() as returned, so it follows the superclass's header state and is
     * not computed from the item count.
     */
    public boolean isDataEmpty() {
        return hasHeader();
    }

    /**
     * Only the footer hint is shown; nothing here creates or opens a dialog.
     */
    public void setDialogMode() {
        showFooterHint();
    }

    /**
     * The listener is handed to the superclass's footer; this class stores no reference to it.
     */
    public void setJumpClickListener(View.OnClickListener listener) {
        setFooterClickListener(listener);
    }
}
