/*
 * Loads a JSON config file from the host app's assets and replaces the DynamicModel held by
 * ConfigManager with the parsed result. load() stores the application context and the file name in
 * static fields, then calls update(). update() reads the asset as UTF-8 text, builds a JSONObject
 * and copies each key into a new DynamicModel, which it passes to ConfigManager.setConfig. Both
 * public methods are synchronized on the class, so a reload cannot interleave with load() changing
 * the stored context and name. Calling update() before any load() does nothing.
 */
package com.bytedance.sdk.dp.proguard.as;

import android.content.Context;

import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.LG;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads the developer's config file, a JSON object in the host's assets named at init, into the
 * DynamicModel held by ConfigManager. Keys are the snake_case labels of DynamicModel's fields
 * (site_id, app_id, partner, secure_key, feed_news_list_code_id, ...) plus api_host.
 */
public class ConfigLoader {

    private static final String TAG = "ConfigLoader";

    /**
     * Holds the application context taken at load(), so this static field never keeps a caller's
     * Activity alive.
     */
    private static Context sContext;
    /**
     * Asset path relative to the assets root; only load() sets it and only update() reads it, both
     * under the class lock.
     */
    private static String sConfigName;

    /**
     * A missing or malformed file leaves the config unset.
     */
    public static synchronized void load(Context context, String configName) {
        // A null context is stored as null, which makes the update() call below return at once.
        sContext = context == null ? null : context.getApplicationContext();
        sConfigName = configName;
        update();
    }

    /**
     * Reads the file named at load() again.
     */
    public static synchronized void update() {
        // Before load(), or after a load with a null context or name, update() quits and leaves
        // the current config as it was.
        if (sContext == null || sConfigName == null) {
            return;
        }
        JSONObject json = JSON.build(read(sContext, sConfigName));
        if (json == null) {
            LG.e(TAG, "config file missing or malformed: " + sConfigName);
            return;
        }
        // Each successful update replaces the whole model, so a key removed from the file reads as
        // null after the next reload.
        ConfigManager.getInstance().setConfig(parse(json));
    }

    private static String read(Context context, String name) {
        // try-with-resources closes the asset stream on both the normal and the exception path.
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads up to 4096 bytes at a time; for example, a 10,000-byte file can take three
            // reads of 4096, 4096 and 1808 bytes before read returns -1.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decodes only after the whole file is collected, so a multibyte UTF-8 character split
            // across two chunks still decodes correctly.
            return out.toString("UTF-8");
        } catch (Exception e) {
            LG.e(TAG, "config file read failed: " + name, e);
            return null;
        }
    }

    /**
     * Each key is read with a null default, so an absent key leaves that field null. A new
     * DynamicModel field needs its own line here, or it stays null after every load.
     */
    private static DynamicModel parse(JSONObject json) {
        // A fresh model on each parse leaves earlier models untouched, so code that kept an old
        // getConfig() result does not see its values change.
        DynamicModel model = new DynamicModel();
        model.partner = JSON.getString(json, "partner", null);
        model.secureKey = JSON.getString(json, "secure_key", null);
        model.appId = JSON.getString(json, "app_id", null);
        model.siteId = JSON.getString(json, "site_id", null);
        model.feedNewsListCodeId = JSON.getString(json, "feed_news_list_code_id", null);
        model.feedRelatedCodeId = JSON.getString(json, "feed_related_code_id", null);
        model.feedNewsFirstCodeId = JSON.getString(json, "feed_news_first_code_id", null);
        model.feedNewsSecondCodeId = JSON.getString(json, "feed_news_second_code_id", null);
        model.feedVideoFirstCodeId = JSON.getString(json, "feed_video_first_code_id", null);
        model.feedVideoSecondCodeId = JSON.getString(json, "feed_video_second_code_id", null);
        model.feedNewsDrawCodeId = JSON.getString(json, "feed_news_draw_code_id", null);
        model.feedNewsDrawNativeCodeId = JSON.getString(json, "feed_news_draw_native_code_id", null);
        model.feedNewsInterstitialCodeId = JSON.getString(json, "feed_news_interstitial_code_id", null);
        model.feedNewsOuterListCodeId = JSON.getString(json, "feed_news_outer_list_code_id", null);
        model.feedNewsOuterFirstCodeId = JSON.getString(json, "feed_news_outer_first_code_id", null);
        model.feedNewsOuterSecondCodeId = JSON.getString(json, "feed_news_outer_second_code_id", null);
        model.feedOuterVideoSecondCodeId = JSON.getString(json, "feed_outer_video_second_code_id", null);
        model.feedOuterRelatedCodeId = JSON.getString(json, "feed_outer_related_code_id", null);
        model.feedNewsOuterDrawCodeId = JSON.getString(json, "feed_news_outer_draw_code_id", null);
        model.feedNewsOuterDrawNativeCodeId = JSON.getString(json, "feed_news_outer_draw_native_code_id", null);
        model.feedNewsOuterInterstitialCodeId = JSON.getString(json, "feed_news_outer_interstitial_code_id", null);
        model.smallDrawCodeId = JSON.getString(json, "small_draw_code_id", null);
        model.smallDrawNativeCodeId = JSON.getString(json, "small_draw_native_code_id", null);
        model.smallDrawInterstitialCodeId = JSON.getString(json, "small_draw_interstitial_code_id", null);
        model.smallDrawNoteCodeId = JSON.getString(json, "small_draw_note_code_id", null);
        model.smallGridCodeId = JSON.getString(json, "small_grid_code_id", null);
        model.smallGridDrawCodeId = JSON.getString(json, "small_grid_draw_code_id", null);
        model.smallGridDrawNativeCodeId = JSON.getString(json, "small_grid_draw_native_code_id", null);
        model.smallCardCodeId = JSON.getString(json, "small_card_code_id", null);
        model.smallCardDrawCodeId = JSON.getString(json, "small_card_draw_code_id", null);
        model.smallCardDrawNativeCodeId = JSON.getString(json, "small_card_draw_native_code_id", null);
        model.smallStaggeredGridCodeId = JSON.getString(json, "small_staggered_grid_code_id", null);
        model.smallStaggeredGridDrawCodeId = JSON.getString(json, "small_staggered_grid_draw_code_id", null);
        model.smallStaggeredGridDrawNativeCodeId = JSON.getString(json, "small_staggered_grid_draw_native_code_id", null);
        model.smallDrawHalfScreenInterstitialCodeId = JSON.getString(json, "small_draw_half_screen_interstitial_code_id", null);
        model.smallDrawFullScreenInterstitialCodeId = JSON.getString(json, "small_draw_full_screen_interstitial_code_id", null);
        model.drawBannerCodeId = JSON.getString(json, "draw_banner_code_id", null);
        model.liveCardAdCodeId = JSON.getString(json, "live_card_ad_code_id", null);
        model.livePreviewDrawAdCodeId = JSON.getString(json, "live_preview_draw_ad_code_id", null);
        model.livePreviewDrawNativeAdCodeId = JSON.getString(json, "live_preview_draw_native_ad_code_id", null);
        model.apiHost = JSON.getString(json, "api_host", null);
        return model;
    }
}
