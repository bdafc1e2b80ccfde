/*
 * A bottom-gravity, cancelable delete confirmation. showFor or setCommentId stores the comment id
 * and immediately shows a full-screen window. On first show, onCreate loads the layout, sets the
 * background colour, allows back and outside-touch dismissal, and binds three views. The
 * view_cancel area and the cancel text share one listener that calls onCancel. The delete text
 * calls onConfirm with the stored id when both the listener and the id are non-null. Every button
 * path ends in dismiss().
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

public class DeleteConfirmDialog extends Dialog {
    private View cancelView;
    private TextView cancelText;
    private TextView deleteText;
    private ConfirmListener listener;
    private String commentId;

    public DeleteConfirmDialog(Context ctx) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(ctx, Context.class, "com.byted.dpsdklivex"));
    }

    public static DeleteConfirmDialog create(Context ctx) {
        return new DeleteConfirmDialog((Context) ZeusTransformUtils.wrapperContextForParams(ctx, Context.class, "com.byted.dpsdklivex"));
    }

    public void setListener(ConfirmListener listener) {
        this.listener = (ConfirmListener) ZeusTransformUtils.wrapperContextForParams(listener, ConfirmListener.class, "com.byted.dpsdklivex");
    }

    /**
     * Same as setListener.
     */
    public void setConfirmListener(ConfirmListener listener) {
        setListener(listener);
    }

    public void showFor(String id) {
        setCommentId(id);
    }

    /**
     * The id is read when delete is clicked, so a later call with a new id replaces the target
     * before confirmation.
     */
    public void setCommentId(String id) {
        commentId = id;
        show();
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first call. Layout-param failures are swallowed so
        // showing never throws from styling.
        super.show();
        if (getWindow() != null) {
            try {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.dimAmount = 0f;
                // Bottom gravity, while the MATCH_PARENT height still makes the window span the
                // whole screen.
                params.gravity = Gravity.BOTTOM;
                getWindow().getDecorView().setPadding(0, 0, 0, 0);
                getWindow().setAttributes(params);
            } catch (Throwable ignored) {

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_delete_commemt_confirm_layout, "layout", "ttdp_delete_commemt_confirm_layout"));
        if (getWindow() != null) {
            try {
                getWindow().setBackgroundDrawableResource(ZeusTransformUtils.mapRes(ResourceIds.ColorRes.ttdp_comment_dialog_background, "color", "ttdp_comment_dialog_background"));
            } catch (Throwable ignored) {
            }
        }
        // A back press or outside tap closes the dialog through Dialog's own cancel path, which
        // does not call ConfirmListener.onCancel. Only the two cancel views report onCancel.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        initViews();
    }

    private void initViews() {
        cancelView = findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.view_cancel, "id", "view_cancel"));
        cancelText = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.tv_cancel, "id", "tv_cancel")), TextView.class, "com.byted.dpsdklivex");
        deleteText = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.tv_delete, "id", "tv_delete")), TextView.class, "com.byted.dpsdklivex");

        // view_cancel and tv_cancel share one listener, so both report onCancel and then dismiss.
        cancelView.setOnClickListener(cancelClickListener);
        cancelText.setOnClickListener(cancelClickListener);
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null id skips onConfirm but still closes the dialog.
                if (listener != null && commentId != null) {
                    listener.onConfirm(commentId);
                }
                dismiss();
            }
        });
    }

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
