/*
 * Creates one AuthorFragment and configures it through chained calls: setData binds the video and
 * user, and setParams passes the params, source labels and extras. getFragment returns the
 * Fragment that AuthorFragment provides.
 */
package com.bytedance.sdk.dp.proguard.author;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.dp.proguard.model.UserInfo;
import com.bytedance.sdk.dp.proguard.model.VideoItem;

import java.util.Map;

/**
 * Builds the author page for DPAuthor2Activity. Both setters must run before getFragment.
 */
public class AuthorFragmentBuilder {
    private final AuthorFragment fragment = new AuthorFragment();

    public AuthorFragmentBuilder setData(VideoItem config, UserInfo source) {
        fragment.bindData(config, source);
        return this;
    }

    public AuthorFragmentBuilder setParams(AuthorParams params, String from, String page, Map<String, Object> extras) {
        fragment.initArgs(params, from, page, extras);
        return this;
    }

    public Fragment getFragment() {
        return fragment.getFragment();
    }
}
