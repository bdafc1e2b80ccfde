/*
 * Adapter with a single ShareItemBinder delegate that displays share item type strings and routes
 * taps to the given click listener.
 */
package com.bytedance.sdk.dp.proguard.sharedialog;

import android.content.Context;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.adapter2.MultiTypeAdapter;
import com.bytedance.sdk.dp.proguard.viewholder.ItemDelegate;

import java.util.ArrayList;
import java.util.List;

public class ShareItemAdapter extends MultiTypeAdapter {

    /**
     * Has no initializer, so the binder assigned while the super constructor runs is not
     * overwritten when this class's field initializers run.
     */
    private ShareItemBinder itemBinder;

    public ShareItemAdapter(Context context, ItemClickListener listener) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"));
        ItemClickListener realListener = (ItemClickListener) ZeusTransformUtils.wrapperContextForParams(listener, ItemClickListener.class, "com.byted.dpsdklivex");
        // the binder is created while the super constructor collects the delegates
        if (itemBinder != null) {
            itemBinder.setListener(realListener);
        }
    }

    @Override
    public List<ItemDelegate> createDelegates() {
        List<ItemDelegate> delegates = new ArrayList<>();
        // Reuses an existing binder if createDelegates is called again, keeping the listener
        // already set on it.
        if (itemBinder == null) {
            itemBinder = new ShareItemBinder();
        }
        delegates.add(itemBinder);
        return delegates;
    }

    public interface ItemClickListener {
        void onItemClick(String title);
    }

}
