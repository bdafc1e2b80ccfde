package com.bytedance.sdk.dp.proguard.videocard;

import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ScreenUtils;

/**
 * Card sizes of the video card row, in dp. Style 1 (normal) shows about two and a half cards per
 * screen width, style 2 (small) about three and a half; style 3 (custom) takes the host's card
 * height. Cards are portrait, 9:16.
 */
final class CardSizeUtils {

    private CardSizeUtils() {
    }

    static int getWidth(int cardStyle, int cardHeightDp) {
        if (cardStyle == 3 && cardHeightDp > 0) {
            return cardHeightDp * 9 / 16;
        }
        // The row starts after the 16dp offset; cards are 4dp apart.
        int rowDp = ScreenUtils.px2dp(ScreenUtils.getScreenWidth(InnerManager.getContext())) - 16;
        float visibleCards = cardStyle == 2 ? 3.5F : 2.5F;
        return (int) (rowDp / visibleCards) - 4;
    }

    static int getHeight(int cardStyle, int cardHeightDp) {
        if (cardStyle == 3 && cardHeightDp > 0) {
            return cardHeightDp;
        }
        return getWidth(cardStyle, cardHeightDp) * 16 / 9;
    }
}
