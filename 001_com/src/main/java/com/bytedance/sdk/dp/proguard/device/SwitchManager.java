/*
 * Holds one remotely fetched on/off switch, which starts false and changes only when
 * refreshEnabled gets a successful response.
 */
package com.bytedance.sdk.dp.proguard.device;

import com.bytedance.sdk.dp.proguard.api.SwitchApi;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;

public class SwitchManager {

	private boolean enabled = false;

	public static SwitchManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public void refreshEnabled() {
		SwitchApi.fetchSwitch(new ResponseCallback<Boolean>() {
			// A failed fetch keeps the previous value.
			@Override
			public void onFailure(int code, String message, Boolean data) {
			}

			@Override
			public void onSuccess(Boolean data) {
				enabled = data;
			}
		});
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * The holder creates the instance on the first getInstance call, and JVM class initialization
	 * ensures it is built only once.
	 */
	private static class InstanceHolder {
		private static final SwitchManager INSTANCE = new SwitchManager();
	}
}
