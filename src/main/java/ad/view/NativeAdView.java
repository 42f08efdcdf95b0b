/*
 * A white vertical card with 15 dp padding that shows an ad's description, its image with an ad
 * label overlay, and a row holding the title and a close button. The caller sets adEntity, unitId,
 * width, imageRatio and the listener, then calls render. render rebuilds the children, installs
 * the click handler and reports a show at once. A click reports unitId to the listener and sends
 * the ad to AdClickTracker. The close button removes the card from its parent and reports a close
 * with unitId.
 */
package ad.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mob.adsdk.R;

import ad.model.BidAdInfo;
import ads.gdt.NativeExpressAdListener;
import d2.util.AdClickTracker;
import d2.util.AdLabelFactory;
import d2.util.DensityUtil;
import d2.image.ImageLoader2;

public class NativeAdView extends LinearLayout {

    /**
     * Supplies the description, image URL and title, and is passed to the click tracker.
     */
    public BidAdInfo adEntity;
    public NativeExpressAdListener listener;
    /**
     * Passed to every listener callback so the receiver knows which slot the event belongs to.
     */
    public String unitId;
    /**
     * Width of the whole card in dp, padding included; addImage converts it to pixels to size the
     * image.
     */
    public float width;
    /**
     * Image width divided by height, used in addImage to derive the image height from the inner
     * width.
     */
    public double imageRatio;

    public NativeAdView(Context context) {
        super(context);
        // 默认使用竖向布局
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 添加内边距
        int padding = DensityUtil.dipToPx(getContext(), 15);
        setPadding(padding, padding, padding, padding);
        // 默认背景色为白色
        setBackgroundColor(Color.WHITE);
    }

    public void setAdEntity(BidAdInfo adEntity) {
        this.adEntity = adEntity;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setImageRatio(double ratio) {
        this.imageRatio = ratio;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setNativeExpressAdListener(NativeExpressAdListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when the card is not attached to a ViewGroup.
     */
    public void removeSelf() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }

    public void render() {
        // Clearing first makes a second render replace the content rather than duplicate it.
        removeAllViews();
        // The call order sets the top-to-bottom order: description, image, then title row.
        addTitle();
        addImage();
        addTitleRow();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick(unitId);
                AdClickTracker.getInstance().track(getContext(), adEntity);
            }
        });
        // The show is reported as soon as the views are built, without waiting for the image,
        // which is loaded without a listener.
        listener.onAdShow(unitId);
    }

    /**
     * 添加图片
     */
    public final void addImage() {
        FrameLayout frameLayout = new FrameLayout(getContext());
        int dipWidth = DensityUtil.dipToPx(getContext(), width);
        // Example: if the width converts to 720 px and padding is 30 px per side, realWidth is
        // 660; with a ratio of 1.5 the height below is 440.
        int realWidth = dipWidth - getPaddingLeft() - getPaddingRight();
        // The int cast truncates any fractional pixel.
        int height = (int) (realWidth / imageRatio);
        // Full width, with the computed height, and 15 dp above and below separating the image
        // from the text.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.topMargin = DensityUtil.dipToPx(getContext(), 15);
        params.bottomMargin = DensityUtil.dipToPx(getContext(), 15);
        addView(frameLayout, params);
        // 添加图片
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        frameLayout.addView(imageView, new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // No loading listener is passed here, so a failed load is not reported to the listener.
        ImageLoader2.getInstance().displayImage(adEntity.getImgUrl(), imageView);
        // 添加广告标签
        Context context = getContext();
        TextView adLabel = AdLabelFactory.create(context);
        FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.rightMargin = DensityUtil.dipToPx(context, 5);
        labelParams.bottomMargin = DensityUtil.dipToPx(context, 5);
        // The label sits in the image's bottom-end corner, 5 dp from the edges, drawn over the
        // image.
        labelParams.gravity = Gravity.BOTTOM | Gravity.END;
        frameLayout.addView(adLabel, labelParams);
    }

    /**
     * 添加标题文本
     */
    public final void addTitle() {
        TextView textView = new TextView(getContext());
        // The description is shown as the headline, limited to two lines and ending with an
        // ellipsis.
        textView.setText(adEntity.getDesc());
        textView.setTextColor(0xFF323232);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setMaxLines(2);
        textView.setTextSize(16);
        // Adds 3 dp of spacing between lines at a multiplier of 1.
        textView.setLineSpacing(DensityUtil.dipToPx(getContext(), 3), 1);
        addView(textView);
    }

    /**
     * 添加标题行（广告标题和关闭按钮）
     */
    public final void addTitleRow() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(linearLayout, new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 添加标题文本
        TextView titleView = new TextView(getContext());
        titleView.setText(adEntity.getTitle());
        titleView.setTextColor(0xFF626262);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxLines(2);
        titleView.setTextSize(14);
        // Zero width with weight 1 lets the title take all remaining space, so the close button
        // keeps its 15 dp size.
        LinearLayout.LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.rightMargin = DensityUtil.dipToPx(getContext(), 15);
        linearLayout.addView(titleView, params);
        // 添加关闭按钮
        ImageView closeBtn = new ImageView(getContext());
        closeBtn.setImageResource(R.mipmap.d2_float_close);
        int closeSize = DensityUtil.dipToPx(getContext(), 15);
        linearLayout.addView(closeBtn, new LayoutParams(closeSize, closeSize));
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card is removed before the listener is told, so the close takes effect even
                // if the callback does more work.
                removeSelf();
                listener.onAdClose(unitId);
            }
        });
    }

}
