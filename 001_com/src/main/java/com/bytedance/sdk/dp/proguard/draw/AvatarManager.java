package com.bytedance.sdk.dp.proguard.draw;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The host user's avatar and name, shown on the comments the user posts in the SDK's comment
 * pages. A comment keeps the avatar and name it was first shown with, keyed by its create time,
 * even if the host changes them later. The avatar is handed out as a data URL for the web page.
 */
public class AvatarManager {
    private static final AvatarManager INSTANCE = new AvatarManager();

    private String avatarUrl;
    private String userName;
    private final Map<Long, String[]> byComment = new HashMap<>();

    public static AvatarManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setAvatarAndName(Bitmap avatar, String name) {
        avatarUrl = null;
        if (avatar != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            avatar.compress(Bitmap.CompressFormat.PNG, 100, out);
            avatarUrl = "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        }
        userName = name;
    }

    public synchronized void clear() {
        avatarUrl = null;
        userName = null;
        byComment.clear();
    }

    private synchronized String[] forComment(Long createTime) {
        if (createTime == null) {
            return new String[]{avatarUrl, userName};
        }
        String[] values = byComment.get(createTime);
        if (values == null) {
            values = new String[]{avatarUrl, userName};
            byComment.put(createTime, values);
        }
        return values;
    }

    public String getAvatar(Long createTime) {
        return forComment(createTime)[0];
    }

    public String getAvatarUrl(Long createTime) {
        return getAvatar(createTime);
    }

    public String getUserName(Long createTime) {
        return forComment(createTime)[1];
    }

    public String getName(Long createTime) {
        return getUserName(createTime);
    }
}
