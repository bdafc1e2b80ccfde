/*
 * Shows a bottom-anchored sheet naming a user, with a main button that runs an optional follow
 * listener and then closes, and two cancel views that only close. The UserInfo has to be set
 * before the dialog is first shown, because onCreate builds the views through initViews and reads
 * the item's name there. Window animation and layout tweaks are wrapped in catch-all blocks, so a
 * failure leaves default window settings.
 */
package com.bytedance.sdk.dp.proguard.author;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.model.UserInfo;
import com.bytedance.sdk.dp.proguard.resource.ResourceIds;

public class FollowAuthorDialog extends Dialog {

    private UserInfo item;

    private View cancelView1;
    private View cancelView2;
    private TextView noButton;
    private TextView nameView;

    private View.OnClickListener followListener;

    /**
     * Passes the context and listener through ZeusTransformUtils.wrapperContextForParams before
     * chaining setItem and setFollowListener, so a dialog built here has its item set before show.
     */
    public static FollowAuthorDialog create(Context context, UserInfo item, View.OnClickListener listener) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        listener = (View.OnClickListener) ZeusTransformUtils.wrapperContextForParams(listener, View.OnClickListener.class, "com.byted.dpsdklivex");
        return new FollowAuthorDialog(context).setItem(item).setFollowListener(listener);
    }

    public FollowAuthorDialog(Context context) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"),
                ZeusTransformUtils.mapRes(ResourceIds.StyleRes.ttdp_draw_share_dialog_style, "style", "ttdp_draw_share_dialog_style"));
    }

    public FollowAuthorDialog setItem(UserInfo item) {
        this.item = item;
        return this;
    }

    public FollowAuthorDialog setFollowListener(View.OnClickListener listener) {
        this.followListener = (View.OnClickListener) ZeusTransformUtils.wrapperContextForParams(listener, View.OnClickListener.class, "com.byted.dpsdklivex");
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_dlg_author_follow_layout, "layout", "ttdp_dlg_author_follow_layout"));
        if (getWindow() != null) {
            // Any failure while setting the window animation is swallowed and the dialog opens
            // without it.
            try {
                getWindow().setWindowAnimations(ZeusTransformUtils.mapRes(ResourceIds.StyleRes.ttdp_animation_share_style, "style", "ttdp_animation_share_style"));
            } catch (Throwable throwable) {
            }
        }
        // A touch outside the sheet or the back key cancels the dialog.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        initViews();
    }

    private void initViews() {
        // These lookups depend on the layout set in onCreate just before initViews runs.
        cancelView1 = findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_author_follow_cancel1, "id", "ttdp_author_follow_cancel1"));
        cancelView2 = findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_author_follow_cancel2, "id", "ttdp_author_follow_cancel2"));
        cancelView1.setOnClickListener(dismissListener);
        cancelView2.setOnClickListener(dismissListener);
        noButton = (TextView) findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_author_follow_no, "id", "ttdp_author_follow_no"));
        nameView = (TextView) findViewById(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_author_follow_name, "id", "ttdp_author_follow_name"));
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional; dismiss runs whether or not one is set.
                if (followListener != null) {
                    followListener.onClick(view);
                }
                dismiss();
            }
        });

        // The name is copied once at creation; calling setItem afterwards does not change the
        // shown text.
        nameView.setText(item.getName());
    }

    @Override
    public void show() {
        // Window attributes are changed after super.show(): bottom gravity, full width, content
        // height and no decor view padding.
        super.show();

        if (getWindow() != null) {
            try {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.gravity = Gravity.BOTTOM;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                getWindow().getDecorView().setPadding(0, 0, 0, 0);
                getWindow().setAttributes(params);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Used by both cancel views; it closes the dialog without calling the follow listener.
     */
    private final View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    };
}
