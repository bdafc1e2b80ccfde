// Stand-in for the content server (outside code): the content of its data file and what the viewer did to it.
package contentserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Holds the items, users, mixes and comments of data.json plus the one viewer's state (likes,
 * follows, blocks, hidden items, comments, read positions). Each answer is built from them; each
 * action changes them, so a later answer shows it. Thread-safe: every public method locks the store.
 * Answers are maps without the ret/msg envelope; a failed check throws {@link Failure}.
 */
public class ContentStore {
    public static final int NOT_FOUND = 5;
    public static final int BAD_PARAM = 6;

    /** An answer refused with a server code. */
    public static class Failure extends RuntimeException {
        public final int ret;

        public Failure(int ret, String msg) {
            super(msg);
            this.ret = ret;
        }
    }

    private final Map<String, Object> data;
    private final String base;
    private final Map<Long, Map<String, Object>> items = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    private final Map<Long, Map<String, Object>> mixes = new LinkedHashMap<>();
    private final List<Map<String, Object>> comments = new ArrayList<>();
    private final List<Long> liked = new ArrayList<>();
    private final List<String> following = new ArrayList<>();
    private final Set<String> blocked = new HashSet<>();
    private final Set<Long> hidden = new HashSet<>();
    private final Set<Long> served = new HashSet<>();
    private final Map<String, Integer> readPos = new HashMap<>();
    private final Map<String, String> shortLinks = new LinkedHashMap<>();
    private final List<String> actions = new ArrayList<>();
    private long nextCommentId = 1;

    @SuppressWarnings("unchecked")
    public ContentStore(Map<String, Object> data, String base) {
        this.data = data;
        this.base = base;
        for (Object o : list(data, "items")) {
            Map<String, Object> it = (Map<String, Object>) o;
            items.put(num(it, "group_id"), it);
        }
        for (Object o : list(data, "users")) {
            Map<String, Object> u = (Map<String, Object>) o;
            users.put(str(u, "user_id"), u);
        }
        for (Object o : list(data, "mixes")) {
            Map<String, Object> m = (Map<String, Object>) o;
            mixes.put(num(m, "mix_id"), m);
        }
        for (Object o : list(data, "comments")) {
            Map<String, Object> c = new LinkedHashMap<>((Map<String, Object>) o);
            comments.add(c);
            nextCommentId = Math.max(nextCommentId, num(c, "id") + 1);
        }
        for (Object o : list(data, "likes")) {
            liked.add(((Number) o).longValue());
        }
        for (Object o : list(data, "following")) {
            following.add(String.valueOf(o));
        }
        for (Object o : list(data, "blocked")) {
            blocked.add(String.valueOf(o));
        }
    }

    // ---- config -------------------------------------------------------------------------------

    public String partner() {
        return str(data, "partner");
    }

    public String secureKey() {
        return str(data, "secure_key");
    }

    public long tokenExpiresIn() {
        return num(data, "token_expires_in");
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> viewer() {
        return (Map<String, Object>) data.get("viewer");
    }

    /** The actions recorded so far, oldest first, e.g. "digg 7001", "follow 100101". */
    public synchronized List<String> actions() {
        return new ArrayList<>(actions);
    }

    /**
     * The domain config (get_domains): the data's thresholds, and a host_replace_map sending each of
     * its "hosts" to this server's own host.
     */
    @SuppressWarnings("unchecked")
    public synchronized Map<String, Object> domains() {
        Map<String, Object> d = new LinkedHashMap<>((Map<String, Object>) data.get("domains"));
        Map<String, Object> replace = new LinkedHashMap<>();
        for (Object host : list(d, "hosts")) {
            replace.put(String.valueOf(host), java.net.URI.create(base).getHost());
        }
        d.remove("hosts");
        d.put("host_replace_map", replace);
        return d;
    }

    // ---- settings and feeds -------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    public synchronized Map<String, Object> settings() {
        return new LinkedHashMap<>((Map<String, Object>) data.get("settings"));
    }

    /**
     * The stream of a category, newest first. Stateless paging by max_time/min_time (URL),
     * cursor (a publish time: older items follow) or offset; without any of them the server
     * continues from where this token's last page of the category ended ("open" starts over, any
     * other request past the end starts over too, but a "loadmore" past the end gets nothing).
     */
    public synchronized Map<String, Object> stream(Map<String, String> p, String token) {
        String category = p.get("category");
        // The author page names its author as category_id: that author's videos, "open" from the newest.
        String author = p.get("category_id");
        List<Map<String, Object>> all = author != null ? authorVideos(author) : feed(category);
        int count = (int) longParam(p, "count", num(data, "page_size"));
        long maxTime = longParam(p, "max_time", 0);
        long minTime = longParam(p, "min_time", 0);
        long cursor = author != null && "open".equals(p.get("refresh_type")) ? 0 : longParam(p, "cursor", 0);
        long offset = author != null ? 0 : longParam(p, "offset", 0);
        int from;
        String posKey = null;
        if (maxTime > 0 || minTime > 0 || cursor > 0) {
            long before = maxTime > 0 ? maxTime : cursor > 0 ? cursor : Long.MAX_VALUE;
            from = all.size();
            for (int i = 0; i < all.size(); i++) {
                if (num(all.get(i), "publish_time") < before) {
                    from = i;
                    break;
                }
            }
            if (minTime > 0) {
                List<Map<String, Object>> newer = new ArrayList<>();
                for (Map<String, Object> it : all.subList(from, all.size())) {
                    if (num(it, "publish_time") > minTime) {
                        newer.add(it);
                    }
                }
                all = newer;
                from = 0;
            }
        } else if (offset > 0) {
            from = (int) Math.min(offset, all.size());
        } else {
            posKey = token + "|" + category + (author != null ? "|" + author : "");
            String type = p.get("refresh_type");
            Integer pos = readPos.get(posKey);
            from = pos == null || "open".equals(type) ? 0 : pos;
            if (from >= all.size() && !"loadmore".equals(type)) {
                from = 0;
            }
        }
        int to = Math.min(all.size(), from + Math.max(count, 0));
        List<Object> out = new ArrayList<>();
        for (int i = from; i < to; i++) {
            Map<String, Object> it = all.get(i);
            Map<String, Object> j = itemJson(it, category);
            j.put("cursor", num(it, "publish_time"));
            j.put("offset", i + 1);
            out.add(j);
            served.add(num(it, "group_id"));
        }
        if (posKey != null) {
            readPos.put(posKey, to);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("has_more", to < all.size());
        r.put("total_count", all.size());
        r.put("data", out);
        return r;
    }

    /** Same kind as the article, same category first, newest first, without the article. */
    public synchronized Map<String, Object> related(long groupId, Map<String, String> p) {
        Map<String, Object> src = item(groupId);
        List<Map<String, Object>> same = new ArrayList<>();
        List<Map<String, Object>> other = new ArrayList<>();
        for (Map<String, Object> it : visible()) {
            if (num(it, "group_id") == groupId || !str(it, "kind").equals(str(src, "kind"))) {
                continue;
            }
            (eq(str(it, "category"), str(src, "category")) ? same : other).add(it);
        }
        same.addAll(other);
        int count = (int) longParam(p, "count", num(data, "related_count"));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> it : same.subList(0, Math.min(count, same.size()))) {
            out.add(itemJson(it, p.get("category")));
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("has_more", same.size() > out.size());
        r.put("data", out);
        return r;
    }

    public synchronized Map<String, Object> searchWords(long groupId) {
        Map<String, Object> it = item(groupId);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("words", list(it, "words"));
        // each word's search link: the search page, which the SDK gives the word as its keyword
        List<Object> links = new ArrayList<>();
        for (Object ignored : list(it, "words")) {
            links.add(base + "/search/");
        }
        d.put("tags", links);
        return wrap(d);
    }

    /** The search page of a keyword: the visible items whose title or words hold it. */
    public synchronized String searchPage(String keyword) {
        String k = keyword == null ? "" : keyword.toLowerCase(java.util.Locale.ROOT);
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(k)).append("</title></head><body>");
        for (Map<String, Object> it : visible()) {
            if (!k.isEmpty() && (String.valueOf(str(it, "title")).toLowerCase(java.util.Locale.ROOT).contains(k)
                    || String.valueOf(list(it, "words")).toLowerCase(java.util.Locale.ROOT).contains(k))) {
                sb.append("<p><a href=\"").append(base).append("/a").append(num(it, "group_id")).append("/\">")
                        .append(esc(str(it, "title"))).append("</a></p>");
            }
        }
        return sb.append("</body></html>").toString();
    }

    /** The item as the feeds give it, plus its page HTML and its comments. */
    public synchronized Map<String, Object> articleInfo(long groupId, String category) {
        Map<String, Object> it = item(groupId);
        Map<String, Object> d = itemJson(it, category);
        d.put("content", articleBody(it));
        d.put("comments", commentList(groupId));
        return wrap(d);
    }

    /** The engine's fields of a video (any item's video_id) and its best stream. */
    public synchronized Map<String, Object> videoModel(String videoId) {
        for (Map<String, Object> it : items.values()) {
            Map<String, Object> v = map(it, "video");
            if (v != null && eq(str(v, "video_id"), videoId)) {
                Map<String, Object> d = engineModel(v);
                d.putAll(playable(v));
                return wrap(d);
            }
        }
        throw new Failure(NOT_FOUND, "video not found: " + videoId);
    }

    // ---- actions on items ---------------------------------------------------------------------

    /** digg / undigg (the like list) and dislike (the item leaves the viewer's feeds). */
    public synchronized Map<String, Object> itemAction(Map<String, String> p) {
        String action = p.get("action");
        Map<String, Object> r = new LinkedHashMap<>();
        if ("dislike".equals(action)) {
            long gid = longParam(p, "item_id", 0) > 0 ? longParam(p, "item_id", 0) : longParam(p, "id", 0);
            item(gid);
            hidden.add(gid);
            record("dislike " + gid + (p.get("filter_words") != null ? " " + p.get("filter_words") : ""));
            return r;
        }
        if (!"digg".equals(action) && !"undigg".equals(action)) {
            throw new Failure(BAD_PARAM, "unknown action: " + action);
        }
        long gid = longParam(p, "group_id", 0);
        Map<String, Object> it = item(gid);
        boolean was = liked.contains(gid);
        if ("digg".equals(action) && !was) {
            liked.add(0, gid);
        } else if ("undigg".equals(action)) {
            liked.remove(Long.valueOf(gid));
        }
        record(action + " " + gid);
        r.put("action_exist", was == "digg".equals(action) ? "1" : "0");
        r.put("digg_count", diggCount(it));
        r.put("bury_count", num(it, "bury_count"));
        return r;
    }

    public synchronized Map<String, Object> likeList(Map<String, String> p) {
        List<Object> all = new ArrayList<>();
        for (long gid : liked) {
            all.add(items.get(gid));
        }
        return page(all, p, true);
    }

    /** Removes the ids from the like list; ids that were not liked fail. */
    public synchronized Map<String, Object> batchUnlike(String groupIds) {
        int clean = 0;
        List<Object> fails = new ArrayList<>();
        for (String s : (groupIds == null ? "" : groupIds).split(",")) {
            if (s.trim().isEmpty()) {
                continue;
            }
            Long gid = Long.valueOf(s.trim());
            if (liked.remove(gid)) {
                clean++;
                record("unlike " + gid);
            } else {
                fails.add(s.trim());
            }
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("clean_count", clean);
        r.put("fail_count", fails.size());
        r.put("fail_group_ids", fails);
        return r;
    }

    public synchronized Map<String, Object> report(Map<String, String> p) {
        long gid = longParam(p, "group_id", 0);
        if (items.containsKey(gid)) {
            hidden.add(gid);
        }
        record("report " + gid + " " + p.get("report_type") + " " + p.get("reason"));
        return new LinkedHashMap<>();
    }

    // ---- comments -----------------------------------------------------------------------------

    public synchronized Map<String, Object> createComment(long groupId, String text) {
        item(groupId);
        if (text == null || text.trim().isEmpty()) {
            throw new Failure(BAD_PARAM, "empty comment");
        }
        Map<String, Object> c = new LinkedHashMap<>();
        long id = nextCommentId++;
        c.put("id", id);
        c.put("group_id", groupId);
        c.put("user_id", str(viewer(), "user_id"));
        c.put("text", text);
        c.put("create_time", System.currentTimeMillis() / 1000);
        comments.add(c);
        record("comment " + groupId + " " + id);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("comment_id", id);
        d.put("comment_id_str", String.valueOf(id));
        d.put("comment_text", text);
        d.put("create_time", c.get("create_time"));
        d.put("group_id", groupId);
        return wrap(d);
    }

    /** Only the viewer's own comments can be deleted. */
    public synchronized Map<String, Object> deleteComment(long id) {
        for (Map<String, Object> c : comments) {
            if (num(c, "id") == id) {
                if (!eq(str(c, "user_id"), str(viewer(), "user_id"))) {
                    throw new Failure(BAD_PARAM, "not your comment: " + id);
                }
                comments.remove(c);
                record("uncomment " + num(c, "group_id") + " " + id);
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("comment_id", id);
                return wrap(d);
            }
        }
        throw new Failure(NOT_FOUND, "comment not found: " + id);
    }

    /** An item's comments, newest first, each with its author. */
    public synchronized List<Object> commentList(long groupId) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : comments) {
            if (num(c, "group_id") == groupId) {
                Map<String, Object> j = new LinkedHashMap<>(c);
                j.put("user_info", userJson(str(c, "user_id")));
                out.add(0, j);
            }
        }
        return out;
    }

    // ---- users --------------------------------------------------------------------------------

    /** The viewer's profile tab (top-level fields). */
    public synchronized Map<String, Object> profile() {
        Map<String, Object> v = viewer();
        String uid = str(v, "user_id");
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("user_id", uid);
        r.put("name", str(v, "name"));
        r.put("avator", image("avatar_" + uid, 96, 96).get("url"));
        r.put("bg_pic", image("bg_" + uid, 720, 360).get("url"));
        r.put("total_digg_count", liked.size());
        r.put("total_following_count", following.size());
        return r;
    }

    public synchronized Map<String, Object> followingList(Map<String, String> p) {
        List<Object> all = new ArrayList<>();
        for (String uid : following) {
            all.add(userJson(uid));
        }
        return page(all, p, false);
    }

    /** follow (true) or unfollow: code/message answer with the user as it is now. */
    public synchronized Map<String, Object> follow(String userId, boolean follow) {
        user(userId);
        boolean was = following.contains(userId);
        if (follow && !was) {
            following.add(0, userId);
        } else if (!follow) {
            following.remove(userId);
        }
        record((follow ? "follow " : "unfollow ") + userId);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("user_id", userId);
        d.put("create", follow && !was);
        d.put("description", follow ? (was ? "already followed" : "followed") : (was ? "unfollowed" : "not followed"));
        d.put("user_info", userJson(userId));
        return wrap(d);
    }

    /** Blocking also ends following; a blocked author's items leave the feeds. */
    public synchronized Map<String, Object> block(String userId, boolean block) {
        user(userId);
        boolean changed = block ? blocked.add(userId) : blocked.remove(userId);
        if (block) {
            following.remove(userId);
        }
        record((block ? "block " : "unblock ") + userId);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("create", changed);
        d.put("description", block ? (changed ? "blocked" : "already blocked") : (changed ? "unblocked" : "not blocked"));
        d.put("block", blocked.contains(userId));
        d.put("user_id", userId);
        return wrap(d);
    }

    /** Videos of a mix (by episode) or of a user (newest first), or a user's mixes. */
    public synchronized Map<String, Object> userVideos(Map<String, String> p) {
        String userId = p.get("user_id");
        long mixId = longParam(p, "mix_id", 0);
        List<Object> all = new ArrayList<>();
        if ("1".equals(p.get("platform_source"))) {
            user(userId);
            for (Map<String, Object> m : mixes.values()) {
                if (eq(str(m, "user_id"), userId)) {
                    all.add(mixJson(m));
                }
            }
            return page(all, p, false);
        }
        if (mixId > 0) {
            if (!mixes.containsKey(mixId)) {
                throw new Failure(NOT_FOUND, "mix not found: " + mixId);
            }
            for (Map<String, Object> it : mixItems(mixId)) {
                all.add(it);
            }
        } else if (userId != null) {
            user(userId);
            for (Map<String, Object> it : visible()) {
                if (eq(str(it, "user_id"), userId) && "video".equals(str(it, "kind"))) {
                    all.add(it);
                }
            }
        } else {
            throw new Failure(BAD_PARAM, "user_id or mix_id required");
        }
        return page(all, p, true);
    }

    // ---- small answers ------------------------------------------------------------------------

    /** Feed items this store has not yet served to anyone. */
    public synchronized Map<String, Object> refreshTip() {
        int count = 0;
        for (Map<String, Object> it : visible()) {
            if (!"live".equals(str(it, "kind")) && !served.contains(num(it, "group_id"))) {
                count++;
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("req_id", "tip" + served.size());
        d.put("count", count);
        d.put("tip", String.format(Locale.US, str(data, "refresh_tip"), count));
        return wrap(d);
    }

    public synchronized Map<String, Object> shorten(String targets) {
        List<Object> out = new ArrayList<>();
        for (String t : (targets == null ? "" : targets).split(",")) {
            if (t.trim().isEmpty()) {
                continue;
            }
            String code = null;
            for (Map.Entry<String, String> e : shortLinks.entrySet()) {
                if (e.getValue().equals(t.trim())) {
                    code = e.getKey();
                }
            }
            if (code == null) {
                code = Integer.toString(shortLinks.size() + 1000, 36);
                shortLinks.put(code, t.trim());
            }
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("short_url", base + "/s/" + code);
            s.put("status", "success");
            s.put("target", t.trim());
            out.add(s);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("now", System.currentTimeMillis() / 1000);
        r.put("data", out);
        return r;
    }

    public synchronized String shortTarget(String code) {
        return shortLinks.get(code);
    }

    // ---- pages and images ---------------------------------------------------------------------

    public synchronized String articlePage(long groupId) {
        Map<String, Object> it = item(groupId);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(str(it, "title"))
                + "</title></head><body><h1>" + esc(str(it, "title")) + "</h1><p class=\"meta\">"
                + esc(source(it)) + " &middot; " + diggCount(it) + " likes &middot; " + commentCount(groupId)
                + " comments</p>" + articleBody(it) + "</body></html>";
    }

    public synchronized String commentPage(long groupId) {
        Map<String, Object> it = item(groupId);
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Comments</title>"
                + "</head><body><h2 class=\"count\">" + commentCount(groupId) + " comments on " + esc(str(it, "title")) + "</h2>");
        for (Object o : commentList(groupId)) {
            Map<?, ?> c = (Map<?, ?>) o;
            sb.append("<div class=\"comment\" data-id=\"").append(c.get("id")).append("\"><b>")
                    .append(esc(String.valueOf(((Map<?, ?>) c.get("user_info")).get("name")))).append("</b><p>")
                    .append(esc(String.valueOf(c.get("text")))).append("</p></div>");
        }
        return sb.append("</body></html>").toString();
    }

    /** The colour of a generated image: the "color" of an avatar's user or a cover's item, else one from its name. */
    public synchronized int color(String name) {
        String[] parts = name.split("_");
        Map<String, Object> owner = null;
        if (parts.length == 2 && parts[0].equals("avatar")) {
            owner = eq(parts[1], str(viewer(), "user_id")) ? viewer() : users.get(parts[1]);
        } else if (parts.length == 2 && parts[0].equals("cover") && parts[1].matches("\\d+")) {
            owner = items.get(Long.parseLong(parts[1]));
        }
        String c = str(owner, "color");
        if (c != null) {
            return Integer.parseInt(c.substring(1), 16);
        }
        return java.awt.Color.HSBtoRGB(((name.hashCode() * 0x9E3779B1) >>> 24) / 255f, 0.45f, 0.85f) & 0xffffff;
    }

    // ---- JSON of items and users --------------------------------------------------------------

    private Map<String, Object> itemJson(Map<String, Object> it, String category) {
        long gid = num(it, "group_id");
        String kind = str(it, "kind");
        Map<String, Object> v = map(it, "video");
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("group_id", gid);
        j.put("item_id", gid);
        j.put("id", gid);
        j.put("unique_key", String.valueOf(gid));
        j.put("title", str(it, "title"));
        List<Object> paras = list(it, "paragraphs");
        j.put("abstract", paras.isEmpty() ? str(it, "title") : String.valueOf(paras.get(0)));
        j.put("description", j.get("abstract"));
        j.put("source", source(it));
        j.put("media_name", source(it));
        j.put("category", category != null ? category : str(it, "category"));
        j.put("category_name", category != null ? category : str(it, "category"));
        j.put("category_server", str(it, "category") != null ? str(it, "category") : kind);
        j.put("content_type", v != null ? "video" : "text");
        j.put("cell_type", "video".equals(kind) ? 49 : 0);
        j.put("publish_time", num(it, "publish_time"));
        j.put("digg_count", diggCount(it));
        j.put("like_count", diggCount(it));
        j.put("is_like", liked.contains(gid));
        j.put("comment_count", commentCount(gid));
        j.put("watch_count", num(it, "watch_count"));
        j.put("share_url", base + "/a" + gid + "/");
        j.put("article_url", base + "/a" + gid + "/");
        j.put("is_deleted", Boolean.TRUE.equals(it.get("is_deleted")));
        if (!list(it, "tags").isEmpty()) {
            j.put("tag", list(it, "tags").get(0));
        }
        j.put("user_info", userJson(str(it, "user_id")));
        Map<String, Object> cover = "video".equals(kind) ? image("cover_" + gid, 360, 640) : image("cover_" + gid, 640, 360);
        j.put("cover_image", cover);
        List<Object> images = new ArrayList<>();
        for (int i = 0; i < num(it, "images"); i++) {
            images.add(image("art_" + gid + "_" + i, 480, 320));
        }
        // An article's own pictures (none for a text-only one); other items show their cover.
        j.put("image_list", images.isEmpty() && !"article".equals(kind) ? Collections.singletonList(cover) : images);
        j.put("cover_list", Collections.singletonList(cover));
        if ("live".equals(kind)) {
            j.put("is_live", true);
            j.put("live_title", str(it, "live_title"));
            j.put("tab_name", str(it, "tab_name"));
            j.put("track_source", str(it, "track_source"));
        }
        if (v != null) {
            j.put("has_video", true);
            j.put("is_short_video", "video".equals(kind));
            j.put("video_cover", cover);
            j.put("video_id", str(v, "video_id"));
            j.put("video_duration", Math.round(((Number) v.get("duration")).doubleValue()));
            Map<String, Object> model = engineModel(v);
            List<Object> streams = list(model, "video_list");
            j.put("video_size", ((Map<?, ?>) streams.get(streams.size() - 1)).get("size"));
            j.put("video_model", playable(v));
            List<Object> preload = new ArrayList<>();
            for (Object s : streams) {
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("key", ((Map<?, ?>) s).get("file_hash"));
                e.put("url", ((Map<?, ?>) s).get("main_url"));
                preload.add(e);
            }
            Map<String, Object> vd = new LinkedHashMap<>();
            vd.put("video_model", model);
            vd.put("video_list", preload);
            j.put("video_data", vd);
        }
        Long mixId = it.get("mix_id") != null ? num(it, "mix_id") : null;
        if (mixId != null && mixes.containsKey(mixId)) {
            Map<String, Object> ep = new LinkedHashMap<>();
            ep.put("index", num(it, "episode"));
            j.put("episode", ep);
            j.put("mix_info", mixJson(mixes.get(mixId)));
        }
        return j;
    }

    /** video_id, video_duration and a stream per definition up to the video's short side. */
    private Map<String, Object> engineModel(Map<String, Object> v) {
        String vid = str(v, "video_id");
        double duration = ((Number) v.get("duration")).doubleValue();
        long w = num(v, "width");
        long h = num(v, "height");
        long side = Math.min(w, h);
        List<Object> streams = new ArrayList<>();
        for (Map.Entry<String, Object> d : map(data, "definitions").entrySet()) {
            long px = Long.parseLong(d.getKey().replace("p", ""));
            if (px > side && !streams.isEmpty()) {
                break;
            }
            long bitrate = ((Number) d.getValue()).longValue();
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("definition", d.getKey());
            s.put("vwidth", w * px / side);
            s.put("vheight", h * px / side);
            s.put("bitrate", bitrate);
            s.put("size", Math.round(duration * bitrate / 8));
            s.put("file_hash", vid + "_" + d.getKey());
            s.put("main_url", base + "/video/" + vid + "/" + d.getKey() + ".mp4");
            streams.add(s);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("video_id", vid);
        m.put("video_duration", duration);
        m.put("video_list", streams);
        return m;
    }

    /** {video_id, url, width, height} of the best stream. */
    private Map<String, Object> playable(Map<String, Object> v) {
        List<Object> streams = list(engineModel(v), "video_list");
        Map<?, ?> best = (Map<?, ?>) streams.get(streams.size() - 1);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("video_id", str(v, "video_id"));
        m.put("url", best.get("main_url"));
        m.put("width", best.get("vwidth"));
        m.put("height", best.get("vheight"));
        return m;
    }

    private Map<String, Object> userJson(String uid) {
        Map<String, Object> u = users.get(uid);
        if (u == null && eq(uid, str(viewer(), "user_id"))) {
            u = viewer();
        }
        if (u == null) {
            return null;
        }
        boolean followed = following.contains(uid);
        int works = 0;
        long likes = 0;
        for (Map<String, Object> it : items.values()) {
            if (eq(str(it, "user_id"), uid) && !Boolean.TRUE.equals(it.get("is_deleted"))) {
                works++;
                likes += diggCount(it);
            }
        }
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("user_id", uid);
        j.put("name", str(u, "name"));
        j.put("avatar_url", image("avatar_" + uid, 96, 96).get("url"));
        j.put("cover_url", image("bg_" + uid, 720, 360).get("url"));
        j.put("description", str(u, "description"));
        j.put("author_category", str(u, "author_category"));
        j.put("is_followed", followed);
        j.put("is_blocked", blocked.contains(uid));
        j.put("account_status", num(u, "account_status"));
        j.put("fans_count", num(u, "fans_count") + (followed ? 1 : 0));
        j.put("following_count", num(u, "following_count"));
        j.put("like_count", likes);
        j.put("works_count", works);
        return j;
    }

    private Map<String, Object> mixJson(Map<String, Object> m) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("mix_id", num(m, "mix_id"));
        j.put("mix_name", str(m, "mix_name"));
        j.put("total", mixItems(num(m, "mix_id")).size());
        return j;
    }

    private Map<String, Object> image(String name, int w, int h) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("url", base + "/img/" + name + ".png?w=" + w + "&h=" + h);
        m.put("uri", name);
        m.put("width", w);
        m.put("height", h);
        return m;
    }

    // ---- helpers ------------------------------------------------------------------------------

    /**
     * Visible items of the category: the item's own category, else the kinds the channel lists;
     * the follow feed (follow_feed_category) only those of the authors the viewer follows.
     */
    private List<Map<String, Object>> feed(String category) {
        Map<String, Object> channels = map(data, "channels");
        boolean follow = "follow_feed_category".equals(category);
        boolean own = false;
        for (Map<String, Object> it : items.values()) {
            own |= category != null && category.equals(str(it, "category"));
        }
        Object kinds = channels.get(own || category == null || !channels.containsKey(category) ? "*" : category);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> it : visible()) {
            if ((own ? category.equals(str(it, "category")) : ((List<?>) kinds).contains(str(it, "kind")))
                    && (!follow || following.contains(str(it, "user_id")))) {
                out.add(it);
            }
        }
        out.sort((a, b) -> Long.compare(num(b, "publish_time"), num(a, "publish_time")));
        return out;
    }

    /** An author's videos on their own page, newest first: blocked authors' too (marked in the user). */
    private List<Map<String, Object>> authorVideos(String uid) {
        user(uid);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> it : items.values()) {
            if (!Boolean.TRUE.equals(it.get("is_deleted")) && !hidden.contains(num(it, "group_id"))
                    && eq(str(it, "user_id"), uid) && "video".equals(str(it, "kind"))) {
                out.add(it);
            }
        }
        out.sort((a, b) -> Long.compare(num(b, "publish_time"), num(a, "publish_time")));
        return out;
    }

    /** Items the viewer may see: not deleted, not hidden, not by a blocked author. */
    private List<Map<String, Object>> visible() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> it : items.values()) {
            if (!Boolean.TRUE.equals(it.get("is_deleted")) && !hidden.contains(num(it, "group_id"))
                    && !blocked.contains(str(it, "user_id"))) {
                out.add(it);
            }
        }
        return out;
    }

    private List<Map<String, Object>> mixItems(long mixId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> it : items.values()) {
            if (it.get("mix_id") != null && num(it, "mix_id") == mixId) {
                out.add(it);
            }
        }
        out.sort((a, b) -> Long.compare(num(a, "episode"), num(b, "episode")));
        return out;
    }

    /** A cursor (offset) page of a list; item maps are turned into item JSON. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> page(List<Object> all, Map<String, String> p, boolean itemsList) {
        int cursor = (int) Math.min(all.size(), Math.max(0, longParam(p, "cursor", 0)));
        int count = (int) Math.max(1, longParam(p, "count", num(data, "page_size")));
        int to = Math.min(all.size(), cursor + count);
        List<Object> out = new ArrayList<>();
        for (Object o : all.subList(cursor, to)) {
            out.add(itemsList ? itemJson((Map<String, Object>) o, null) : o);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("total", all.size());
        r.put("cursor", to);
        r.put("has_more", to < all.size());
        r.put("data", out);
        return r;
    }

    private String articleBody(Map<String, Object> it) {
        long gid = num(it, "group_id");
        StringBuilder sb = new StringBuilder("<div class=\"article\">");
        List<Object> paras = list(it, "paragraphs");
        long images = num(it, "images");
        if (paras.isEmpty() || map(it, "video") != null) {
            sb.append("<img src=\"").append(image("cover_" + gid, 640, 360).get("url")).append("\">");
        }
        for (int i = 0; i < paras.size(); i++) {
            sb.append("<p>").append(esc(String.valueOf(paras.get(i)))).append("</p>");
            if (i < images) {
                sb.append("<img src=\"").append(image("art_" + gid + "_" + i, 480, 320).get("url")).append("\">");
            }
        }
        return sb.append("</div>").toString();
    }

    private Map<String, Object> item(long gid) {
        Map<String, Object> it = items.get(gid);
        if (it == null) {
            throw new Failure(NOT_FOUND, "item not found: " + gid);
        }
        return it;
    }

    private void user(String uid) {
        if (uid == null || !users.containsKey(uid)) {
            throw new Failure(NOT_FOUND, "user not found: " + uid);
        }
    }

    private String source(Map<String, Object> it) {
        if (str(it, "source") != null) {
            return str(it, "source");
        }
        Map<String, Object> u = users.get(str(it, "user_id"));
        return u != null ? str(u, "name") : "";
    }

    private long diggCount(Map<String, Object> it) {
        return num(it, "digg_count") + (liked.contains(num(it, "group_id")) ? 1 : 0);
    }

    private int commentCount(long gid) {
        int n = 0;
        for (Map<String, Object> c : comments) {
            n += num(c, "group_id") == gid ? 1 : 0;
        }
        return n;
    }

    private void record(String action) {
        actions.add(action);
    }

    private static Map<String, Object> wrap(Map<String, Object> d) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("data", d);
        return r;
    }

    static long longParam(Map<String, String> p, String key, long def) {
        try {
            return p.get(key) == null || p.get(key).isEmpty() ? def : Long.parseLong(p.get(key).trim());
        } catch (NumberFormatException e) {
            throw new Failure(BAD_PARAM, "bad " + key + ": " + p.get(key));
        }
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String str(Map<String, Object> m, String key) {
        Object o = m == null ? null : m.get(key);
        return o == null ? null : String.valueOf(o);
    }

    static long num(Map<String, Object> m, String key) {
        Object o = m == null ? null : m.get(key);
        return o instanceof Number ? ((Number) o).longValue() : 0;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Map<String, Object> m, String key) {
        return (Map<String, Object>) m.get(key);
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Map<String, Object> m, String key) {
        Object o = m.get(key);
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }
}
