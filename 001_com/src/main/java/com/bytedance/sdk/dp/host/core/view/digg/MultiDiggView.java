/*
 * Full-size overlay that counts repeated likes on a tapped view and shows the count and a burst
 * animation above it. The host passes each touch event of the liked view to onDigg. A tap on a
 * liked view within changeInterval of the last counted tap continues the count. A long press
 * starts a main-thread message loop that adds one every 100 ms until the finger lifts. anchorRef,
 * clickNum, lastClickTime and isUp are shared by the tap path, the gesture detector, that loop and
 * dispatchTouchEvent.
 */
package com.bytedance.sdk.dp.host.core.view.digg;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.utils.WeakHandler;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连续点赞的事件处理及数字、动画的显示
 */
public class MultiDiggView extends FrameLayout implements WeakHandler.Callback {

    // 单次上限变化的时间间隔，单位 ms
    private long changeInterval = 500;
    // 单次动画的时长，单位 ms
    private long duration = 550;
    // 点击数值的维护
    private int clickNum = 0;
    // 屏幕触摸滑动阈值
    private static int touchSlop = 20;
    // 滚动监听
    private ViewTreeObserver.OnScrollChangedListener scrollListener;

    // 点击时上次的系统时间，用于延续点击
    private long lastClickTime = 0;
    // 点击数值的显示位置裕量，垂直坐标
    private int anchorOffsetY;
    // 点击数值的显示位置裕量，水平坐标
    private int anchorOffsetX;
    // 点击对象的控件
    private WeakReference<View> anchorRef;

    // 是否开启了震动反馈
    private boolean hapticEnabled = false;
    // 数字显示控件
    private MultiDiggNumberView numberView;
    // 动画显示控件
    private MultiDiggSplashView splashView;

    /**
     * This main-looper handler carries the what messages that drive the long-press loop in
     * onMessage.
     */
    private WeakHandler handler;

    private int what = 1;
    /**
     * Becomes true after an up or cancel, and onMessage reads it to decide whether to schedule
     * another tick.
     */
    private boolean isUp = false;

    private DiggEmojiProvider resourceManager;


    public MultiDiggView(Context context) {
        this(context, null);
    }

    public MultiDiggView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiDiggView(Context context, AttributeSet attrs,
                         int defStyleAttr) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"),
                (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.byted.dpsdklivex"),
                defStyleAttr);
        initViews(context);
    }

    /**
     * The splash view is added first at full size and the number view after it at wrap size, so
     * the number draws on top. The static touchSlop is reset to twice the system slop by each new
     * instance. An interval of 0 or less keeps the 500 ms default.
     */
    private void initViews(Context context) {
        Context exactContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");

        resourceManager = new DiggEmojiProvider();

        numberView = new MultiDiggNumberView(exactContext);
        numberView.setMultiResourceManager(resourceManager);

        splashView = new MultiDiggSplashView(exactContext);
        splashView.setDuration(duration);
        splashView.setLikeResourceManager(resourceManager);

        ViewGroup.LayoutParams lp = new LayoutParams(-1, -1);
        addView(splashView, lp);
        lp = new LayoutParams(-2, -2);
        addView(numberView, lp);

        handler = new WeakHandler(Looper.getMainLooper(), this);

        touchSlop = ViewConfiguration.get(exactContext).getScaledTouchSlop() * 2;
        hapticEnabled = DiggResourceManager.getInstance().isHapticEnabled();
        long intertval = DiggResourceManager.getInstance().getChangeInterval();
        if (intertval > 0) {
            changeInterval = intertval;
        }
    }

    public void setChangeInterval(long changeInterval) {
        if (changeInterval > 0) {
            this.changeInterval = changeInterval;
        }
    }

    /**
     * Values of 0 or less are ignored, and a valid value is passed on so the splash animation
     * length matches.
     */
    public void setDuration(long time) {
        if (time > 0) {
            this.duration = time;
            if (splashView != null) {
                splashView.setDuration(time);
            }
        }
    }

    /**
     * Switching to another view resets the count and the last tap time, so a sequence never
     * carries over; passing the same view keeps both.
     */
    private void setAnchorView(View view) {
        View oldAnchor = anchorRef != null ? anchorRef.get() : null;
        anchorRef = new WeakReference<View>(view);
        if (oldAnchor != view) {
            lastClickTime = 0;
            clickNum = 0;
        }
    }

    /**
     * 根据所点击的控件，更新数字的位置
     */
    private void updateNumberPosition() {
        // Stores the anchor's centre relative to this view's top-left, both in screen coordinates.
        // An anchor centred at (300, 800) with this view starting at (0, 100) gives offsets of
        // (300, 700).
        View anchor = anchorRef != null ? anchorRef.get() : null;
        if (anchor != null) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);

            Rect selfRect = new Rect();
            getGlobalVisibleRect(selfRect);

            anchorOffsetY = rect.centerY() - selfRect.top;
            anchorOffsetX = rect.centerX() - selfRect.left;
            layoutNumberView();
            splashView.setOrigin(anchorOffsetX, anchorOffsetY);
        }
    }

    /**
     * 处理触摸事件
     */
    private boolean handleTouch(View view, MotionEvent event) {
        // Only the current anchor's events reach the gesture detector, and the result is true only
        // for up or cancel. Events from any other view end the gesture, so a running loop stops at
        // its next tick.
        if (anchorRef != null && anchorRef.get() == view) {
            isUp = (event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL);
            gestureDetector.onTouchEvent(event);
            if (isUp) {
                isLongPressing = false;
            }
            return isUp;
        } else {
            isUp = true;
            isLongPressing = false;
            return false;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Hides the number when the anchor's centre has moved more than touchSlop from the saved
        // offsets on either axis, for example 20 px vertically against a slop of 16.
        scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                View anchor = anchorRef != null ? anchorRef.get() : null;
                anchor = (View) ZeusTransformUtils.preCheckCast(anchor, View.class, "com.byted.dpsdklivex");
                if (anchor != null) {
                    Rect rect = new Rect();
                    anchor.getGlobalVisibleRect(rect);
                    Rect selfRect = new Rect();
                    getGlobalVisibleRect(selfRect);
                    int y = rect.centerY() - selfRect.top;

                    int dx = Math.abs(rect.centerX() - selfRect.left - anchorOffsetX);
                    int dy = Math.abs(y - anchorOffsetY);
                    if (dx > touchSlop || dy > touchSlop) {
                        numberView.hide();
                    }
                }
            }
        };
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Each attach adds a new listener, so removing it here stops listeners piling up.
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
    }

    /**
     * 处理单击、连续点击、取消的事件
     *
     * @param view       点击对象控件
     * @param diggBefore 之前是否已经点赞
     * @param event      系统触摸事件
     * @return 是否为连续点击的事件
     */
    public boolean onDigg(View view, boolean diggBefore, MotionEvent event) {
        // An unmeasured view cannot place the number, so the event only sets the anchor and feeds
        // the gesture detector, and no tap is counted. The layout listener added here only removes
        // itself.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (width <= 0 || height <= 0) {
            final ViewTreeObserver vto = getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT < 16) {
                        vto.removeGlobalOnLayoutListener(this);
                    } else {
                        vto.removeOnGlobalLayoutListener(this);
                    }
                }
            });
            setAnchorView(view);
            handleTouch(view, event);
            return false;
        }
        return handleClick(view, diggBefore, event);
    }

    /**
     * Counts only ACTION_UP; for other actions the result is handleTouch's, which is true only for
     * a cancel on the anchor. A view not yet liked starts at 1. With a 500 ms interval, a first
     * like at 0 ms gives 1, and a liked tap at 300 ms gives 2 and returns true. A tap at 900 ms
     * then resets the count and returns false. finishDigg runs after every up.
     */
    private boolean handleClick(View view, boolean diggBefore, MotionEvent event) {
        setAnchorView(view);
        if (anchorRef == null || anchorRef.get() == null) {
            return false;
        }
        boolean state = handleTouch(view, event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            state = false;
            long time = System.currentTimeMillis();
            if (diggBefore) {
                // 是否在上次范围内
                if (time - lastClickTime > changeInterval) {
                    clickNum = 0;
                    lastClickTime = 0;

                    //执行长按的地方可能移动过，重新更新位置
                    updateNumberPosition();
                } else {
                    if (!DiggResourceManager.getInstance().isSkipAnimation()) {
                        DiggResourceManager.getInstance().reportEvent(3);
                    }
                    clickNum++;

                    //执行长按的地方可能移动过，重新更新位置
                    updateNumberPosition();

                    performFeedback(view);
                    state = true;
                }
            } else {
                DiggResourceManager.getInstance().reportEvent(3);
                clickNum = 1;
                lastClickTime = time;

                //执行长按的地方可能移动过，重新更新位置
                updateNumberPosition();
                if (hapticEnabled) {
                    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }
                splashView.setNumber(clickNum);
            }
            DiggResourceManager.getInstance().finishDigg();
        }
        return state;
    }

    /**
     * 长按或者连续点击的点赞效果实时反馈
     */
    private void performFeedback(View view) {
        if (hapticEnabled) {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        lastClickTime = System.currentTimeMillis();
        splashView.setNumber(clickNum);
    }

    /**
     * Each tick adds one and gives feedback, then schedules the next tick 100 ms later while the
     * finger is down, so a one-second hold adds about ten. Once isUp is set, the loop ends with a
     * log line and finishDigg.
     */
    @Override
    public void onMessage(Message msg) {
        if (msg.what == what) {
            View anchor = anchorRef != null ? anchorRef.get() : null;
            anchor = (View) ZeusTransformUtils.preCheckCast(anchor, View.class, "com.byted.dpsdklivex");
            if (anchor != null) {
                clickNum++;
                performFeedback(anchor);
                if (!isUp) {
                    handler.sendEmptyMessageDelayed(what, 100);
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("sendMessage_is_up", isUp);
                        ret.put("sendMessage_time", System.currentTimeMillis());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("MultiDiggView clicked", String.valueOf(clickNum));

                    Bundle bundle = new Bundle();
                    bundle.putInt("click_num", clickNum);
                    DiggResourceManager.getInstance().finishDigg();
                }

            }
        }
    }

    /**
     * 更新数值显示的位置
     */
    private void layoutNumberView() {
        // Takes the measured width minus half the number's width, uses the anchor offset when that
        // is not positive, then caps the result at the anchor offset clamped to 0. Width 1080,
        // number width 200 and anchor x 300 give min(980, 300), which is 300, while an anchor x of
        // -50 gives 0. Height is handled the same way.
        int baseLeft = Math.max(0, anchorOffsetX);
        int numberWidth = numberView.updateExpectedWidth(clickNum);
        int numberHeight = numberView.getExpectedHeight();

        int left = (getMeasuredWidth() - numberWidth / 2);

        if (left <= 0) {
            left = baseLeft;
        }

        left = Math.min(left, Math.max(baseLeft, anchorOffsetX));

        int baseTop = Math.max(0, anchorOffsetY);
        int top = (getMeasuredHeight() - numberHeight / 2);
        if (top <= 0) {
            top = baseTop;
        }

        top = Math.min(top, Math.max(baseTop, anchorOffsetY));
        numberView.setPosition(left, top);
    }


    //region 长按
    private boolean isLongPressing;
    /**
     * Clears pending ticks and keeps the same anchor, so the count is not reset. It then
     * repositions the number, reports event 4 and starts the loop with a first tick after 10 ms.
     */
    private final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
        @Override
        public void onLongPress(MotionEvent e) {
            isLongPressing = true;
            handler.removeMessages(what);
            // 长按后重新赋值 anchorRef
            setAnchorView((View) ZeusTransformUtils.preCheckCast(anchorRef.get(), View.class, "com.byted.dpsdklivex"));
            //执行长按的地方可能移动过，重新更新位置
            updateNumberPosition();
            DiggResourceManager.getInstance().reportEvent(4);
            handler.sendEmptyMessageDelayed(what, 10);
        }
    });

    /**
     * During a long press, move events return true and are consumed, while an up or cancel sets
     * isUp so the next tick stops. All other events return false without calling super, so no
     * event reaches this layout's children.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isLongPressing && ev.getAction() == MotionEvent.ACTION_MOVE) {
            /**
             * 拦截feed流滑动的事件
             * 当手指停滞或移动时可连续点击，当手指抬起，可停止点击发送消息
             * */
            return true;
        } else if (isLongPressing && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)) {
            isLongPressing = false;
            isUp = true;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("is_up", isUp);
                jsonObject.put("time", System.currentTimeMillis());
                jsonObject.put("action", ev.getAction());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    //endregion
}
