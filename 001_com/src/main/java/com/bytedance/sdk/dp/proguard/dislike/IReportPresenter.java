package com.bytedance.sdk.dp.proguard.dislike;

/**
 * The presenter side of the report-reason list (ReportOptionBlock).
 */
public interface IReportPresenter {
}
