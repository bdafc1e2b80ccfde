package com.bytedance.sdk.dp.proguard.log;

import org.json.JSONObject;

/**
 * 日志发送的结果
 */
public class SendResult {

    /**
     * 返回的 code
     */
    public int code;
    /**
     * 数据，需要的话添加
     */
    public JSONObject data;
}
