/*
 * Holds the latest settings object in one volatile field and turns each read into a typed value
 * with a default. The field is fed through the SettingCallback registration made when the
 * singleton is first created. Each update replaces the whole object and posts a TabsChangedEvent
 * carrying the news tab mode. Colors are checked with Color.parseColor before they are returned,
 * and each list getter builds a new list per call. The personal recommendation value prefers a
 * choice stored locally over the settings.
 */
package com.bytedance.sdk.dp.proguard.plugin;

import android.graphics.Color;

import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.event.TabsChangedEvent;
import com.bytedance.sdk.dp.proguard.model.ReportOption;
import com.bytedance.sdk.dp.proguard.model.category.CategoryItem;
import com.bytedance.sdk.dp.proguard.setting.SettingCallback;
import com.bytedance.sdk.dp.proguard.setting.SettingPresenter;
import com.bytedance.sdk.dp.utils.CacheStore;
import com.bytedance.sdk.dp.utils.JSON;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK settings: the "data" object of the /config/stream/v1 answer, as SettingPresenter
 * delivers it (the cached copy at registration, then every newer one). Each getter reads one key
 * of that object (named in the getter) and falls back to its default while no settings are known.
 * Lists: "categories" (scene to an array of tabs), "share_items", "secondary_share_items",
 * "plugin_block_list" (string arrays), "report_options".
 */
public class SettingsManager implements SettingCallback {

    /**
     * Cache key under which setPersonalRecValue stores the user's choice as a string;
     * getPersonRecValue looks it up before it consults the settings.
     */
    private static final String KEY_PERSONAL_REC = "personal_rec";

    /**
     * Volatile so the unlocked first check in getInstance sees a fully built instance, not a
     * partly constructed one.
     */
    private static volatile SettingsManager sInstance;

    /**
     * Null until the first non-null update; after that it is only replaced by another non-null
     * object and never cleared. A getter that checks it for null and then reads it again therefore
     * sees an object both times. Volatile so an update made on one thread is seen by getters on
     * other threads.
     */
    private volatile JSONObject data;

    public static SettingsManager getInstance() {
        if (sInstance == null) {
            synchronized (SettingsManager.class) {
                // Second check under the lock, so two threads racing past the first check still
                // create and register only one instance.
                if (sInstance == null) {
                    SettingsManager manager = new SettingsManager();
                    // The instance is published before it is registered, so a caller on another
                    // thread can get it while it still holds no settings; that caller reads the
                    // defaults.
                    sInstance = manager;
                    // Registration sits inside the lock and runs once, so the presenter never
                    // holds two listeners from this class.
                    SettingPresenter.getInstance().addListener(manager);
                }
            }
        }
        return sInstance;
    }

    /**
     * Private, so getInstance is the only way to get an instance, and creation stays tied to the
     * listener registration.
     */
    private SettingsManager() {
    }

    @Override
    public void onSettingUpdated(JSONObject jsonObject) {
        // A null update is ignored and the previous settings stay in force; the tabs event is not
        // posted either.
        if (jsonObject != null) {
            // Whole-object swap: a getter that reads the field once sees either all old or all new
            // keys. Two separate getter calls can still fall on either side of an update.
            data = jsonObject;
            // The news tabs follow the settings: their categories and the title mode of the first tab.
            EventBus.getInstance().post(new TabsChangedEvent(getNewsTabMode()));
        }
    }

    /**
     * Each of the four placement triples (keys with no prefix, then the video_, grid_ and card_
     * prefixes) defaults to 4, 8 and 8. With no settings, every kind gets the same placement.
     */
    public int getAdFirstPos() {
        return JSON.getInt(data, "ad_first_pos", 4);
    }

    public int getAdFollowPos() {
        return JSON.getInt(data, "ad_follow_pos", 8);
    }

    public int getAdFollowSep() {
        return JSON.getInt(data, "ad_follow_sep", 8);
    }

    public int getVideoAdFirstPos() {
        return JSON.getInt(data, "video_ad_first_pos", 4);
    }

    public int getVideoAdFollowPos() {
        return JSON.getInt(data, "video_ad_follow_pos", 8);
    }

    public int getVideoAdFollowSep() {
        return JSON.getInt(data, "video_ad_follow_sep", 8);
    }

    public int getFirstAdPosition() {
        return JSON.getInt(data, "grid_ad_first_pos", 4);
    }

    public int getFollowPosition() {
        return JSON.getInt(data, "grid_ad_follow_pos", 8);
    }

    public int getFollowSeparation() {
        return JSON.getInt(data, "grid_ad_follow_sep", 8);
    }

    public int getCardFirstAdPosition() {
        return JSON.getInt(data, "card_ad_first_pos", 4);
    }

    public int getCardFollowPosition() {
        return JSON.getInt(data, "card_ad_follow_pos", 8);
    }

    public int getCardFollowSeparation() {
        return JSON.getInt(data, "card_ad_follow_sep", 8);
    }

    public int getAdOverDuration() {
        return JSON.getInt(data, "ad_over_duration", 3);
    }

    public int getAdOverMode() {
        return JSON.getInt(data, "ad_over_mode", 0);
    }

    public int getAdOverlayMode() {
        return JSON.getInt(data, "ad_overlay_mode", 0);
    }

    public int getAdOverlayType() {
        return JSON.getInt(data, "ad_overlay_type", 0);
    }

    public int getNewsAdMode() {
        return JSON.getInt(data, "news_ad_mode", 0);
    }

    /**
     * Also read right after each update to build the TabsChangedEvent, so the event carries the
     * mode from the new object.
     */
    public int getNewsTabMode() {
        return JSON.getInt(data, "news_tab_mode", 0);
    }

    public int getRelatedMaxShow() {
        return JSON.getInt(data, "related_max_show", 3);
    }

    public int getRelatedWordsMode() {
        return JSON.getInt(data, "related_words_mode", 0);
    }

    public int getCoverCornerRadius() {
        return JSON.getInt(data, "cover_corner_radius", 4);
    }

    public int getImageCornerRadius() {
        return JSON.getInt(data, "image_corner_radius", 4);
    }

    public int getSearchSwitch() {
        return JSON.getInt(data, "search_switch", 0);
    }

    public int getDrawTabType() {
        return JSON.getInt(data, "draw_tab_type", 0);
    }

    public int getLiveSwitch() {
        return JSON.getInt(data, "live_switch", 0);
    }

    /**
     * optDouble returns the default when the key is missing or its value is not a number; a
     * numeric string such as "13.5" is parsed to 13.5. The double is then narrowed to float.
     */
    public float getAuthorTextSize() {
        return (float) (data == null ? 12 : data.optDouble("author_text_size", 12));
    }

    public float getDescTextSize() {
        return (float) (data == null ? 14 : data.optDouble("desc_text_size", 14));
    }

    public float getNewsCommentSize() {
        return (float) (data == null ? 12 : data.optDouble("news_comment_size", 12));
    }

    public float getNewsSourceSize() {
        return (float) (data == null ? 12 : data.optDouble("news_source_size", 12));
    }

    public float getNewsTitleSize() {
        return (float) (data == null ? 17 : data.optDouble("news_title_size", 17));
    }

    /**
     * Every default passed to color is an ARGB hex string that Color.parseColor accepts, so the
     * fallback itself never fails the check.
     */
    public String getErrorToastBgColor() {
        return color("error_toast_bg_color", "#FFFE2C55");
    }

    public String getErrorToastTextColor() {
        return color("error_toast_text_color", "#FFFFFFFF");
    }

    public String getUpdateToastBgColor() {
        return color("update_toast_bg_color", "#E6FFFFFF");
    }

    public String getUpdateToastTextColor() {
        return color("update_toast_text_color", "#FF222222");
    }

    public String getImageBackgroundColor() {
        return color("image_background_color", "#FFF2F2F2");
    }

    public String getIndicatorColor() {
        return color("indicator_color", "#FFFE2C55");
    }

    public String getNewsCommentColor() {
        return color("news_comment_color", "#FF999999");
    }

    public String getNewsSourceColor() {
        return color("news_source_color", "#FF999999");
    }

    public String getNewsTitleColor() {
        return color("news_title_color", "#FF222222");
    }

    public String getStickColor() {
        return color("stick_color", "#FFFE2C55");
    }

    public String getTabTextColorSelected() {
        return color("tab_text_color_selected", "#FF222222");
    }

    public String getThemeColor() {
        return color("theme_color", "#FFFE2C55");
    }

    public String getExpandBgColor() {
        return color("expand_bg_color", "#FFFFFFFF");
    }

    public String getExpandFontColor() {
        return color("expand_font_color", "#FF406599");
    }

    /**
     * Defaults differ per key (true for ad_avatar_clickable and share_enabled, false for
     * ad_hidden), so a missing key does not mean false.
     */
    public boolean isAdAvatarClickable() {
        return JSON.getBoolean(data, "ad_avatar_clickable", true);
    }

    public boolean isAdEnabledInNoAdScene() {
        return JSON.getBoolean(data, "ad_in_no_ad_scene", false);
    }

    public boolean isAdForceShow() {
        return JSON.getBoolean(data, "ad_force_show", false);
    }

    public boolean isAdHidden() {
        return JSON.getBoolean(data, "ad_hidden", false);
    }

    public boolean isAdOverEnabled() {
        return JSON.getBoolean(data, "ad_over_enabled", false);
    }

    public boolean isAllChannelEnabled() {
        return JSON.getBoolean(data, "all_channel_enabled", true);
    }

    public boolean isCenterInsideImage() {
        return JSON.getBoolean(data, "image_center_inside", false);
    }

    public boolean isCloseIconFromLayout() {
        return JSON.getBoolean(data, "close_icon_from_layout", false);
    }

    public boolean isCommentBarEnabled() {
        return JSON.getBoolean(data, "comment_bar_enabled", true);
    }

    public boolean isCommentInputEnabled() {
        return JSON.getBoolean(data, "comment_input_enabled", true);
    }

    public boolean isCoverCenterInside() {
        return JSON.getBoolean(data, "cover_center_inside", false);
    }

    public boolean isFavorEnabled() {
        return JSON.getBoolean(data, "favor_enabled", true);
    }

    public boolean isLikeEnabled() {
        return JSON.getBoolean(data, "like_enabled", true);
    }

    public boolean isLiveEnabled() {
        return JSON.getBoolean(data, "live_enabled", false);
    }

    public boolean isLiveUnblocked() {
        return JSON.getBoolean(data, "live_unblocked", true);
    }

    public boolean isLivexEnabled() {
        return JSON.getBoolean(data, "livex_enabled", false);
    }

    public boolean isMixAdEnabled() {
        return JSON.getBoolean(data, "mix_ad_enabled", false);
    }

    public boolean isCardSingleMode() {
        return JSON.getBoolean(data, "card_single_mode", false);
    }

    public boolean isCardShowAll() {
        return JSON.getBoolean(data, "card_show_all", false);
    }

    public boolean isMixAdUseCustomPlayer() {
        return JSON.getBoolean(data, "mix_ad_custom_player", false);
    }

    public boolean isNewsCommentEnabled() {
        return JSON.getBoolean(data, "news_comment_enabled", true);
    }

    public boolean isNewsFavorEnabled() {
        return JSON.getBoolean(data, "news_favor_enabled", true);
    }

    public boolean isNewsLikeEnabled() {
        return JSON.getBoolean(data, "news_like_enabled", true);
    }

    public boolean isNewsShareEnabled() {
        return JSON.getBoolean(data, "news_share_enabled", true);
    }

    public boolean isShareEnabled() {
        return JSON.getBoolean(data, "share_enabled", true);
    }

    public boolean isTallScreenAdaptEnabled() {
        return JSON.getBoolean(data, "tall_screen_adapt", true);
    }

    public boolean isWebLoadReportEnabled() {
        return JSON.getBoolean(data, "web_load_report", false);
    }

    public boolean isWebSnapshotEnabled() {
        return JSON.getBoolean(data, "web_snapshot_enabled", false);
    }

    public boolean isCustomCloseIcon() {
        return JSON.getBoolean(data, "custom_close_icon", false);
    }

    /**
     * The tabs configured for a scene, in config order; empty when none.
     */
    public List<CategoryItem> getCategoryItems(String key) {
        // A fresh list per call, so a caller may change it without touching the settings or other
        // callers.
        List<CategoryItem> items = new ArrayList<>();
        JSONArray array = JSON.getJsonArray(JSON.getJsonObject(data, "categories"), key);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject gives null for entries that are not objects, and those are
                // skipped. For example [{...}, "x", {...}] yields two items, still in config
                // order.
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    items.add(new CategoryItem(item));
                }
            }
        }
        return items;
    }

    /**
     * Blocked versions of the plugin.
     */
    public List<String> getPluginVersions() {
        return strings("plugin_block_list");
    }

    public List<String> getShareItems() {
        return strings("share_items");
    }

    public List<String> getSecondaryShareItems() {
        return strings("secondary_share_items");
    }

    /**
     * The reasons a report offers: "report_options", an array of {type, text}.
     */
    public List<ReportOption> getReportOptions() {
        // A new list per call; it stays empty when the key is absent.
        List<ReportOption> list = new ArrayList<>();
        JSONArray array = JSON.getJsonArray(data, "report_options");
        // The null check sits in the loop condition, so a missing array ends the loop before the
        // first pass.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject option = array.optJSONObject(i);
            if (option != null) {
                // optInt gives 0 for a missing type and optString gives "" for a missing text, so
                // an incomplete entry still becomes an option.
                list.add(new ReportOption(option.optInt("type"), option.optString("text")));
            }
        }
        return list;
    }

    /**
     * The user's personal recommendation choice (1 on, 0 off) when made, else the settings' value.
     */
    public int getPersonRecValue() {
        // The locally stored choice wins over the settings whenever it exists; the settings value
        // is used only until setPersonalRecValue has been called once.
        String local = CacheStore.getInstance().getString(KEY_PERSONAL_REC, null);
        if (local != null) {
            // Any stored string other than "0" counts as on. For example, a stored "5" reads back
            // as 1.
            return "0".equals(local) ? 0 : 1;
        }
        // The settings value is returned as it stands, so a person_rec of 2 comes back as 2 rather
        // than 1.
        return JSON.getInt(data, "person_rec", 1);
    }

    /**
     * Stores any int as text. Reading it back maps 0 to 0 and everything else to 1, and from then
     * on the settings' person_rec is no longer consulted.
     */
    public void setPersonalRecValue(int value) {
        CacheStore.getInstance().putString(KEY_PERSONAL_REC, String.valueOf(value));
    }

    private List<String> strings(String key) {
        // A new list per call; it stays empty when the key is absent.
        List<String> list = new ArrayList<>();
        JSONArray array = JSON.getJsonArray(data, key);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // optString turns non-string entries into text, so [3, "a"] becomes "3" and "a";
                // positions and duplicates are kept.
                list.add(array.optString(i));
            }
        }
        return list;
    }

    /**
     * A color the settings give that Color.parseColor cannot read is replaced by the default.
     */
    private String color(String key, String def) {
        // Falls back to def before the check, so an absent key is validated through the default.
        String value = JSON.getString(data, key, def);
        try {
            // The parsed int is discarded; the call only tests that the string can be read.
            // Callers can then parse the returned string without it throwing.
            Color.parseColor(value);
            return value;
        } catch (Throwable e) {
            // Catching Throwable covers every failure of the parse. A malformed value such as
            // "#12345" gives the default instead of the bad string.
            return def;
        }
    }
}
