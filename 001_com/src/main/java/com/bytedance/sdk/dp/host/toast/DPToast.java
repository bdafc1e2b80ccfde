/*
 * Builds a rounded, translucent box holding one centred white text view, and on show either lays
 * it over the activity's decor view or hands it to a system Toast. The activity is found by
 * unwrapping the context. A weak map from each activity to the toast it is showing lets show and
 * cancel remove the previous one, and a delayed task removes the toast after its duration unless a
 * newer one has replaced it.
 */
package com.bytedance.sdk.dp.host.toast;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A toast drawn inside the activity's window: centred on an anchor view, or placed by gravity and
 * offset. One per activity; a new one replaces the old. Outside an activity it falls back to a
 * system toast with the same view.
 */
public final class DPToast {

    /**
     * Weak keys let a finished activity be collected even if its entry was never removed.
     */
    private static final Map<Activity, DPToast> SHOWING = new WeakHashMap<>();

    private final Context context;
    private final FrameLayout view;
    private View anchor;
    /**
     * Milliseconds; this also picks the system toast length, which has only short and long.
     */
    private int duration = 2000;
    private int gravity = Gravity.CENTER;
    /**
     * Offsets act as margins under gravity placement, or as a shift from the anchor's centre.
     */
    private int offsetX;
    private int offsetY;
    /**
     * The decor view the toast was added to, or null while it is not on screen; cancel removes the
     * view from it.
     */
    private ViewGroup parent;

    private DPToast(Context context) {
        this.context = context;
        view = new FrameLayout(context);
        int padH = ScreenUtils.dpToPx(16);
        int padV = ScreenUtils.dpToPx(10);
        view.setPadding(padH, padV, padH, padV);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(ScreenUtils.dpToPx(4));
        view.setBackground(background);
        TextView tip = new TextView(context);
        tip.setId(R.id.ttdp_toast_tip);
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(14);
        tip.setGravity(Gravity.CENTER);
        view.addView(tip);
    }

    public static DPToast create(Context context) {
        return new DPToast(context);
    }

    public DPToast setAnchorView(View anchor) {
        this.anchor = anchor;
        return this;
    }

    public DPToast setText(int viewId, String text) {
        // The id must name a TextView inside the toast, such as the tip view built in the
        // constructor; any other id changes nothing.
        View target = view.findViewById(viewId);
        if (target instanceof TextView) {
            ((TextView) target).setText(text);
        }
        return this;
    }

    public DPToast setDuration(int durationMs) {
        this.duration = durationMs;
        return this;
    }

    public DPToast setGravity(int gravity, int x, int y) {
        this.gravity = gravity;
        this.offsetX = x;
        this.offsetY = y;
        return this;
    }

    public void show() {
        Activity activity = findActivity(context);
        // Without a live activity window the view cannot be laid over content, so a system toast
        // shows it instead.
        if (activity == null || activity.isFinishing() || activity.getWindow() == null) {
            Toast toast = new Toast(context.getApplicationContext());
            toast.setView(view);
            toast.setGravity(gravity, offsetX, offsetY);
            // Durations above 2000 ms map to the long toast and all others to the short one: 3500
            // gives LENGTH_LONG, and 2000 gives LENGTH_SHORT.
            toast.setDuration(duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            toast.show();
            return;
        }
        // Removes the toast this activity is showing now, so two of them never overlap.
        cancel(activity);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // An anchor that is not attached to a window has no usable position, so placement falls
        // back to gravity.
        if (anchor != null && anchor.getWindowToken() != null) {
            // Centred on the anchor, in the decor view's coordinates.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int[] anchorPos = new int[2];
            int[] decorPos = new int[2];
            anchor.getLocationInWindow(anchorPos);
            decor.getLocationInWindow(decorPos);
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            // Example: anchor at window x 300, decor at 0, anchor 200 wide, toast 120 wide and
            // offsetX 0 give a left margin of 300 + 40 = 340, centring the toast on the anchor.
            lp.leftMargin = anchorPos[0] - decorPos[0] + (anchor.getWidth() - view.getMeasuredWidth()) / 2 + offsetX;
            lp.topMargin = anchorPos[1] - decorPos[1] + (anchor.getHeight() - view.getMeasuredHeight()) / 2 + offsetY;
        } else {
            lp.gravity = gravity;
            lp.leftMargin = offsetX;
            // With bottom gravity the vertical offset counts from the bottom edge; with any other
            // vertical gravity it counts from the top.
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
                lp.bottomMargin = offsetY;
            } else {
                lp.topMargin = offsetY;
            }
        }
        decor.addView(view, lp);
        // Kept so that the static cancel, given only the activity, can still remove the view.
        parent = decor;
        SHOWING.put(activity, this);
        final Activity owner = activity;
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check stops an older toast's timer from removing a newer toast shown in the
                // same activity.
                if (SHOWING.get(owner) == DPToast.this) {
                    cancel(owner);
                }
            }
        }, duration);
    }

    /**
     * Removes the toast the activity is showing, if any.
     */
    public static void cancel(Activity activity) {
        // remove both reads and clears the entry, so a second cancel does nothing.
        DPToast showing = activity == null ? null : SHOWING.remove(activity);
        if (showing != null && showing.parent != null) {
            showing.parent.removeView(showing.view);
            showing.parent = null;
        }
    }

    private static Activity findActivity(Context context) {
        // Unwraps ContextWrappers until an Activity turns up; reaching a context that is not a
        // wrapper ends the search with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
