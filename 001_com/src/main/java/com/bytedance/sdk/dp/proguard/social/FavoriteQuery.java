package com.bytedance.sdk.dp.proguard.social;

/**
 * Mutable set of request options, built only through create() or copyOf(). Each setter returns
 * this for chaining. FavoriteApi always passes a freshly created instance, so only default values
 * reach its requests.
 */
public class FavoriteQuery {
    public String title;

    public String coverUrl;

    public String author;

    public boolean selected = false;

    public String source;

    public String category;

    public String groupId;

    public String label;

    public String description;

    public String extra;

    public String ext;

    public String icon;

    public boolean muted = false;

    public boolean visible = false;

    public boolean enabled = false;

    public boolean pending = false;

    public boolean cleared = false;

    public int limit = 0;

    public String token;

    public long startTime;

    public long endTime;

    public int width;

    public int height;

    public boolean force = false;

    /**
     * Shared by reference between a query and its copies, so changing a Badge's fields affects
     * both.
     */
    public Badge badge;

    /**
     * Non-trivial defaults are sortOrder "0", columns and rows 1, and position -1. All other
     * fields start at false, zero or null.
     */
    public String sortOrder = "0";

    public float ratio;

    public float rating;

    public int columns = 1;

    public int rows = 1;

    public long timestamp;

    public int kind;

    public int position = -1;

    public boolean hidden = false;

    public int offset = 0;

    /**
     * With a null argument, every field keeps its declared default. Otherwise each field is copied
     * by hand. A new field must be added here too, or copies will carry its default instead of the
     * source's value.
     */
    private FavoriteQuery(FavoriteQuery query) {
        if (query != null) {
            this.title = query.title;
            this.coverUrl = query.coverUrl;
            this.author = query.author;
            this.selected = query.selected;
            this.source = query.source;
            this.category = query.category;
            this.groupId = query.groupId;
            this.label = query.label;
            this.description = query.description;
            this.extra = query.extra;
            this.ext = query.ext;
            this.icon = query.icon;
            this.muted = query.muted;
            this.visible = query.visible;
            this.enabled = query.enabled;
            this.cleared = query.cleared;
            this.limit = query.limit;
            this.token = query.token;
            this.startTime = query.startTime;
            this.endTime = query.endTime;
            this.width = query.width;
            this.height = query.height;
            this.force = query.force;
            this.badge = query.badge;
            this.sortOrder = query.sortOrder;
            this.ratio = query.ratio;
            this.rating = query.rating;
            this.columns = query.columns;
            this.rows = query.rows;
            this.timestamp = query.timestamp;
            this.kind = query.kind;
            this.position = query.position;
            this.offset = query.offset;
            this.pending = query.pending;
            this.hidden = query.hidden;
        }

    }

    /**
     * Shallow copy, so copyOf(null) gives the same result as create().
     */
    public static FavoriteQuery copyOf(FavoriteQuery query) {
        return new FavoriteQuery(query);
    }

    public static FavoriteQuery create() {
        return new FavoriteQuery(null);
    }

    /**
     * Timestamp and kind are always set together.
     */
    public FavoriteQuery setTimestamp(long timestamp, int kind) {
        this.timestamp = timestamp;
        this.kind = kind;
        return this;
    }

    public FavoriteQuery setForce(boolean force) {
        this.force = force;
        return this;
    }

    public FavoriteQuery setEndTime(long time) {
        this.endTime = time;
        return this;
    }

    public FavoriteQuery setWidth(int width) {
        this.width = width;
        return this;
    }

    public FavoriteQuery setHeight(int height) {
        this.height = height;
        return this;
    }

    public FavoriteQuery setStartTime(long time) {
        this.startTime = time;
        return this;
    }

    public FavoriteQuery setToken(String token) {
        this.token = token;
        return this;
    }

    public FavoriteQuery setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public FavoriteQuery setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public FavoriteQuery setCleared(boolean cleared) {
        this.cleared = cleared;
        return this;
    }

    public FavoriteQuery setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public FavoriteQuery setBadge(Badge badge) {
        this.badge = badge;
        return this;
    }

    public FavoriteQuery setTitle(String title) {
        this.title = title;
        return this;
    }

    public FavoriteQuery setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
        return this;
    }

    public FavoriteQuery setAuthor(String author) {
        this.author = author;
        return this;
    }

    public FavoriteQuery setColumns(int columns) {
        this.columns = columns;
        return this;
    }

    public FavoriteQuery setSource(String source) {
        this.source = source;
        return this;
    }

    public FavoriteQuery setMuted(boolean muted) {
        this.muted = muted;
        return this;
    }

    public FavoriteQuery setRows(int rows) {
        this.rows = rows;
        return this;
    }

    public FavoriteQuery setCategory(String category) {
        this.category = category;
        return this;
    }

    public FavoriteQuery setHidden(boolean hidden) {
        this.hidden = hidden;
        return this;
    }

    public FavoriteQuery setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public FavoriteQuery setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public FavoriteQuery setPosition(int position) {
        this.position = position;
        return this;
    }

    public FavoriteQuery setLabel(String label) {
        this.label = label;
        return this;
    }

    public FavoriteQuery setDescription(String description) {
        this.description = description;
        return this;
    }

    public FavoriteQuery setExtra(String extra) {
        this.extra = extra;
        return this;
    }


    public FavoriteQuery setExt(String ext) {
        this.ext = ext;
        return this;
    }


    public FavoriteQuery setSortOrder(String sort_order) {
        this.sortOrder = sort_order;
        return this;
    }


    public FavoriteQuery setRatio(float ratio) {
        this.ratio = ratio;
        return this;
    }

    public FavoriteQuery setRating(float rating) {
        this.rating = rating;
        return this;
    }


    /**
     * Plain value holder. The constructor's icon argument is stored as iconUrl.
     */
    public static class Badge {

        public int level;

        public String text;

        public int color;

        public String iconUrl;

        public Badge(int level, String text, int color, String icon) {
            this.level = level;
            this.text = text;
            this.color = color;
            this.iconUrl = icon;
        }

    }
}
