package com.bytedance.sdk.dp.proguard.comment;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.SdkTest;
import com.bytedance.sdk.dp.host.core.web.DPWebView;
import com.bytedance.sdk.dp.proguard.bridge.JsBridge;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CommentPanelTest extends SdkTest {

    @Test
    public void explore() throws Exception {
        FragmentActivity activity = show(DPSdk.factory().createDraw(DPWidgetDrawParams.obtain()));
        assertTrue(waitFor(() -> activity.findViewById(com.bytedance.sdk.dp.proguard.res.R.id.ttdp_draw_video_comment) != null, 5000));
        activity.findViewById(com.bytedance.sdk.dp.proguard.res.R.id.ttdp_draw_video_comment).performClick();
        idle(300);
        DPWebView web = activity.findViewById(ResourceIds.IdRes.ttdp_draw_comment_web);
        System.out.println("web=" + web + " url=" + (web == null ? null : shadowOf(web).getLastLoadedUrl()));
        TextView title = activity.findViewById(ResourceIds.IdRes.ttdp_draw_comment_title);
        System.out.println("title=" + title.getText());
        activity.findViewById(ResourceIds.IdRes.fl_comment).performClick();
        idle(200);
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("dialog=" + d);
        ((EditText) d.findViewById(ResourceIds.IdRes.et_input)).setText("hello there");
        d.findViewById(ResourceIds.IdRes.iv_submit).performClick();
        idle(1000);
        System.out.println("title=" + title.getText() + " actions=" + server.store().actions());
        System.out.println("js=" + shadowOf(web).getLastEvaluatedJavascript());
        JsBridge.PageInterface page = (JsBridge.PageInterface) shadowOf(web).getJavascriptInterface("dpJsBridge");
        page.postMessage("{\"func\":\"deleteComment\",\"__callback_id\":\"9\",\"__params\":{\"commentId\":\"5011\"}}");
        idle(200);
        Dialog del = ShadowDialog.getLatestDialog();
        System.out.println("del=" + del);
        del.findViewById(ResourceIds.IdRes.tv_delete).performClick();
        idle(1000);
        System.out.println("title=" + title.getText() + " actions=" + server.store().actions());
        System.out.println("js=" + shadowOf(web).getLastEvaluatedJavascript());
        page.postMessage("{\"func\":\"jumpToPage\",\"__params\":{\"pageName\":\"replyDetail\",\"url\":\"" + server.start() + "/a7001/comment/?reply=1\",\"pageMeta\":{\"replyCount\":4}}}");
        idle(500);
        View reply = activity.findViewById(ResourceIds.IdRes.ttdp_draw_comment_container_layout);
        System.out.println("reply=" + reply + " " + ((android.view.ViewGroup) reply).getChildCount());
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) System.out.println("f " + f + " " + f.getChildFragmentManager().getFragments());
    }
}
