/*
 * Fills and switches the two ad cards found in an item's root view. show fills title, description
 * and button text on both cards. It also gives the small card the author source and the icon-led
 * description, and leaves only the small card visible. When mode is 2, updateProgress later swaps
 * to the big card once playback reaches 5000 ms. hide hides both cards, and the header and footer
 * lists hand out the cards and their buttons.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.dp.proguard.res.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay of a video ad: the small card (source, description with the ad icon, title and button)
 * while the ad starts; in mode 2 the big card replaces it once 5 s have played.
 */
class DrawAdVideoHolder extends BaseVideoOverlay {
    private final View rootView;
    private final AdData adData;
    private ViewGroup smallCard;
    private ViewGroup bigCard;

    DrawAdVideoHolder(View rootView, AdData adData) {
        this.rootView = rootView;
        this.adData = adData;
    }

    @Override
    public void show() {
        // The cards are looked up only in show, so smallCard stays null until show has run; the
        // null checks below rely on that.
        smallCard = rootView.findViewById(R.id.ttdp_draw_item_video_ad_small_card_layout);
        bigCard = rootView.findViewById(R.id.ttdp_draw_item_video_ad_big_card_layout);
        fillCard(smallCard);
        fillCard(bigCard);
        ((TextView) smallCard.findViewById(R.id.ttdp_draw_item_video_ad_source)).setText("@" + adData.getAuthorName());
        ((TextView) smallCard.findViewById(R.id.ttdp_draw_item_video_ad_desc_tv))
                .setText(buildTitle(rootView.getContext(), adData.getDescription(), adData.getIcon()));
        smallCard.setVisibility(View.VISIBLE);
        bigCard.setVisibility(View.GONE);
    }

    private void fillCard(ViewGroup card) {
        ((TextView) card.findViewById(R.id.ttdp_draw_item_video_ad_title)).setText(adData.getTitle());
        ((TextView) card.findViewById(R.id.ttdp_draw_item_video_ad_desc)).setText(adData.getDescription());
        ((TextView) card.findViewById(R.id.ttdp_draw_item_video_ad_btn)).setText(adData.getButtonText());
    }

    @Override
    public void updateProgress(long curStart, long duration) {
        // The check on the big card's visibility makes the swap happen once. For example, progress
        // 4900 keeps the small card, 5000 switches, and later ticks change nothing.
        if (mode == 2 && smallCard != null && curStart >= 5000 && bigCard.getVisibility() != View.VISIBLE) {
            smallCard.setVisibility(View.GONE);
            bigCard.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hide() {
        // Before show both cards are null and hide does nothing; smallCard and bigCard are set
        // together, so checking one covers both.
        if (smallCard != null) {
            smallCard.setVisibility(View.GONE);
            bigCard.setVisibility(View.GONE);
        }
    }

    @Override
    public List<View> getHeaderViews() {
        List<View> views = new ArrayList<>();
        // Both entries are null when show has not run yet.
        views.add(smallCard);
        views.add(bigCard);
        return views;
    }

    @Override
    public List<View> getFooterViews() {
        List<View> views = new ArrayList<>();
        // Each card's own action button, or null while the cards have not been found.
        views.add(smallCard == null ? null : smallCard.findViewById(R.id.ttdp_draw_item_video_ad_btn));
        views.add(bigCard == null ? null : bigCard.findViewById(R.id.ttdp_draw_item_video_ad_btn));
        return views;
    }
}
