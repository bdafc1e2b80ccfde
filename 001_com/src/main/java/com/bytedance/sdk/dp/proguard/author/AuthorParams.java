/*
 * Gathers the widget parameters for an author page behind create() and chained setters, with
 * pageType defaulting to 1 and enterType to "others". Each lookup checks draw params first and
 * grid params second, and returns null or false when neither applies. Profile params are consulted
 * only by getListener, getScene and isDisableLuckView.
 */
package com.bytedance.sdk.dp.proguard.author;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.IDPDrawListener;

public class AuthorParams {

	public int pageType = 1;
	public String enterType = "others";

	public DPWidgetDrawParams drawParams;
	/**
	 * No setter exists here, so this is set only by assigning the public field.
	 */
	public DPWidgetGridParams gridParams;
	public DPWidgetUserProfileParam profileParams;

	private AuthorParams() {
	}

	public static AuthorParams create() {
		return new AuthorParams();
	}

	public AuthorParams setProfileParams(DPWidgetUserProfileParam profileParams) {
		this.profileParams = profileParams;
		return this;
	}

	public AuthorParams setDrawParams(DPWidgetDrawParams drawParams) {
		this.drawParams = drawParams;
		return this;
	}

	public AuthorParams setPageType(int pageType) {
		this.pageType = pageType;
		return this;
	}

	public AuthorParams setEnterType(String enterType) {
		this.enterType = enterType;
		return this;
	}

	/**
	 * Only the first non-null params object counts: when draw params are set, their null mAdCodeId
	 * is returned even if grid params hold a value.
	 */
	public String getAdCodeId() {
		if (drawParams != null) {
			return drawParams.mAdCodeId;
		} else if (gridParams != null) {
			return gridParams.mDrawAdCodeId;
		}
		return null;
	}

	public String getNativeAdCodeId() {
		if (drawParams != null) {
			return drawParams.mNativeAdCodeId;
		} else if (gridParams != null) {
			return gridParams.mDrawNativeAdCodeId;
		}
		return null;
	}

	public IDPDrawListener getListener() {
		if (drawParams != null) {
			return drawParams.mListener;
		} else if (gridParams != null) {
			return gridParams.mListener;
		} else if (profileParams != null) {
			return profileParams.mIDPDrawListener;
		}
		return null;
	}

	/**
	 * Follow hiding comes only from draw params; grid or profile params alone always give false.
	 */
	public boolean isHideFollow() {
		if (drawParams != null) {
			return drawParams.mIsHideFollow;
		}
		return false;
	}

	public IDPAdListener getAdListener() {
		if (drawParams != null) {
			return drawParams.mAdListener;
		} else if (gridParams != null) {
			return gridParams.mAdListener;
		}
		return null;
	}

	public String getScene() {
		if (drawParams != null) {
			return drawParams.mScene;
		} else if (gridParams != null) {
			return gridParams.mScene;
		}  else if (profileParams != null) {
			return profileParams.mScene;
		}
		return null;
	}

	public boolean isDisableLuckView() {
		if (drawParams != null) {
			return drawParams.mDisableLuckView;
		} else if (gridParams != null) {
			return gridParams.mDisableLuckView;
		} else if (profileParams != null) {
			return profileParams.mDisableLuckView;
		}
		return false;
	}
}
