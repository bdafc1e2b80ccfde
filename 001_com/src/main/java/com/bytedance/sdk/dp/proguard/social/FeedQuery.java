/*
 * Carries the options of one feed or channel request as public fields, which callers may write
 * directly or through chaining setters on the same instance. A private constructor either keeps
 * the declared defaults or copies every field from another query. copyOf therefore lets a caller
 * branch off a variant without touching the base query, apart from the shared Badge. The class
 * stores values only: it checks no ranges and accepts null for any reference field.
 */
package com.bytedance.sdk.dp.proguard.social;

/**
 * Mutable set of request options, built only through create() or copyOf(). Each setter returns
 * this for chaining. FavoriteApi always passes a freshly created instance, so only default values
 * reach its requests.
 */
public class FeedQuery {
    /**
     * Set by SingleCardLoader to "video_pop" or "video_single_card", depending on the card type.
     */
    public String requestType;

    public String scene;

    public String category;

    /**
     * selected, icon and pending have no setter, so they change only through direct field writes
     * or through copying.
     */
    public boolean selected = false;

    public String source;

    public String channelCategory;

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

    public String categoryId;

    /**
     * A long set through setCursor, whose parameter is named time. Like endTime, it is carried
     * unchanged into copies.
     */
    public long cursor;

    public long endTime;

    public int width;

    /**
     * width and height are separate ints with no link to ratio: setting one does not change the
     * others.
     */
    public int height;

    public boolean force = false;

    /**
     * Shared by reference between a query and its copies, so changing a Badge's fields affects
     * both.
     */
    public Badge badge;

    /**
     * Non-trivial defaults are sortOrder "0", articleLevel and rows 1, and page -1. All other
     * fields start at false, zero or null.
     */
    public String sortOrder = "0";

    /**
     * ratio and rating are floats with no range check, so a negative or NaN value is stored as
     * given.
     */
    public float ratio;

    public float rating;

    public int articleLevel = 1;

    public int rows = 1;

    public long timestamp;

    /**
     * Public, so a direct write can still change kind without touching timestamp.
     */
    public int kind;

    public int page = -1;

    public boolean hidden = false;

    /**
     * An int, whereas cursor is a long. The two are set and copied independently.
     */
    public int offset = 0;

    /**
     * With a null argument, every field keeps its declared default. Otherwise each field is copied
     * by hand. A new field must be added here too, or copies will carry its default instead of the
     * source's value.
     */
    private FeedQuery(FeedQuery query) {
        // Field initializers have already run when this block starts, so each assignment
        // overwrites a default with the source's value.
        if (query != null) {
            this.requestType = query.requestType;
            this.scene = query.scene;
            this.category = query.category;
            this.selected = query.selected;
            this.source = query.source;
            this.channelCategory = query.channelCategory;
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
            this.categoryId = query.categoryId;
            this.cursor = query.cursor;
            this.endTime = query.endTime;
            this.width = query.width;
            this.height = query.height;
            this.force = query.force;
            this.badge = query.badge;
            // Copied even when it is null in the source, which replaces the "0" default in the
            // copy.
            this.sortOrder = query.sortOrder;
            this.ratio = query.ratio;
            this.rating = query.rating;
            this.articleLevel = query.articleLevel;
            this.rows = query.rows;
            this.timestamp = query.timestamp;
            this.kind = query.kind;
            this.page = query.page;
            this.offset = query.offset;
            this.pending = query.pending;
            this.hidden = query.hidden;
        }

    }

    /**
     * Shallow copy, so copyOf(null) gives the same result as create().
     */
    public static FeedQuery copyOf(FeedQuery query) {
        return new FeedQuery(query);
    }

    public static FeedQuery create() {
        // Goes through the copy constructor with null, so both factories share one construction
        // path.
        return new FeedQuery(null);
    }

    /**
     * Timestamp and kind are always set together.
     */
    public FeedQuery setTimestamp(long timestamp, int kind) {
        this.timestamp = timestamp;
        this.kind = kind;
        return this;
    }

    public FeedQuery setForce(boolean force) {
        this.force = force;
        return this;
    }

    public FeedQuery setEndTime(long time) {
        this.endTime = time;
        return this;
    }

    public FeedQuery setWidth(int width) {
        this.width = width;
        return this;
    }

    public FeedQuery setHeight(int height) {
        this.height = height;
        return this;
    }

    public FeedQuery setCursor(long time) {
        this.cursor = time;
        return this;
    }

    public FeedQuery setCategoryId(String categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    public FeedQuery setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public FeedQuery setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public FeedQuery setCleared(boolean cleared) {
        this.cleared = cleared;
        return this;
    }

    /**
     * Stored as given: a zero, negative or very large limit is not checked here.
     */
    public FeedQuery setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public FeedQuery setBadge(Badge badge) {
        // Stores the reference, so later changes to the Badge object show through this query and
        // through every copy made from it.
        this.badge = badge;
        return this;
    }

    public FeedQuery setRequestType(String requestType) {
        this.requestType = requestType;
        return this;
    }

    public FeedQuery setScene(String scene) {
        this.scene = scene;
        return this;
    }

    public FeedQuery setCategory(String category) {
        this.category = category;
        return this;
    }

    public FeedQuery setArticleLevel(int articleLevel) {
        this.articleLevel = articleLevel;
        return this;
    }

    public FeedQuery setSource(String source) {
        this.source = source;
        return this;
    }

    public FeedQuery setMuted(boolean muted) {
        this.muted = muted;
        return this;
    }

    public FeedQuery setRows(int rows) {
        this.rows = rows;
        return this;
    }

    public FeedQuery setChannelCategory(String channelCategory) {
        this.channelCategory = channelCategory;
        return this;
    }

    public FeedQuery setHidden(boolean hidden) {
        this.hidden = hidden;
        return this;
    }

    public FeedQuery setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public FeedQuery setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    /**
     * No check is made that the page is non-negative.
     */
    public FeedQuery setPage(int page) {
        this.page = page;
        return this;
    }

    public FeedQuery setLabel(String label) {
        this.label = label;
        return this;
    }

    public FeedQuery setDescription(String description) {
        this.description = description;
        return this;
    }

    public FeedQuery setExtra(String extra) {
        this.extra = extra;
        return this;
    }


    public FeedQuery setExt(String ext) {
        this.ext = ext;
        return this;
    }


    /**
     * Accepts any string, null included, and replaces the default. The parameter keeps the name
     * sort_order.
     */
    public FeedQuery setSortOrder(String sort_order) {
        this.sortOrder = sort_order;
        return this;
    }


    public FeedQuery setRatio(float ratio) {
        this.ratio = ratio;
        return this;
    }

    public FeedQuery setRating(float rating) {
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

        /**
         * Stores the arguments as given: color is a plain int, and level has no range check.
         */
        public Badge(int level, String text, int color, String icon) {
            this.level = level;
            this.text = text;
            this.color = color;
            this.iconUrl = icon;
        }

    }
}
