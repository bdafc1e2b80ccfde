/*
 * Shows a bottom sheet where the user picks a report reason for one item and submits it. The
 * reasons come from the settings and are listed by a ReportOptionList. Picking a reason that needs
 * further input reveals the description box and opens the link guide. Submit sends the reason with
 * the option's type, the group id and the category. It toasts and closes on success, and toasts
 * the server message on failure.
 */
package com.bytedance.sdk.dp.proguard.dislike;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bytedance.sdk.dp.host.core.view.dislike.DPDislikeDialog;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.device.ToastUtils;
import com.bytedance.sdk.dp.proguard.model.ApiResponse;
import com.bytedance.sdk.dp.proguard.model.ReportOption;
import com.bytedance.sdk.dp.proguard.plugin.SettingsManager;
import com.bytedance.sdk.dp.proguard.res.R;
import com.bytedance.sdk.dp.proguard.social.ReportApi;

/**
 * The report form of an item: the reasons the settings list, the description a reason of type 321
 * asks for (with the link guide), and submit, which sends the picked reason through ReportApi.
 */
public class ReportDialog extends DPDislikeDialog {

    /**
     * The item being reported and the category the report is filed under; both are handed straight
     * to ReportApi.sendReport.
     */
    private final long groupId;
    private final String category;
    /**
     * The last reason picked; it stays null until the user picks one, and until then submit does
     * nothing.
     */
    private ReportOption option;
    private EditText descView;

    public ReportDialog(Activity activity, long groupId, String category) {
        super(activity, R.style.ttdp_draw_share_dialog_style);
        this.groupId = groupId;
        this.category = category;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ttdp_dialog_report);
        // The window spans the full width with the height of its content and sits at the bottom of
        // the screen, like a sheet.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        descView = findViewById(R.id.ttdp_report_desc);
        ReportOptionList list = findViewById(R.id.ttdp_report_options);
        list.setOptions(SettingsManager.getInstance().getReportOptions(), new ReportOptionList.OnSelectListener() {
            @Override
            public void onSelect(int position, ReportOption picked, int previousPosition, boolean needSelect) {
                option = picked;
                // The description box shows only for reasons that ask for more input; hiding it
                // also makes submit ignore any text left in it.
                descView.setVisibility(needSelect ? View.VISIBLE : View.GONE);
                if (needSelect) {
                    // Each pick of such a reason opens a new link guide dialog.
                    new LinkGuideDialog(activity, R.style.ttdp_draw_share_dialog_style).show();
                }
            }
        });
        findViewById(R.id.ttdp_report_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * The reason sent is the description when one is written, else the picked option's text.
     */
    private void submit() {
        if (option == null) {
            return;
        }
        // Text in a hidden box is ignored. For example, a description typed for one reason
        // followed by a pick of a reason without input sends that reason's own text.
        String desc = descView.getVisibility() == View.VISIBLE ? descView.getText().toString().trim() : "";
        String reason = TextUtils.isEmpty(desc) ? option.getText() : desc;
        ReportApi.sendReport(category, option.getType(), groupId, reason, "", "", "", "", new ResponseCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse data) {
                // Only a successful report closes the dialog; on an error it stays open with the
                // picked reason and text, so the user can submit again.
                ToastUtils.showToast(activity, activity.getString(R.string.ttdp_report_success));
                dismiss();
            }

            @Override
            public void onError(int code, String msg, ApiResponse data) {
                ToastUtils.showToast(activity, msg);
            }
        });
    }
}
