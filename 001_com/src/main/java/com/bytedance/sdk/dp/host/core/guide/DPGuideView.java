/*
 * Builds a full-screen guide overlay that dims the screen and cuts a circular hole around a target
 * area, then places an optional link image and a caller-supplied guide view beside that area.
 * setGuideConfig must be called first: it copies the target, link image and margin from the
 * GuideConfig, and it converts the target's screen location into this view's coordinates in
 * targetOffset. show() then adds three children in order: a transparent placeholder sized to the
 * target, the link image constrained to it, and the guide view constrained to the link image or
 * the placeholder. onDraw paints the dimmed layer with the hole, and hide() removes the children
 * and detaches the overlay from its parent.
 */
package com.bytedance.sdk.dp.host.core.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.resource.ResourceIds;
import com.bytedance.sdk.dp.utils.ScreenUtils;

public class DPGuideView extends ConstraintLayout {

    private Context context;

    private Paint paint;
    private GuideConfig guideConfig;
    private GuideConfig.GuideTarget target;
    /**
     * Drawable resource for the link image; 0 means no link image is added.
     */
    private int linkImageRes;
    /**
     * Gap between the link image and the placeholder, in dp, converted with dpToPx when the layout
     * params are built.
     */
    private int linkMargin;
    // 目标左上角控件坐标
    private int[] targetOffset = new int[2];
    // 屏幕宽
    private int screenWidth = 0;
    // 屏幕高
    private int screenHeight = 0;

    /**
     * Guards show() and hide() so each acts only once per cycle; show() sets it after adding the
     * children and hide() clears it after removing them.
     */
    private boolean shown = false;

    /**
     * Kept so addTargetView can anchor to the link image when one was added; it is null otherwise
     * and is reset by hide().
     */
    private ImageView linkImageView = null;

    public DPGuideView(Context context) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex"));
        init(getContext());
    }

    private void init(Context context) {
        // The wrapped context is used for every child view and for the screen measurements below.
        this.context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");

        paint = new Paint();
        // Dim colour for the layer drawn in drawHighlight; the same Paint is later given an XOR
        // transfer mode to cut the hole.
        paint.setColor(Color.parseColor("#D0000000"));
        initScreenSize(this.context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // super.onDraw paints the background, and the children are drawn afterwards in
        // dispatchDraw, so the placeholder, link image and guide view appear above the dimmed
        // layer.
        drawHighlight(canvas);
    }

    public DPGuideView setGuideConfig(GuideConfig guideConfig) {
        this.guideConfig = guideConfig;
        this.target = this.guideConfig.getTarget();
        this.linkImageRes = this.guideConfig.getLinkImageRes();
        this.linkMargin = this.guideConfig.getLinkMargin();
        this.setBackgroundColor(this.guideConfig.getBackgroundColor());
        // Must follow the target assignment above, because getCoordinate reads target; a config
        // with no target or no location leaves targetOffset at its previous value, which is (0, 0)
        // for a new view.
        getCoordinate();
        return this; // 返回当前实例以支持链式调用
    }

    public void show() {
        // Without a config there is nothing to place; a second call while shown is ignored, so the
        // children are not added twice.
        if (guideConfig == null) {
            return;
        }
        if (shown) {
            return;
        }
        // Order matters: the link image constrains to the placeholder's id, and the guide view
        // constrains to the link image when linkImageView is set, so each anchor must already be
        // added.
        addHighlightView();
        addLinkImage();
        addTargetView();

        // 更新状态为已显示
        shown = true;
    }

    public void hide() {
        if (!shown) {
            return;
        }

        // 清除视图
        removeAllViews();
        // Cleared so that a later show() builds a fresh link image and addTargetView does not
        // anchor to a removed view.
        linkImageView = null;

        // Detaching from the parent is what makes the overlay disappear; a later show() adds the
        // children again but does not re-add this view to a parent.
        ViewParent parent = getParent();
        if (parent != null && ZeusTransformUtils.instanceOf(parent, ViewGroup.class)) {
            ((ViewGroup) ZeusTransformUtils.preCheckCast(parent, ViewGroup.class, "com.byted.dpsdklivex")).removeView(this);
        }

        // 更新状态为已隐藏
        shown = false;
    }

    /**
     * Paints into an offscreen bitmap so that the XOR circle erases pixels of the dim layer only,
     * then copies the result onto the view's canvas. Example: a target of size 80x40 at
     * targetOffset (100, 240), with padding that converts to 8px, gives a circle centred at (140,
     * 260) with radius 40 + 3 + 8 = 51.
     */
    private void drawHighlight(Canvas canvas) {
        if (target == null) {
            return;
        }
        int[] size = target.getSize();
        if (size == null) {
            return;
        }
        // 创建离屏缓冲 Bitmap，画布宽高为 0 时使用屏幕尺寸
        Bitmap offscreenBitmap;
        if (canvas.getWidth() != 0 && canvas.getHeight() != 0) {
            offscreenBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        } else {
            offscreenBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        }
        Canvas offscreenCanvas = new Canvas(offscreenBitmap);
        // 绘制半透明背景
        offscreenCanvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
        // 绘制高亮区域
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        paint.setAntiAlias(true);
        // 计算半径
        int radiusWidth = size[0];
        int radiusHeight = size[1];
        // The radius uses the larger half-side so the circle covers the whole target, plus 3px and
        // the configured padding in dp.
        if (radiusWidth >= radiusHeight) {
            // 宽 >= 高，则以宽的一半作为半径
            offscreenCanvas.drawCircle(targetOffset[0] + radiusWidth / 2f, targetOffset[1] + radiusHeight / 2f, radiusWidth / 2f + 3f + ScreenUtils.dpToPx(this.guideConfig.getHighlightPadding()), paint);
        } else {
            // 宽 < 高，则以高的一半作为半径
            offscreenCanvas.drawCircle(targetOffset[0] + radiusWidth / 2f, targetOffset[1] + radiusHeight / 2f, radiusHeight / 2f + 3f + ScreenUtils.dpToPx(this.guideConfig.getHighlightPadding()), paint);
        }
        // 将离屏缓冲区的内容绘制到原始画布上
        canvas.drawBitmap(offscreenBitmap, 0, 0, null);
    }

    /**
     * Cached once at construction; addTargetView compares positions against these sizes, and
     * drawHighlight uses them for the bitmap when the canvas reports a zero size.
     */
    private void initScreenSize(Context context) {
        Context contxt = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdklivex");
        screenWidth = ScreenUtils.getScreenWidth(contxt);
        screenHeight = ScreenUtils.getScreenHeight(contxt);
    }

    /**
     * Converts the target's screen location to overlay coordinates by subtracting the status bar
     * height from y; for example, location (100, 300) with a 60px status bar gives targetOffset
     * (100, 240).
     */
    private void getCoordinate() {
        if (target == null) {
            return;
        }
        int[] location = target.getLocation();
        if (location == null) {
            return;
        }
        targetOffset[0] = location[0];
        targetOffset[1] = location[1] - ScreenUtils.getStatusBarHeight(this.context);
    }

    /**
     * Adds a transparent ImageView with the target's size at targetOffset. Its id
     * ttdp_id_guide_line is the anchor that the link image and the guide view constrain to.
     */
    private void addHighlightView() {
        int[] size = target.getSize();
        int w = size[0];
        int h = size[1];
        float x = targetOffset[0];
        float y = targetOffset[1];
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundColor(ZeusTransformUtils.getResources(context,"com.byted.dpsdklivex").getColor(ZeusTransformUtils.mapRes(ResourceIds.ColorRes.ttdp_transparent_color, "color", "ttdp_transparent_color")));
        imageView.setId(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_id_guide_line, "id", "ttdp_id_guide_line"));
        LayoutParams layoutParams = new LayoutParams(w, h);
        // 0 is ConstraintLayout's parent id, so the margins are measured from the overlay's
        // top-left corner.
        layoutParams.leftToLeft = 0;
        layoutParams.topToTop = 0;
        layoutParams.leftMargin = (int) x;
        layoutParams.topMargin = (int) y;
        addView(imageView, layoutParams);
    }

    private void addLinkImage() {
        // No link image is added when the resource is 0; addTargetView then anchors directly to
        // the placeholder.
        if (linkImageRes == 0 || target == null) {
            return;
        }
        linkImageView = new ImageView(context);
        linkImageView.setId(ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_id_guide_link_image_view, "id", "ttdp_id_guide_link_image_view"));
        linkImageView.setImageResource(linkImageRes);
        linkImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // Values outside 0 to 3 match no case below, so the image is added with only a
        // wrap-content size and no constraints.
        int linkPosition = this.guideConfig.getLinkPosition();

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        switch (linkPosition) {
            case 0:
                // 位于高亮区域左侧
                layoutParams.topToTop = ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_id_guide_line, "id", "ttdp_id_guide_line");
                // Constraining both top and bottom to the placeholder centres the image vertically
                // on it, while the right edge sits linkMargin dp to its left.
                layoutParams.bottomToBottom = ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_id_guide_line, "id", "ttdp_id_guide_line");
                layoutParams.rightToLeft = ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_id_guide_line, "id", "ttdp_id_guide_line");
                layoutParams.rightMargin = ScreenUtils.dpToPx(linkMargin);
                break;
            case 1:
                // 位于高亮区域右侧
                layoutParams.topToTop = ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_id_guide_line, "id", "ttdp_id_guide_line");
                layoutParams.bottomToBottom = ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_id_guide_line, "id", "ttdp_id_guide_line");
                layoutParams.leftToRight = ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_id_guide_line, "id", "ttdp_id_guide_line");
                layoutParams.leftMargin = ScreenUtils.dpToPx(linkMargin);
                break;
            case 2:
                // 位于高亮区域上方
                layoutParams.leftToLeft = ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_id_guide_line, "id", "ttdp_id_guide_line");
                // Constraining both left and right to the placeholder centres the image
                // horizontally on it.
                layoutParams.rightToRight = ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_id_guide_line, "id", "ttdp_id_guide_line");
                layoutParams.bottomToTop = ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_id_guide_line, "id", "ttdp_id_guide_line");
                layoutParams.bottomMargin = ScreenUtils.dpToPx(linkMargin);
                break;
            case 3:
                // 位于高亮区域下方
                layoutParams.leftToLeft = ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_id_guide_line, "id", "ttdp_id_guide_line");
                layoutParams.rightToRight = ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_id_guide_line, "id", "ttdp_id_guide_line");
                layoutParams.topToBottom = ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_id_guide_line, "id", "ttdp_id_guide_line");
                layoutParams.topMargin = ScreenUtils.dpToPx(linkMargin);
                break;
        }
        addView(linkImageView, layoutParams);
    }

    /**
     * Places the config's guide view on the side given by linkPosition, next to the link image or,
     * when there is no link image, next to the placeholder. It centres the view along the
     * placeholder. When the centred view would cross the screen's top or bottom (left or right for
     * positions 2 and 3), it pins that edge to the parent with a 5dp margin instead.
     */
    private void addTargetView() {
        if (target == null) {
            return;
        }
        View targetView = guideConfig.getGuideView();
        if (targetView == null) {
            return;
        }
        int[] size = target.getSize();
        if (size == null) {
            return;
        }
        int linkPosition = guideConfig.getLinkPosition();

        int targetWidth = targetView.getMeasuredWidth();
        int targetHeight = targetView.getMeasuredHeight();

        // An unmeasured view reports 0, so it is measured here to get a size for the edge checks
        // below.
        if (targetWidth == 0 || targetHeight == 0) {
            measureView(targetView);
            targetWidth = targetView.getMeasuredWidth();
            targetHeight = targetView.getMeasuredHeight();
        }

        // size[0] is the target width and size[1] is its height; halving them gives the
        // placeholder's centre.
        int linkLeft = size[0];
        int linkTop = size[1];

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        switch (linkPosition) {
            // The top of the centred view is targetOffset[1] + height/2 - viewHeight/2. For
            // example, offset y 40, target height 40 and view height 200 give 40 + 20 - 100 = -40,
            // so the view is pinned to the top instead. The second test does the same for the
            // bottom edge against screenHeight.
            case 0:
                // 垂直方向上居中，超出屏幕时贴边
                if (targetOffset[1] + linkTop / 2 - targetHeight / 2 <= 0) {
                    layoutParams.topToTop = 0;
                    layoutParams.rightToLeft = linkImageView != null ? ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_id_guide_link_image_view, "id", "ttdp_id_guide_link_image_view") : ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_id_guide_line, "id", "ttdp_id_guide_line");
                    layoutParams.topMargin = ScreenUtils.dpToPx(5.0F);
                } else if (screenHeight - targetOffset[1] - linkTop / 2 - targetHeight / 2 <= 0) {
                    layoutParams.bottomToBottom = 0;
                    layoutParams.rightToLeft = linkImageView != null ? ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_id_guide_link_image_view, "id", "ttdp_id_guide_link_image_view") : ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_id_guide_line, "id", "ttdp_id_guide_line");
                    layoutParams.bottomMargin = ScreenUtils.dpToPx(5.0F);
                } else {
                    layoutParams.topToTop = ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_id_guide_line, "id", "ttdp_id_guide_line");
                    layoutParams.bottomToBottom = ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_id_guide_line, "id", "ttdp_id_guide_line");
                    layoutParams.rightToLeft = linkImageView != null ? ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_id_guide_link_image_view, "id", "ttdp_id_guide_link_image_view") : ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_id_guide_line, "id", "ttdp_id_guide_line");
                }
                break;
            // Same vertical checks as case 0, but the view is placed to the right of the anchor.
            case 1:
                // 垂直方向上居中，超出屏幕时贴边
                if (targetOffset[1] + linkTop / 2 - targetHeight / 2 <= 0) {
                    layoutParams.topToTop = 0;
                    layoutParams.leftToRight = linkImageView != null ? ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_id_guide_link_image_view, "id", "ttdp_id_guide_link_image_view") : ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_id_guide_line, "id", "ttdp_id_guide_line");
                    layoutParams.topMargin = ScreenUtils.dpToPx(5.0F);
                } else if (screenHeight - targetOffset[1] - linkTop / 2 - targetHeight / 2 <= 0) {
                    layoutParams.bottomToBottom = 0;
                    layoutParams.leftToRight = linkImageView != null ? ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_id_guide_link_image_view, "id", "ttdp_id_guide_link_image_view") : ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_id_guide_line, "id", "ttdp_id_guide_line");
                    layoutParams.bottomMargin = ScreenUtils.dpToPx(5.0F);
                } else {
                    layoutParams.topToTop = ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_id_guide_line, "id", "ttdp_id_guide_line");
                    layoutParams.bottomToBottom = ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_id_guide_line, "id", "ttdp_id_guide_line");
                    layoutParams.leftToRight = linkImageView != null ? ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_id_guide_link_image_view, "id", "ttdp_id_guide_link_image_view") : ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_id_guide_line, "id", "ttdp_id_guide_line");
                }
                break;
            // The left of the centred view is targetOffset[0] + width/2 - viewWidth/2. When that
            // is at or below 0, the view is pinned to the parent's left; the second test pins it
            // to the right when it would pass screenWidth.
            case 2:
                // 水平方向上居中，超出屏幕时贴边
                if (targetOffset[0] + linkLeft / 2 - targetWidth / 2 <= 0) {
                    layoutParams.leftToLeft = 0;
                    layoutParams.bottomToTop = linkImageView != null ? ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_id_guide_link_image_view, "id", "ttdp_id_guide_link_image_view") : ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_id_guide_line, "id", "ttdp_id_guide_line");
                    layoutParams.leftMargin = ScreenUtils.dpToPx(5.0F);
                } else if (screenWidth - targetOffset[0] - linkLeft / 2 - targetWidth / 2 <= 0) {
                    layoutParams.rightToRight = 0;
                    layoutParams.bottomToTop = linkImageView != null ? ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_id_guide_link_image_view, "id", "ttdp_id_guide_link_image_view") : ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_id_guide_line, "id", "ttdp_id_guide_line");
                    layoutParams.rightMargin = ScreenUtils.dpToPx(5.0F);
                } else {
                    layoutParams.leftToLeft = ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_id_guide_line, "id", "ttdp_id_guide_line");
                    layoutParams.rightToRight = ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_id_guide_line, "id", "ttdp_id_guide_line");
                    layoutParams.bottomToTop = linkImageView != null ? ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_id_guide_link_image_view, "id", "ttdp_id_guide_link_image_view") : ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_id_guide_line, "id", "ttdp_id_guide_line");
                }
                break;
            // Same horizontal checks as case 2, with the view below the anchor instead of above
            // it.
            case 3:
                // 水平方向上居中，超出屏幕时贴边
                if (targetOffset[0] + linkLeft / 2 - targetWidth / 2 <= 0) {
                    layoutParams.leftToLeft = 0;
                    layoutParams.topToBottom = linkImageView != null ? ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_id_guide_link_image_view, "id", "ttdp_id_guide_link_image_view") : ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_id_guide_line, "id", "ttdp_id_guide_line");
                    layoutParams.leftMargin = ScreenUtils.dpToPx(5.0F);
                } else if (screenWidth - targetOffset[0] - linkLeft / 2 - targetWidth / 2 <= 0) {
                    layoutParams.rightToRight = 0;
                    layoutParams.topToBottom = linkImageView != null ? ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_id_guide_link_image_view, "id", "ttdp_id_guide_link_image_view") : ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_id_guide_line, "id", "ttdp_id_guide_line");
                    layoutParams.rightMargin = ScreenUtils.dpToPx(5.0F);
                } else {
                    layoutParams.leftToLeft = ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_id_guide_line, "id", "ttdp_id_guide_line");
                    layoutParams.rightToRight = ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_id_guide_line, "id", "ttdp_id_guide_line");
                    layoutParams.topToBottom = linkImageView != null ? ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_id_guide_link_image_view, "id", "ttdp_id_guide_link_image_view") : ZeusTransformUtils.mapRes(ResourceIds.IdRes.ttdp_id_guide_line, "id", "ttdp_id_guide_line");
                }
                break;
        }
        // The guide view becomes a child of the overlay, so hide() removes it along with the
        // others.
        addView(targetView, layoutParams);
    }

    /**
     * Measures a view that has not been laid out yet by turning its layout params into measure
     * specs. MATCH_PARENT or WRAP_CONTENT become AT_MOST, a fixed size of 0 or more becomes
     * EXACTLY, and any other negative value becomes UNSPECIFIED. With no layout params, both
     * dimensions are UNSPECIFIED and the view takes its own preferred size.
     */
    private void measureView(View targetView) {
        ViewGroup.LayoutParams lp = targetView.getLayoutParams();
        int width;
        int height;
        if (lp != null) {
            // 以布局参数的原始值生成测量规格
            int lpWidth = lp.width;
            int widthMode;
            if (lpWidth == ViewGroup.LayoutParams.MATCH_PARENT || lpWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
                widthMode = View.MeasureSpec.AT_MOST;
            } else if (lpWidth >= 0) {
                widthMode = View.MeasureSpec.EXACTLY;
            } else {
                widthMode = View.MeasureSpec.UNSPECIFIED;
            }
            width = View.MeasureSpec.makeMeasureSpec(lp.width, widthMode);

            int lpHeight = lp.height;
            int heightMode;
            if (lpHeight == ViewGroup.LayoutParams.MATCH_PARENT || lpHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
                heightMode = View.MeasureSpec.AT_MOST;
            } else if (lpHeight >= 0) {
                heightMode = View.MeasureSpec.EXACTLY;
            } else {
                heightMode = View.MeasureSpec.UNSPECIFIED;
            }
            height = View.MeasureSpec.makeMeasureSpec(lp.height, heightMode);
        } else {
            width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        targetView.measure(width, height);
    }
}
