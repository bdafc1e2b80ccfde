package com.bytedance.sdk.dp.proguard.news;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.SdkTest;

import org.junit.Test;

public class NewsFeedTest extends SdkTest {
    @Test
    public void debug() throws Exception {
        try {
            show(DPSdk.factory().createNewsTabs(DPWidgetNewsParams.obtain()));
        } catch (Throwable t) {
            t.printStackTrace(System.out);
        }
    }
}
