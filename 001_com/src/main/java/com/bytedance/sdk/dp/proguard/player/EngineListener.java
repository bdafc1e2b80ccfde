/*
 * Joins both engine listener interfaces so that one object can be registered for both kinds of
 * engine callback.
 */
package com.bytedance.sdk.dp.proguard.player;

import com.ss.ttvideoengine.SARChangeListener;
import com.ss.ttvideoengine.VideoEngineListener;

abstract class EngineListener implements SARChangeListener, VideoEngineListener {

}
