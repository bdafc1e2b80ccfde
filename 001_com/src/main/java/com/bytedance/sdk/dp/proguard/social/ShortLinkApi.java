/*
 * Requests short links for a set of target URLs and hands the parsed result to a callback.
 * shortenUrls sends the fields from buildShortenParams, and the enqueued handler parses the reply
 * with parseShortLinkResponse. A code of 0 counts as success, and any other code goes to onError
 * together with the parsed response. Transport failures and exceptions arrive at onError with a
 * null response.
 */
package com.bytedance.sdk.dp.proguard.social;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.api.ApiUrls;
import com.bytedance.sdk.dp.proguard.response.ShortLinkResponse;
import com.bytedance.sdk.dp.proguard.net.HttpClient;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessages;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.callback.AbstractCallback;
import com.bytedance.sdk.dp.proguard.http.HttpResponse;
import com.bytedance.sdk.dp.proguard.http.Request;
import com.bytedance.sdk.dp.proguard.request.RequestBuilder;
import com.bytedance.sdk.dp.utils.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短链相关 API 调用
 */
public class ShortLinkApi {

    /**
     * targets is sent as a single field exactly as given, with no splitting here; the result
     * arrives only through callback.
     */
    public static void shortenUrls(String targets, ResponseCallback<ShortLinkResponse> callback) {
        // No header is set on this request; the callback and each builder step are wrapped and
        // cast-checked for the "com.byted.dpsdklivex" context.
        final ResponseCallback<ShortLinkResponse> responseCallback = (ResponseCallback) ZeusTransformUtils.wrapperContextForParams((Object) callback, (Class) ResponseCallback.class, "com.byted.dpsdklivex");
        ((RequestBuilder) ZeusTransformUtils.preCheckCast((Object) ((RequestBuilder) ZeusTransformUtils.preCheckCast((Object) HttpClient.getInstance().newRequest(ApiUrls.getShortenUrl()), (Class<?>) RequestBuilder.class, "com.byted.dpsdklivex")).params(buildShortenParams(targets)), (Class<?>) RequestBuilder.class, "com.byted.dpsdklivex")).enqueue(new AbstractCallback<String>() {
            // This copy may be null, so each branch checks it before calling.
            private final ResponseCallback<ShortLinkResponse> wrappedCallback = (ResponseCallback) ZeusTransformUtils.wrapperContextForParams((Object) responseCallback, (Class) ResponseCallback.class, "com.byted.dpsdklivex");

            @Override
            public void onFailure(Request request, int errCode, String errMsg, Throwable exception) {
                if (this.wrappedCallback != null) {
                    this.wrappedCallback.onError(errCode, errMsg, null);
                }
            }

            @Override
            public void onResponse(Request request, HttpResponse<String> response) {
                try {
                    // Parse errors, and any exception thrown by the callback itself, fall into the
                    // catch, which reports -2.
                    ShortLinkResponse shortLinkResponse = ShortLinkApi.parseShortLinkResponse(JSON.build((String) ZeusTransformUtils.preCheckCast((Object) response.body, String.class, "com.byted.dpsdklivex")));
                    // Only an exact 0 is success; because parsing defaults a missing "code" to -1,
                    // a reply without it takes the error path.
                    if (shortLinkResponse.getCode() == 0) {
                        if (this.wrappedCallback != null) {
                            this.wrappedCallback.onSuccess(shortLinkResponse);
                            return;
                        }
                        return;
                    }
                    int errCode = shortLinkResponse.getCode();
                    // The server message is forwarded as is, even when empty, with no
                    // ErrorMessages fallback.
                    String errMsg = shortLinkResponse.getMessage();
                    if (this.wrappedCallback != null) {
                        this.wrappedCallback.onError(errCode, errMsg, shortLinkResponse);
                    }
                } catch (Throwable e) {
                    if (this.wrappedCallback != null) {
                        this.wrappedCallback.onError(-2, ErrorMessages.getErrorMessage(-2), null);
                    }
                }
            }
        });
    }

    /**
     * persist and belong are the same on every call; only targets varies.
     */
    private static Map<String, String> buildShortenParams(String targets) {
        Map<String, String> params = new HashMap<>();
        params.put("targets", targets);
        params.put("persist", "0");
        params.put("belong", "open_news_sdk");
        return params;
    }

    /**
     * Fills the response field by field; a null json returns it without setting any field.
     */
    static ShortLinkResponse parseShortLinkResponse(JSONObject json) {
        ShortLinkResponse response = new ShortLinkResponse();
        if (json != null) {
            response.setCode(JSON.getInt(json, "code", -1));
            response.setMessage(JSON.getString(json, "message"));
            response.setNow(JSON.getLong(json, "now"));
            // A missing or empty "data" array leaves data unset rather than setting an empty list.
            JSONArray array = JSON.getJsonArray(json, "data");
            if (array != null) {
                int length = array.length();
                if (length != 0) {
                    List<ShortLinkResponse.ShortLinkItem> dataList = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        // Each element is read on its own: one that is not an object throws
                        // JSONException and is skipped, so an array of three whose second entry is
                        // a plain string yields two items.
                        try {
                            JSONObject jsonObject = array.getJSONObject(i);
                            if (jsonObject != null) {
                                ShortLinkResponse.ShortLinkItem item = new ShortLinkResponse.ShortLinkItem();
                                item.setShortUrl(JSON.getString(jsonObject, "short_url"));
                                item.setStatus(JSON.getString(jsonObject, "status"));
                                item.setTarget(JSON.getString(jsonObject, "target"));
                                dataList.add(item);
                            }
                        } catch (JSONException ignored) {
                        }
                    }
                    // Set even when every element was skipped, which gives an empty list in that
                    // case.
                    response.setData(dataList);
                }
            }
            response.setNow(JSON.getLong(json, "now"));
        }
        return response;
    }
}
