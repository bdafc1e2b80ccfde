/*
 * Holds one row's view for a RecyclerView and forwards bind and recycle events to the AdapterItem
 * it shows. Its chained setters look up child views by id through getView. getView caches each
 * child it finds in a SparseArray, so later calls skip findViewById. unbind has an effect only
 * after bind has stored an item.
 */
package com.bytedance.sdk.dp.proguard.adapter3;

import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.image.ImageLoader;
import com.bytedance.sdk.dp.proguard.image.ImageRequest;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;

import java.util.List;

/**
 * @Description: 用于承载每个Item视图的ViewHolder
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Maps a view id to its child view. getView fills it lazily, and no method here clears it.
     */
    private final SparseArray<View> views = new SparseArray();
    /**
     * Last item given to bind, kept so that unbind can reach it.
     */
    private AdapterItem boundItem;

    public ItemViewHolder(View root) {
        super(root);
    }

    public void bind(AdapterItem item, int position, List<Object> payloads) {
        List wrappedPayloads = (List) ZeusTransformUtils.wrapperContextForParams(payloads, List.class, "com.byted.dpsdklivex");
        // A null item leaves the previously bound item and the views as they were.
        if (item == null) {
            return;
        }

        this.boundItem = item;
        // Non-empty payloads take the partial path; null or empty payloads mean a full bind.
        if (wrappedPayloads != null && !wrappedPayloads.isEmpty()) {
            item.bindPayloads(this, wrappedPayloads);
        } else {
            item.onBindView(this);
        }
    }

    public void unbind() {
        if (this.boundItem == null) {
            return;
        }

        this.boundItem.onViewRecycled(this);
    }

    /**
     * 获取 item 子视图
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = (View) ZeusTransformUtils.preCheckCast(this.views.get(viewId), View.class, "com.byted.dpsdklivex");
        // On a miss, whatever findViewById returns is cached, including null. A null entry reads
        // as a miss, so an id absent from the layout is searched again on every call.
        if (view == null) {
            view = this.itemView.findViewById(viewId);
            this.views.put(viewId, view);
        }

        return (T) view;
    }

    /**
     * 设置文本
     */
    public ItemViewHolder setText3(int viewId, String text) {
        // Each setter returns this so calls can be chained, for example holder.setText3(a,
        // s).setVisible(b, true).
        TextView text2 = (TextView) ZeusTransformUtils.preCheckCast(this.getView(viewId), TextView.class, "com.byted.dpsdklivex");
        text2.setText(text);
        return this;
    }

    /**
     * Same effect as setText3.
     */
    public ItemViewHolder setText(int viewId, String text) {
        return setText3(viewId, text);
    }

    /**
     * 设置文字大小
     */
    public ItemViewHolder setTextSize3(int viewId, float size) {
        TextView text2 = (TextView) ZeusTransformUtils.preCheckCast(this.getView(viewId), TextView.class, "com.byted.dpsdklivex");
        // The size is in scaled pixels, as TextView.setTextSize(float) uses.
        text2.setTextSize(size);
        return this;
    }

    /**
     * 设置文字颜色
     */
    public ItemViewHolder setTextColor3(int viewId, int color) {
        TextView text2 = (TextView) ZeusTransformUtils.preCheckCast(this.getView(viewId), TextView.class, "com.byted.dpsdklivex");
        text2.setTextColor(color);
        return this;
    }

    /**
     * 设置图片资源
     */
    public ItemViewHolder setImage(int viewId, String url, int width, int height) {
        ImageView image2 = (ImageView) ZeusTransformUtils.preCheckCast(this.getView(viewId), ImageView.class, "com.byted.dpsdklivex");
        // Each load is tagged draw_video and decoded as RGB_565. It shows the grid item background
        // until the image arrives and is center-cropped.
        ImageRequest request = ImageLoader.with(ZeusTransformUtils.getContext(this.itemView, "com.byted.dpsdklivex")).load(url).tag("draw_video").config(Bitmap.Config.RGB_565).placeholder(ZeusTransformUtils.mapRes(ResourceIds.DrawableRes.ttdp_grid_item_bg, "drawable", "ttdp_grid_item_bg")).centerCrop();
        // The image is resized only when both sizes are positive. For example, 300 by 0 falls back
        // to fit().
        if (width > 0 && height > 0) {
            request.resize(width, height);
        } else {
            request.fit();
        }

        request.into(image2);
        return this;
    }

    /**
     * 设置视图可见性
     */
    public ItemViewHolder setVisible(int viewId, boolean visible) {
        View view = this.getView(viewId);
        // false uses GONE rather than INVISIBLE, so the hidden view also gives up its layout
        // space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 设置视图 Tag
     */
    public ItemViewHolder setTag3(int viewId, Object tag) {
        View view = this.getView(viewId);
        view.setTag(tag);
        return this;
    }

    /**
     * 设置视图点击监听
     */
    public ItemViewHolder setOnClickListener3(int viewId, View.OnClickListener listener) {
        // The listener goes through the same wrapper as the payload lists before it is attached.
        View.OnClickListener wrappedListener = (View.OnClickListener) ZeusTransformUtils.wrapperContextForParams(listener, View.OnClickListener.class, "com.byted.dpsdklivex");
        View view = this.getView(viewId);
        view.setOnClickListener(wrappedListener);
        return this;
    }
}
