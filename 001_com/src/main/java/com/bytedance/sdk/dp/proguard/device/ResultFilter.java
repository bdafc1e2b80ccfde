/*
 * Reads the category items that SettingsManager holds for a key and selects from them: every
 * visible item, or the name of the first item marked default or recommended.
 */
package com.bytedance.sdk.dp.proguard.device;

import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.model.category.CategoryItem;
import com.bytedance.sdk.dp.proguard.plugin.SettingsManager;

import java.util.ArrayList;
import java.util.List;

public class ResultFilter {
	/**
	 * Always returns a new list, which is empty when the key has no items; null entries and hidden
	 * items are dropped and the configured order is kept.
	 */
	public static List<CategoryItem> filterItems(String key) {
		List<CategoryItem> result = new ArrayList<>();
		List<CategoryItem> configs = SettingsManager.getInstance().getCategoryItems(key);
		if (configs == null || configs.isEmpty()) {
			return result;
		}
		for (Object obj : configs) {
			CategoryItem item = (CategoryItem) ZeusTransformUtils.preCheckCast(obj, CategoryItem.class, "com.byted.dpsdklivex");
			if (item != null && item.isVisible()) {
				result.add(item);
			}
		}
		return result;
	}

	/**
	 * Returns null for an empty key, when there are no items or when no item is marked default; if
	 * several are marked default, the first in list order wins.
	 */
	public static String findDefaultName(String key) {
		if (!TextUtils.isEmpty(key)) {
			List<CategoryItem> configs = SettingsManager.getInstance().getCategoryItems(key);
			if (configs != null && !configs.isEmpty()) {
				for (Object obj : configs) {
					CategoryItem item = (CategoryItem) ZeusTransformUtils.preCheckCast(obj, CategoryItem.class, "com.byted.dpsdklivex");
					if (item != null && item.isDefault()) {
						return item.getName();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Same scan as findDefaultName, but it matches on the recommended flag instead.
	 */
	public static String findRecommendedName(String key) {
		if (!TextUtils.isEmpty(key)) {
			List<CategoryItem> configs = SettingsManager.getInstance().getCategoryItems(key);
			if (configs != null && !configs.isEmpty()) {
				for (Object obj : configs) {
					CategoryItem item = (CategoryItem) ZeusTransformUtils.preCheckCast(obj, CategoryItem.class, "com.byted.dpsdklivex");
					if (item != null && item.isRecommended()) {
						return item.getName();
					}
				}
			}
		}
		return null;
	}
}
