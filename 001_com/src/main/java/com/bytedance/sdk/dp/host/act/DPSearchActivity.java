package com.bytedance.sdk.dp.host.act;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;

import java.util.Map;

/**
 * Search results of a trending word: the browser page opened on the word's search link (its tag),
 * which gets the word and where it was clicked as query parameters.
 */
public class DPSearchActivity extends DPBrowserActivity {

    public static void start(String tag, String category, String enterFrom, long groupId, String word, String source,
                             String scene, String category2, String s1, String s2, Map<String, Object> extra) {
        if (TextUtils.isEmpty(tag)) {
            LG.d("DPSearchActivity", "no search link for word: " + word);
            return;
        }
        Uri.Builder builder = Uri.parse(tag).buildUpon();
        append(builder, "keyword", word);
        append(builder, "category_name", category);
        append(builder, "enter_from", enterFrom);
        append(builder, "from_gid", String.valueOf(groupId));
        append(builder, "source", source);
        Intent intent = new Intent(InnerManager.getContext(), DPSearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_url", builder.build().toString());
        ZeusTransformUtils.startActivity(InnerManager.getContext(), intent, "com.byted.dpsdklivex");
    }

    private static void append(Uri.Builder builder, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            builder.appendQueryParameter(key, value);
        }
    }
}
