/*
 * Keeps one SDKMonitor per aid in a static map and connects each one to AppLog and crash
 * monitoring. Callers can stage config URLs and default report URLs per aid through setConfigUrl
 * and setDefaultReportUrl. initMonitor removes those staged lists, so they must be set before it
 * runs for that aid. initMonitor then initializes the monitor and sets up host and SDK services
 * from the monitor's URL domain and from fields of headerInfo. getInstance returns the same
 * per-aid monitor and creates it lazily. convertReportUrl maps URLs to collect endpoints on their
 * hosts.
 */
package com.bytedance.framwork.core.apm;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.apm.applog.AppLog;
import com.apm.applog.ILogger;
import com.apm.applog.InitConfig;
import com.apm.applog.UriConfig;
import com.apm.insight.AttachUserData;
import com.apm.insight.CrashType;
import com.apm.insight.MonitorCrash;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.utils.CommonUtils;
import com.bytedance.sdk.dp.proguard.util.ListUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class SDKMonitorUtils {
   /**
    * Keyed by aid. Nothing here removes entries, so getInstance and initMonitor share and reuse
    * one monitor per aid.
    */
   private static ConcurrentHashMap<String, SDKMonitor> monitors = new ConcurrentHashMap();
   /**
    * A staging map: an entry stays only until initMonitor for its aid removes it.
    */
   private static ConcurrentHashMap<String, List<String>> defaultReportUrls = new ConcurrentHashMap();
   private static ConcurrentHashMap<String, List<String>> configUrls = new ConcurrentHashMap();

   // Sets up AppLog for the host app, then crash monitoring and a second AppLog instance for this SDK.
   private static void initSdkServices(Context context, final String aid, String hostAid, String deviceId, String urlDomain, String channel, final boolean debug, String appVersion) {
      context = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
      InitConfig hostConfig = new InitConfig(aid, channel);
      // An empty device id leaves the did unset instead of setting an empty one.
      if (!TextUtils.isEmpty(deviceId)) {
         hostConfig.setDid(deviceId);
      }

      // Both URIs are built from the one domain. When the domain is empty, no UriConfig is set on
      // hostConfig.
      if (!TextUtils.isEmpty(urlDomain)) {
         hostConfig.setUriConfig((new UriConfig.Builder()).setRegisterUri("https://" + urlDomain + "/apm/device_register").setSendUris(new String[]{"https://" + urlDomain + "/monitor/collect/c/session"}).build());
      }

      String appName = CommonUtils.getAppName();
      HashMap hostHeader = new HashMap();
      // When no host aid is given, the app name is sent as host_app_id.
      if (TextUtils.isEmpty(hostAid)) {
         hostAid = appName;
      }

      hostHeader.put("host_app_id", hostAid);
      // An empty version is sent as an empty string, so the header key is still present.
      hostHeader.put("sdk_version", TextUtils.isEmpty(appVersion) ? "" : appVersion);
      hostConfig.putCommonHeader(hostHeader);
      // The debug flag is captured when this runs. With debug false, every AppLog message and its
      // throwable is dropped.
      hostConfig.setLogger(new ILogger() {
         public void log(String message, Throwable throwable) {
            if (debug) {
               Log.i("AppLog", message, throwable);
            }

         }
      });
      // AppLog.init runs twice per call: here with the host config keyed by the caller's aid, and
      // again at the end with sdkConfig.
      AppLog.init(context, hostConfig);
      // The crash monitor gets a fixed id and version 1.0.3. Its custom data callback returns an
      // empty map for every crash type.
      MonitorCrash monitorCrash = MonitorCrash.initSDK(context, "APM_APP_ID_PLACEHOLDER", 4L, "1.0.3", "com.bytedance").setCustomDataCallback(new AttachUserData() {
         public Map<? extends String, ? extends String> getUserData(CrashType crashType) {
            return new HashMap();
         }
      });
      monitorCrash.addTags("host_appid", aid);
      monitorCrash.addTags("app_display_name", appName);
      monitorCrash.addTags("sdk_version_name", "1.0.3");
      // The channel is fixed to apm_insight_sdk. The channel argument only reaches hostConfig.
      MonitorCrash.Config crashConfig = monitorCrash.config().setChannel("apm_insight_sdk");
      InitConfig sdkConfig = new InitConfig("APM_APP_ID_PLACEHOLDER", "apm_insight_sdk");
      if (!TextUtils.isEmpty(deviceId)) {
         crashConfig.setDeviceId(deviceId);
         sdkConfig.setDid(deviceId);
      }

      // Unlike hostConfig, the domain also goes to the crash monitor as its report URL, passed as
      // given without a scheme.
      if (!TextUtils.isEmpty(urlDomain)) {
         monitorCrash.setReportUrl(urlDomain);
         sdkConfig.setUriConfig((new UriConfig.Builder()).setRegisterUri("https://" + urlDomain + "/apm/device_register").setSendUris(new String[]{"https://" + urlDomain + "/monitor/collect/c/session"}).build());
      }

      // The SDK header carries the caller's aid as host_app_id, not the hostAid resolved above.
      HashMap sdkHeader = new HashMap();
      sdkHeader.put("host_app_id", aid);
      sdkHeader.put("sdk_version", "1.0.3");
      sdkConfig.putCommonHeader(sdkHeader);
      AppLog.init(context, sdkConfig);
   }

   public static List<String> convertReportUrl(List<String> urls) {
      urls = (List)ZeusTransformUtils.wrapperContextForParams(urls, List.class, "com.byted.dpsdklivex");
      LinkedList result = new LinkedList();

      for (Object item : urls) {
         String url = (String)ZeusTransformUtils.preCheckCast(item, String.class, "com.byted.dpsdklivex");

         try {
            String host = "https://" + new URL(url).getHost();
            result.add(host + "/monitor/collect/");
         } catch (MalformedURLException e) {
            e.printStackTrace();
         }
      }

      return result;
   }

   /**
    * Empty aid throws. Otherwise the monitor is created on first request under the class lock, and
    * the map is checked again inside the lock so two threads cannot both create one. The monitor
    * returned here is not initialized.
    */
   public static SDKMonitor getInstance(String aid) {
      if (!TextUtils.isEmpty(aid)) {
         if (monitors.get(aid) == null) {
            synchronized(SDKMonitorUtils.class) {
               if (monitors.get(aid) == null) {
                  SDKMonitor monitor = new SDKMonitor(aid);
                  monitors.put(aid, monitor);
               }
            }
         }

         return (SDKMonitor)ZeusTransformUtils.preCheckCast(monitors.get(aid), SDKMonitor.class, "com.byted.dpsdklivex");
      } else {
         throw new IllegalArgumentException("param 'aid' is not allowed to assigned empty string");
      }
   }

   public static String getSdkVersion() {
      return "1.0.3";
   }

   /**
    * Sets debug to false and delegates. Both overloads are synchronized on the class, and the
    * nested call re-enters that lock.
    */
   public static synchronized void initMonitor(Context context, String aid, JSONObject headerInfo, SDKMonitor.IGetExtendParams extendParams) {
      initMonitor((Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"), aid, headerInfo, false, (SDKMonitor.IGetExtendParams)ZeusTransformUtils.wrapperContextForParams(extendParams, SDKMonitor.IGetExtendParams.class, "com.byted.dpsdklivex"));
   }

   /**
    * An empty aid or empty list is ignored. A later call for the same aid replaces the earlier
    * list until initMonitor consumes it.
    */
   public static synchronized void setConfigUrl(String aid, List<String> urls) {
      urls = (List)ZeusTransformUtils.wrapperContextForParams(urls, List.class, "com.byted.dpsdklivex");
      if (!TextUtils.isEmpty(aid) && !ListUtils.isEmpty((List)urls)) {
         configUrls.put(aid, urls);
      }
   }

   public static synchronized void setDefaultReportUrl(String aid, List<String> urls) {
      urls = (List)ZeusTransformUtils.wrapperContextForParams(urls, List.class, "com.byted.dpsdklivex");
      if (!TextUtils.isEmpty(aid) && !ListUtils.isEmpty((List)urls)) {
         defaultReportUrls.put(aid, urls);
      }
   }

   public static synchronized void initMonitor(Context context, String aid, JSONObject headerInfo, boolean debug, SDKMonitor.IGetExtendParams extendParams) {
      context = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
      extendParams = (SDKMonitor.IGetExtendParams)ZeusTransformUtils.wrapperContextForParams(extendParams, SDKMonitor.IGetExtendParams.class, "com.byted.dpsdklivex");
      // A null context makes the whole call do nothing, while an empty aid or null headerInfo
      // throws.
      if (context != null) {
         if (TextUtils.isEmpty(aid)) {
            throw new IllegalArgumentException("param 'aid' is not allowed to assigned empty string");
         }

         if (headerInfo == null) {
            throw new IllegalArgumentException("param 'headerInfo' is not allowed to be null");
         }

         // Runs only when the aid has no monitor or an uninitialized one. A repeat call after a
         // successful init does nothing, and initSdkServices does not run again.
         if (monitors.get(aid) == null || !((SDKMonitor)ZeusTransformUtils.preCheckCast(monitors.get(aid), SDKMonitor.class, "com.byted.dpsdklivex")).isInitialized()) {
            SDKMonitor monitor = (SDKMonitor)ZeusTransformUtils.preCheckCast(monitors.get(aid), SDKMonitor.class, "com.byted.dpsdklivex");
            if (monitor == null) {
               // A monitor created earlier by getInstance is reused here, not replaced, so
               // references already handed out stay the live instance.
               monitor = new SDKMonitor(aid);
               monitors.put(aid, monitor);
            }

            monitor.setDebug(debug);
            // remove consumes each staged list and yields null when nothing was staged for this
            // aid.
            monitor.setConfigUrls((List)ZeusTransformUtils.preCheckCast(configUrls.remove(aid), List.class, "com.byted.dpsdklivex"));
            monitor.setDefaultReportUrls((List)ZeusTransformUtils.preCheckCast(defaultReportUrls.remove(aid), List.class, "com.byted.dpsdklivex"));
            monitor.init(context, headerInfo, extendParams);
            // The domain is read after monitor.init. optString turns missing header keys into
            // empty strings, which initSdkServices treats as absent values.
            initSdkServices(context, aid, headerInfo.optString("host_aid"), headerInfo.optString("device_id"), monitor.getUrlDomain(), headerInfo.optString("channel"), debug, headerInfo.optString("app_version"));
         }

      }
   }
}
