package com.bytedance.sdk.dp.proguard.dislike;

import com.bytedance.sdk.dp.proguard.model.ReportOption;

/**
 * The report-reason list; its rows (ReportOptionItem) tell the listener which reason was picked.
 */
public final class ReportOptionList {

    private ReportOptionList() {
    }

    public interface OnSelectListener {
        /**
         * @param previousPosition the row picked before, -1 for none
         * @param needSelect       true when the option needs further input (type 321)
         */
        void onSelect(int position, ReportOption option, int previousPosition, boolean needSelect);
    }
}
