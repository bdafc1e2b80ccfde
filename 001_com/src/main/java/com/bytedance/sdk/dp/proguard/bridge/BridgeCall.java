package com.bytedance.sdk.dp.proguard.bridge;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * One call from page script, the counterpart of the outgoing {@link BridgeMessage}. The page sends
 * {"func": name, "__callback_id": id, "__params": {...}}; the answer goes back as a BridgeMessage
 * with the same callback id.
 */
public final class BridgeCall {
    public String name;
    public String callbackId;
    public JSONObject params;

    /**
     * Returns null for a message that is not a JSON object or names no function.
     */
    static BridgeCall parse(String message) {
        try {
            JSONObject json = new JSONObject(message);
            BridgeCall call = new BridgeCall();
            call.name = json.optString("func", null);
            call.callbackId = json.optString("__callback_id", null);
            call.params = json.optJSONObject("__params");
            return TextUtils.isEmpty(call.name) ? null : call;
        } catch (Throwable e) {
            return null;
        }
    }

    public boolean needCallback() {
        return !TextUtils.isEmpty(callbackId);
    }
}
