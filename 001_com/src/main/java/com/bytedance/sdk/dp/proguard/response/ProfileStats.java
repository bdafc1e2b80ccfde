/*
 * Holds the avatar, background picture, name and two totals of a profile reply, plus the JSON they
 * came from. setRawJson stores that JSON and then runs the inherited parse. isValid decides
 * whether the result is usable.
 */
package com.bytedance.sdk.dp.proguard.response;

import android.text.TextUtils;

import com.bytedance.sdk.dp.proguard.net.BaseResponse;

import org.json.JSONObject;

/**
 * User profile reply: avator (sic), bg_pic, name, total_digg_count, total_following_count.
 */
public class ProfileStats extends BaseResponse<Object> {
    private JSONObject rawJson;
    private String avatar;
    private String bgPic;
    private String name;
    private int totalDiggCount;
    private int totalFollowingCount;

    public void setRawJson(JSONObject json) {
        // Stored before parse runs, so isValid sees the body even when parsing leaves the name and
        // avatar empty.
        rawJson = json;
        parse(json);
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBgPic(String bgPic) {
        this.bgPic = bgPic;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTotalDiggCount(int count) {
        this.totalDiggCount = count;
    }

    public void setTotalFollowingCount(int count) {
        this.totalFollowingCount = count;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    /**
     * The cover is the background picture value set through setBgPic.
     */
    public String getCover() {
        return bgPic;
    }

    public int getLikeCount() {
        return totalDiggCount;
    }

    public int getFollowCount() {
        return totalFollowingCount;
    }

    public boolean isValid() {
        // Needs the stored JSON plus a non-empty name or avatar. For example, a name of "" with a
        // non-empty avatar passes. Both empty fails, and so does an instance on which setRawJson
        // was never called or was given null.
        return rawJson != null && (!TextUtils.isEmpty(name) || !TextUtils.isEmpty(avatar));
    }
}
