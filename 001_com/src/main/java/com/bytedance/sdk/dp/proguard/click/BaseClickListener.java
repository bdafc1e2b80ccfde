/*
 * A click listener whose onClick does nothing, for subclasses to override.
 */
package com.bytedance.sdk.dp.proguard.click;

import android.view.View;

public class BaseClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
    }
}
