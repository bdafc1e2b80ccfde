/*
 * Contract for computing a string from a host, method name and queries.
 */
package com.bytedance.sdk.dp.proguard.al;

import java.util.Map;

public interface ParamResolver {

    String resolve(BaseHost host, String method, Map<String, String> queries);

}
