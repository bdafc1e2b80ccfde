/*
 * Factory contract that turns a widget parameter of type Param into an IDPWidget.
 */
package com.bytedance.sdk.dp.proguard.widget;

import com.bytedance.sdk.dp.DPWidgetParam;
import com.bytedance.sdk.dp.IDPWidget;

public interface WidgetCreator<Param extends DPWidgetParam> {
    IDPWidget createWidget(Param params);
}
