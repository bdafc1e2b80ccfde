/*
 * Feeds a vertical pager of feed items, picking a holder class per item type and handing each new
 * holder the offsets, draw params, scene, category, source, extra params and ad slots set earlier,
 * so setter changes only reach holders created afterwards. Incoming lists pass through
 * filterItems, which drops videos by a blocked user id. One current holder is tracked and driven
 * through its lifecycle: selectHolder swaps and resumes it, startCurrent and pauseCurrent forward
 * to it, and replaceItems swaps the data and destroys it. Removing an ad, live or drama item
 * records a PlayEvent, and getTotalCount adds those records to the live count.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.host.core.view.BasePagerAdapter;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.device.DrawChecks;
import com.bytedance.sdk.dp.proguard.model.ItemAction;
import com.bytedance.sdk.dp.proguard.model.UserInfo;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.utils.LG;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DrawAdapter extends BasePagerAdapter {
    private int currentPosition = -1; // 当前选中的位置
    private String blockedUserId;

    // records of items taken out through remove(int)
    private List<PlayEvent> pendingEvents = new ArrayList<>();
    private Map<String, Object> extraParams;

    /**
     * The selected holder; only selectHolder, replaceItems, startCurrent and pauseCurrent use it,
     * and a holder dropped from here is destroyed.
     */
    private BaseVideoHolder currentHolder;


    @Override
    public void onBindHolder(BasePagerAdapter.Holder holder, Object data, int position, boolean isPreload) {
        bindHolder((BaseVideoHolder) holder, data, position, isPreload);
    }

    @Override
    public BasePagerAdapter.Holder onCreateHolder(ViewGroup parent, int viewType, int position) {
        return createHolder(parent, viewType, position);
    }

    public DrawAdapter(Context context, Map<String, Object> extraParams) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"));
        this.extraParams = extraParams;
    }

    /**
     * Every holder createHolder builds receives this listener.
     */
    public interface Listener {

        Context getContext();

        int getPageIndex();

        long getGroupId();

        int getCurrentPosition();

        String getEnterFrom();

        VideoPlayReporter getPlayReporter();

        String getItemKey(VideoItem item);

        void onLoadingChanged(boolean isLoad);

        void onDataChanged();

        void onFollowChanged(boolean isFollowed);

        void onItemShow(Object o);

        void onItemPlay(VideoItem item);

        void onVideoRenderStart();

        void scrollToNext(boolean smooth);

        PlayStateListener getPlayStateListener();

        void onAvatarClick(View view, VideoItem item);

        void onLikeClick(View view, VideoItem item);

        void onCommentClick(View view, VideoItem item);

        void onAction(ItemAction action);
    }

    /**
     * Playback of the ad holders' videos, as the feed hears of it.
     */
    public interface PlayStateListener {
        void onStart();

        void onPause();

        void onResume();

        void onComplete();

        void onError();
    }

    private String source;
    private String category;

    public void setSource(String source) {
        this.source = source;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    private Listener listener;

    /**
     * scene, topOffset and feedOffset are read only when a holder is created; topOffset goes only
     * to DrawVideoPage.
     */
    private int scene;
    private int topOffset = 0;
    private int feedOffset = 0;

    public void setFeedOffset(int i) {
        feedOffset = i;
    }

    public void setTopOffset(int i) {
        topOffset = i;
    }


    public void setScene(int scene) {
        this.scene = scene;
    }


    public void setListener(Listener listener) {
        // Holders receive the value returned by ZeusTransformUtils.wrapperContextForParams, not
        // the argument itself.
        this.listener = (Listener) ZeusTransformUtils.wrapperContextForParams(listener, Listener.class, "com.byted.dpsdklivex");
    }

    /**
     * Parameters arrive as first, fourth, third, second; each is stored in the field of the same
     * name, so callers must pass them in that order.
     */
    public void setAdSlots(AdSlot adSlotFirst, AdSlot adSlotFourth, AdSlot adSlotThird, AdSlot adSlotSecond) {
        this.adSlotFirst = adSlotFirst;
        this.adSlotSecond = adSlotSecond;
        this.adSlotThird = adSlotThird;
        this.adSlotFourth = adSlotFourth;
    }

    private AdSlot adSlotFirst;
    private AdSlot adSlotSecond;
    private AdSlot adSlotThird;
    private AdSlot adSlotFourth;


    private DPWidgetDrawParams drawParams;

    public void setDrawParams(DPWidgetDrawParams params) {
        this.drawParams = params;
    }



    /**
     * viewType comes from getItemViewType. Every ad holder gets adSlotFirst, and plain videos and
     * unknown types get DrawVideoPage with all four slots.
     */
    public BaseVideoHolder createHolder(ViewGroup parent, int viewType, int position) {
        // Live holders get no ad slot and no topOffset, while every ad holder gets only
        // adSlotFirst.
        switch (viewType) {
            case OBJ_NORMAL_AD:
                return new DrawNormalAdHolder(feedOffset, adSlotFirst, listener, drawParams);
            case OBJ_NATIVE_AD:
                return new DrawNativeAdHolder(feedOffset, adSlotFirst, listener, drawParams);
            case OBJ_PANGLE_DRAW_AD:
                return new DrawAdHolder(feedOffset, adSlotFirst, listener, drawParams);
            case OBJ_PANGLE_DRAW_2_AD:
                return new DrawAdHolder2(feedOffset, adSlotFirst, listener, drawParams);
            case OBJ_VIDEO_LIVE:
                return new DrawLiveHolder(feedOffset, listener, drawParams, scene, category, source, extraParams);
            default:
                return new DrawVideoPage(feedOffset, topOffset, listener, drawParams, scene, category, source, adSlotFirst, adSlotFourth, extraParams, adSlotSecond, adSlotThird);
        }
    }


    /**
     * Each recorded removal counts once: 8 items left after removing 2 ad items gives 10. Removing
     * a plain video or an object of another type adds nothing.
     */
    public int getTotalCount() {
        return getCount() + pendingEvents.size();
    }

    @Override
    public Object remove(int position) {
        // The base class removes first and the record keeps the old position. Flags are checked
        // ad, then live, then drama, so an item flagged more than once is recorded by the first
        // match.
        Object obj = super.remove(position);
        if (obj instanceof VideoItem) {
            VideoItem item = (VideoItem) obj;
            if (item.isAd()) {
                pendingEvents.add(PlayEvent.forPlay(position));
            } else if (item.isLive()) {
                pendingEvents.add(PlayEvent.forStart(position));
            } else if (item.isDrama()) {
                pendingEvents.add(PlayEvent.forEnd(position));
            }
        } else if (obj instanceof NativeAdItem || obj instanceof NormalAdItem) {
            pendingEvents.add(PlayEvent.forPlay(position));
        }
        return obj;
    }


    /**
     * Video types are in the 1000s and ad types in the 2000s; they only need to be distinct, as
     * createHolder switches on them.
     */
    private static final int OBJ_VIDEO = 1000;

    private static final int OBJ_VIDEO_LIVE = 1001;

    private static final int OBJ_NORMAL_AD = 2000;
    private static final int OBJ_NATIVE_AD = 2001;
    private static final int OBJ_PANGLE_DRAW_AD = 2002;
    private static final int OBJ_PANGLE_DRAW_2_AD = 2003;

    @Override
    public int getItemViewType(int index) {
        // Standalone NormalAdItem and NativeAdItem objects are tested before VideoItem; anything
        // unrecognized, null included, counts as OBJ_VIDEO.
        Object obj = getItem(index);
        if (obj instanceof NormalAdItem) {
            return OBJ_NORMAL_AD;
        }

        if (obj instanceof NativeAdItem) {
            return OBJ_NATIVE_AD;
        }

        if (obj instanceof VideoItem) {
            VideoItem item = (VideoItem) obj;
            if (item.isAd()) {
                // Ad videos pick between two draw holders by DrawChecks with the ad code ids from
                // drawParams, passing nulls when no params are set.
                if (DrawChecks.isLiveEnabledFor(drawParams == null ? null : drawParams.mAdCodeId, drawParams == null ? null : drawParams.mNativeAdCodeId)) {
                    return OBJ_PANGLE_DRAW_2_AD;
                }
                return OBJ_PANGLE_DRAW_AD;
            } else if (item.isLive()) {
                return OBJ_VIDEO_LIVE;
            }
            return OBJ_VIDEO;
        }
        return OBJ_VIDEO;
    }

    /**
     * addData, setDataFrom and setData all filter first, so a blocked user's videos do not enter
     * through them.
     */
    @Override
    public void addData(List<Object> data) {
        super.addData(filterItems(data));
    }


    @Override
    public void setDataFrom(int position, List<Object> data) {
        super.setDataFrom(position, filterItems(data));
    }


    @Override
    public void setData(List<Object> data) {
        super.setData(filterItems(data));
    }

    /**
     * Without a blocked id the caller's list comes back as is, null included. Otherwise a new list
     * is built: null or empty input gives an empty list, and blocked id u1 with [video by u1,
     * NativeAdItem, video by u2] keeps the last two.
     */
    private List<Object> filterItems(List<Object> data) {
        if (TextUtils.isEmpty(blockedUserId)) return data;
        List<Object> filteredList = new ArrayList<>();
        if (data == null || data.isEmpty()) {
            return filteredList;
        }
        for (int i = 0; i < data.size(); i++) {
            Object item = data.get(i);
            Object afterBlackCheck = filterBlockedUser(item);
            if (afterBlackCheck != null) {
                filteredList.add(item);
            }
        }
        return filteredList;
    }

    /**
     * Only a VideoItem whose user info id equals the blocked id is dropped; the logged isBlocked
     * flag does not affect the result.
     */
    private Object filterBlockedUser(Object item) {
        if (!TextUtils.isEmpty(blockedUserId)) {
            if (item instanceof VideoItem) {
                UserInfo userInfo = ((VideoItem) item).getUserInfo();
                if (userInfo != null) {
                    String id = userInfo.getUserId();
                    if (TextUtils.equals(id, blockedUserId)) {
                        LG.d("DrawAdapter2", "userId = " + id + " isBlocked = " + userInfo.isBlocked());
                        return null;
                    }
                }
            }
        }

        return item;
    }


    /**
     * Applies only to data added or set afterwards; items already held are left alone.
     */
    public void setBlockedUserId(String blockedUserId) {
        this.blockedUserId = blockedUserId;
    }


    /**
     * Passes null as the data; with a blocked id set, filterItems turns it into an empty list
     * before the base class sees it.
     */
    public void trimToCurrent() {
        setDataFrom(getCurrentIndex(), null);
    }

    /**
     * 移除从position开始之后的所有数据
     */
    public int trimAfter(int position) {
        // Keeps the items before position and returns the number dropped: 10 items and position 6
        // keep indices 0 to 5, notify range (6, 4) and return 4. An empty adapter, or a position
        // at the last index or past it, changes nothing and returns 0.
        int count = getCount();
        int removeCount = 0;
        if (count > 0 && position < count - 1) {
            List<Object> datas = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                if (i < position) {
                    Object obj = getItem(i);
                    if (obj != null) {
                        datas.add(obj);
                    }
                } else {
                    break;
                }
            }
            // dataList is rewritten in place without filterItems, and the range notification is
            // what informs the pager.
            dataList.clear();
            dataList.addAll(datas);
            removeCount = count - position;
            notifyRangeRemoved(position, removeCount);
        }
        return Math.max(removeCount, 0);
    }


    /**
     * The current holder gets onSelectChanged(true) before onEnd runs and the new data is set.
     * currentPosition then resets to -1 so the next selectHolder proceeds even for the old
     * position. The old holder is destroyed last and no holder replaces it.
     */
    public void replaceItems(List<Object> data, Runnable onEnd) {
        data = (List<Object>) ZeusTransformUtils.wrapperContextForParams(data, List.class, "com.byted.dpsdklivex");
        onEnd = (Runnable) ZeusTransformUtils.wrapperContextForParams(onEnd, Runnable.class, "com.byted.dpsdklivex");
        if (currentHolder != null) {
            currentHolder.onSelectChanged(true);
        }
        if (onEnd != null) {
            onEnd.run();
        }
        setData(data);
        currentPosition = -1;

        if (currentHolder != null) {
            currentHolder.onDestroy();
            currentHolder = null;
        }
    }


    /**
     * Both methods do nothing while no holder is selected.
     */
    public void startCurrent() {
        if (currentHolder != null) {
            currentHolder.onStart();
        }
    }

    public void pauseCurrent() {
        if (currentHolder != null) {
            currentHolder.onPause();
            LG.i("DrawAdapter2", "onUserInvisible holder pause");
        }
    }


    /**
     * Returns at once for the current position. With a different holder, the old one is deselected
     * and destroyed, then the new one resumes and pauses at once if isNeedPause. With the same
     * holder only currentPosition moves, and a null holder leaves none selected.
     */
    public void selectHolder(int position, BaseVideoHolder holder, boolean isNeedPause) {
        if (position == currentPosition) {
            return;
        }
        currentPosition = position;

        if (currentHolder != holder) {
            if (currentHolder != null) {
                currentHolder.onSelectChanged(false);
                currentHolder.onDestroy();
                currentHolder = null;
            }
            currentHolder = holder;
            if (currentHolder != null) {
                currentHolder.onResume();
                if (isNeedPause) {
                    currentHolder.onPause();
                    LG.i("DrawAdapter2", "DrawAdapter2 onPageSelected holder pause, pos = " + position + " , holder = " + holder + " ,isNeedPause = " + true);
                }
            }
        }
    }

    public void bindHolder(BaseVideoHolder holder, Object data, int position, boolean preload) {
    }

}
