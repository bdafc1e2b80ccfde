/*
 * Keeps a per-host record of measured network cost and picks the cheapest host for a given API
 * version, giving the last picked host a small bonus while its measurement is recent. Callers
 * report timings through setHostCost, register candidates through setHostList, and ask for a host
 * through select. All shared state is guarded by the class lock, and methods ending in Locked
 * expect the caller to already hold it. Costs and the network type are persisted to shared
 * preferences on each cost report and reloaded once in init, unless the network type has changed
 * since they were saved.
 */
package com.ss.ttvideoengine.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.ss.ttvideoengine.utils.TTHelper;
import com.ss.ttvideoengine.utils.TTVideoEngineLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelSelect {

    private static final String TAG = "ChannelSelect";

    /**
     * A previously selected host keeps its bonus only if its cost was updated within the last 5
     * minutes (300 * 1000 ms).
     */
    private static final long REUSE_HOST_LIFE_TIME_MILLIS = 300 * 1000L;
    /**
     * Subtracted from the previously selected host's cost during comparison, so a rival must be
     * more than 80 ms cheaper to displace it.
     */
    private static final int REUSE_HOST_COST_WEIGHT_MILLIS = 80;
    /**
     * Cost recorded for a failed request; select treats a best cost equal to this value as a sign
     * that every candidate is failing.
     */
    private static final int COST_ERROR_VALUE_MS = 30*1000;
    private static final String SP_NAME = "engine_channel_select_v2";
    private static final String KEY_NET_TYPE = "netType";
    private static final String KEY_CHANNEL_ARRAY = "channel_array";

    private Context mContext;
    private SharedPreferences mSP;

    private static volatile ChannelSelect sInstance = null;

    /**
     * Keyed by host, so one host maps to a single channel whatever API version later callers pass
     * for it.
     */
    private final Map<String/*host*/, Channel> mChannelMap = new HashMap<>();
    private int mNetType;
    /**
     * Only read for its host, cost and update time, so the reuse bonus follows the same Channel
     * object even after its cost changes.
     */
    private Channel mChannelSelected;

    private static class Channel {

        private final int mApiVersion;
        private final String mHost;
        private long mNetCost;
        private long mLastUpdateTime;

        Channel(final int apiVersion, final String host) {
            mApiVersion = apiVersion;
            mHost = host;
            mNetCost = 0;
            mLastUpdateTime = 0;
        }

        /**
         * Returns null for a missing host or a negative apiVersion; a missing apiVersion reads as
         * 0 and is accepted. The last update time is not stored, so a loaded channel stays at 0
         * and gets no reuse bonus until it is measured again.
         */
        static Channel parse(final JSONObject json) {
            if (json == null) {
                return null;
            }
            final int apiVersion = json.optInt("apiVersion");
            final String host = json.optString("host");
            if (apiVersion < 0 || TextUtils.isEmpty(host)) {
                return null;
            }
            final Channel channel = new Channel(apiVersion, host);
            channel.mNetCost = json.optLong("netCost", 0);
            return channel;
        }

        static JSONObject toJson(final Channel channel) {
            if (channel == null) {
                return null;
            }
            if (TextUtils.isEmpty(channel.mHost)) {
                return null;
            }
            final JSONObject json = new JSONObject();
            try {
                json.put("host", channel.mHost);
                json.put("apiVersion", channel.mApiVersion);
                json.put("netCost", channel.mNetCost);
            } catch (final JSONException e) {
                e.printStackTrace();
                return null;
            }
            return json;
        }

        /**
         * Non-positive costs are ignored, so a channel reset to 0 keeps cost 0 and wins any
         * comparison against measured hosts.
         */
        void setHostCost(long cost, long currentTime) {
            if (cost <= 0) {
                return;
            }
            mNetCost = cost;
            mLastUpdateTime = currentTime;
        }

        void reset() {
            mNetCost = 0;
            mLastUpdateTime = 0;
        }
    }

    private ChannelSelect() {
    }

    /**
     * Double-checked locking; the volatile field makes the instance fully visible to other threads
     * once it is published.
     */
    public static ChannelSelect getInstance() {
        if (sInstance == null) {
            synchronized (ChannelSelect.class) {
                if (sInstance == null) {
                    sInstance = new ChannelSelect();
                }
            }
        }
        return sInstance;
    }

    /**
     * Only the first call with a usable context takes effect; until then setHostCost and select
     * return early because mContext is null.
     */
    public void init(final Context c) {
        final Context context = (Context) ZeusTransformUtils.wrapperContextForParams(c, Context.class, "com.byted.dpsdklivex");
        if (context == null) {
            return;
        }
        synchronized (ChannelSelect.class) {
            if (mContext != null) {
                return;
            }
            mContext = ZeusTransformUtils.wrapperContext(context.getApplicationContext(), "com.byted.dpsdklivex");
            mSP = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            mNetType = NetUtils.getNetType(context);
            _loadFromSPLocked(mSP);
        }

    }

    private void _loadFromSPLocked(final SharedPreferences sp1) {
        final SharedPreferences sp = (SharedPreferences) ZeusTransformUtils.wrapperContextForParams(sp1, SharedPreferences.class, "com.byted.dpsdklivex");
        if (sp == null) {
            return;
        }
        final int netType = sp.getInt(KEY_NET_TYPE, -1);
        // -1 means no value. If the saved network type differs from the current one, the saved
        // costs are discarded by not loading them.
        if (netType != -1 && mNetType != -1 && netType != mNetType) {
            resetHostChannelMapLocked();
            return;
        }

        final String channelArrayStr = sp.getString(KEY_CHANNEL_ARRAY, null);
        if (TextUtils.isEmpty(channelArrayStr)) {
            return;
        }
        JSONArray channelArray = null;
        try {
            channelArray = new JSONArray(channelArrayStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Also covers a stored string that failed to parse, since channelArray is then still null.
        if (TTHelper.isEmpty(channelArray)) {
            return;
        }

        for (int i = 0; i < channelArray.length(); i++) {
            final JSONObject json = channelArray.optJSONObject(i);
            if (json != null) {
                final Channel channel = Channel.parse(json);
                if (channel != null) {
                    // Overwrites any channel already added for the same host, for example one
                    // added by setHostList before init.
                    mChannelMap.put(channel.mHost, channel);
                }
            }
        }

    }

    /**
     * Sets every channel back to cost 0, not only those of one API version, so all hosts compete
     * again as if unmeasured.
     */
    private void resetHostChannelMapLocked() {
        if (TTHelper.isEmpty(mChannelMap)) {
            return;
        }
        for (final Object obj:mChannelMap.entrySet()) {
            final Map.Entry<String, Channel> entry = (Map.Entry<String, Channel>) ZeusTransformUtils.preCheckCast(obj, Map.Entry.class, "com.byted.dpsdklivex");
            ((Channel) ZeusTransformUtils.preCheckCast(entry.getValue(), Channel.class, "com.byted.dpsdklivex")).reset();
        }
    }

    /**
     * Adds only hosts not already known, leaving existing costs intact. It does not check
     * mContext, so it works before init, and it does not persist anything.
     */
    public void setHostList(final int apiVersion, final JSONArray hostArray) {
        if (TTHelper.isEmpty(hostArray)) {
            return;
        }
        synchronized (ChannelSelect.class) {
            for (int i = 0; i < hostArray.length(); i++) {
                final String host = hostArray.optString(i);
                Channel oldChannel = (Channel) ZeusTransformUtils.preCheckCast(mChannelMap.get(host), Channel.class, "com.byted.dpsdklivex");
                if (oldChannel == null) {
                    oldChannel = new Channel(apiVersion, host);
                    mChannelMap.put(host, oldChannel);
                }

            }
        }
    }

    public void setHostCost(final int apiVersion, final String host, final long cost, final boolean isError) {
        if (TextUtils.isEmpty(host)) {
            return;
        }
        TTVideoEngineLog.d(TAG, String.format("setHostCost host:%s cost:%dms isError:%b", host, cost, isError));
        synchronized (ChannelSelect.class) {
            if (mContext == null) {
                return;
            }
            Channel channel = (Channel) ZeusTransformUtils.preCheckCast(mChannelMap.get(host), Channel.class, "com.byted.dpsdklivex");
            if (channel == null) {
                channel = new Channel(apiVersion, host);
            }
            final long currentTime = System.currentTimeMillis();
            // Without connectivity a failure is not charged to the host, and a host seen here for
            // the first time is not added.
            if (isError) {
                if (!NetUtils.isNetAvailable(mContext)) {
                    return;
                }
                channel.setHostCost(COST_ERROR_VALUE_MS, currentTime);
            } else {
                channel.setHostCost(cost, currentTime);
            }
            // Adding the channel and saving happen even when a non-positive success cost was
            // ignored.
            mChannelMap.put(host, channel);
            _saveToSPLocked(mSP);
        }
    }

    public String select(final int apiVersion) {
        synchronized (ChannelSelect.class) {
            if (mContext == null) {
                return null;
            }
            if (!NetUtils.isNetAvailable(mContext)) {
                return null;
            }

            // On a network type change all costs are reset, because timings from the previous
            // network do not apply to the new one.
            final int netType = NetUtils.getNetType(mContext);
            if (netType != mNetType) {
                TTVideoEngineLog.d(TAG, "network type change:" + netType);
                resetHostChannelMapLocked();
                mNetType = netType;
            }

            final long currentTime = System.currentTimeMillis();
            Channel resultChannel = null;
            long lowestCost = -1;

            final List<Channel> list = groupByApiVersionLocked(apiVersion);
            for (final Object obj : list) {
                final Channel channel = (Channel) ZeusTransformUtils.preCheckCast(obj, Channel.class, "com.byted.dpsdklivex");
                long currentCost = channel.mNetCost;
                TTVideoEngineLog.d(TAG, String.format("host:%s cost:%dms", channel.mHost, currentCost));
                // favour the previously selected host while its measurement is recent
                if (mChannelSelected != null
                        && mChannelSelected.mNetCost < COST_ERROR_VALUE_MS
                        && mChannelSelected.mHost.equals(channel.mHost)
                        && currentTime - mChannelSelected.mLastUpdateTime < REUSE_HOST_LIFE_TIME_MILLIS) {
                    // The discount uses the candidate's own cost. Example: A costs 200 ms and the
                    // previously picked B costs 250 ms, updated 60 s ago; B compares as 170 and is
                    // picked again.
                    currentCost = channel.mNetCost - REUSE_HOST_COST_WEIGHT_MILLIS;
                    if (currentCost < 0) {
                        currentCost = 0;
                    }
                }
                // Strict less-than keeps the first of equal costs, and HashMap iteration order
                // decides which one comes first.
                if (lowestCost == -1 || currentCost < lowestCost) {
                    lowestCost = currentCost;
                    resultChannel = channel;
                }
            }
            // Only reached when the cheapest host is exactly at the error value. That host is
            // still returned, but all costs are cleared so the next call starts fresh.
            if (lowestCost == COST_ERROR_VALUE_MS) {
                resetHostChannelMapLocked();
            }
            if (resultChannel != null) {
                mChannelSelected = resultChannel;
                TTVideoEngineLog.d(TAG, String.format("select host:%s cost:%dms", resultChannel.mHost, resultChannel.mNetCost));
                return resultChannel.mHost;
            } else {
                return null;
            }
        }
    }

    /**
     * Returns an empty list when no channel has this API version, which makes select return null.
     */
    private List<Channel> groupByApiVersionLocked(final int apiVersion) {
        final List<Channel> list = new ArrayList<>();
        for (final Object obj:mChannelMap.entrySet()) {
            final Map.Entry<String, Channel> entry = (Map.Entry<String, Channel>) ZeusTransformUtils.preCheckCast(obj, Map.Entry.class, "com.byted.dpsdklivex");
            final Channel channel = (Channel) ZeusTransformUtils.preCheckCast(entry.getValue(), Channel.class, "com.byted.dpsdklivex");
            if (channel != null && channel.mApiVersion == apiVersion) {
                list.add(entry.getValue());
            }
        }
        return list;
    }

    /**
     * Rewrites the whole map each time, and toJson drops channels with an empty host. apply()
     * writes to disk asynchronously, so a crash right after may lose the latest costs.
     */
    private void _saveToSPLocked(final SharedPreferences sp1) {
        final SharedPreferences sp = (SharedPreferences) ZeusTransformUtils.wrapperContextForParams(sp1, SharedPreferences.class, "com.byted.dpsdklivex");
        if (sp == null) {
            return;
        }
        final SharedPreferences.Editor editor = sp.edit();
        if (editor == null) {
            return;
        }
        editor.putInt(KEY_NET_TYPE, mNetType);
        final JSONArray channelArray = new JSONArray();
        for(final Object obj:mChannelMap.entrySet()) {
            final Map.Entry<String, Channel> entry = (Map.Entry<String, Channel>) ZeusTransformUtils.preCheckCast(obj, Map.Entry.class, "com.byted.dpsdklivex");
            final JSONObject json = Channel.toJson((Channel) ZeusTransformUtils.preCheckCast(entry.getValue(), Channel.class, "com.byted.dpsdklivex"));
            if (json != null) {
                channelArray.put(json);
            }
        }
        editor.putString(KEY_CHANNEL_ARRAY, channelArray.toString());
        editor.apply();
    }

}
