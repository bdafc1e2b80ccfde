/*
 * Adapter subclass that adds nothing to MultiTypeAdapter except passing its item factory through
 * ZeusTransformUtils.wrapperContextForParams before the base constructor receives it.
 */
package com.bytedance.sdk.dp.proguard.author;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.adapter4.MultiTypeAdapter;
import com.bytedance.sdk.dp.proguard.adapter3.ItemFactory;

class AuthorAdapter extends MultiTypeAdapter {

    public AuthorAdapter(ItemFactory factory) {
        super((ItemFactory) ZeusTransformUtils.wrapperContextForParams(factory, ItemFactory.class, "com.byted.dpsdklivex"));
    }
}
