/*
 * A centered, non-cancelable delete confirmation. showFor or setCommentId stores the comment id
 * and shows the dialog at once. On first show, onCreate loads the layout, sets the background
 * colour, disables back-press and outside-touch dismissal, and binds the cancel and delete texts.
 * Delete calls onConfirm with the stored id only when both the listener and the id are non-null.
 * Cancel calls onCancel. Both then dismiss, so in the UI those two texts are the way to close it.
 */
package com.bytedance.sdk.dp.proguard.comment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;

public class DeleteConfirmCenterDialog extends Dialog {
    private TextView cancelText;
    private TextView deleteText;
    private ConfirmListener listener;
    private String commentId;

    public DeleteConfirmCenterDialog(Context ctx) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(ctx, Context.class, "com.byted.dpsdklivex"));
    }

    public static DeleteConfirmCenterDialog create(Context ctx) {
        return new DeleteConfirmCenterDialog((Context) ZeusTransformUtils.wrapperContextForParams(ctx, Context.class, "com.byted.dpsdklivex"));
    }

    public void setListener(ConfirmListener listener) {
        this.listener = (ConfirmListener) ZeusTransformUtils.wrapperContextForParams(listener, ConfirmListener.class, "com.byted.dpsdklivex");
    }

    public void showFor(String id) {
        setCommentId(id);
    }

    /**
     * The id is read at delete-click time, so calling this again with a new id before a click
     * retargets the dialog.
     */
    public void setCommentId(String id) {
        commentId = id;
        show();
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first call, so the content exists before the window is
        // resized. Styling errors are caught and swallowed, which keeps show from throwing over
        // layout params.
        super.show();
        if (getWindow() != null) {
            try {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.CENTER;
                // With a full-screen window and no dim, the window background colour set in
                // onCreate forms the backdrop. Zero decor padding lets the content reach the
                // screen edges.
                params.dimAmount = 0f;
                getWindow().getDecorView().setPadding(0, 0, 0, 0);
                getWindow().setAttributes(params);
            } catch (Throwable ignored) {

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_delete_commemt_confirm_layout2, "layout", "ttdp_delete_commemt_confirm_layout2"));
        if (getWindow() != null) {
            try {
                getWindow().setBackgroundDrawableResource(ZeusTransformUtils.mapRes(ResourceIds.ColorRes.ttdp_comment_dialog_background, "color", "ttdp_comment_dialog_background"));
            } catch (Throwable ignored) {
            }
        }
        // Back and outside taps do nothing here, so onCancel can only come from the cancel text.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initViews();
    }

    private void initViews() {
        cancelText = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.tv_cancel, "id", "tv_cancel")), TextView.class, "com.byted.dpsdklivex");
        deleteText = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.tv_delete, "id", "tv_delete")), TextView.class, "com.byted.dpsdklivex");

        cancelText.setOnClickListener(cancelClickListener);
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the dialog was opened with plain show(), the id is null: onConfirm is
                // skipped, but the dialog still closes.
                if (listener != null && commentId != null) {
                    listener.onConfirm(commentId);
                }
                dismiss();
            }
        });
    }

    /**
     * A field initializer, so it is set at construction, before initViews in onCreate attaches it.
     */
    private final View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onCancel();
            }
            dismiss();
        }
    };
}
