package com.bytedance.sdk.dp.proguard.bridge;

import com.bytedance.sdk.dp.SdkTest;
import com.bytedance.sdk.dp.host.core.web.DPWebView;
import com.bytedance.sdk.dp.proguard.draw.DrawCommentFragment2;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The comment panel's page talks to the app through the bridge the panel registers.
 */
public class JsBridgeTest extends SdkTest {

    @Test
    public void pageMessageReachesHandlerAndAnswerGoesBack() throws Exception {
        VideoItem item = loadFeed("hotsoon_video").get(0);
        DrawCommentFragment2 panel = DrawCommentFragment2.newInstance(true, item.getCommentCount(), null,
                item.getGroupId(), "hotsoon_video", new HashMap<String, Object>()).setItem(item);
        DPWebView web = show(panel).findViewById(ResourceIds.IdRes.ttdp_draw_comment_web);
        JsBridge.PageInterface page = (JsBridge.PageInterface) shadowOf(web).getJavascriptInterface("dpJsBridge");

        // What page script sends: window.dpJsBridge.postMessage(JSON.stringify({...})).
        page.postMessage("{\"func\":\"commentUpdateStatus\",\"__params\":{\"c1\":true,\"c2\":false}}");
        page.postMessage("{\"func\":\"getDiggedCommentListFor\",\"__callback_id\":\"7\",\"__params\":{\"gid\":\""
                + item.getGroupId() + "\"}}");
        idle(50);

        String script = shadowOf(web).getLastEvaluatedJavascript();
        String answer = script.substring(script.indexOf("Receive(") + 8, script.length() - 1);
        assertEquals("{\"code\":0,\"__callback_id\":\"7\",\"__params\":{\"diggedCommentList\":[\"c1\"]}}",
                new JSONObject(answer).toString());
    }
}
