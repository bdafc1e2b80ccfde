/*
 * Wraps a shortening reply whose data is a list of ShortLinkItem, each carrying a short URL, a
 * status and a target. getItems returns that list, and setNow stores the reply's time value.
 */
package com.bytedance.sdk.dp.proguard.response;

import com.bytedance.sdk.dp.proguard.net.BaseResponse;

import java.util.List;

/**
 * Reply of the shorten endpoint: code, message, now, data:[{short_url, status, target}].
 */
public class ShortLinkResponse extends BaseResponse<List<ShortLinkResponse.ShortLinkItem>> {
    private long now;

    public List<ShortLinkItem> getItems() {
        return getData();
    }

    public void setNow(long now) {
        this.now = now;
    }

    /**
     * Of its three fields only shortUrl has a getter, and ShareItemHandler reads it from the first
     * item only.
     */
    public static class ShortLinkItem {
        private String shortUrl;
        private String status;
        private String target;

        public String getShortUrl() {
            return shortUrl;
        }

        public void setShortUrl(String shortUrl) {
            this.shortUrl = shortUrl;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTarget(String target) {
            this.target = target;
        }
    }
}
