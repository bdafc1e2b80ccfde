/*
 * Builds a row of tab views from the pager's adapter inside a horizontally scrolling container,
 * and rebuilds it whenever the adapter reports a change. A bottom divider and the indicator are
 * drawn over the tabs. The pager's scroll callbacks record the current position and offset, which
 * slide the strip so the pager's position stays centred. With indicator animation on, they also
 * move the indicator between two tabs, while page selection restyles the titles. setViewPager must
 * be called before any tabs exist. Style setters reapply to the existing tabs, while indicator
 * setters only redraw.
 */
package com.bytedance.sdk.dp.host.core.view.tab;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.sdk.dp.utils.ScreenUtils;

/**
 * Tab strip bound to a ViewPager: one NewsPagerTabView per page, titled from the adapter, with an
 * indicator under the selected tab that follows the pager. Tapping a tab selects its page. Tabs
 * share the width equally while scrolling is off or there are no more tabs than the threshold;
 * otherwise they wrap their titles and the strip scrolls to keep the selected tab in view.
 */
public class NewsPagerSlidingTab extends HorizontalScrollView {

    /**
     * The only child of the scroll view; child i is the tab for page i, which getTabView and the
     * drawing rely on.
     */
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private ViewPager pager;
    private PagerAdapter adapter;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private TabClickListener tabClickListener;

    /**
     * Page and fraction last reported by the pager while scrolling; they drive the strip's scroll
     * and the animated indicator.
     */
    private int currentPosition;
    private float currentOffset;
    /**
     * The selected page; it decides bold text and colour, and places the indicator when animation
     * is off.
     */
    private int selectedPosition;

    private int textColorNormal = Color.parseColor("#FF505050");
    private int textColorSelected = Color.parseColor("#FF222222");
    private int textSize = ScreenUtils.spToPx(16);
    private int indicatorColor = Color.parseColor("#FFFE2C55");
    private float indicatorWidth;
    private int indicatorHeight = ScreenUtils.dpToPx(3);
    private boolean indicatorAnim;
    private boolean enableScroll = true;
    private boolean roundCorner;
    /**
     * With the default of 0, tabs share the width equally only when scrolling is turned off.
     */
    private int threshold;
    private int bottomDividerColor = Color.parseColor("#FFE8E8E8");

    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    /**
     * Updates the strip first, then forwards each callback to the listener set by
     * setOnPageChangeListener.
     */
    private final ViewPager.OnPageChangeListener pagerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentOffset = positionOffset;
            scrollToTab(position, positionOffset);
            invalidate();
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            updateTabStyles();
            invalidate();
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When the pager comes to rest, snaps position and offset to its current item so the
            // strip and indicator end exactly on it.
            if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
                currentPosition = pager.getCurrentItem();
                currentOffset = 0;
                scrollToTab(currentPosition, 0);
                invalidate();
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    public NewsPagerSlidingTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Filling the viewport makes the container at least as wide as the strip, which the
        // equal-share weights need.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaches from the previous pager and adapter first, so callbacks never arrive from two
        // sources; the adapter is read only here.
        if (pager != null) {
            pager.removeOnPageChangeListener(pagerListener);
        }
        if (adapter != null) {
            adapter.unregisterDataSetObserver(adapterObserver);
        }
        pager = viewPager;
        adapter = viewPager.getAdapter();
        viewPager.addOnPageChangeListener(pagerListener);
        if (adapter != null) {
            adapter.registerDataSetObserver(adapterObserver);
        }
        notifyDataSetChanged();
    }

    /**
     * Receives the pager's callbacks after the strip has handled them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setTabClickListener(TabClickListener listener) {
        this.tabClickListener = listener;
    }

    public View getTabView(int position) {
        // Returns null outside the range, which lets callers ask for position + 1 at the last tab.
        return position >= 0 && position < tabsContainer.getChildCount() ? tabsContainer.getChildAt(position) : null;
    }

    /**
     * Rebuilds the tabs from the adapter.
     */
    public void notifyDataSetChanged() {
        // Unlinks old Tab objects from the views about to be dropped, so a later Tab.setText does
        // not write into a discarded view.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            Object tag = tabsContainer.getChildAt(i).getTag();
            if (tag instanceof Tab) {
                ((Tab) tag).view = null;
            }
        }
        tabsContainer.removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            NewsPagerTabView tabView = new NewsPagerTabView(getContext());
            // A Tab object comes only from a TabPagerAdapter. Any other adapter, or a null tab,
            // falls back to the page title, and a null title is shown as empty text.
            Tab tab = adapter instanceof TabPagerAdapter ? ((TabPagerAdapter) adapter).getPageTab(i) : null;
            if (tab != null) {
                tab.view = tabView;
                tabView.setTag(tab);
                tabView.setText(tab.getText());
            } else {
                CharSequence title = adapter.getPageTitle(i);
                tabView.setText(title == null ? "" : title);
            }
            final int index = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click listener runs before the pager moves, so it still sees the old
                    // current item.
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick(index);
                    }
                    if (pager != null) {
                        pager.setCurrentItem(index);
                    }
                }
            });
            tabsContainer.addView(tabView);
        }
        // Selection restarts at the pager's current item (0 without a pager) with no offset, so
        // the indicator is not left between tabs.
        selectedPosition = pager == null ? 0 : pager.getCurrentItem();
        currentPosition = selectedPosition;
        currentOffset = 0;
        updateTabStyles();
        requestLayout();
        invalidate();
    }

    private void updateTabStyles() {
        int count = tabsContainer.getChildCount();
        // Example: threshold 4 with 3 tabs gives each tab zero width and weight 1, so they split
        // the strip. Six tabs instead wrap their text with 12 dp side padding and make the strip
        // scrollable.
        boolean fill = !enableScroll || count <= threshold;
        int padding = ScreenUtils.dpToPx(12);
        for (int i = 0; i < count; i++) {
            NewsPagerTabView tabView = (NewsPagerTabView) tabsContainer.getChildAt(i);
            LinearLayout.LayoutParams lp = fill
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tabView.setLayoutParams(lp);
            tabView.setPadding(fill ? 0 : padding, 0, fill ? 0 : padding, 0);
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            boolean selected = i == selectedPosition;
            tabView.setTextColor(selected ? textColorSelected : textColorNormal);
            tabView.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    private void scrollToTab(int position, float offset) {
        View tab = getTabView(position);
        if (!enableScroll || tab == null) {
            return;
        }
        View next = getTabView(position + 1);
        // Moves the tab's centre toward the next tab's centre by offset. Example: centres 300 and
        // 500 with offset 0.5 give 400; a 600 px strip then scrolls to 100, and
        // HorizontalScrollView clamps that to its scroll range.
        float center = tab.getLeft() + tab.getWidth() / 2f;
        if (next != null) {
            center += (next.getLeft() + next.getWidth() / 2f - center) * offset;
        }
        scrollTo((int) (center - getWidth() / 2f), 0);
    }

    @Override
    public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
        // With scrolling off, the strip never takes drags, but the tab views still get their
        // clicks.
        return enableScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent ev) {
        return enableScroll && super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        super.dispatchDraw(canvas);
        int height = getHeight();
        // A 1 px line along the bottom, across the whole content width, since the canvas is
        // already offset by the scroll; skipped when the colour is fully transparent.
        if (Color.alpha(bottomDividerColor) != 0) {
            paint.setColor(bottomDividerColor);
            canvas.drawRect(0, height - 1, Math.max(tabsContainer.getWidth(), getWidth()), height, paint);
        }
        int position = indicatorAnim ? currentPosition : selectedPosition;
        View tab = getTabView(position);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = getTabView(position + 1);
        // Interpolates both edges toward the next tab. Example: tab 0..200 and next tab 200..360
        // with offset 0.5 give 100..280.
        if (indicatorAnim && next != null && currentOffset > 0) {
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        // A fixed width keeps the indicator centred on the interpolated span.
        if (indicatorWidth > 0) {
            float center = (left + right) / 2f;
            left = center - indicatorWidth / 2f;
            right = center + indicatorWidth / 2f;
        }
        // Sits just above the 1 px divider row; a radius of half the height gives pill-shaped
        // ends.
        rect.set(left, height - indicatorHeight - 1, right, height - 1);
        paint.setColor(indicatorColor);
        float radius = roundCorner ? indicatorHeight / 2f : 0;
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    public void setTabTextColorNormal(int color) {
        // Style setters reapply at once to every existing tab.
        textColorNormal = color;
        updateTabStyles();
    }

    public void setTabTextColorSelected(int color) {
        textColorSelected = color;
        updateTabStyles();
    }

    public void setTextSize(int px) {
        textSize = px;
        updateTabStyles();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    /**
     * Width in px; 0 makes the indicator as wide as its tab.
     */
    public void setIndicatorWidth(float px) {
        indicatorWidth = px;
        invalidate();
    }

    public void setIndicatorHeight(int px) {
        indicatorHeight = px;
        invalidate();
    }

    /**
     * When on, the indicator slides with the pager; when off, it jumps to the selected tab.
     */
    public void setEnableIndicatorAnim(boolean enable) {
        indicatorAnim = enable;
        invalidate();
    }

    public void setEnableScroll(boolean enable) {
        // Only the layout of the tabs changes here; the strip's scroll offset stays as it is.
        enableScroll = enable;
        updateTabStyles();
    }

    public void setRoundCornor(boolean round) {
        roundCorner = round;
        invalidate();
    }

    /**
     * Up to this many tabs share the strip width equally.
     */
    public void setThreShold(int threshold) {
        this.threshold = threshold;
        updateTabStyles();
    }

    public void setBottomDividerColor(int color) {
        bottomDividerColor = color;
        invalidate();
    }

    public void setTabContainerGravity(int gravity) {
        // Places the tabs when they wrap and take less than the strip width.
        tabsContainer.setGravity(gravity);
    }

    public interface TabClickListener {
        void onTabClick(int index);
    }

    /**
     * A tab of the strip. Changing its text updates the tab already shown.
     */
    public static class Tab {
        private final String id;
        private String text;
        /**
         * notifyDataSetChanged links this to the tab view built for it and clears the link before
         * a rebuild.
         */
        NewsPagerTabView view;

        public Tab(String id, String text) {
            this.id = id;
            this.text = text;
        }

        public String getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
            if (view != null) {
                view.setText(text);
            }
        }
    }

    /**
     * A tab named by its category: the category is the tab's id, the title its text.
     */
    public static class TabInfo extends Tab {

        public TabInfo(String title, String category) {
            super(category, title);
        }

        public String getTitle() {
            return getText();
        }

        public void setTitle(String title) {
            setText(title);
        }

        public String getCategory() {
            return getId();
        }
    }
}
