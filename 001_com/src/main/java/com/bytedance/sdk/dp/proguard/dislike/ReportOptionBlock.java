/*
 * Declares a presenter bound to IReportView that implements IReportPresenter with no members of
 * its own.
 */
package com.bytedance.sdk.dp.proguard.dislike;

import com.bytedance.sdk.dp.proguard.lifecycle.BasePresenter;

class ReportOptionBlock extends BasePresenter<IReportView> implements IReportPresenter {
}
