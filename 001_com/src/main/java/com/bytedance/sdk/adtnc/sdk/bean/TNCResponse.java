/*
 * Wraps an HTTP status code and a header map and answers simple questions about them. The header
 * map is passed through ZeusTransformUtils once, when the object is built, and header lookups then
 * read that stored map.
 */
package com.bytedance.sdk.adtnc.sdk.bean;

import com.bytedance.pangle.transform.ZeusTransformUtils;

import java.util.Map;

public final class TNCResponse {
   private int statusCode;
   private Map<String, String> headers;

   public TNCResponse(int statusCode, Map<String, String> headers) {
      // The wrapped map, not the caller's argument, is what getHeaders and header read afterwards.
      Map wrappedHeaders = (Map)ZeusTransformUtils.wrapperContextForParams(headers, Map.class, "com.byted.dpsdklivex");
      this.statusCode = statusCode;
      this.headers = wrappedHeaders;
   }

   public Map<String, String> getHeaders() {
      return this.headers;
   }

   public int getHttpCode() {
      return this.statusCode;
   }

   /**
    * Returns defaultValue when there is no map or no entry for name, so a missing header never
    * yields null unless defaultValue is null.
    */
   public String header(String name, String defaultValue) {
      Map<String, String> currentHeaders = this.headers;
      if (currentHeaders == null) {
         return defaultValue;
      } else {
         String value = (String)ZeusTransformUtils.preCheckCast(currentHeaders.get(name), String.class, "com.byted.dpsdklivex");
         if (value == null) {
            value = defaultValue;
         }

         return value;
      }
   }

   public boolean isHttpRespCodeOk() {
      // Success covers the 2xx and 3xx ranges: 200 and 304 pass, 199 and 404 fail.
      return this.statusCode >= 200 && this.statusCode < 400;
   }
}
