package com.bytedance.sdk.dp;

/**
 * Profile of the signed-in user, from {@link IDPWidgetFactory#loadUserProfile}.
 */
public interface IDPUserProfile {

    String getAvatar();

    String getCover();

    String getName();
}
