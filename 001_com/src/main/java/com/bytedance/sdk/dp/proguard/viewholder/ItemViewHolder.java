/*
 * Wraps one RecyclerView row view and offers chained setters that find child views by ID and
 * update their text, image, visibility, background, tag or listeners. getView caches each child it
 * finds in a per-holder SparseArray, so repeated binds of the same row avoid repeated findViewById
 * calls. The two static factories build a holder either around an existing View or by inflating a
 * layout resource into the parent. The adapter's row listeners call the empty onClick and
 * onLongClick hooks, which subclasses can override.
 */
package com.bytedance.sdk.dp.proguard.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.image.ImageLoader;
import com.bytedance.sdk.dp.proguard.image.ImageRequest;
import com.bytedance.sdk.dp.proguard.resource.ResourceIds;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private View itemView;
    /**
     * Cache of child views keyed by view ID, filled lazily by getView.
     */
    private SparseArray<View> views;

    public ItemViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = ZeusTransformUtils.wrapperContext(
                (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class,"com.byted.dpsdklivex"),
                "com.byted.dpsdklivex");
        this.itemView = itemView;
        this.views = new SparseArray();
    }

    public static ItemViewHolder fromView(Context c, View view) {
        c = (Context)ZeusTransformUtils.wrapperContextForParams(c, Context.class,"com.byted.dpsdklivex");
        return new ItemViewHolder(c, view);
    }

    public static ItemViewHolder fromLayout(Context c, ViewGroup parent, int layoutId) {
        c = (Context)ZeusTransformUtils.wrapperContextForParams(c, Context.class,"com.byted.dpsdklivex");
        View view = ZeusTransformUtils.inflate(LayoutInflater.from(c), layoutId, parent, false,"com.byted.dpsdklivex");
        return new ItemViewHolder(c, view);
    }

    /**
     * The cast to T is unchecked, so a wrong type only fails where the caller uses the result.
     * When findViewById finds nothing, null is stored, and the next call looks the view up again.
     */
    public <T extends View> T getView(int viewId) {
        View view = (View)ZeusTransformUtils.preCheckCast(views.get(viewId),View.class,"com.byted.dpsdklivex");
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T)view;
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * Returns this so calls can be chained, as the other setters here do.
     */
    public ItemViewHolder setText2(int viewId, String text) {
        TextView view = (TextView) ZeusTransformUtils.preCheckCast(getView(viewId), TextView.class,"com.byted.dpsdklivex");
        view.setText(text);
        return this;
    }

    /**
     * Forwards to setText2 unchanged.
     */
    public ItemViewHolder setText(int viewId, String text) {
        return setText2(viewId, text);
    }

    public ItemViewHolder setTextRes(int viewId, int resId) {
        TextView view = (TextView)ZeusTransformUtils.preCheckCast(getView(viewId),TextView.class,"com.byted.dpsdklivex");
        view.setText(resId);
        return this;
    }

    public ItemViewHolder setTextSize(int viewId, float textSize) {
        TextView view = (TextView)ZeusTransformUtils.preCheckCast(getView(viewId), TextView.class,"com.byted.dpsdklivex");
        view.setTextSize(textSize);
        return this;
    }

    public ItemViewHolder setTextColor2(int viewId, int textColor) {
        TextView view = (TextView)ZeusTransformUtils.preCheckCast(getView(viewId),TextView.class,"com.byted.dpsdklivex");
        view.setTextColor(textColor);
        return this;
    }

    /**
     * Loads the image at url through ImageLoader with RGB_565 bitmaps, the grid item placeholder
     * drawable and center cropping, tagged draw_video.
     */
    public ItemViewHolder setImage(int viewId, String url, int width, int height) {
        ImageView view = (ImageView)ZeusTransformUtils.preCheckCast(getView(viewId),ImageView.class,"com.byted.dpsdklivex");
        ImageRequest req = ImageLoader.with(context).load(url)
                .tag("draw_video")
                .config(Bitmap.Config.RGB_565)
                .placeholder(ZeusTransformUtils.mapRes(ResourceIds.DrawableRes.ttdp_grid_item_bg, "drawable", "ttdp_grid_item_bg"))
                .centerCrop();
        // resize only when both target dimensions are known
        if ((width > 0) && (height > 0)) {
            req.resize(width, height);
        } else {
            // Here at least one size is zero or negative, for example 300 by 0, so the request
            // calls fit instead.
            req.fit();
        }
        req.into(view);
        return this;
    }

    /**
     * Forwards to setImage unchanged.
     */
    public ItemViewHolder loadImage(int viewId, String url, int width, int height) {
        return setImage(viewId, url, width, height);
    }

    public ItemViewHolder setBackgroundRes(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
        return this;
    }

    /**
     * Hiding uses GONE, so the view also gives up its space in the layout.
     */
    public ItemViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ItemViewHolder setTag(int viewId, Object tag) {
        getView(viewId).setTag(tag);
        return this;
    }

    /**
     * Acts on a child view only; the row-level listeners that the adapter sets stay on the item
     * view.
     */
    public ItemViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        listener = (View.OnClickListener)ZeusTransformUtils.wrapperContextForParams(listener,View.OnClickListener.class,"com.byted.dpsdklivex");
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public ItemViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        listener = (View.OnLongClickListener)ZeusTransformUtils.wrapperContextForParams(listener,View.OnLongClickListener.class,"com.byted.dpsdklivex");
        getView(viewId).setOnLongClickListener(listener);
        return this;
    }

    /**
     * Called last on a click, after the adapter's listener, its hook and the delegate.
     */
    public void onClick(int position, Object item) {
    }

    /**
     * Called last in the long-click chain, and only when no earlier handler returned true.
     */
    public boolean onLongClick(int position, Object item) {
        return false;
    }
}
