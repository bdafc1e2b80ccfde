/*
 * Builds one message for a JS bridge. A caller creates it, sets a callback id and parameters, and
 * then either sends it as a JSON response through sendResponse or passes it on as a named event
 * through dispatch. toJson writes code, __callback_id and __params into a single JSON object.
 */
package com.bytedance.sdk.dp.proguard.bridge;

import android.text.TextUtils;

import org.json.JSONObject;

public final class BridgeMessage {
    public String name;
    public String callbackId;
    /**
     * Defaults to 0, and no method here changes it, so only a direct field write does.
     */
    public int code = 0;
    public JSONObject params;

    private BridgeMessage() {
    }

    public static BridgeMessage create() {
        return new BridgeMessage();
    }

    public BridgeMessage setCallbackId(String callbackId) {
        this.callbackId = callbackId;
        return this;
    }

    public BridgeMessage putParam(String key, Object value) {
        // Empty keys and null values are dropped silently. params is created only for the first
        // pair that is kept, so a message without any pairs leaves __params out of the JSON.
        if (!TextUtils.isEmpty(key) && value != null) {
            if (this.params == null) {
                this.params = new JSONObject();
            }
            try {
                this.params.putOpt(key, value);
            } catch (Throwable ignored) {
            }
        }
        return this;
    }

    public void sendResponse(JsBridge receiver) {
        if (receiver != null) {
            receiver.sendMessage(toJson());
        }
    }

    public void dispatch(String name, JsBridge receiver) {
        if (receiver != null) {
            // The name is stored before sending so the receiver can read it from the message.
            this.name = name;
            receiver.sendEvent(name, this);
        }
    }

    public String toJson() {
        String val = null;
        try {
            JSONObject json = new JSONObject();
            json.put("code", code);
            json.put("__callback_id", callbackId);
            json.put("__params", params);
            val = json.toString();
        } catch (Throwable ignored) {
        }
        // Returns null if building the JSON throws.
        return val;
    }
}
