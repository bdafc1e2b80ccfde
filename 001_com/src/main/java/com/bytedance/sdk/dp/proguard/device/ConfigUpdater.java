/*
 * Fetches the refresh tip from the server on demand and, when it reports a positive count,
 * broadcasts a RefreshTipEvent with that count and its text. A flag marks a request in flight so
 * that repeated update calls do not start overlapping fetches.
 */
package com.bytedance.sdk.dp.proguard.device;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.event.RefreshTipEvent;
import com.bytedance.sdk.dp.proguard.model.RefreshTip;
import com.bytedance.sdk.dp.proguard.api.DpRequestManager;
import com.bytedance.sdk.dp.proguard.model.RefreshTipResponse;

import java.util.concurrent.atomic.AtomicBoolean;

public class ConfigUpdater {
	private static volatile ConfigUpdater instance;

	private boolean hasUpdated = false;
	private final AtomicBoolean requesting = new AtomicBoolean(false);

	private ConfigUpdater() {
	}

	public static ConfigUpdater getInstance() {
		if (instance == null) {
			synchronized (ConfigUpdater.class) {
				if (instance == null) {
					instance = new ConfigUpdater();
				}
			}
		}
		return instance;
	}

	public void update() {
		requestUpdate();
	}

	private void requestUpdate() {
		// While a fetch is outstanding, further calls return at once; both callbacks clear the
		// flag so the next update can fetch again.
		if (requesting.get()) {
			return;
		}
		requesting.set(true);
		DpRequestManager.fetchRefreshTip(new ResponseCallback<RefreshTipResponse>() {
			@Override
			public void onFailure(int code, String message, RefreshTipResponse data) {
				requesting.set(false);
			}

			@Override
			public void onSuccess(RefreshTipResponse data) {
				requesting.set(false);
				RefreshTip refresh = (RefreshTip) ZeusTransformUtils.preCheckCast(data.getData(), RefreshTip.class, "com.byted.dpsdklivex");
				// A null tip, or a count of zero or less, sends no event.
				if (refresh != null && refresh.getCount() > 0) {
					hasUpdated = true;
					new RefreshTipEvent(refresh.getCount(), refresh.getContent()).send();
				}
			}
		});
	}
}
