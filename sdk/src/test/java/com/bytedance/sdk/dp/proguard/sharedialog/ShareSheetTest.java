package com.bytedance.sdk.dp.proguard.sharedialog;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.SdkTest;
import com.bytedance.sdk.dp.proguard.res.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;

public class ShareSheetTest extends SdkTest {

    @Test
    public void explore() throws Exception {
        FragmentActivity activity = show(DPSdk.factory().createDraw(DPWidgetDrawParams.obtain()));
        assertTrue(waitFor(() -> activity.findViewById(R.id.ttdp_draw_video_share) != null, 5000));
        activity.findViewById(R.id.ttdp_draw_video_share).performClick();
        idle(300);
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView list = sheet.findViewById(R.id.ttdp_recycler_view);
        System.out.println("sheet=" + sheet + " items=" + list.getAdapter().getItemCount());
        for (int i = 0; i < list.getChildCount(); i++) System.out.println(" " + ((TextView) list.getChildAt(i).findViewById(R.id.ttdp_tv_title)).getText());
        list.getChildAt(0).findViewById(R.id.ttdp_ll_channel).performClick();
        ClipboardManager cb = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        waitFor(() -> cb.getPrimaryClip() != null, 3000);
        System.out.println("clip=" + cb.getPrimaryClip().getItemAt(0).getText());
        activity.findViewById(R.id.ttdp_draw_video_share).performClick();
        idle(300);
        sheet = ShadowDialog.getLatestDialog();
        list = sheet.findViewById(R.id.ttdp_recycler_view);
        list.getChildAt(1).findViewById(R.id.ttdp_ll_channel).performClick();
        idle(300);
        Dialog report = ShadowDialog.getLatestDialog();
        RecyclerView options = report.findViewById(R.id.ttdp_report_options);
        System.out.println("report=" + report + " options=" + options.getAdapter().getItemCount() + " children=" + options.getChildCount());
        options.getChildAt(3).findViewById(R.id.ttdp_item_radio_btn).performClick();
        idle(100);
        System.out.println("latest=" + ShadowDialog.getLatestDialog());
        ((TextView) report.findViewById(R.id.ttdp_report_desc)).setText("see my link");
        options.getChildAt(0).findViewById(R.id.ttdp_item_radio_btn).performClick();
        report.findViewById(R.id.ttdp_report_submit).performClick();
        idle(1000);
        System.out.println("actions=" + server.store().actions() + " showing=" + report.isShowing());
    }
}
