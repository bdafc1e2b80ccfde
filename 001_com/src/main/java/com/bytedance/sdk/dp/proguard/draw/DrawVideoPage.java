/*
 * Binds a VideoItem to the page's views and drives its player from the adapter's lifecycle calls.
 * bindDrawItem fills text, counts, images and margins, and bindDrawItemWithPlay hands the player
 * its source. onResume selects and starts the page, onPause and onStart suspend and restart it,
 * onDestroy deselects and stops it, and release also unregisters and clears. The selected,
 * playing, started and userPaused flags are shared between these calls and the player's callbacks.
 * Like state comes from DrawLikeHelper's cache, and an EventBus listener refreshes the count when
 * a matching DrawActionRequest is posted.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.host.core.guide.DPLikeGuideView;
import com.bytedance.sdk.dp.host.core.view.DPDrawLineBar;
import com.bytedance.sdk.dp.host.core.view.DPMarqueeView;
import com.bytedance.sdk.dp.host.core.view.DPMusicLayout;
import com.bytedance.sdk.dp.host.core.view.like.DPLikeAnimLayout;
import com.bytedance.sdk.dp.host.vod.DPPlayerView;
import com.bytedance.sdk.dp.host.vod.VideoCallback;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.api.DpRequestManager;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.bus.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;
import com.bytedance.sdk.dp.proguard.device.GuideState;
import com.bytedance.sdk.dp.proguard.event.DrawActionRequest;
import com.bytedance.sdk.dp.proguard.device.ToastUtils;
import com.bytedance.sdk.dp.proguard.image.ImageLoader;
import com.bytedance.sdk.dp.proguard.model.ItemAction;
import com.bytedance.sdk.dp.proguard.model.UserInfo;
import com.bytedance.sdk.dp.proguard.model.VideoInfo;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.res.R;
import com.bytedance.sdk.dp.proguard.response.FollowActionResponse;
import com.bytedance.sdk.dp.proguard.social.FollowParams;
import com.bytedance.sdk.dp.utils.CommonUtils;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import org.json.JSONObject;

import java.util.Map;

/**
 * Page of a plain video in the draw feed: the player with the item's cover until it renders, the
 * author's avatar with a follow button, like, comment and share on the right, the author's name,
 * the title, the mix bar and the music line at the bottom, and the like guide on the first page.
 * A tap pauses or resumes, a double tap likes. While the page is selected it plays in a loop and
 * tells the host's IDPDrawListener of play, pause, continue, each completion and, on leaving, the
 * end of the watch.
 */
class DrawVideoPage extends BaseVideoHolder<VideoItem> {

    private final int feedOffset;
    private final DrawAdapter.Listener callbacks;
    private final DPWidgetDrawParams drawParams;
    /**
     * Sent as the category name with follow requests.
     */
    private final String category;

    /**
     * The root view last bound; findViews runs again only when a different root arrives, so
     * lookups and listeners are set once per view.
     */
    private View itemView;
    private DPPlayerView playerView;
    private ImageView coverView;
    private ImageView pauseView;
    private DPLikeAnimLayout likeLayout;
    private ImageView avatarView;
    private TextView followView;
    private ImageView likeView;
    private TextView likeCountView;
    private TextView commentView;
    private DPMusicLayout musicLayout;
    private TextView mixView;
    private TextView nameView;
    private TextView titleView;
    private DPMarqueeView musicNameView;
    private DPDrawLineBar lineBar;

    private VideoItem item;
    private int position;
    /**
     * True from onResume until onDestroy; togglePause and onStart act only while it is set, and
     * onDestroy returns early without it.
     */
    private boolean selected;
    /**
     * Whether the page should be playing now; a start the player carries out late (it waits for
     * its surface) is undone when the page was paused meanwhile.
     */
    private boolean playing;
    /**
     * False until the player's first real start after onResume; it chooses between the first show
     * and play reports and later continue reports, and gates pause and over reports.
     */
    private boolean started;
    /**
     * Set when a tap paused the video, so onStart does not restart it.
     */
    private boolean userPaused;

    DrawVideoPage(int feedOffset, int topOffset, DrawAdapter.Listener callbacks, DPWidgetDrawParams params, int scene,
                  String category, String source, AdSlot first, AdSlot fourth, Map<String, Object> extra,
                  AdSlot second, AdSlot third) {
        this.feedOffset = feedOffset;
        this.callbacks = callbacks;
        this.drawParams = params;
        this.category = category;
    }

    @Override
    public Object getLayoutId() {
        return R.layout.ttdp_item_draw_video;
    }

    @Override
    public void bindDrawItem(VideoItem item, int position, View view) {
        this.item = item;
        this.position = position;
        // Registered on every bind and unregistered only in release; the listener always compares
        // against the current item.
        EventBus.getInstance().register(likeListener);
        if (itemView != view) {
            itemView = view;
            findViews(view);
        }
        // 16 dp plus the computed offset lifts both bottom rows; if computeBottomOffset returns
        // 20, both margins become dp2px(36).
        int bottom = ScreenUtils.dp2px(16 + DrawFragment.computeBottomOffset(feedOffset, drawParams.mBottomOffset));
        ((ViewGroup.MarginLayoutParams) view.findViewById(R.id.ttdp_draw_video_bottom).getLayoutParams()).bottomMargin = bottom;
        ((ViewGroup.MarginLayoutParams) view.findViewById(R.id.ttdp_draw_video_actions).getLayoutParams()).bottomMargin = bottom;
        Context context = view.getContext();
        UserInfo user = item.getUserInfo();
        // Without user info the item's source is used as the name, and either may be null.
        String name = user != null ? user.getName() : item.getSource();
        // A null or empty name leaves the line blank rather than showing a lone "@".
        nameView.setText(TextUtils.isEmpty(name) ? "" : "@" + name);
        titleView.setText(item.getTitle());
        musicNameView.setText(context.getString(R.string.ttdp_news_draw_video_text) + " - @" + (name == null ? "" : name));
        // Hidden when there is no user, the user is already followed, or the host hides follow.
        followView.setVisibility(user == null || user.isFollowed() || drawParams.mIsHideFollow ? View.GONE : View.VISIBLE);
        commentView.setText(context.getString(R.string.ttdp_str_comment_count, CommonUtils.formatCount(item.getCommentCount(), 2)));
        // The mix bar shows only with a mix_info object, a positive mix_id and a non-empty name;
        // with name "A" and episode index 3 it reads "A · 第3集".
        JSONObject mix = item.getOriginalJson().optJSONObject("mix_info");
        String mixName = mix != null ? mix.optString("mix_name") : null;
        if (mix != null && mix.optLong("mix_id") > 0 && !TextUtils.isEmpty(mixName)) {
            mixView.setText(item.getEpisode() != null ? mixName + " · 第" + item.getEpisode().getIndex() + "集" : mixName);
            mixView.setVisibility(View.VISIBLE);
        } else {
            mixView.setVisibility(View.GONE);
        }
        updateLike();
        // The same avatar, from the user or else the item's author field, goes to both the avatar
        // and the music icon.
        String avatar = user != null ? user.getAvatarUrl() : item.getAuthorAvatar();
        ImageLoader.with(context).load(avatar).placeholder(R.drawable.ttdp_head).centerCrop().into(avatarView);
        ImageLoader.with(context).load(avatar).placeholder(R.drawable.ttdp_head).centerCrop().into(musicLayout.getIconView());
        // The cover stays visible until the player's onRenderStart hides it.
        coverView.setVisibility(View.VISIBLE);
        pauseView.setVisibility(View.GONE);
        String cover = item.getCoverImage() != null ? item.getCoverImage().getUrl() : null;
        ImageLoader.with(context).load(cover).centerCrop().into(coverView);
    }

    private void findViews(View view) {
        playerView = view.findViewById(R.id.ttdp_draw_video_player);
        coverView = view.findViewById(R.id.ttdp_draw_video_cover);
        pauseView = view.findViewById(R.id.ttdp_draw_video_pause);
        likeLayout = view.findViewById(R.id.ttdp_draw_video_like_layout);
        avatarView = view.findViewById(R.id.ttdp_draw_video_avatar);
        followView = view.findViewById(R.id.ttdp_draw_video_follow);
        likeView = view.findViewById(R.id.ttdp_draw_video_like);
        likeCountView = view.findViewById(R.id.ttdp_draw_video_like_count);
        commentView = view.findViewById(R.id.ttdp_draw_video_comment);
        musicLayout = view.findViewById(R.id.ttdp_draw_video_music);
        mixView = view.findViewById(R.id.ttdp_draw_video_mix);
        nameView = view.findViewById(R.id.ttdp_draw_video_name);
        titleView = view.findViewById(R.id.ttdp_draw_video_title);
        musicNameView = view.findViewById(R.id.ttdp_draw_video_music_name);
        lineBar = view.findViewById(R.id.ttdp_draw_video_line);
        // One listener serves every clickable view; onViewClick picks the action by view id.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        };
        avatarView.setOnClickListener(click);
        nameView.setOnClickListener(click);
        followView.setOnClickListener(click);
        likeView.setOnClickListener(click);
        commentView.setOnClickListener(click);
        view.findViewById(R.id.ttdp_draw_video_share).setOnClickListener(click);
        mixView.setOnClickListener(click);
        likeLayout.setListener(new DPLikeAnimLayout.LikeListener() {
            @Override
            public void onLike() {
                // A double tap only likes; on an already liked item it does nothing and never
                // unlikes.
                if (!DrawLikeHelper.isLiked(item.getGroupId())) {
                    callbacks.onLikeClick(likeView, item);
                    updateLike();
                }
            }

            @Override
            public void onLikeCancel() {
                togglePause();
            }

            @Override
            public void onLikeEnd() {
            }
        });
    }

    private void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.ttdp_draw_video_avatar || id == R.id.ttdp_draw_video_name) {
            callbacks.onAvatarClick(v, item);
        } else if (id == R.id.ttdp_draw_video_follow) {
            follow();
        } else if (id == R.id.ttdp_draw_video_like) {
            // updateLike reads the cache right after the adapter handles the tap; later changes,
            // such as a rollback, arrive through likeListener.
            callbacks.onLikeClick(v, item);
            updateLike();
        } else if (id == R.id.ttdp_draw_video_comment) {
            callbacks.onCommentClick(v, item);
        } else if (id == R.id.ttdp_draw_video_share) {
            callbacks.onAction(new ItemAction(DrawFragment.ACTION_SHARE, item));
        } else if (id == R.id.ttdp_draw_video_mix) {
            callbacks.onAction(new ItemAction(DrawFragment.ACTION_MIX, item));
        }
    }

    /**
     * The served count holds the viewer's like when the server said so; the like state itself is
     * the one kept on the device.
     */
    private void updateLike() {
        boolean liked = DrawLikeHelper.isLiked(item.getGroupId());
        likeView.setImageResource(liked ? R.drawable.ttdp_news_like : R.drawable.ttdp_news_unlike);
        // With a digg count of 10 and the server reporting a like, a locally liked item shows 10
        // and an unliked one 9; without the server's like, liking shows 11.
        likeCountView.setText(CommonUtils.formatCount(item.getDiggCount() + (liked ? 1 : 0) - (item.isLike() ? 1 : 0), 2));
    }

    /**
     * A like changed elsewhere, or undone after a failed request, shows on the page.
     */
    private final EventListener likeListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            // Events for other group ids, or before any item is bound, are ignored.
            if (event instanceof DrawActionRequest && item != null && ((DrawActionRequest) event).getGroupId() == item.getGroupId()) {
                updateLike();
            }
        }
    };

    private void follow() {
        final UserInfo user = item.getUserInfo();
        // Without user info no request is sent.
        if (user == null) {
            return;
        }
        final Context context = followView.getContext();
        DpRequestManager.updateFollow(false, FollowParams.create().setUserId(user.getUserId())
                .setFromGid(item.getGroupId()).setCategoryName(category), new ResponseCallback<FollowActionResponse>() {
            @Override
            public void onSuccess(FollowActionResponse data) {
                // Marking the user followed keeps the button hidden when this item is bound again.
                user.setFollowed(true);
                followView.setVisibility(View.GONE);
                callbacks.onFollowChanged(true);
            }

            @Override
            public void onError(int code, String msg, FollowActionResponse data) {
                // On failure the button stays visible so the user can retry.
                ToastUtils.showToast(context, context.getString(R.string.ttdp_follow_failed_tips));
            }
        });
    }

    @Override
    public void bindDrawItemWithPlay(boolean selected, VideoItem item, int position, View view) {
        playerView.setVideoListener(videoListener);
        playerView.setLooping(true);
        String url = null;
        String key = null;
        // Only the first VideoInfo is used; with no video data or an empty list both url and key
        // stay null.
        if (item.getVideoData() != null && !item.getVideoData().getVideoInfos().isEmpty()) {
            VideoInfo info = item.getVideoData().getVideoInfos().get(0);
            url = info.getUrl();
            key = callbacks.getItemKey(item);
        }
        playerView.setDataSource(url, key);
    }

    private final VideoCallback videoListener = new VideoCallback() {
        @Override
        public void onRenderStart() {
            coverView.setVisibility(View.GONE);
            lineBar.hide();
            callbacks.onLoadingChanged(false);
        }

        @Override
        public void onStart() {
            // The page was paused before the player got going, so the start is undone here and
            // nothing is reported.
            if (!playing) {
                playerView.pause();
                return;
            }
            IDPDrawListener listener = drawParams.mListener;
            if (!started) {
                // Shown and played are told once the page really plays, so a page selected behind
                // a hidden tab tells nothing.
                started = true;
                callbacks.onItemShow(item);
                callbacks.onItemPlay(item);
            } else {
                callbacks.getPlayReporter().onVideoResume(item);
                if (listener != null) {
                    listener.onDPVideoContinue(DrawFragment.itemMap(item));
                }
            }
            musicLayout.start();
            musicNameView.resume();
        }

        @Override
        public void onPause() {
            // Pauses before the first real start, including the one just above, report nothing.
            if (!started) {
                return;
            }
            callbacks.getPlayReporter().onVideoPause(item);
            if (drawParams.mListener != null) {
                drawParams.mListener.onDPVideoPause(DrawFragment.itemMap(item));
            }
            musicLayout.pause();
            musicNameView.pause();
        }

        @Override
        public void onCompletion() {
            // Not gated by started, so each loop of the looping player reports a completion.
            callbacks.getPlayReporter().onVideoComplete(item);
            if (drawParams.mListener != null) {
                drawParams.mListener.onDPVideoCompletion(DrawFragment.itemMap(item));
            }
        }

        @Override
        public void onError(int error, String vid, Throwable cause) {
            // On error the cover is shown again and the loading state is cleared.
            coverView.setVisibility(View.VISIBLE);
            lineBar.hide();
            callbacks.onLoadingChanged(false);
        }
    };

    private void togglePause() {
        if (!selected) {
            return;
        }
        // Decided from the player's current state: a playing video pauses and shows the icon, a
        // stopped one starts and hides it.
        userPaused = playerView.isPlaying();
        playing = !userPaused;
        if (userPaused) {
            playerView.pause();
        } else {
            playerView.start();
        }
        pauseView.setVisibility(userPaused ? View.VISIBLE : View.GONE);
    }

    /**
     * The page became the selected one: it starts playing, and shows the like guide once.
     */
    @Override
    public void onResume() {
        // Reset so a newly selected page reports show and play once more when the player really
        // starts.
        selected = true;
        playing = true;
        started = false;
        userPaused = false;
        // The loading bar shows only when the player is not already playing.
        if (!playerView.isPlaying()) {
            lineBar.show();
            callbacks.onLoadingChanged(true);
        }
        playerView.start();
        // The flag is stored before the guide is built, so the guide appears at most once while
        // GuideState keeps it.
        if (drawParams.mIsShowGuide && !GuideState.getInstance().isLikeGuideShown()) {
            GuideState.getInstance().setLikeGuideShown();
            DPLikeGuideView guide = new DPLikeGuideView(itemView.getContext());
            guide.setParentView((ViewGroup) itemView);
            guide.attachToParent();
            guide.scheduleAnimation(5000);
        }
    }

    @Override
    public void onPause() {
        // Cleared before pausing so a start the player delivers late is undone in onStart.
        playing = false;
        playerView.pause();
    }

    @Override
    public void onStart() {
        // Restarts only the selected page, and not one the user paused by tapping.
        if (selected && !userPaused) {
            playing = true;
            playerView.start();
        }
    }

    /**
     * The page is no longer the selected one: playback ends and the host hears how long it was
     * watched.
     */
    @Override
    public void onDestroy() {
        if (!selected) {
            return;
        }
        selected = false;
        playing = false;
        // Over is reported only when the page really played.
        if (started) {
            callbacks.getPlayReporter().onVideoOver(item);
            if (drawParams.mListener != null) {
                Map<String, Object> map = DrawFragment.itemMap(item);
                // Integer percent of the current position over the duration, for example 4500 of
                // 9000 gives 50; a zero duration gives 0.
                map.put("percent", playerView.getDuration() > 0 ? playerView.getCurrentPosition() * 100 / playerView.getDuration() : 0);
                map.put("duration", playerView.getWatchedDuration());
                drawParams.mListener.onDPVideoOver(map);
            }
        }
        playerView.stop();
        musicLayout.pause();
        musicNameView.stop();
        lineBar.hide();
        // The page is left showing its cover with no pause icon, ready for the next selection.
        coverView.setVisibility(View.VISIBLE);
        pauseView.setVisibility(View.GONE);
    }

    @Override
    public void release() {
        // Unregistered first so no like event reaches a page being torn down.
        EventBus.getInstance().unregister(likeListener);
        // Stops and reports only if the page is still selected; otherwise it returns at once and
        // the clearing below still runs.
        onDestroy();
        playerView.clear();
        musicLayout.reset();
        likeLayout.reset();
    }
}
