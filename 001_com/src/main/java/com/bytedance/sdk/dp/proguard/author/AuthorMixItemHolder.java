/*
 * Binds an AuthorMix into the mix item layout, showing its title capped at seven characters.
 */
package com.bytedance.sdk.dp.proguard.author;

import android.text.TextUtils;
import android.widget.TextView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.adapter3.AdapterItem;
import com.bytedance.sdk.dp.proguard.adapter3.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.model.AuthorMix;
import com.bytedance.sdk.dp.proguard.resource.ResourceIds;

public class AuthorMixItemHolder extends AdapterItem<AuthorMix> {

	public AuthorMixItemHolder(AuthorMix data) {
		super(data);
	}

	@Override
	public int getViewType() {
		// The layout resource id, resolved through ZeusTransformUtils.mapRes, doubles as the view
		// type.
		return ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.ttdp_author_mix_item_view, "layout", "ttdp_author_mix_item_view");
	}

	@Override
	public void onBindView(ItemViewHolder holder) {
		TextView title = (TextView) holder.getView(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_draw_mix_title, "id", "ttdp_draw_mix_title"));
		String t = data.getTitle();
		// Titles longer than 7 characters are cut and end with an ellipsis
		if (!TextUtils.isEmpty(t) && t.length() > 7) {
			t = t.substring(0, 7) + "...";
		}
		title.setText(t);
	}
}
