/*
 * Declares a provider inheriting all behaviour from MultiProcessSharedProvider.
 */
package com.bytedance.sdk.adtnc.sdk.provider;

import com.bytedance.sdk.adtnc.provider.MultiProcessSharedProvider;

public class AdTNCSharedProvider extends MultiProcessSharedProvider {
}
