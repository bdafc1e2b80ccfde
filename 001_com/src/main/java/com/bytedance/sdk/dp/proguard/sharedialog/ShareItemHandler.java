/*
 * Bound at construction to one activity, item, category and scene, and acts on each pick from the
 * sheet. Copying a link is asynchronous: it goes through the shorten call and ends in a clipboard
 * write and a toast on either outcome.
 */
package com.bytedance.sdk.dp.proguard.sharedialog;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.sdk.dp.host.core.privacy.DPPrivacySettingActivity;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.device.ToastUtils;
import com.bytedance.sdk.dp.proguard.dislike.ReportDialog;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.res.R;
import com.bytedance.sdk.dp.proguard.response.ShortLinkResponse;
import com.bytedance.sdk.dp.proguard.social.ShortLinkApi;
import com.bytedance.sdk.dp.utils.CommonUtils;
import com.bytedance.sdk.dp.utils.InnerManager;

import java.util.List;

/**
 * What a feed's share sheet does with the entry picked for one item: copy_link copies the short
 * link of the item's share URL (the full URL when shortening fails), report opens the report form,
 * privacy_setting the privacy page.
 */
public class ShareItemHandler implements ShareDialog.ShareItemListener {

    private final Activity activity;
    private final VideoItem item;
    private final String category;
    private final String scene;

    public ShareItemHandler(Activity activity, VideoItem item, String category, String scene) {
        this.activity = activity;
        this.item = item;
        this.category = category;
        this.scene = scene;
    }

    @Override
    public void onItemSelected(String channel) {
        // Each channel is compared with the literal first, so a null or unknown channel matches no
        // branch and the pick is ignored.
        if ("copy_link".equals(channel)) {
            copyLink(item.getShareUrl());
        } else if ("report".equals(channel)) {
            new ReportDialog(activity, item.getGroupId(), category).show();
        } else if ("privacy_setting".equals(channel)) {
            // The privacy page is started from the category and scene alone, without the activity.
            DPPrivacySettingActivity.start(category, scene);
        }
    }

    private void copyLink(final String url) {
        ShortLinkApi.shortenUrls(url, new ResponseCallback<ShortLinkResponse>() {
            @Override
            public void onSuccess(ShortLinkResponse data) {
                List<ShortLinkResponse.ShortLinkItem> links = data.getItems();
                // Only the first item's short URL is used. A null or empty list, or an empty short
                // URL, falls back to the original URL. For example, data [{short_url: ""}] copies
                // url unchanged.
                String link = links != null && !links.isEmpty() ? links.get(0).getShortUrl() : null;
                copy(TextUtils.isEmpty(link) ? url : link);
            }

            @Override
            public void onError(int code, String msg, ShortLinkResponse data) {
                // A failed shortening still copies the full URL, so both callback paths end in a
                // copy and a toast.
                copy(url);
            }
        });
    }

    private void copy(String link) {
        // The clipboard write uses the context from InnerManager, while the toast text and its
        // display use the activity.
        CommonUtils.copyToClipboard(InnerManager.getContext(), link);
        ToastUtils.showToast(activity, activity.getString(R.string.ttdp_str_copy_success));
    }
}
