package com.bytedance.sdk.dp.proguard.ad;

import com.bytedance.sdk.dp.proguard.eventlog.LogEventBuilder;
import com.bytedance.sdk.dp.proguard.model.VideoItem;

/**
 * Sends the ad log events of a slot: fill failures, plays, shows, clicks and the draw ad's end
 * page. Each event carries the slot's category, code id ("ad_id") and extra params; a null slot
 * sends nothing.
 */
public class AdReporter {
    private static final AdReporter INSTANCE = new AdReporter();

    private AdReporter() {
    }

    public static AdReporter getInstance() {
        return INSTANCE;
    }

    /** No ad was ready for the position itemIndex; the other values are the feed's ad spacing. */
    public void reportFillFail(AdSlot slot, int firstPos, int followSep, int followPos, int itemIndex) {
        if (slot == null) {
            return;
        }
        create(slot, "ad_fill_fail")
                .putInt("ad_first_pos", firstPos)
                .putInt("ad_follow_sep", followSep)
                .putInt("ad_follow_pos", followPos)
                .putInt("item_index", itemIndex)
                .send();
    }

    public void reportPlayStart(AdSlot slot) {
        send(slot, "ad_play_start");
    }

    public void reportPlayPause(AdSlot slot) {
        send(slot, "ad_play_pause");
    }

    public void reportPlayContinue(AdSlot slot) {
        send(slot, "ad_play_continue");
    }

    public void reportPlayComplete(AdSlot slot) {
        send(slot, "ad_play_complete");
    }

    public void reportShow(AdSlot slot) {
        send(slot, "ad_show");
    }

    public void reportClick(AdSlot slot) {
        send(slot, "ad_click");
    }

    public void reportOverShow(AdSlot slot, VideoItem item) {
        sendOver(slot, "ad_over_show", item);
    }

    public void reportOverClick(AdSlot slot, VideoItem item) {
        sendOver(slot, "ad_over_click", item);
    }

    public void reportOverSelected(AdSlot slot, VideoItem item) {
        sendOver(slot, "ad_over_selected", item);
    }

    public void reportOverReplay(AdSlot slot, VideoItem item) {
        sendOver(slot, "ad_over_replay", item);
    }

    /** skipClicked: the end page was left through its skip button. */
    public void reportOverUnselected(AdSlot slot, VideoItem item, boolean skipClicked) {
        if (slot == null) {
            return;
        }
        over(slot, "ad_over_unselected", item).putInt("skip", skipClicked ? 1 : 0).send();
    }

    private void send(AdSlot slot, String event) {
        if (slot != null) {
            create(slot, event).send();
        }
    }

    private void sendOver(AdSlot slot, String event, VideoItem item) {
        if (slot != null) {
            over(slot, event, item).send();
        }
    }

    private LogEventBuilder over(AdSlot slot, String event, VideoItem item) {
        LogEventBuilder builder = create(slot, event);
        if (item != null) {
            builder.putLong("group_id", item.getGroupId());
        }
        return builder;
    }

    private LogEventBuilder create(AdSlot slot, String event) {
        return LogEventBuilder.create(slot.getCategory(), event, slot.getScene(), slot.getExtra())
                .putString("category_name", slot.getCategory())
                .putString("ad_id", slot.getAdId());
    }
}
