/*
 * Installs a DiggConfig callback on the DiggResourceManager singleton and then initializes that
 * manager with the context from InnerManager. Once the static flag is set, every later call
 * returns at once. The callback hard-codes its switches and supplies only the emoji resource ids.
 */
package com.bytedance.sdk.dp.host.core.view.digg;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;
import com.bytedance.sdk.dp.utils.InnerManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class DiggListenerRegistrar {
    /**
     * Set only after init returns, so a call that throws before that point leaves the flag false
     * and a later call tries again.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    public static void registerDiggListener() {
        if (initialized.get()) {
            return;
        }

        // The callback is registered before init is called.
        DiggResourceManager.getInstance().setCallback(new DiggConfig() {
            @Override
            public boolean isSplashEnabled() {
                return true;
            }

            @Override
            public boolean isDiggEnabled() {
                return true;
            }

            @Override
            public boolean isHapticEnabled() {
                return false;
            }

            @Override
            public long getChangeInterval() {
                return 500;
            }

            // finishDigg and reportEvent have empty bodies, so neither the end of a burst nor its
            // count goes anywhere from this callback.
            @Override
            public void finishDigg() {

            }

            @Override
            public void reportEvent(int count) {

            }

            // Only emojiList receives entries: five drawable ids, each passed through mapRes with
            // its compiled id, the resource type and the resource name. wordList and digitList get
            // nothing from this method.
            @Override
            public void fillDiggResIds(List<Integer> emojiList, Map<Integer, Integer> wordList,
                    Map<Integer, Integer> digitList) {
                emojiList = (List<Integer>) ZeusTransformUtils
                        .wrapperContextForParams(emojiList, List.class, "com.byted.dpsdklivex");
                wordList = (Map<Integer, Integer>) ZeusTransformUtils
                        .wrapperContextForParams(wordList, Map.class, "com.byted.dpsdklivex");
                digitList = (Map<Integer, Integer>) ZeusTransformUtils
                        .wrapperContextForParams(digitList, Map.class, "com.byted.dpsdklivex");
                emojiList.add(ZeusTransformUtils.mapRes(ResourceIds.DrawableRes.ttdp_emoji_28, "drawable",
                        "ttdp_emoji_28"));
                emojiList.add(ZeusTransformUtils.mapRes(ResourceIds.DrawableRes.ttdp_emoji_52, "drawable",
                        "ttdp_emoji_52"));
                emojiList.add(ZeusTransformUtils.mapRes(ResourceIds.DrawableRes.ttdp_emoji_65, "drawable",
                        "ttdp_emoji_65"));
                emojiList.add(ZeusTransformUtils.mapRes(ResourceIds.DrawableRes.ttdp_emoji_96, "drawable",
                        "ttdp_emoji_96"));
                emojiList.add(ZeusTransformUtils.mapRes(ResourceIds.DrawableRes.ttdp_emoji_106, "drawable",
                        "ttdp_emoji_106"));
            }
        });

        DiggResourceManager.getInstance().init(InnerManager.getContext());
        initialized.set(true);
    }
}
