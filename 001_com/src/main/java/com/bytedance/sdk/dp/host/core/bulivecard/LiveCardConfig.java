/*
 * Declares an empty configuration class with no fields or methods.
 */
package com.bytedance.sdk.dp.host.core.bulivecard;

public class LiveCardConfig {
}
