package com.bytedance.sdk.dp.proguard.news;

import android.util.SparseArray;

import com.bytedance.sdk.dp.host.core.view.DPBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * State of a news banner row: its pages, the selected page and the pages already reported shown.
 */
public class BannerModel {
    public int selectedIndex;
    public List<DPBanner.Item> items = new ArrayList<>();
    public SparseArray<Boolean> exposed = new SparseArray<>();
}
