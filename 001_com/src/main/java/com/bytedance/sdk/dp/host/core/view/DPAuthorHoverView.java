/*
 * Builds a horizontal title bar in code: a 44dp back touch area, a single-line title that fills
 * the leftover width, an optional works count, a follow button and a 44dp menu area. One shared
 * click listener sends taps on back, menu and follow to an OnHoverClickListener set later.
 * setUserInfo fills in the name and the follow state, and setTitleVisible sets the background and
 * whether the title and follow button show. The last requested title state is remembered, so new
 * user data re-applies it. The constructor starts with the title hidden and the works count gone.
 */
package com.bytedance.sdk.dp.host.core.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.model.UserInfo;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;
import com.bytedance.sdk.dp.utils.ScreenUtils;

/**
 * Collapsing title bar of the author page: back, author name, works count, follow and menu. The
 * bar is transparent until setTitleVisible(true), which fills it and shows the name and follow.
 * Back and menu are 44dp touch areas at the two ends; the page layout draws their icons.
 */
public class DPAuthorHoverView extends LinearLayout {

    private final ImageView backView;
    private final TextView titleView;
    private final TextView worksView;
    private final TextView followView;
    private final ImageView menuView;
    private OnHoverClickListener listener;
    /**
     * Set by setUserInfo even when the user info is null; while true, the follow button stays gone
     * whatever the title state.
     */
    private boolean hideFollow;
    /**
     * Last value passed to setTitleVisible; it is re-applied after new user data arrives.
     */
    private boolean titleVisible;

    public DPAuthorHoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(ScreenUtils.dpToPx(44));
        int pad = ScreenUtils.dpToPx(10);

        backView = new ImageView(context);
        addView(backView, new LayoutParams(ScreenUtils.dpToPx(44), ScreenUtils.dpToPx(44)));

        titleView = newText(context, 17);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Width 0 with weight 1 lets the title take whatever width the fixed-size views leave,
        // ellipsizing long names at the end.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        worksView = newText(context, 13);
        worksView.setPadding(pad, 0, pad, 0);
        addView(worksView);

        followView = newText(context, 13);
        followView.setGravity(Gravity.CENTER);
        followView.setPadding(pad, ScreenUtils.dpToPx(4), pad, ScreenUtils.dpToPx(4));
        addView(followView);

        menuView = new ImageView(context);
        addView(menuView, new LayoutParams(ScreenUtils.dpToPx(44), ScreenUtils.dpToPx(44)));

        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that arrive before setListener has been called are dropped.
                if (listener == null) {
                    return;
                }
                if (v == backView) {
                    listener.onBackClick(v);
                } else if (v == menuView) {
                    listener.onMenuClick(v);
                } else if (v == followView) {
                    listener.onFollowClick(v);
                }
            }
        };
        backView.setOnClickListener(click);
        menuView.setOnClickListener(click);
        followView.setOnClickListener(click);
        // Starts with a transparent bar, an invisible title and no follow button.
        setTitleVisible(false);
        setWorksVisible(false);
    }

    private static TextView newText(Context context, int sizeSp) {
        TextView view = new TextView(context);
        view.setTextSize(sizeSp);
        view.setTextColor(Color.WHITE);
        return view;
    }

    public void setListener(OnHoverClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null userInfo still stores hideFollow but changes no text or visibility, so the new flag
     * only shows on the next setTitleVisible call.
     */
    public void setUserInfo(UserInfo userInfo, boolean hideFollow) {
        this.hideFollow = hideFollow;
        if (userInfo == null) {
            return;
        }
        titleView.setText(userInfo.getName());
        boolean followed = userInfo.isFollowed();
        // The followed state chooses both the label and the background shape; each resource is
        // mapped through ZeusTransformUtils.mapRes with its type and name.
        followView.setText(ZeusTransformUtils.mapRes(followed ? ResourceIds.StringRes.ttdp_home_page_focused_text
                : ResourceIds.StringRes.ttdp_home_page_focus_text, "string",
                followed ? "ttdp_home_page_focused_text" : "ttdp_home_page_focus_text"));
        followView.setBackgroundResource(ZeusTransformUtils.mapRes(followed ? ResourceIds.DrawableRes.ttdp_shape_author2_follow_yes
                : ResourceIds.DrawableRes.ttdp_shape_author2_follow, "drawable",
                followed ? "ttdp_shape_author2_follow_yes" : "ttdp_shape_author2_follow"));
        // Re-applies the remembered title state so a changed hideFollow takes effect at once.
        setTitleVisible(titleVisible);
    }

    public void setWorksCount(int count) {
        // The count is passed as a String format argument to the works-count format string.
        worksView.setText(getResources().getString(ZeusTransformUtils.mapRes(ResourceIds.StringRes.ttdp_author_works_count,
                "string", "ttdp_author_works_count"), String.valueOf(count)));
    }

    public void setWorksVisible(boolean visible) {
        worksView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTitleVisible(boolean visible) {
        titleVisible = visible;
        setBackgroundColor(visible ? Color.parseColor("#FF161823") : Color.TRANSPARENT);
        // INVISIBLE rather than GONE keeps the title's weighted width, so the works count, follow
        // button and menu do not shift when the title appears.
        titleView.setVisibility(visible ? VISIBLE : INVISIBLE);
        followView.setVisibility(visible && !hideFollow ? VISIBLE : GONE);
    }

    /**
     * Returns the laid-out height, which is 0 before the first layout pass.
     */
    public int getTitleHeight() {
        return getHeight();
    }

    public interface OnHoverClickListener {
        void onBackClick(View v);

        void onMenuClick(View v);

        void onFollowClick(View v);
    }
}
