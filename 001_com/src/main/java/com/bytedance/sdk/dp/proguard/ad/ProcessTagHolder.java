/*
 * Builds a short tag from the current process name and caches it in a static field, so later calls
 * skip the lookup and the string replacements.
 */
package com.bytedance.sdk.dp.proguard.ad;

import android.content.Context;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.util.ProcessUtils;

public class ProcessTagHolder {

    private static String processTag;

    // Process name with the package name shortened to "p" and separators replaced by '_'.
    public static String getProcessTag(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        if (processTag == null) {
            // For a package com.example.app running as com.example.app:push, the replacements give
            // p:push and then p_push; the main process becomes plain p.
            String processTag1 = ProcessUtils.getProcessName(context);
            processTag1 = processTag1.replace(context.getPackageName(), "p").
                    replace(":", "_");
            processTag1 = processTag1.replace(".", "_");
            processTag = processTag1;
        }
        return processTag;
    }
}
