/*
 * Sends one log event per comment-panel action through LogEventBuilder, using the source,
 * enter-from and extra params given to init. Every event carries the enter-from, a fixed "detail"
 * position, the item's pager position and the comment index. When an item is given, it also
 * carries the item's group id, item id and server category. init must run before the track
 * methods; otherwise source, enter-from and params are still null when events are built.
 */
package com.bytedance.sdk.dp.proguard.draw;

import com.bytedance.sdk.dp.proguard.eventlog.LogEventBuilder;
import com.bytedance.sdk.dp.proguard.model.VideoItem;

import java.util.Map;

/**
 * Logs what the user does in the comment panel of a draw item: opening the input, scrolling the
 * list, posting and deleting a comment.
 */
class DrawCommentTracker {
    private String source;
    private String enterFrom;
    private Map<String, Object> params;

    void init(String source, String enterFrom, Map<String, Object> params) {
        this.source = source;
        this.enterFrom = enterFrom;
        this.params = params;
    }

    void trackInputClick(VideoItem item, int position, int index) {
        send("comment_write_button", item, position, index);
    }

    void trackScroll(VideoItem item, int position, int index) {
        send("comment_list_scroll", item, position, index);
    }

    void trackCommentAdd(VideoItem item, int position, int index) {
        send("rt_post_comment", item, position, index);
    }

    void trackCommentDelete(VideoItem item, int position, int index) {
        send("rt_delete_comment", item, position, index);
    }

    private void send(String event, VideoItem item, int position, int index) {
        // enter_from is put as a field of its own as well as being passed to create.
        LogEventBuilder builder = LogEventBuilder.create(source, event, enterFrom, params)
                .putString("enter_from", enterFrom)
                .putString("position", "detail")
                .putInt("item_position", position)
                .putInt("comment_index", index);
        // A null item still sends the event, just without the item fields.
        if (item != null) {
            builder.putLong("group_id", item.getGroupId())
                    .putLong("item_id", item.getItemId())
                    .putString("category_server", item.getCategoryServer());
        }
        builder.send();
    }
}
