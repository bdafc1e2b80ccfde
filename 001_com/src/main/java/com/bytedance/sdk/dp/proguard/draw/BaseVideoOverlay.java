/*
 * Base for video overlay masks. It holds a mode and an ad-marker flag set by package callers, and
 * builds the title text with an optional trailing icon. Showing, hiding, progress updates and the
 * header and footer view lists are left to subclasses.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.host.core.view.IconImageSpan;

import java.util.List;

abstract class BaseVideoOverlay {

    /**
     * Defaults to 1 until setMode is called; subclasses read it directly because it is protected.
     */
    protected int mode = 1; // 遮罩模式
    private boolean iconEnabled; // 视频广告是否需要广告标识

    /**
     * 设置遮罩模式
     *
     * @param mode 模式
     */
    void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * 视频广告是否需要广告标识
     *
     * @param iconEnabled true:有 false:无
     */
    void setIconEnabled(boolean iconEnabled) {
        this.iconEnabled = iconEnabled;
    }

    /**
     * 广告标题
     */
    public CharSequence buildTitle(Context context, String title, Bitmap icon) {
        Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        if (!iconEnabled) {
            return title;
        }
        // A space is appended so the icon span has one character to cover; for title "Ad" the span
        // runs from index 2 to 3, just after the text.
        SpannableString sb = new SpannableString(title + " ");
        IconImageSpan span = new IconImageSpan(wrappedContext, icon);
        sb.setSpan(span, title.length(), title.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    /**
     * 展示遮罩
     */
    public abstract void show();

    /**
     * 更新播放进度
     */
    public abstract void updateProgress(long curStart, long duration);

    /**
     * 隐藏遮罩
     */
    public abstract void hide();

    /**
     * 获取顶部View
     */
    public abstract List<View> getHeaderViews();

    /**
     * 获取底部View
     *
     */
    public abstract List<View> getFooterViews();
}
