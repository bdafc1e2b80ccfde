/*
 * Presents a full-window bottom sheet that lists VideoItem entries in a RecyclerView inside a
 * DPRefreshLayout, and reports pull-to-refresh, load-more and item taps to an ActionListener.
 * onCreate builds the views once from the items, title, total count and selected index, so those
 * setters only shape the first display if called before the dialog is first shown. After that,
 * appendItems and insertItems feed the adapter built there. The refresh and load flags are copied
 * into the refresh layout. With loading off, an empty FooterItem row ends the list. With
 * refreshing off, dragging down from the top of the list slides the whole sheet and can dismiss
 * it.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.dp.host.core.view.DPInterceptLinearLayout;
import com.bytedance.sdk.dp.host.core.view.refresh.DPDmtLoadView;
import com.bytedance.sdk.dp.host.core.view.refresh.DPDmtRefreshView;
import com.bytedance.sdk.dp.host.core.view.refresh.DPRefreshLayout;
import com.bytedance.sdk.dp.host.core.view.rv.BottomScrollListener;
import com.bytedance.sdk.dp.proguard.adapter4.MultiTypeAdapter;
import com.bytedance.sdk.dp.proguard.adapter3.AdapterItem;
import com.bytedance.sdk.dp.proguard.adapter3.ItemFactory;
import com.bytedance.sdk.dp.proguard.adapter3.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.res.R;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ActionSheetDialog extends Dialog {
    /**
     * The list handed to the adapter in initViews and searched by the item factory to find the
     * selected entry; it starts empty.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Index into items of the entry drawn in mix mode and scrolled near on open; -1 means no
     * selection.
     */
    private int selectedIndex = -1;

    private DPRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private DPInterceptLinearLayout contentLayout;
    private View dialogLayout;
    private ActionListener listener;
    /**
     * Both flags start true and are copied into refreshLayout when the views are built;
     * refreshEnabled also gates drag-to-dismiss through shouldInterceptTouch.
     */
    private boolean refreshEnabled = true;
    private boolean loadEnabled = true;
    private String title;

    /**
     * Read only by initViews for the header text, like title, so changing it after creation leaves
     * the header as it was.
     */
    private int totalCount;
    /**
     * Y of the previous move event during a sheet drag; 0 means no drag is in progress, so the
     * first move only records a position.
     */
    private float lastY;


    /**
     * Single FooterItem instance, created lazily, whose identity lets updateFooter find and remove
     * the row it added.
     */
    private FooterItem footerMarker;

    /**
     * Every call site checks for a null listener first. onLoadMore can arrive both from the
     * refresh layout's load gesture and from the list reaching its bottom.
     */
    public interface ActionListener {
        void onRefresh();

        void onLoadMore();

        void onItemSelected(int position);
    }

    public void setItems(List<Object> items) {
        this.items = items;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ActionSheetDialog(Context context) {
        super(context, R.style.ttdp_draw_share_dialog_style);
    }

    /**
     * Dialog runs this on first show, so setters meant for the initial content must come earlier;
     * the window animation is set under a catch so a failure there does not stop the views from
     * being built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ttdp_draw_mix_dialog_layout);
        if (getWindow() != null) {
            try {
                getWindow().setWindowAnimations(R.style.ttdp_animation_share_style);
            } catch (Throwable ignored) {
            }
        }
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        initViews();
    }

    /**
     * Wires the close buttons, header, refresh and load gestures, list and click handling, then
     * scrolls near the selection and sets the footer; adapter exists only after this runs, which
     * appendItems and insertItems depend on.
     */
    public void initViews() {
        dialogLayout = findViewById(R.id.ttdp_dialog_layout);
        contentLayout = findViewById(R.id.ttdp_content_layout);
        // The content layout asks shouldInterceptTouch each time it decides whether to intercept
        // touches.
        contentLayout.setOnInterceptListener(new DPInterceptLinearLayout.OnInterceptListener() {
            @Override
            public boolean shouldIntercept() {
                return shouldInterceptTouch();
            }
        });
        findViewById(R.id.ttdp_view_cancel1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.ttdp_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView tvTitle = findViewById(R.id.ttdp_draw_mix_dialog_title);
        // Uses title and totalCount as they are at this moment; a null title is printed as the
        // text null.
        tvTitle.setText(String.format("%s·更新至%d集", title, totalCount));

        // refresh
        refreshLayout = findViewById(R.id.ttdp_refresh_layout);
        // Header and footer metrics are given in dp and converted to pixels for the screen
        // density.
        refreshLayout.setRefreshHeight(ScreenUtils.dpToPx(50));
        refreshLayout.setPullToRefreshHeight(ScreenUtils.dpToPx(55));
        refreshLayout.setRefreshOffset(ScreenUtils.dpToPx(22));
        refreshLayout.setRefreshView(new DPDmtRefreshView(getContext()));
        refreshLayout.setOnRefreshListener(new DPRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
        refreshLayout.setLoadView(new DPDmtLoadView(getContext()));
        refreshLayout.setLoadHeight(ScreenUtils.dpToPx(60));
        refreshLayout.setLoadToRefreshHeight(ScreenUtils.dpToPx(70));
        refreshLayout.setLoadOffset(ScreenUtils.dpToPx(10));
        refreshLayout.setOnLoadListener(new DPRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                if (listener != null) {
                    listener.onLoadMore();
                }
            }
        });
        // Applies the flags as they stand now, so values set before onCreate are honored.
        refreshLayout.setRefreshEnable(refreshEnabled);
        refreshLayout.setLoadEnable(loadEnabled);

        recyclerView = findViewById(R.id.ttdp_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // Builds one AdapterItem per data object: VideoItem becomes DrawVideoHolder, FooterItem an
        // empty row whose view type is its layout id, and any other type yields null.
        adapter = new MultiTypeAdapter(new ItemFactory() {
            @Override
            public AdapterItem createItem(Object data) {
                if (data instanceof VideoItem) {
                    DrawVideoHolder holder = new DrawVideoHolder((VideoItem) data);
                    // indexOf matches by equals and returns the first hit, so with selectedIndex 3
                    // the object at index 3 gets mix mode; if an equal object sits at index 1,
                    // indexOf gives 1 for both and neither row matches.
                    if (selectedIndex >= 0 && selectedIndex == items.indexOf(data)) {
                        holder.setMixMode(true);
                    }
                    return holder;
                } else if (data instanceof FooterItem) {
                    return new AdapterItem<FooterItem>((FooterItem) data) {
                        @Override
                        public int getViewType() {
                            return R.layout.ttdp_draw_mix_dialog_footer_item_view;
                        }

                        @Override
                        public void onBindView(ItemViewHolder holder) {
                        }
                    };
                }
                return null;
            }
        });
        // Reaching the bottom asks for more only while loading is enabled, separately from the
        // refresh layout's own load gesture.
        recyclerView.addOnScrollListener(new BottomScrollListener() {
            @Override
            public void onBottomReached() {
                super.onBottomReached();
                if (loadEnabled && listener != null) {
                    listener.onLoadMore();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.addItems(items);
        // Only VideoItem taps count: the listener gets the adapter position and the sheet closes,
        // while footer taps do nothing and long clicks are declined.
        adapter.setOnItemEventListener(new MultiTypeAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(View view, Object data, ItemViewHolder holder, int position) {
                if (data instanceof VideoItem) {
                    if (listener != null) {
                        listener.onItemSelected(position);
                    }
                    dismiss();
                }
            }

            @Override
            public boolean onItemLongClick(View view, Object data, ItemViewHolder holder, int position) {
                return false;
            }
        });
        // Scrolls to the row before the selection so one row shows above it: selectedIndex 5
        // scrolls to 4, while 0 and -1 both clamp to 0.
        int newPos = Math.max(0, selectedIndex - 1);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager != null) {
            manager.scrollToPosition(newPos);
        }
        // Adds the footer now if loading was disabled before the dialog was created.
        updateFooter();
    }

    /**
     * Drag-to-dismiss is active only with refresh disabled and the list scrolled fully to its top.
     */
    private boolean shouldInterceptTouch() {
        return !refreshEnabled
                && recyclerView.getScrollY() <= 0
                && !recyclerView.canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While intercepting, a move shifts dialogLayout by the finger's travel and a release
        // either dismisses or snaps back; the event still goes to the base class afterwards.
        if (shouldInterceptTouch()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (lastY > 0) {
                        float dy = event.getY() - lastY;
                        // Moving the finger down gives a positive dy and a negative scroll,
                        // sliding the sheet down; any position above rest is clamped back to 0, so
                        // the sheet cannot rise.
                        dialogLayout.scrollBy(0, -(int) dy);
                        if (dialogLayout.getScrollY() > 0) {
                            dialogLayout.scrollTo(0, 0);
                        }
                    }
                    lastY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    // Dismisses past a quarter of the content height: for 800 px content the
                    // threshold is -200, so a 250 px drag (scrollY -250) closes and a 150 px drag
                    // snaps back.
                    if (dialogLayout.getScrollY() < -contentLayout.getHeight() / 4) {
                        dismiss();
                    }
                    // The reset runs in both cases so the next drag starts from rest with no stale
                    // lastY.
                    dialogLayout.scrollTo(0, 0);
                    lastY = 0;
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void show() {
        super.show();
        if (getWindow() != null) {
            try {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.gravity = Gravity.BOTTOM;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                getWindow().getDecorView().setPadding(0, 0, 0, 0);
                getWindow().setAttributes(params);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Needs the dialog to have been created, since adapter is built in initViews; null or empty
     * lists are ignored.
     */
    public void appendItems(List<Object> items) {
        if (items != null && !items.isEmpty()) {
            adapter.addItems(items);
        }
    }

    public void insertItems(int position, List<Object> items) {
        if (items != null && !items.isEmpty()) {
            adapter.insertItems(position, items);
        }
    }

    /**
     * setLoading and setRefreshing are ignored until the views exist.
     */
    public void setLoading(boolean loading) {
        if (refreshLayout != null) {
            refreshLayout.setLoading(loading);
        }
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(refreshing);
        }
    }

    /**
     * Disabling refresh also enables drag-to-dismiss, since shouldInterceptTouch reads this field.
     */
    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
        if (refreshLayout != null) {
            refreshLayout.setRefreshEnable(enabled);
        }
    }

    /**
     * Does nothing when the value is unchanged; otherwise updates the layout and adds or removes
     * the footer row.
     */
    public void setLoadEnabled(boolean enabled) {
        if (loadEnabled != enabled) {
            this.loadEnabled = enabled;
            if (refreshLayout != null) {
                refreshLayout.setLoadEnable(enabled);
            }
            updateFooter();
        }
    }

    /**
     * With loading disabled the marker is appended once, getItemPosition preventing a second copy;
     * with loading enabled it is removed. Before initViews only the marker is created, and
     * initViews calls this again.
     */
    private void updateFooter() {
        if (footerMarker == null) {
            footerMarker = new FooterItem();
        }
        if (adapter != null) {
            if (!loadEnabled) {
                int pos = adapter.getItemPosition(footerMarker);
                if (pos < 0) {
                    adapter.addItem(footerMarker);
                }
            } else {
                adapter.removeItem(footerMarker);
            }
        }
    }

    /**
     * Carries no data; its instance identity marks the end-of-list row.
     */
    public static class FooterItem {
    }
}
