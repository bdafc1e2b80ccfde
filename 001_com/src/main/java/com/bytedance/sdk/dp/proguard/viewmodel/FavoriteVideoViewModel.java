package com.bytedance.sdk.dp.proguard.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.bytedance.sdk.dp.proguard.model.FavoriteInvalidResult;

/**
 * View model of the liked-videos page. The result of clearing invalid likes
 * ({@link #clearInvalidFavorites}) arrives in {@link #invalidFavoritesLive}.
 */
public class FavoriteVideoViewModel extends FeedViewModel {

    /**
     * The same live data clearInvalidFavorites emits to.
     */
    public MutableLiveData<DataResource<FavoriteInvalidResult>> invalidFavoritesLive = updateLive;
}
