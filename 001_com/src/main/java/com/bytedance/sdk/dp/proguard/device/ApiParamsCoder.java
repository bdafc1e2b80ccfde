/*
 * Turns the SDK's common request parameters into one encrypted string with a plain header, and
 * reverses that format for feed responses. encodeParams builds a query string and encrypts it with
 * AES under a key derived from a random six-character salt. The header holds its own length, a
 * two-digit version, the salt, DevInfo.sPartner and a Unix timestamp in seconds. decodeParams
 * reads the version, decodeV0 recovers the salt to rebuild the key, and parseFeedList turns the
 * decrypted JSON into VideoItem objects. Failures are logged and returned as null.
 */
package com.bytedance.sdk.dp.proguard.device;

import android.text.TextUtils;
import android.util.Base64;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPApiScene;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.proguard.social.NewsFeedParser;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.api.DpRequestManager;
import com.bytedance.sdk.dp.proguard.response.FeedResponse;
import com.bytedance.sdk.dp.utils.AesUtils;
import com.bytedance.sdk.dp.utils.CryptoUtils;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.LG;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class ApiParamsCoder {
	private static volatile ApiParamsCoder instance;

	private ApiParamsCoder() {
	}

	/**
	 * Double-checked locking; the volatile field keeps another thread from seeing a half-built
	 * instance.
	 */
	public static ApiParamsCoder getInstance() {
		if (instance == null) {
			synchronized (ApiParamsCoder.class) {
				if (instance == null) {
					instance = new ApiParamsCoder();
				}
			}
		}
		return instance;
	}

	/**
	 * A null scene falls back to WINDOW, which, like every scene but API_STREAM, adds no
	 * awake_type entry.
	 */
	public String encodeParams(DPApiScene apiScene) {
		if (apiScene == null) {
			apiScene = DPApiScene.WINDOW;
		}
		return buildEncodedParams(apiScene);
	}

	private String buildEncodedParams(DPApiScene apiScene) {
		try {
			DpRequestManager dpRequestManager = DpRequestManager.getInstance();
			Map<String, String> apiParams = dpRequestManager.buildRequestParams(null);
			if (apiScene == DPApiScene.API_STREAM) {
				apiParams.put("awake_type", DPApiScene.API_STREAM.getScene());
			}
			StringBuilder query = new StringBuilder();
			// Entries with a null or empty key are skipped and values are appended as they are,
			// giving "a=1&b=2&" before the trailing ampersand is removed.
			for (Object obj : apiParams.entrySet()) {
				Map.Entry<String, String> incoming = (Map.Entry<String, String>) ZeusTransformUtils.preCheckCast(obj, Map.Entry.class, "com.byted.dpsdklivex");
				String paramKey = (String) ZeusTransformUtils.preCheckCast(incoming.getKey(), String.class, "com.byted.dpsdklivex");
				if (!TextUtils.isEmpty(paramKey)) {
					query.append(paramKey).append("=").append((String) ZeusTransformUtils.preCheckCast(incoming.getValue(), String.class, "com.byted.dpsdklivex")).append("&");
				}
			}
			if (query.length() <= 0) {
				LG.d("ApiParamsUtil", "params v0 is null");
				return null;
			} else {
				query.deleteCharAt(query.length() - 1);
				String version = formatPadded(0, 2);
				// The salt is new on each call and travels in clear in the header, so the decoder
				// can derive the same AES key from it.
				String expirationSalt = CryptoUtils.shortUuid().substring(0, 6);
				String partner = DevInfo.sPartner;
				long time = System.currentTimeMillis() / 1000L;

				// header length, then version, salt, partner and timestamp, then the encrypted query
				return (version + expirationSalt + partner + time).length() + version + expirationSalt + partner + time
						+ Base64.encodeToString(AesUtils.encryptString(query.toString(), CryptoUtils.hashWithDefaultSalt(expirationSalt)), Base64.DEFAULT);
			}
		} catch (Throwable t) {
			LG.d("ApiParamsUtil", "params v0 error: ", t);
			return null;
		}
	}

	private String formatPadded(int value, int length) {
		return String.format(Locale.getDefault(), "%0" + length + "d", value);
	}

	public List<VideoItem> parseFeedList(String data) {
		try {
			String json = decodeParams(data);
			JSONObject jsonRoot = JSON.build(json);
			if (jsonRoot != null && jsonRoot.length() > 0) {
				FeedResponse rspBean = NewsFeedParser.parse(jsonRoot);
				// A response the parser marks unsuccessful yields null even if it carries items.
				if (!rspBean.isSuccess()) {
					LG.d("ApiParamsUtil", "parse rsp error: " + rspBean.getCode() + ", " + rspBean.getMessage());
					return null;
				}
				LG.d("ApiParamsUtil", "parse result: " + rspBean.getData());
				if (rspBean.getData() != null && !rspBean.getData().isEmpty()) {
					for (Object obj : rspBean.getData()) {
						VideoItem item = (VideoItem) ZeusTransformUtils.preCheckCast(obj, VideoItem.class, "com.byted.dpsdklivex");
						if (item != null) {
							// Marks each item as delivered through this API path; null entries
							// stay in the returned list.
							item.setFromApi(true);
						}
					}
				}
				return rspBean.getData();
			} else {
				LG.d("ApiParamsUtil", "parse json is null");
				return null;
			}
		} catch (Throwable t) {
			LG.d("ApiParamsUtil", "parse feed error: ", t);
			return null;
		}
	}

	public String decodeParams(String body) {
		if (TextUtils.isEmpty(body) || body.length() < 20) {
			LG.d("ApiParamsUtil", "parse api data error, data not valid");
			return null;
		} else {
			// Characters 0 and 1 hold the header length, so the version sits at characters 2 and
			// 3; an unparsable version counts as 0, and any version other than 0 returns null.
			int version = parseIntOrDefault(body.substring(2, 4), 0);
			String decoded = null;
			if (version == 0) {
				decoded = decodeV0(body);
			}
			return decoded;
		}
	}

	private String decodeV0(String data) {
		try {
			// the first two digits give the header length; the header ends with the expiry timestamp
			int headerSize = 2;
			// Example: with a three-character partner the header is "00", a six-character salt,
			// the partner and a ten-digit time, 21 characters in all, so the string starts with
			// "21" and headerSize becomes 23.
			headerSize += parseIntOrDefault(data.substring(0, headerSize), 0);
			String baseParams = data.substring(0, headerSize);
			String salt = baseParams.substring(4, 10);
			// In that example this reads characters 13 to 22 of the header, the ten-digit
			// timestamp; a non-numeric value becomes 0, which is earlier than any current time and
			// so is rejected.
			long timeOffset = parseIntOrDefault(baseParams.substring(headerSize - 10), 0);
			long currentTime = System.currentTimeMillis() / 1000L;
			// Data whose timestamp is earlier than the current second counts as expired and is
			// dropped without being decrypted.
			if (currentTime > timeOffset) {
				LG.d("ApiParamsUtil", "parse v0 expire data: " + timeOffset);
				return null;
			} else {
				byte[] encodedData = data.substring(headerSize).getBytes();
				// The decrypted bytes become a String in the platform's default charset.
				byte[] decrypted = AesUtils.decrypt(Base64.decode(encodedData, Base64.DEFAULT), CryptoUtils.hashWithDefaultSalt(salt));
				return new String(decrypted);
			}
		} catch (Throwable e) {
			LG.d("ApiParamsUtil", "parse v0 error: ", e);
			return null;
		}
	}

	private int parseIntOrDefault(String value, int defaultValue) {
		try {
			return Integer.parseInt(value);
		} catch (Throwable e) {
			return defaultValue;
		}
	}
}
