/*
 * Holds the status code, message, request id and payload of one reply. parse fills the first three
 * from a JSON object, while the payload is set separately through setData. The getMsg/getReqId
 * accessors and the parseBase/parseCommon methods are aliases for the same fields and the same
 * parse.
 */
package com.bytedance.sdk.dp.proguard.net;

import org.json.JSONObject;

/**
 * The common reply envelope {ret, msg, req_id, data}; success is code 0.
 */
public class BaseResponse<T> {
    private int code;
    private String message;
    private String requestId;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMsg() {
        return message;
    }

    public void setMsg(String msg) {
        this.message = msg;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getReqId() {
        return requestId;
    }

    public void setReqId(String reqId) {
        this.requestId = reqId;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * optInt yields 0 for a missing or non-numeric "ret", so such a reply also counts as success,
     * as does an object never parsed.
     */
    public boolean isSuccess() {
        return code == 0;
    }

    public void parse(JSONObject json) {
        // A null object leaves every field as it was.
        if (json == null) {
            return;
        }
        code = json.optInt("ret");
        // isNull is true for both an absent key and JSON null, so message becomes null there
        // instead of optString's fallback text.
        message = json.isNull("msg") ? null : json.optString("msg");
        requestId = json.isNull("req_id") ? null : json.optString("req_id");
    }

    public void parseBase(JSONObject json) {
        parse(json);
    }

    public void parseCommon(JSONObject json) {
        parse(json);
    }
}
