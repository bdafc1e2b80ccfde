/*
 * List adapter whose single delegate is a SearchWordBinder, so each row it shows is a SearchWord
 * bound to the search-word layout.
 */
package com.bytedance.sdk.dp.host.core.bunewsdetail;

import android.content.Context;

import com.bytedance.sdk.dp.proguard.adapter2.MultiTypeAdapter;
import com.bytedance.sdk.dp.proguard.viewholder.ItemDelegate;

import java.util.ArrayList;
import java.util.List;

public class SearchWordAdapter extends MultiTypeAdapter {


    /**
     * Set in createDelegates; it is replaced with a new binder each time that method runs.
     */
    private SearchWordBinder wordBinder;

    @Override
    public List<ItemDelegate> createDelegates() {
        List<ItemDelegate> delegates = new ArrayList<>();
        wordBinder = new SearchWordBinder();
        delegates.add(wordBinder);
        return delegates;
    }

    public SearchWordAdapter(Context context) {
        super(context);
    }
}
