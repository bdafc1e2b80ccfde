/*
 * Exercises the native data and API entry points as a host app calls them, checking each against
 * the items the test server served. loadNative hands a collecting listener to a load call and
 * waits for items or an error; the tests then reopen items by group id and data-extra token, and
 * read the opened page back through opened() or by building the started intent. The API tests pack
 * an item in enter() as the host's server would, a length-prefixed header plus AES-sealed JSON,
 * and unpack getApiParams with the same layout and the same seal() key derivation.
 */
package com.bytedance.sdk.dp.host.core.bunative;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPApiScene;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.DPWidgetVideoParams;
import com.bytedance.sdk.dp.ElementJobTest;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.host.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.proguard.login.TokenManager;
import com.bytedance.sdk.dp.proguard.model.VideoItem;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native data (loadNativeVideo/loadNativeNews, then enterVideoDetail/enterNewsDetail with an
 * item's token) and API hand-off (getApiParams, then enterByApi with the host server's item)
 * from the host's side.
 */
public class NativeApiJobTest extends ElementJobTest {

    /**
     * Runs the given load call with a listener that gathers items or records an error, and returns
     * once either has happened or 10 s pass; after an error the returned list is empty.
     */
    private List<IDPNativeData> loadNative(Consumer<IDPNativeData.DPNativeDataListener> job) throws Exception {
        final List<IDPNativeData> items = new ArrayList<>();
        job.accept(new IDPNativeData.DPNativeDataListener() {
            @Override
            public void onDPNativeDataLoad(List<IDPNativeData> list) {
                items.addAll(list);
            }

            @Override
            public void onDPError(int code, String msg) {
                // error is a field of the base class, so a failure stays visible to later
                // assertions in the same test.
                error = code + " " + msg;
            }
        });
        assertTrue("native data", waitFor(() -> !items.isEmpty() || error != null, 10_000));
        return items;
    }

    @Test
    public void nativeVideoOpensTheSecondItemFromItsToken() throws Exception {
        List<VideoItem> served = served();
        DPWidgetVideoParams params = DPWidgetVideoParams.obtain();
        params.mChannel = "channel_banner";
        List<IDPNativeData> items = loadNative(l -> DPSdk.factory().loadNativeVideo(params, l));
        // The banner channel must reach the server as the stream type video_banner.
        assertEquals("video_banner", server.lastRequest("/data/stream/v3/").get("type"));
        IDPNativeData second = items.get(1);
        assertEquals(served.get(1).getTitle(), second.getTitle());
        assertEquals(served.get(1).getUserInfo().getName(), second.getUserName());
        assertEquals(served.get(1).getCoverImages().get(0).getUrl(), second.getCoverImageList().get(0).getUrl());
        // The group id together with its data-extra token picks the item the detail page opens.
        DPSdk.factory().enterVideoDetail(params, second.getGroupId(), second.getDataExtra());
        assertEquals(second.getGroupId(), opened().getGroupId());
    }

    @Test
    public void nativeNewsOpensTheSecondArticleAndRefusesWrongTokens() throws Exception {
        DPWidgetNewsParams params = DPWidgetNewsParams.obtain();
        params.mChannelCategory = "__all__";
        List<IDPNativeData> items = loadNative(l -> DPSdk.factory().loadNativeNews(params, l));
        IDPNativeData second = items.get(1);
        // The altered token below swaps the last character for 1 when it is 0 and for 0 otherwise,
        // so it always differs: a token ending in 7 ends in 0 instead.
        String token = second.getDataExtra();
        // A check suffix that does not match, and a token handed back with another item's id, open nothing.
        DPSdk.factory().enterNewsDetail(params, second.getGroupId(), token.substring(0, token.length() - 1) + (token.endsWith("0") ? "1" : "0"));
        DPSdk.factory().enterNewsDetail(params, items.get(0).getGroupId(), token);
        // Neither mismatched call may start an activity, so nothing is pending yet.
        assertNull(shadowOf(app).getNextStartedActivity());
        DPSdk.factory().enterNewsDetail(params, second.getGroupId(), token);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DPNewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Builds the detail activity from the intent the SDK started, so its title can be compared
        // with the native item's.
        Activity page = Robolectric.buildActivity(DPNewsDetailActivity.class, intent).setup().get();
        assertEquals(second.getTitle(), ((TextView) page.findViewById(R.id.ttdp_detail_text_title)).getText().toString());
    }

    @Test
    public void apiParamsCarryTheSignedQueryAndEnterTheServedItem() throws Exception {
        String apiParams = DPSdk.factory().getApiParams(DPApiScene.API_STREAM);
        // The first two characters give the header length; with a 28-character header, end is 30
        // and everything from index 30 on is the Base64 body.
        int end = 2 + Integer.parseInt(apiParams.substring(0, 2));
        // Layout as enter() writes it: two digits 00, a six-character salt at indexes 4 to 10, the
        // app id, then ten trailing header characters ending at end.
        assertEquals("00", apiParams.substring(2, 4));
        assertEquals("dp_example", apiParams.substring(10, end - 10));
        // The salt at 4 to 10 feeds seal's key derivation, so decrypting the Base64 body yields
        // the signed query string.
        String query = new String(seal(Cipher.DECRYPT_MODE, Base64.decode(apiParams.substring(end), Base64.DEFAULT), apiParams.substring(4, 10)));
        // The query must name the api_stream scene and carry the current access token.
        assertTrue(query, query.contains("awake_type=api_stream") && query.contains("access_token=" + TokenManager.getInstance().getToken()));
        VideoItem video = served().get(0);
        // An expiry 600 s ahead must let the first served video enter and open its detail.
        assertEquals("0 success", enter(item(video), 600));
        assertEquals(video.getGroupId(), opened().getGroupId());
        // An article opens the detail page.
        assertEquals("0 success", enter(item(loadFeed("__all__").get(0)), 600));
        assertEquals(DPNewsDetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void enterByApiRefusesExpiredAndIncompleteItems() throws Exception {
        JSONObject item = item(served().get(0));
        // An expiry of -1 puts the deadline one second in the past, which must fail with code -1.
        assertEquals("-1 数据解密失败", enter(item, -1));
        item.remove("from_user_id");
        // The same item within its deadline but lacking from_user_id must fail with code -2.
        assertEquals("-2 缺少必备参数", enter(item, 600));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A served item as the host's server hands it back, for its user. */
    private static JSONObject item(VideoItem served) throws Exception {
        // Builds a new JSONObject from the served item's original JSON, then adds the host user
        // fields enterByApi expects.
        return new JSONObject(served.getOriginalJson().toString()).put("from_user_id", "host_user_1").put("from_user_type", 1);
    }

    /** The item sealed by the host's server to expire in that many seconds, through enterByApi; its result. */
    private static String enter(JSONObject item, long expiresIn) throws Exception {
        // Fixed pieces: 00, the salt a1b2c3, the app id and the expiry in epoch seconds; with a
        // ten-digit time the header is 28 characters long.
        String header = "00a1b2c3dp_example" + (System.currentTimeMillis() / 1000 + expiresIn);
        // int plus String concatenates, so the length is written as decimal digits before the
        // header, e.g. "28", then the header, then the Base64 of the sealed JSON.
        String body = header.length() + header + Base64.encodeToString(seal(Cipher.ENCRYPT_MODE, item.toString().getBytes("UTF-8"), "a1b2c3"), Base64.DEFAULT);
        String[] result = new String[1];
        // The result is read straight after the call, so only a callback made before enterByApi
        // returns is seen; otherwise enter returns null.
        DPSdk.factory().enterByApi(null, body, (code, msg) -> result[0] = code + " " + msg);
        return result[0];
    }

    /** AES with the first 16 hex digits of MD5(secure key + salt) as its key. */
    private static byte[] seal(int mode, byte[] data, String salt) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(("dp_example_secure_key" + salt).getBytes());
        // ECB with PKCS5 padding: no IV, and input of any length is padded to 16-byte blocks.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // %032x prints the MD5 digest as 32 lowercase hex digits with leading zeros kept; the
        // first 16 characters, as bytes, make a 16-byte AES-128 key.
        cipher.init(mode, new SecretKeySpec(String.format("%032x", new BigInteger(1, md5)).substring(0, 16).getBytes(), "AES"));
        return cipher.doFinal(data);
    }
}
