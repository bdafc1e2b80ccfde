/*
 * Builds a MultiTypeAdapter whose item factory turns every type object into an AuthorBlockHolder,
 * then seeds the adapter with one plain Object as its only starting item.
 */
package com.bytedance.sdk.dp.proguard.author;

import com.bytedance.sdk.dp.proguard.adapter4.MultiTypeAdapter;
import com.bytedance.sdk.dp.proguard.adapter3.AdapterItem;
import com.bytedance.sdk.dp.proguard.adapter3.ItemFactory;

public class AuthorAdapterFactory extends MultiTypeAdapter {

    public AuthorAdapterFactory() {
        super(new ItemFactory() {
            @Override
            public AdapterItem<?> createItem(Object type) {
                return new AuthorBlockHolder(type);
            }
        });
        addItem(new Object());
    }
}
