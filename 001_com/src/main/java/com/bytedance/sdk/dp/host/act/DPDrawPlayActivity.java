/*
 * Opens a full-screen video-feed page whose inputs are passed through static fields, not Intent
 * extras. Each static launch method writes its own subset of the pending slots, sets a numeric
 * type and starts the activity in a new task. onCreate copies every slot into instance fields and
 * lets DPWidgetDrawParams, then AuthorParams, override the scene, ad ids and listeners. It then
 * resets every slot and finishes at once if the type is not one it accepts. Otherwise it builds a
 * DrawFeedWidget from those fields, places the widget's fragment in the layout frame, and reports
 * each lifecycle step from create to destroy to the draw listener.
 */
package com.bytedance.sdk.dp.host.act;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPPageState;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.author.AuthorParams;
import com.bytedance.sdk.dp.proguard.draw.DrawFeedWidget;
import com.bytedance.sdk.dp.proguard.draw.DrawHolderBuilder;
import com.bytedance.sdk.dp.proguard.model.VideoItem;
import com.bytedance.sdk.dp.proguard.res.ResourceIds;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.WindowStyler;

import java.util.List;
import java.util.Map;

public class DPDrawPlayActivity extends BaseActivity {

    /**
     * Hand-off slots shared by all launch methods and read once in onCreate. They hold one pending
     * launch only, so a second launch called before the first activity's onCreate overwrites the
     * first one's values. A slot that a launcher does not write keeps what it held; after any
     * onCreate that is the reset value (null, 0, false, or -1 for duration, position and
     * refPosition).
     */
    private static VideoItem pendingVideoItem = null;
    private static String pendingAdCodeId = null;
    private static String pendingNativeAdCodeId = null;
    private static int pendingType = 0;
    private static String pendingScene = null;
    private static List<VideoItem> pendingItems = null;
    private static int pendingCount = 0;
    private static IDPDrawListener pendingDrawListener = null;
    private static IDPAdListener pendingAdListener = null;
    private static float pendingReportTopPadding = 0f;
    private static String pendingGroupId = null;
    private static DPWidgetDrawParams pendingDrawParams = null;
    private static Map<String, Object> pendingExtraMap = null;
    private static int pendingOffset = 0;
    private static AuthorParams pendingAuthorParams = null;
    private static int pendingPageSize = 0;
    private static int pendingPageIndex = 0;
    private static boolean pendingDisableLuckView = false;
    private static long pendingDuration;
    private static int pendingPosition;
    private static String pendingSource = null;
    private static int pendingRefPosition;
    private static VideoItem pendingFirstItem = null;

    /**
     * Per-instance copies of the slots, taken in onCreate so the page keeps its inputs after the
     * statics are reset. hideFollow has no slot and is set only from AuthorParams.
     */
    private IDPDrawListener drawListener;
    private IDPAdListener adListener;
    private String scene;
    private VideoItem videoItem;
    private String adCodeId;
    private String nativeAdCodeId;
    private int type;
    private List<VideoItem> items;
    private int count;
    private float reportTopPadding;
    private String groupId;
    private Map<String, Object> extraMap;
    private int offset;
    private boolean hideFollow;
    private DPWidgetDrawParams drawParams;
    private AuthorParams authorParams;
    private int pageSize;
    private int pageIndex;
    private boolean disableLuckView;
    private long duration;
    private int position;
    private String source;
    private int refPosition;
    private VideoItem firstItem;

    /**
     * Built in initDrawFeedWidget only when the type passes isValidFrom, so it stays null on a
     * rejected launch; onBackPressed checks for that.
     */
    private DrawFeedWidget drawFeedWidget;

    /**
     * Hash of the DPWidgetDrawParams built for every type except 100, used in onDestroy as the key
     * for removing this page's entry from AdManager. It is assigned only on that branch, so it
     * stays 0 for type 100 and for rejected launches.
     */
    private int adKey;

    /**
     * mode 5，DPDrawPlayActivity 入口
     */
    public static void launchMode5(VideoItem video, String adCode, String nativeCodeId, String scene,
                                   IDPDrawListener listener, IDPAdListener adListener, float reportTopPadding, Map<String, Object> extraMap, boolean disableLuckView) {
        // The map passes through ZeusTransformUtils.wrapperContextForParams, with the same package
        // string used for startActivity, before it is stored. Every launcher that takes a Map or
        // List argument does this for each such argument.
        extraMap = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(extraMap, Map.class, "com.byted.dpsdklivex");
        pendingVideoItem = video;
        pendingAdCodeId = adCode;
        pendingNativeAdCodeId = nativeCodeId;
        pendingScene = scene;
        // Type 5 is the only single-video launcher that also carries extraMap.
        pendingType = 5;
        pendingDrawListener = listener;
        pendingAdListener = adListener;
        pendingReportTopPadding = reportTopPadding;
        pendingExtraMap = extraMap;
        pendingDisableLuckView = disableLuckView;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when the starting Context is not an Activity, so
        // the launch does not depend on which Context InnerManager returns.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ZeusTransformUtils.startActivity(context, intent, "com.byted.dpsdklivex");
    }

    /**
     * mode 6，DPDrawPlayActivity 入口
     */
    public static void launchMode6(VideoItem video, String adCode, String nativeCodeId, String scene,
                                   IDPDrawListener listener, IDPAdListener adListener) {
        // Sets no reportTopPadding or disableLuckView, so the page gets the reset values 0f and
        // false; launchMode7, 8 and 9 do the same.
        pendingVideoItem = video;
        pendingAdCodeId = adCode;
        pendingNativeAdCodeId = nativeCodeId;
        pendingScene = scene;
        pendingType = 6;
        pendingDrawListener = listener;
        pendingAdListener = adListener;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ZeusTransformUtils.startActivity(context, intent, "com.byted.dpsdklivex");
    }

    /**
     * mode 1，DPDrawPlayActivity 入口
     */
    public static void launchMode1(VideoItem video, String adCode, String nativeCodeId, String scene,
                                   IDPDrawListener listener, IDPAdListener adListener, float reportTopPadding, boolean disableLuckView) {
        pendingVideoItem = video;
        pendingAdCodeId = adCode;
        pendingNativeAdCodeId = nativeCodeId;
        // Modes 1, 4, 10 and 11 fill the same slots from the same parameters and differ only in
        // the type number, which reaches DrawHolderBuilder.setType.
        pendingType = 1;
        pendingScene = scene;
        pendingDrawListener = listener;
        pendingAdListener = adListener;
        pendingReportTopPadding = reportTopPadding;
        pendingDisableLuckView = disableLuckView;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ZeusTransformUtils.startActivity(context, intent, "com.byted.dpsdklivex");
    }

    /**
     * mode 11，DPDrawPlayActivity 入口
     */
    public static void launchMode11(VideoItem video, String adCode, String nativeCodeId, String scene,
                                    IDPDrawListener listener, IDPAdListener adListener, float reportTopPadding, boolean disableLuckView) {
        pendingVideoItem = video;
        pendingAdCodeId = adCode;
        pendingNativeAdCodeId = nativeCodeId;
        pendingType = 11;
        pendingScene = scene;
        pendingDrawListener = listener;
        pendingAdListener = adListener;
        pendingReportTopPadding = reportTopPadding;
        pendingDisableLuckView = disableLuckView;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ZeusTransformUtils.startActivity(context, intent, "com.byted.dpsdklivex");
    }

    /**
     * mode 10，DPDrawPlayActivity 入口
     */
    public static void launchMode10(VideoItem video, String adCode, String nativeCodeId, String scene,
                                    IDPDrawListener listener, IDPAdListener adListener, float reportTopPadding, boolean disableLuckView) {
        pendingVideoItem = video;
        pendingAdCodeId = adCode;
        pendingNativeAdCodeId = nativeCodeId;
        pendingScene = scene;
        pendingType = 10;
        pendingDrawListener = listener;
        pendingAdListener = adListener;
        pendingReportTopPadding = reportTopPadding;
        pendingDisableLuckView = disableLuckView;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ZeusTransformUtils.startActivity(context, intent, "com.byted.dpsdklivex");
    }

    /**
     * mode 2，DPDrawPlayActivity 入口，场景取自 authorParams
     */
    public static void launchMode2(List<VideoItem> items, String groupId, AuthorParams authorParams, int pageOffset, VideoItem item, Map<String, Object> extraMap) {
        // authorParams must be non-null, since getScene is called on it here; onCreate later takes
        // scene, ad ids, listeners, disableLuckView and hideFollow from it again.
        items = (List<VideoItem>) ZeusTransformUtils.wrapperContextForParams(items, List.class, "com.byted.dpsdklivex");
        extraMap = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(extraMap, Map.class, "com.byted.dpsdklivex");
        pendingItems = items;
        pendingGroupId = groupId;
        pendingScene = authorParams.getScene();
        pendingType = 2;
        pendingAuthorParams = authorParams;
        pendingOffset = pageOffset;
        pendingExtraMap = extraMap;
        // Only this launcher sets the first item, which reaches DrawHolderBuilder.setFirstItem.
        pendingFirstItem = item;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ZeusTransformUtils.startActivity(context, intent, "com.byted.dpsdklivex");
    }

    /**
     * mode 100，DPDrawPlayActivity 入口
     *
     * @param params   draw 参数
     * @param extraMap 附加字段
     */
    public static void launchMode100(DPWidgetDrawParams params, Map<String, Object> extraMap) {
        // params must be non-null, because initDrawFeedWidget reads its fields directly for type
        // 100 and onCreate takes scene, ad ids and both listeners from it.
        extraMap = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(extraMap, Map.class, "com.byted.dpsdklivex");
        pendingDrawParams = params;
        pendingExtraMap = extraMap;
        pendingType = 100;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ZeusTransformUtils.startActivity(context, intent, "com.byted.dpsdklivex");
    }

    /**
     * mode 16，DPDrawPlayActivity 入口
     *
     * @param videoItems   视频数据
     * @param dpDrawParams 参数
     * @param extraMap     附加字段
     */
    public static void launchMode16(List<VideoItem> videoItems, DPWidgetUserProfileParam dpDrawParams, int pageSize, int pageIndex, Map<String, Object> extraMap) {
        // dpDrawParams supplies only the scene, the draw listener and disableLuckView. No ad ids
        // or ad listener are written, so they reach the page as null after a prior reset.
        videoItems = (List<VideoItem>) ZeusTransformUtils.wrapperContextForParams(videoItems, List.class, "com.byted.dpsdklivex");
        extraMap = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(extraMap, Map.class, "com.byted.dpsdklivex");
        pendingItems = videoItems;
        pendingScene = dpDrawParams.mScene;
        pendingType = 16;
        pendingDrawListener = dpDrawParams.mIDPDrawListener;
        // Page size and index are set only by this launcher; every other type hands 0 to the
        // builder.
        pendingPageSize = pageSize;
        pendingPageIndex = pageIndex;
        pendingExtraMap = extraMap;
        pendingDisableLuckView = dpDrawParams.mDisableLuckView;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ZeusTransformUtils.startActivity(context, intent, "com.byted.dpsdklivex");
    }

    /**
     * mode 20, DPDrawPlayActivity 入口
     */
    public static void launchMode20(long duration, int position, String source, AuthorParams authorParams) {
        // Stores no video item or list. The builder gets duration, position and source, and
        // refPosition is always 2 on this path. Scene, ad ids and listeners come from authorParams
        // in onCreate and stay null if it is null.
        pendingDuration = duration;
        pendingPosition = position;
        pendingSource = source;
        pendingRefPosition = 2;
        pendingType = 20;
        pendingAuthorParams = authorParams;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ZeusTransformUtils.startActivity(context, intent, "com.byted.dpsdklivex");
    }

    /**
     * mode 4，DPDrawPlayActivity 入口
     */
    public static void launchMode4(VideoItem video, String adCode, String nativeCodeId, String scene,
                                   IDPDrawListener listener, IDPAdListener adListener, float reportTopPadding, boolean disableLuckView) {
        pendingVideoItem = video;
        pendingAdCodeId = adCode;
        pendingNativeAdCodeId = nativeCodeId;
        pendingScene = scene;
        pendingType = 4;
        pendingDrawListener = listener;
        pendingAdListener = adListener;
        pendingReportTopPadding = reportTopPadding;
        pendingDisableLuckView = disableLuckView;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ZeusTransformUtils.startActivity(context, intent, "com.byted.dpsdklivex");
    }

    /**
     * mode 14，DPDrawPlayActivity 入口
     */
    public static void launchMode14(VideoItem video, String adCode, String nativeCodeId, String scene,
                                    IDPDrawListener listener, IDPAdListener adListener, boolean disableLuckView) {
        pendingVideoItem = video;
        pendingAdCodeId = adCode;
        pendingNativeAdCodeId = nativeCodeId;
        pendingScene = scene;
        // Like modes 1, 4, 10 and 11, but without reportTopPadding, which therefore arrives as 0f.
        pendingType = 14;
        pendingDrawListener = listener;
        pendingAdListener = adListener;
        pendingDisableLuckView = disableLuckView;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ZeusTransformUtils.startActivity(context, intent, "com.byted.dpsdklivex");
    }


    /**
     * mode 7，DPDrawPlayActivity 入口
     */
    public static void launchMode7(String adCode, String nativeCodeId, String scene,
                                   IDPDrawListener listener, IDPAdListener adListener) {
        // Stores no video item or item list, so both reach the builder as null, as they do for
        // types 20 and 100.
        pendingAdCodeId = adCode;
        pendingNativeAdCodeId = nativeCodeId;
        pendingScene = scene;
        pendingType = 7;
        pendingDrawListener = listener;
        pendingAdListener = adListener;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ZeusTransformUtils.startActivity(context, intent, "com.byted.dpsdklivex");
    }

    /**
     * mode 8，DPDrawPlayActivity 入口
     */
    public static void launchMode8(VideoItem video, String adCode, String nativeCodeId, String scene,
                                   IDPDrawListener listener, IDPAdListener adListener) {
        pendingVideoItem = video;
        pendingAdCodeId = adCode;
        pendingNativeAdCodeId = nativeCodeId;
        pendingScene = scene;
        pendingType = 8;
        pendingDrawListener = listener;
        pendingAdListener = adListener;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ZeusTransformUtils.startActivity(context, intent, "com.byted.dpsdklivex");
    }

    /**
     * mode 9，DPDrawPlayActivity 入口
     */
    public static void launchMode9(VideoItem video, String adCode, String nativeCodeId, String scene,
                                   IDPDrawListener listener, IDPAdListener adListener) {
        pendingVideoItem = video;
        pendingAdCodeId = adCode;
        pendingNativeAdCodeId = nativeCodeId;
        pendingScene = scene;
        pendingType = 9;
        pendingDrawListener = listener;
        pendingAdListener = adListener;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ZeusTransformUtils.startActivity(context, intent, "com.byted.dpsdklivex");
    }

    /**
     * 列表入口：mode 为 1、2、3 时分别对应 type 3、12、13，其它值不改动 type
     */
    public static void launchList(List<VideoItem> items, String adCode, String nativeCodeId, int count, String scene,
                                  IDPDrawListener listener, IDPAdListener adListener, float reportTopPadding, int mode, boolean disableLuckView) {

        // Worked example: mode 2 gives type 12, and the builder receives setType(12). Mode 4
        // writes no type, so after a completed onCreate the slot is still 0, and isValidFrom
        // rejects the launch and finishes the page.
        items = (List<VideoItem>) ZeusTransformUtils.wrapperContextForParams(items, List.class, "com.byted.dpsdklivex");
        pendingItems = items;
        pendingAdCodeId = adCode;
        pendingNativeAdCodeId = nativeCodeId;
        switch (mode) {
            case 1:
                pendingType = 3;
                break;
            case 2:
                pendingType = 12;
                break;
            case 3:
                pendingType = 13;
                break;
        }
        // count is written only here and reaches DrawHolderBuilder.setCount; every other type
        // passes 0.
        pendingCount = count;
        pendingScene = scene;
        pendingDrawListener = listener;
        pendingAdListener = adListener;
        pendingReportTopPadding = reportTopPadding;
        pendingDisableLuckView = disableLuckView;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ZeusTransformUtils.startActivity(context, intent, "com.byted.dpsdklivex");
    }

    /**
     * mode 19，DPDrawPlayActivity 入口
     *
     * @param videoItem      当前 VideoItem
     * @param adCode         广告ID
     * @param nativeAdCodeId nativeAdCodeId
     * @param scene          场景 id
     * @param listener       IDPDrawListener
     * @param adListener     IDPAdListener
     */
    public static void launchMode19(VideoItem videoItem, int refPosition, String adCode, String nativeAdCodeId, String scene, IDPDrawListener listener, IDPAdListener adListener, boolean disableLuckView) {
        pendingVideoItem = videoItem;
        // Here refPosition comes from the caller, unlike launchMode20, which fixes it at 2.
        pendingRefPosition = refPosition;
        pendingAdCodeId = adCode;
        pendingNativeAdCodeId = nativeAdCodeId;
        pendingType = 19;
        pendingScene = scene;
        pendingDrawListener = listener;
        pendingAdListener = adListener;
        pendingDisableLuckView = disableLuckView;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ZeusTransformUtils.startActivity(context, intent, "com.byted.dpsdklivex");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The page enters with the right-in animation while the page below uses the no-op one.
        // Each id goes through ZeusTransformUtils.mapRes together with its resource type and name.
        overridePendingTransition(
                ZeusTransformUtils.mapRes(ResourceIds.AnimRes.rightIn, "anim", "ttdp_anim_right_in"),
                ZeusTransformUtils.mapRes(ResourceIds.AnimRes.noAnim, "anim", "ttdp_anim_no_anim")
        );
        super.onCreate(savedInstanceState);

        // Every slot is copied before the reset below, so the order of these two blocks matters.
        videoItem = pendingVideoItem;
        adCodeId = pendingAdCodeId;
        nativeAdCodeId = pendingNativeAdCodeId;
        type = pendingType;
        scene = pendingScene;
        items = pendingItems;
        count = pendingCount;
        drawListener = pendingDrawListener;
        adListener = pendingAdListener;
        reportTopPadding = pendingReportTopPadding;
        groupId = pendingGroupId;
        drawParams = pendingDrawParams;
        extraMap = pendingExtraMap;
        offset = pendingOffset;
        authorParams = pendingAuthorParams;
        pageSize = pendingPageSize;
        pageIndex = pendingPageIndex;
        disableLuckView = pendingDisableLuckView;
        duration = pendingDuration;
        position = pendingPosition;
        source = pendingSource;
        refPosition = pendingRefPosition;
        firstItem = pendingFirstItem;

        // Type 100 path: the params given to launchMode100 replace the scene, both ad ids and both
        // listeners, so values left in those slots are ignored.
        if (drawParams != null) {
            scene = drawParams.mScene;
            adCodeId = drawParams.mAdCodeId;
            nativeAdCodeId = drawParams.mNativeAdCodeId;
            drawListener = drawParams.mListener;
            adListener = drawParams.mAdListener;
        }

        // Applied after drawParams, so AuthorParams wins when both are set, and it is the only
        // source of hideFollow. Example: launchMode20 stores only authorParams, so its scene, ad
        // ids and listeners all come from here.
        if (authorParams != null) {
            scene = authorParams.getScene();
            adCodeId = authorParams.getAdCodeId();
            nativeAdCodeId = authorParams.getNativeAdCodeId();
            drawListener = authorParams.getListener();
            adListener = authorParams.getAdListener();
            disableLuckView = authorParams.isDisableLuckView();
            hideFollow = authorParams.isHideFollow();
        }

        // The slots are cleared before the validity check, so even a rejected launch leaves
        // nothing stale for the next one.
        pendingVideoItem = null;
        pendingAdCodeId = null;
        pendingNativeAdCodeId = null;
        pendingType = 0;
        pendingItems = null;
        pendingCount = 0;
        pendingReportTopPadding = 0f;
        pendingAdListener = null;
        pendingDrawListener = null;
        pendingScene = null;
        pendingGroupId = null;
        pendingDrawParams = null;
        pendingExtraMap = null;
        pendingOffset = 0;
        pendingAuthorParams = null;
        pendingPageSize = 0;
        pendingPageIndex = 0;
        pendingDisableLuckView = false;
        pendingDuration = -1;
        pendingPosition = -1;
        pendingSource = null;
        pendingRefPosition = -1;
        pendingFirstItem = null;

        // A rejected type finishes before the widget exists, so ON_CREATE is never sent; onDestroy
        // still calls notifyPageState with the listener copied above.
        if (!isValidFrom()) {
            finish();
            return;
        }
        try {
            // A failure to add the keep-screen-on flag is swallowed so the page still opens.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Throwable ignored) {
        }
        // The widget must exist before its fragment is requested. The fragment goes into the frame
        // id inside the layout named by getContentView.
        initDrawFeedWidget();
        replaceFragment(
                ZeusTransformUtils.mapRes(ResourceIds.IdRes.drawPlayFrame, "id", "ttdp_draw_play_frame"),
                drawFeedWidget.getFragment()
        );
        // Sent only after the fragment has been placed.
        notifyPageState(DPPageState.ON_CREATE);
    }

    @Override
    public void onStart() {
        super.onStart();
        notifyPageState(DPPageState.ON_START);
    }

    @Override
    public void onResume() {
        super.onResume();
        notifyPageState(DPPageState.ON_RESUME);
    }

    @Override
    public void onPause() {
        super.onPause();
        notifyPageState(DPPageState.ON_PAUSE);
    }

    @Override
    public void onStop() {
        super.onStop();
        notifyPageState(DPPageState.ON_STOP);
    }

    @Override
    public void configWindow(Window window) {
        // Ignores the window argument; setupWindow works on getWindow() instead.
        setupWindow();
    }

    @Override
    public Object getContentView() {
        return ZeusTransformUtils.mapRes(ResourceIds.LayoutRes.drawPlayLayout, "layout", "ttdp_act_draw_play");
    }

    private void setupWindow() {
        // All styling runs inside one try, so a throw in any call skips the remaining steps but
        // never fails the activity.
        try {
            Window window = getWindow();
            if (window == null) {
                return;
            }
            WindowManager.LayoutParams p = window.getAttributes();
            if (Build.VERSION.SDK_INT >= 28) {
                // 去掉刘海屏顶部黑边
                p.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            // The cutout mode changes only on API 28 and above, but the attributes are written
            // back on every version.
            getWindow().setAttributes(p);
            WindowStyler.applyFullScreen(this);
            WindowStyler.applyTranslucentStatus(this);
            // Colour int 0 is fully transparent in ARGB, so the page content shows under the
            // status bar.
            WindowStyler.setStatusBarColor(this, 0);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Configures the widget in two parts: display options through setParams, and the data and type
     * through setDrawBuilder. Type 100 takes its display options from drawParams; every other type
     * takes them from the instance fields.
     */
    private void initDrawFeedWidget() {
        DrawHolderBuilder builder;
        drawFeedWidget = new DrawFeedWidget();
        drawFeedWidget.getFragment();
        if (type != 100) {
            DPWidgetDrawParams params = DPWidgetDrawParams.obtain()
                    .adCodeId(adCodeId)
                    .nativeAdCodeId(nativeAdCodeId)
                    .hideClose(false, null)
                    .listener(drawListener)
                    .adListener(adListener)
                    .scene(scene)
                    .hideFollow(hideFollow)
                    .setDisableLuckView(disableLuckView)
                    .reportTopPadding(reportTopPadding);
            drawFeedWidget.setParams(params);
            // The key is taken from the params just built. The activity's own adListener field is
            // then cleared; notifyPageState never reads it.
            adKey = params.hashCode();
            adListener = null;
        } else {
            // Requires drawParams to be non-null. adCodeId and nativeAdCodeId are the fields
            // onCreate already copied from it, while offsets, progress bar style, guide and top
            // padding are read from drawParams directly.
            DPWidgetDrawParams params = DPWidgetDrawParams.obtain()
                    .listener(drawParams.mListener)
                    .adListener(drawParams.mAdListener)
                    .nativeAdCodeId(nativeAdCodeId)
                    .adCodeId(adCodeId)
                    .adOffset(drawParams.mAdOffset)
                    .bottomOffset(drawParams.mBottomOffset)
                    .hideClose(false, null)
                    .progressBarStyle(drawParams.mProgressBarStyle)
                    .scene(drawParams.mScene)
                    .setDisableLuckView(disableLuckView)
                    .showGuide(drawParams.mIsShowGuide)
                    .reportTopPadding(drawParams.mReportTopPadding);
            drawFeedWidget.setParams(params);
        }
        // Shared by both branches. Fields a launcher never set arrive as their reset values: null,
        // 0, false or -1.
        builder = DrawHolderBuilder.create()
                .setItems(items)
                .setPageSize(pageSize)
                .setPageIndex(pageIndex)
                .setItem(videoItem)
                .setAdCodeId(adCodeId)
                .setNativeAdCodeId(nativeAdCodeId)
                .setType(type)
                .setGroupId(groupId)
                .setOffset(offset)
                .setDuration(duration)
                .setPosition(position)
                .setSource(source)
                .setRefPosition(refPosition)
                .setScene(scene)
                .setCount(this.count)
                .setExtraMap(extraMap)
                .setFirstItem(firstItem);

        drawFeedWidget.setDrawBuilder(builder);
    }

    private boolean isValidFrom() {
        // Accepts 1 to 14, 16, 19, 20 and 100, which covers every type a launcher here writes. 0
        // (a reset slot), 15, 17, 18 and any other value is logged and rejected.
        if (type != 1
                && type != 2
                && type != 3
                && type != 4
                && type != 5
                && type != 6
                && type != 7
                && type != 8
                && type != 9
                && type != 10
                && type != 11
                && type != 12
                && type != 13
                && type != 14
                && type != 100
                && type != 16
                && type != 19
                && type != 20) {
            LG.d("DPDrawPlayActivity", "check error: from=" + type);
            return false;
        }
        return true;
    }

    @Override
    public void finish() {
        // overridePendingTransition is called right after finish() so that it applies to this
        // closing: the page slides out to the right over a static one.
        super.finish();
        overridePendingTransition(
                ZeusTransformUtils.mapRes(ResourceIds.AnimRes.noAnim, "anim", "ttdp_anim_no_anim"),
                ZeusTransformUtils.mapRes(ResourceIds.AnimRes.rightOut, "anim", "ttdp_anim_right_out")
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the AdManager entry stored under adKey before reporting ON_DESTROY.
        AdManager.getInstance().remove(adKey);
        notifyPageState(DPPageState.ON_DESTROY);
    }

    private void notifyPageState(DPPageState state) {
        // Every lifecycle report goes through here; without a draw listener it only logs.
        if (drawListener != null) {
            drawListener.onDPPageStateChanged(state);
        } else {
            LG.d("DPDrawPlayActivity", "mDrawListener is null.");
        }
    }

    @Override
    public void onBackPressed() {
        // The widget can block back navigation. When it is null, as after a rejected launch, back
        // falls through to the default behaviour.
        if (drawFeedWidget != null && !drawFeedWidget.canBackPress()) {
            return;
        }
        super.onBackPressed();
    }
}
