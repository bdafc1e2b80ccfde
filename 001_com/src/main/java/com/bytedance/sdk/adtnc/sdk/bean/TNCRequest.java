/*
 * Holds a URL and the IP address its host resolved to, both fixed when the object is built.
 */
package com.bytedance.sdk.adtnc.sdk.bean;

import android.text.TextUtils;

import java.net.InetAddress;
import java.net.URL;

public final class TNCRequest {
   private String url;
   private String ip;

   public TNCRequest(String url) {
      this.url = url;
      // The lookup runs in the constructor, so creating a request can wait on DNS, and later getIp
      // calls do no network work.
      this.ip = this.resolveIp(url);
   }

   // Resolves the host of the given URL to an IP address; returns "" on failure.
   private String resolveIp(String url) {
      if (!TextUtils.isEmpty(url)) {
         try {
            // A malformed URL and a failed host lookup both end in the catch below.
            String hostAddress = InetAddress.getByName((new URL(url)).getHost()).getHostAddress();
            return hostAddress;
         } catch (Exception e) {
         }
      }

      return "";
   }

   public String getIp() {
      return this.ip;
   }

   public String getUrl() {
      return this.url;
   }
}
