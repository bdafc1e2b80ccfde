/*
 * Binds SearchWord items to the search-word row layout by putting the word in the row's text view;
 * the tag is not shown. It claims exactly the items that are SearchWord instances.
 */
package com.bytedance.sdk.dp.host.core.bunewsdetail;

import com.bytedance.sdk.dp.proguard.viewholder.ItemDelegate;
import com.bytedance.sdk.dp.proguard.viewholder.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.res.R;

public class SearchWordBinder extends ItemDelegate {

    @Override
    public Object getLayout() {
        return R.layout.ttdp_item_search_word;
    }

    @Override
    public boolean isForItem(Object item, int position) {
        return item instanceof SearchWord;
    }

    @Override
    public void onBindItem(ItemViewHolder holder, Object item, int position) {
        // A null holder or any other item type is ignored, so nothing is written to the row.
        if (holder == null || !(item instanceof SearchWord)) {
            return;
        }
        SearchWord searchWord = (SearchWord) item;
        holder.setText2(R.id.ttdp_search_word, searchWord.word);
    }

}
