/*
 * Provides a touch layer that turns raw touches into TouchEvents on the bound dispatcher. The
 * constructor builds a GestureDetector and routes each touch on this view through it. The detector
 * calls the listener below, which logs every callback and dispatches events for down, long press,
 * confirmed single tap and double tap. The player lifecycle callbacks are empty, so the layer
 * reacts only to touches. bindPlayer must run before the first touch, because the listener reads
 * controller.
 */
package com.bytedance.sdk.dp.host.vod.layer;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.host.vod.PlayerControl;
import com.bytedance.sdk.dp.host.vod.VideoLayer;
import com.bytedance.sdk.dp.proguard.event.BaseEvent;
import com.bytedance.sdk.dp.proguard.event.EventDispatcher;
import com.bytedance.sdk.dp.proguard.event.TouchEvent;
import com.bytedance.sdk.dp.utils.LG;

public class GestureLayer extends BaseVodLayer implements VideoLayer {
    private GestureDetector mGestureDetector;

    @Override
    public void bindPlayer(PlayerControl host, EventDispatcher controller) {
        // The wrapped host goes to the base class, which wraps it again and stores it together
        // with the controller.
        super.bindPlayer((PlayerControl) ZeusTransformUtils.wrapperContextForParams(host,PlayerControl.class,"com.byted.dpsdklivex"), controller);
    }

    public GestureLayer(Context context) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.byted.dpsdklivex"));
        initGestures((Context) ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.byted.dpsdklivex"));
    }

    private void initGestures(Context context) {
        mGestureDetector = new GestureDetector((Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class,"com.byted.dpsdklivex"), gestureListener);
        // onTouch returns what the detector returns. Because onDown returns true, the down event
        // is consumed and the view keeps receiving that gesture's move and up events, which the
        // detector needs to recognise taps and long presses.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onProgress(long progress) {

    }

    @Override
    public void onDataChanged(BaseEvent e) {

    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }

    @Override
    public void onBufferingUpdate(int percent, int stateInfo) {

    }

    @Override
    public void onCompletion() {

    }

    @Override
    public void onError(int what,String subMsg, Throwable error) {

    }

    /**
     * Instance initialisers run after super() but before the constructor body, so this listener
     * already exists when initGestures hands it to the detector.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener =
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    LG.d("GestureLayer", "====onDown");
                    // Returning true is what lets the detector follow the rest of the gesture. The
                    // down itself is dispatched as a touch-down event.
                    controller.dispatch(TouchEvent.ofTouchDown(e));
                    return true;
                }

                @Override
                public void onShowPress(MotionEvent e) {
                    LG.d("GestureLayer", "====onShowPress");
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    LG.d("GestureLayer", "====onSingleTapUp");
                    return false;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    LG.d("GestureLayer", "====onScroll");
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    LG.d("GestureLayer", "====onLongPress");
                    // A press held past the detector's long-press timeout is dispatched through
                    // the touch-up factory.
                    controller.dispatch(TouchEvent.ofTouchUp(e));
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    LG.d("GestureLayer", "====onFling");
                    return false;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    LG.d("GestureLayer", "====onSingleTapConfirmed");
                    // This fires only after the double-tap timeout passes with no second tap, and
                    // it dispatches through the touch-move factory. A double tap therefore never
                    // also produces this event.
                    controller.dispatch(TouchEvent.ofTouchMove(e));
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    LG.d("GestureLayer", "====onDoubleTap");
                    // A second tap inside the double-tap window lands here instead and is
                    // dispatched through the touch-cancel factory.
                    controller.dispatch(TouchEvent.ofTouchCancel(e));
                    return true;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent e) {
                    LG.d("GestureLayer", "====onDoubleTapEvent");
                    return false;
                }
            };
}
