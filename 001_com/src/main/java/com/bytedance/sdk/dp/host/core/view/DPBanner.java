/*
 * Shows a horizontally paged banner with one dot indicator per item that can be swiped in a loop.
 * When more than one item is set, the adapter puts a copy of the last item before the first and a
 * copy of the first after the last, so the pager holds n+2 pages. Selected pager positions are
 * mapped back to data indices to move the highlighted dot. When scrolling settles on one of the
 * two extra pages, the pager jumps without animation to the matching real page. The item factory
 * is captured when the adapter is first built, so set it before the first setDataList call.
 */
package com.bytedance.sdk.dp.host.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.sdk.dp.proguard.r.ResourceIds;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class DPBanner extends RelativeLayout implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private BannerAdapter adapter;
    private ItemFactory itemFactory;
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Raw pager position of the current page. It includes the leading extra page, so it is not a
     * data index. -1 means no page has been selected since the last setDataList.
     */
    private int selectedPosition = -1;
    /**
     * Data index of the dot that is currently highlighted, or -1 if none is.
     */
    private int lastIndicatorPosition = -1;

    private boolean autoPlay;
    private int scrollTime;
    private int scrollInterval;

    public interface Item<T> {

    }

    public interface ItemFactory {

        View createView(ViewGroup container, int position, Item item);
    }

    public DPBanner(Context megCtx, AttributeSet megAttrs) {
        this(megCtx, megAttrs, 0);
    }

    public DPBanner(Context megCtx, AttributeSet megAttrs, int defStyleAttr) {
        super(megCtx, megAttrs, defStyleAttr);
        // The layout must be inflated before initViews, because initViews looks up the pager and
        // indicator container among the inflated children.
        inflate(megCtx, ResourceIds.LayoutRes.ttdp_banner, this);
        readAttributes(megCtx, megAttrs, defStyleAttr);
        initViews();
    }

    private void readAttributes(Context megCtx, AttributeSet megAttrs, int defStyleAttr) {
        TypedArray ta = megCtx.obtainStyledAttributes(megAttrs, ResourceIds.StyleableRes.DPBanner);
        if (ta != null) {
            // When the attributes are absent, the defaults are auto play on, a 3000 interval and
            // an 800 scroll time.
            autoPlay = ta.getBoolean(ResourceIds.StyleableRes.DPBanner_ttdp_banner_auto_play, true);
            scrollInterval = ta.getInteger(ResourceIds.StyleableRes.DPBanner_ttdp_banner_scroll_interval, 3000);
            scrollTime = ta.getInteger(ResourceIds.StyleableRes.DPBanner_ttdp_banner_scroll_time, 800);
            ta.recycle();
        }
    }

    private void initViews() {
        viewPager = findViewById(ResourceIds.IdRes.ttdp_view_pager);
        indicatorLayout = findViewById(ResourceIds.IdRes.ttdp_indicator_layout);
        viewPager.addOnPageChangeListener(this);
    }

    public void setItemFactory(ItemFactory itemFactory) {
        this.itemFactory = itemFactory;
    }

    /**
     * Rebuilds the pages and dots from the given items, treating null as an empty list. Both
     * positions are reset so that the next page selection highlights a dot again. The list is
     * copied because the adapter inserts its wrap-around items into the list it receives, and the
     * copy leaves the caller's list unchanged.
     */
    public void setDataList(List<Item> items) {
        lastIndicatorPosition = -1;
        selectedPosition = -1;

        if (items == null) {
            items = new ArrayList<>();
        }
        if (adapter == null) {
            // The adapter is created once and reused by later calls, so a factory set afterwards
            // never reaches it.
            adapter = new BannerAdapter(itemFactory);
        }
        adapter.setItems(new ArrayList<>(items));
        viewPager.setAdapter(adapter);
        viewPager.setFocusable(true);
        createIndicators();
    }

    /**
     * Takes a data index and converts it to a pager position. The pager is moved only if that
     * position differs from the selected one, which avoids redundant page changes.
     */
    public void setCurrentItem(int index) {
        int pagerIndex = toPagerIndex(index);
        if (pagerIndex != selectedPosition) {
            viewPager.setCurrentItem(pagerIndex);
        }
    }

    /**
     * Adds one 4dp dot with a 4dp left margin for each real item. No dots are shown for zero or
     * one item, since there is nothing to page through.
     */
    private void createIndicators() {
        indicatorLayout.removeAllViews();
        if (adapter.getRealCount2() <= 1) {
            return;
        }
        for (int i = 0; i < adapter.getRealCount2(); i++) {
            View indicator = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(4.0F),
                    ScreenUtils.dpToPx(4.0F));
            params.setMargins(ScreenUtils.dpToPx(4.0F), 0, 0, 0);
            indicator.setLayoutParams(params);
            indicator.setBackgroundResource(ResourceIds.DrawableRes.ttdp_banner_default_indicator);
            indicatorLayout.addView(indicator);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Forwards the raw pager position, not a data index, so the listener sees the offset that
        // the extra leading page adds.
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectedPosition = position;
        // The dot and the outside listener both receive the data index, not the pager position.
        setCurrentIndicator(toDataIndex(position));

        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(toDataIndex(position));
        }
    }

    /**
     * Maps a data index to a pager position. With two or more items it skips the leading extra
     * page, so data 0 becomes pager 1. With zero or one item, no padding exists and the index is
     * returned unchanged.
     */
    private int toPagerIndex(int index) {
        if (adapter.getRealCount2() <= 1) {
            return index;
        }
        return index + 1;
    }

    // Maps a pager position (with the extra wrap-around pages) to a data index
    private int toDataIndex(int index) {
        if (adapter.getRealCount2() <= 1) {
            return index;
        }
        // With 3 items the count is 5. Pager 4 (the copy of the first item) maps to data 0, pager
        // 0 (the copy of the last item) maps to 5-3=2, and pager 2 maps to data 1.
        if (index == adapter.getCount() - 1) {
            return 0;
        }
        if (index == 0) {
            return adapter.getCount() - 3;
        }
        return index - 1;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (adapter.getRealCount2() <= 1) {
            return;
        }
        // Once scrolling stops on an extra page, the pager jumps to the real page holding the same
        // item. With count 5, pager 0 jumps to 3 and pager 4 jumps to 1. The jump has no
        // animation, so the loop is not visible. The resulting onPageSelected yields the same data
        // index, so the dot does not change.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (selectedPosition == 0) {
                viewPager.setCurrentItem(adapter.getCount() - 2, false);
            } else if (selectedPosition == adapter.getCount() - 1) {
                viewPager.setCurrentItem(1, false);
            }
        }

        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    private void setCurrentIndicator(int index) {
        // Repeated selections of the same item return early. This happens when the pager jumps
        // from an extra page to its real counterpart.
        if (index == lastIndicatorPosition) {
            return;
        }

        int maxIndex = indicatorLayout.getChildCount() - 1;
        // The bounds checks make an index of -1, or any index beyond the dots, a no-op. For
        // example, a single item has no dots at all.
        if (index <= maxIndex && index >= 0) {
            indicatorLayout.getChildAt(index).setBackgroundResource(ResourceIds.DrawableRes.ttdp_banner_select_indicator);
        }
        if (lastIndicatorPosition <= maxIndex && lastIndicatorPosition >= 0) {
            indicatorLayout.getChildAt(lastIndicatorPosition)
                    .setBackgroundResource(ResourceIds.DrawableRes.ttdp_banner_default_indicator);
        }
        lastIndicatorPosition = index;
    }

    public int getRealCount() {
        return adapter == null ? 0 : adapter.getRealCount2();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    static class BannerAdapter extends PagerAdapter {

        private ItemFactory itemFactory;
        private List<Item> items;
        /**
         * Holds the item count before padding. It stays -1 until setItems is called.
         */
        private int realCount = -1;

        public BannerAdapter(ItemFactory itemFactory) {
            this.itemFactory = itemFactory;
        }

        /**
         * Pads the given list in place. With items A, B, C the list becomes C, A, B, C, A, while
         * realCount stays 3.
         */
        public void setItems(List<Item> items) {
            this.items = items;
            this.realCount = items == null ? 0 : items.size();
            // Pad both ends with the opposite item so the pager can loop
            if (this.items != null && this.items.size() > 1) {
                Item header = this.items.get(0);
                Item tail = this.items.get(this.items.size() - 1);
                this.items.add(0, tail);
                this.items.add(header);
            }

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        public int getRealCount2() {
            return realCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by its own view, so destroyItem can remove that view directly.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (itemFactory == null) {
                throw new RuntimeException("DPBanner itemFactory can not be null");
            }
            if (items == null || items.size() <= position) {
                throw new RuntimeException("DPBanner item index out of bounds");
            }
            // The factory receives the pager position, which includes the leading extra page,
            // together with the item stored at that slot.
            View view = itemFactory.createView(container, position, items.get(position));
            container.addView(view);
            return view;
        }
    }
}
