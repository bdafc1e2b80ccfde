/*
 * Shows a cancelable confirmation dialog that has a background area, a cancel button and a yes
 * button. show() builds the dialog, stores the listener and displays it, and onCreate then sets
 * the layout and binds the three views. The background and cancel button only dismiss the dialog.
 * The yes button passes the click to the listener when one is set and then dismisses. The
 * overridden dismiss clears the listener, so once the dialog is closed, later yes clicks no longer
 * reach it.
 */
package com.bytedance.sdk.dp.proguard.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;

public class FavInvalidDialog extends Dialog {
    private View backgroundView;
    private TextView cancelButton;
    private TextView yesButton;
    private ClickListener listener;

    /**
     * The listener is stored on the instance before show(), so it is already in place by the time
     * onCreate binds the yes button.
     */
    public static FavInvalidDialog show(Context context, ClickListener listener) {
        FavInvalidDialog dialog = new FavInvalidDialog((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"));
        dialog.listener = (ClickListener) ZeusTransformUtils.wrapperContextForParams(listener, ClickListener.class, "com.byted.dpsdklivex");
        dialog.show();
        return dialog;
    }

    public FavInvalidDialog(Context context) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"), ZeusTransformUtils.mapRes(ResourceIds.StyleRes.ttdp_fav_invalid_dialog_style, "style", "ttdp_fav_invalid_dialog_style"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_fav_invalid_layout, "layout", "ttdp_fav_invalid_layout"));
        // An outside touch or the back key cancels the dialog, and Dialog.cancel ends in dismiss,
        // so the listener is cleared on these paths as well.
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        bindViews();
    }

    /**
     * This must run after setContentView: before that, findViewById finds nothing and the listener
     * calls below would fail on null views.
     */
    private void bindViews() {
        final View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        backgroundView = findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_fav_invalid_layout_bg, "id", "ttdp_fav_invalid_layout_bg"));
        cancelButton = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_fav_invalid_layout_cancel, "id", "ttdp_fav_invalid_layout_cancel")), TextView.class, "com.byted.dpsdklivex");
        yesButton = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_fav_invalid_layout_yes, "id", "ttdp_fav_invalid_layout_yes")), TextView.class, "com.byted.dpsdklivex");

        backgroundView.setOnClickListener(cancelListener);
        cancelButton.setOnClickListener(cancelListener);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is null when none was passed to show() or after an earlier dismiss,
                // so it is checked before use.
                if (listener != null) {
                    listener.onClick(v);
                }
                // The listener is called first because dismiss sets it to null.
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Dropping the listener releases the caller's callback once the dialog closes, whichever
        // path closed it.
        listener = null;
    }

    public interface ClickListener {
        void onClick(View view);
    }
}
