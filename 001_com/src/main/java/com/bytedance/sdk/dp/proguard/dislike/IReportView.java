package com.bytedance.sdk.dp.proguard.dislike;

import com.bytedance.sdk.dp.proguard.lifecycle.PresenterContract;

/**
 * The view side of the report-reason list, as bound to ReportOptionBlock.
 */
public interface IReportView extends PresenterContract.ContextProvider {
}
