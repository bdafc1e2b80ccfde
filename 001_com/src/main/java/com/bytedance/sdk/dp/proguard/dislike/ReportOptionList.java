/*
 * Lists report reasons vertically through a MultiTypeAdapter whose only delegate is one
 * ReportOptionItem, which draws every row. The row reports each pick along with the row picked
 * before. When that earlier row is a different one and its holder is still bound, the list
 * unchecks its radio button, then hands the pick on unchanged to the caller's listener. Each call
 * of setOptions builds a new row delegate and a new adapter.
 */
package com.bytedance.sdk.dp.proguard.dislike;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.dp.proguard.adapter2.MultiTypeAdapter;
import com.bytedance.sdk.dp.proguard.model.ReportOption;
import com.bytedance.sdk.dp.proguard.res.R;
import com.bytedance.sdk.dp.proguard.viewholder.ItemDelegate;
import com.bytedance.sdk.dp.proguard.viewholder.ItemViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The report-reason list: one ReportOptionItem row per reason; a pick unchecks the row picked
 * before and is passed on to the listener.
 */
public class ReportOptionList extends RecyclerView {

    public ReportOptionList(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Rows stack vertically; a RecyclerView shows nothing without a layout manager.
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void setOptions(List<ReportOption> options, final OnSelectListener listener) {
        ReportOptionItem row = new ReportOptionItem();
        row.setOnSelectListener(new OnSelectListener() {
            @Override
            public void onSelect(int position, ReportOption option, int previousPosition, boolean needSelect) {
                // Null when the earlier row has no bound holder, for example when it is scrolled
                // off or previousPosition is -1; then nothing is unchecked here.
                ViewHolder previous = findViewHolderForAdapterPosition(previousPosition);
                if (previous != null && previousPosition != position) {
                    ((RadioButton) ((ItemViewHolder) previous).getView(R.id.ttdp_item_radio_btn)).setChecked(false);
                }
                listener.onSelect(position, option, previousPosition, needSelect);
            }
        });
        // The adapter's own delegate list is empty; the single ReportOptionItem is set just after.
        MultiTypeAdapter adapter = new MultiTypeAdapter(getContext()) {
            @Override
            public List<ItemDelegate> createDelegates() {
                return new ArrayList<>();
            }
        };
        adapter.setDelegates(Collections.<ItemDelegate>singletonList(row));
        // options must not be null, because the ArrayList copy constructor needs a collection; the
        // items are copied into an Object list for the adapter.
        adapter.addItems(new ArrayList<Object>(options));
        setAdapter(adapter);
    }

    public interface OnSelectListener {
        /**
         * @param previousPosition the row picked before, -1 for none
         * @param needSelect       true when the option needs further input (type 321)
         */
        void onSelect(int position, ReportOption option, int previousPosition, boolean needSelect);
    }
}
