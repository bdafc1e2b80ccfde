/*
 * Drives the draw feed's comment panel and share sheet through taps and through page script
 * messages posted to the web view's bridge. It checks the effects in the view titles, in the page
 * fetched back from the test server, in the server's store and request log, and in the messages
 * the SDK sends to the page. The helpers show a draw widget, tap one of its buttons, reopen the
 * share sheet, and read the clipboard, the page, and the last evaluated script.
 */
package com.bytedance.sdk.dp.proguard.comment;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.SdkTest;
import com.bytedance.sdk.dp.host.core.web.DPWebView;
import com.bytedance.sdk.dp.proguard.bridge.JsBridge;
import com.bytedance.sdk.dp.proguard.res.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The draw feed's comment panel and share sheet, opened as a user does from the feed a
 * host shows. The web engine's part (loading the page, page script) is played by the test.
 */
public class CommentShareTest extends SdkTest {

    @Test
    public void commentPanelPostsDeletesAndOpensReplies() throws Exception {
        FragmentActivity activity = tapInDraw(R.id.ttdp_draw_video_comment);
        DPWebView web = activity.findViewById(R.id.ttdp_draw_comment_web);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.getBaseUrl() + "/a"));
        // The comment page URL carries the video's group id after "/a" and before "/comment/". For
        // example, ".../a123/comment/x" yields 123.
        long gid = Long.parseLong(url.replaceAll(".*/a(\\d+)/comment/.*", "$1"));
        int count = server.store().commentList(gid).size();
        TextView title = activity.findViewById(R.id.ttdp_draw_comment_title);
        assertEquals(app.getString(R.string.ttdp_str_comment_count, String.valueOf(count)), title.getText().toString());
        // The page is fetched again from the server, so its text reflects the server's stored
        // comments rather than the web view's state.
        assertTrue(page(url).contains(count + " comments"));

        // Blank input is refused by the dialog; text is posted and the page told of it.
        activity.findViewById(R.id.fl_comment).performClick();
        // Gives the tap time to open the input dialog before the latest dialog is looked up.
        idle(100);
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.et_input)).setText("   ");
        input.findViewById(R.id.iv_submit).performClick();
        idle(200);
        assertTrue(input.isShowing());
        // No create request reached the server, so whitespace-only text never leaves the dialog.
        assertNull(server.lastRequest("/comment/sdk/create/v1/"));
        ((TextView) input.findViewById(R.id.et_input)).setText("Lovely light");
        input.findViewById(R.id.iv_submit).performClick();
        // The title is polled because posting goes over the network; the count rising by one shows
        // the post was stored and the title refreshed.
        assertTrue(waitFor(() -> title.getText().toString().startsWith(String.valueOf(count + 1)), 5000));
        assertTrue(page(url).contains("Lovely light"));
        // The SDK's last script call into the page carries the event it reported. Its params hold
        // the new comment's id, which is used for the delete below.
        JSONObject added = lastMessage(web);
        assertEquals("addComment", added.getString("__event_id"));

        // The page asks to delete it: confirmed, the server drops it and the page gets the answer.
        JsBridge.PageInterface pageScript = (JsBridge.PageInterface) shadowOf(web).getJavascriptInterface("dpJsBridge");
        // A bridge message as the page script would send it: func picks the handler, __callback_id
        // is echoed in the answer, and __params carries the arguments.
        pageScript.postMessage("{\"func\":\"deleteComment\",\"__callback_id\":\"3\",\"__params\":{\"commentId\":\""
                + added.getJSONObject("__params").getString("comment_id") + "\"}}");
        idle(100);
        // Deleting waits for the confirm dialog's delete button. Nothing is removed until that
        // button is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        assertTrue(waitFor(() -> title.getText().toString().startsWith(String.valueOf(count)), 5000));
        assertFalse(page(url).contains("Lovely light"));
        // The answer to the page carries back the same callback id the request was sent with.
        assertEquals("3", lastMessage(web).getString("__callback_id"));

        // A reply link opens the reply sheet on its page.
        String replies = server.getBaseUrl() + "/a" + gid + "/comment/?reply=1";
        // A jumpToPage message for replyDetail opens the reply sheet. The sheet loads the given
        // URL, and its title is built from pageMeta's replyCount.
        pageScript.postMessage("{\"func\":\"jumpToPage\",\"__params\":{\"pageName\":\"replyDetail\",\"url\":\""
                + replies + "\",\"pageMeta\":{\"replyCount\":4}}}");
        idle(300);
        View sheet = activity.findViewById(R.id.ttdp_draw_comment_container_layout);
        assertEquals(replies, shadowOf((DPWebView) sheet.findViewById(R.id.ttdp_draw_comment_web)).getLastLoadedUrl());
        assertEquals(app.getString(R.string.ttdp_str_comment_count2, "4"),
                ((TextView) sheet.findViewById(R.id.ttdp_draw_comment_title)).getText().toString());
    }

    @Test
    public void shareSheetCopiesShortLinkAndReports() throws Exception {
        FragmentActivity activity = tapInDraw(R.id.ttdp_draw_video_share);
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.ttdp_recycler_view);
        // Copy link is the first row of the share sheet and report is the second; the rows below
        // rely on these positions.
        assertEquals(app.getString(R.string.ttdp_str_copylink), title(items, 0));
        assertEquals(app.getString(R.string.ttdp_str_report), title(items, 1));
        String link = clipAfter(items.getChildAt(0));
        assertTrue(link, link.startsWith(server.getBaseUrl() + "/s/"));
        // The short code after the last slash is resolved through the server's store to the full
        // URL it stands for.
        String target = server.store().shortTarget(link.substring(link.lastIndexOf('/') + 1));

        // "Other" asks for a description; picking another reason unchecks it and sends that one.
        sheetRow(activity, 1).findViewById(R.id.ttdp_ll_channel).performClick();
        idle(100);
        Dialog report = ShadowDialog.getLatestDialog();
        RecyclerView options = report.findViewById(R.id.ttdp_report_options);
        // The option at position 3 is the one that shows the description field when chosen.
        options.getChildAt(3).findViewById(R.id.ttdp_item_radio_btn).performClick();
        assertEquals(View.VISIBLE, report.findViewById(R.id.ttdp_report_desc).getVisibility());
        options.getChildAt(1).findViewById(R.id.ttdp_item_radio_btn).performClick();
        // Choosing option 1 unchecks option 3, so only one reason is ever selected.
        assertFalse(((android.widget.RadioButton) options.getChildAt(3).findViewById(R.id.ttdp_item_radio_btn)).isChecked());
        report.findViewById(R.id.ttdp_report_submit).performClick();
        // The report dialog closes only after the report is sent, so waiting for it to close waits
        // for the request.
        assertTrue(waitFor(() -> !report.isShowing(), 5000));
        String action = server.store().actions().get(server.store().actions().size() - 1);
        assertTrue(action, action.matches("report \\d+ 302 Violence or danger"));
        // The second word of the stored action is the reported group id, and the short link must
        // resolve to that video's page.
        assertEquals(server.getBaseUrl() + "/a" + action.split(" ")[1] + "/", target);

        // Without a short link the full one is copied.
        server.failNextHttp("/shorten/", 500);
        // After one failed shortening request, the copied text equals the full target URL.
        assertEquals(target, clipAfter(sheetRow(activity, 0)));
    }

    /**
     * Shows a fresh draw widget, waits until the given button exists in the laid-out feed, taps
     * it, and lets the resulting UI settle.
     */
    private FragmentActivity tapInDraw(int id) throws Exception {
        FragmentActivity activity = show(DPSdk.factory().createDraw(DPWidgetDrawParams.obtain()));
        assertTrue(waitFor(() -> activity.findViewById(id) != null, 5000));
        activity.findViewById(id).performClick();
        idle(200);
        return activity;
    }

    /**
     * Reopens the share sheet each time, since tapping a row acts on that sheet, and returns the
     * row at the given adapter child position.
     */
    private static View sheetRow(FragmentActivity activity, int position) throws Exception {
        activity.findViewById(R.id.ttdp_draw_video_share).performClick();
        idle(100);
        return ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.ttdp_recycler_view)).getChildAt(position);
    }

    /**
     * The clipboard's text once a tap on the row put it there.
     */
    private String clipAfter(View row) throws Exception {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Clearing first means hasPrimaryClip only turns true once the tap has written new text,
        // not text left from an earlier copy.
        clipboard.clearPrimaryClip();
        row.findViewById(R.id.ttdp_ll_channel).performClick();
        assertTrue(waitFor(clipboard::hasPrimaryClip, 5000));
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static String title(RecyclerView items, int position) {
        return ((TextView) items.getChildAt(position).findViewById(R.id.ttdp_tv_title)).getText().toString();
    }

    private static String page(String url) throws Exception {
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // The delimiter \A matches only at the start of input, so next() returns the whole
            // stream as one string.
            return in.useDelimiter("\\A").next();
        }
    }

    private static JSONObject lastMessage(DPWebView web) throws Exception {
        String script = shadowOf(web).getLastEvaluatedJavascript();
        // The script wraps the JSON as a call argument. Skipping past the 8 characters of
        // "Receive(" and dropping the final ")" leaves the JSON; for example, "x.Receive({...})"
        // yields "{...}".
        return new JSONObject(script.substring(script.indexOf("Receive(") + 8, script.length() - 1));
    }
}
