/*
 * A non-cancelable dialog showing one ad image stretched to fill the dialog, with a close button
 * in the top-end corner and an ad label in the bottom-end corner. Callers set adEntity, listener,
 * width and height through the chained setters before showing it. onCreate sizes the container
 * from width and height, and initContent reads adEntity and listener. The image load result drives
 * the listener: a failure reports error -80002 and dismisses, a success reports a show. Taps on
 * the container report a click and send the ad to AdClickTracker, while the close button dismisses
 * and reports a close.
 */
package ad.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mob.adsdk.R;

import ad.model.BidAdInfo;
import ads.gdt.InterstitialAdListener;
import d2.listener.ImageLoadingListener;
import d2.util.AdClickTracker;
import d2.util.AdLabelFactory;
import d2.util.DensityUtil;
import sdk.util.StringDecoder;
import d2.image.ImageLoader2;
import d2.assist.FailReason;

public class InterstitialDialog extends Dialog {

    /**
     * Supplies the image URL in initContent and is passed to the click tracker.
     */
    public BidAdInfo adEntity;
    public InterstitialAdListener listener;
    public FrameLayout container;
    /**
     * Height and width go straight into the content LayoutParams, so they are pixel sizes or
     * layout constants; left unset they stay 0.
     */
    public int height;
    public int width;

    public InterstitialDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps are ignored, so only the close button or an image-load
        // failure ends the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Created here rather than in the constructor because its size depends on setters called
        // after construction.
        container = new FrameLayout(getContext());
        // 设置容器
        setContentView(container, new ViewGroup.LayoutParams(width, height));
        // 初始化内容
        initContent();
    }

    /**
     * 初始化内容
     */
    public final void initContent() {
        // FIT_XY stretches the image to the container's size without keeping its aspect ratio.
        final ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(imageView, params);
        // 加载图片，失败时回调错误并关闭弹窗
        ImageLoader2.getInstance().displayImage(adEntity.getImgUrl(), imageView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                //do nothing
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Uses the same error code, -80002, that the splash view reports for an image
                // failure.
                listener.onError(-80002, StringDecoder.decode("\u837e\u994e\ub293\u7121\u6b85\u74af"));
                // The dialog is closed after reporting so an empty ad is never left on screen.
                dismiss();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // 图片展示后回调广告展示
                listener.onAdShow();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                //do nothing
            }
        });
        // 添加关闭按钮
        addCloseButton();
        // 添加广告标识
        addAdLabel();
    }

    /**
     * 添加关闭按钮
     */
    public final void addCloseButton() {
        ImageView closeButton = new ImageView(getContext());
        closeButton.setImageResource(R.mipmap.d2_interstitial_close);
        // The close button is 20 dp square, inset 3 dp from the top and end edges.
        int size = DensityUtil.dipToPx(getContext(), 20);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.topMargin = DensityUtil.dipToPx(getContext(), 3);
        params.rightMargin = DensityUtil.dipToPx(getContext(), 3);
        params.gravity = Gravity.END | Gravity.TOP;
        container.addView(closeButton, params);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then reports the close.
                dismiss();
                listener.onAdClose();
            }
        });
        // Any tap reaching the container, such as on the image, which has no click listener of its
        // own, counts as an ad click; the close button handles its own taps.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
                // The tracker receives the full ad entity, not just the URL.
                AdClickTracker.getInstance().track(getContext(), adEntity);
            }
        });
    }

    /**
     * 添加广告标识
     */
    public final void addAdLabel() {
        Context context = getContext();
        TextView adLabel = AdLabelFactory.create(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = DensityUtil.dipToPx(context, 5);
        params.bottomMargin = DensityUtil.dipToPx(context, 5);
        params.gravity = Gravity.END | Gravity.BOTTOM;
        // Added after the image and close button, so it is drawn on top of the image.
        container.addView(adLabel, params);
    }

    /**
     * Each setter returns this for chaining; all four must run before the dialog is shown because
     * onCreate consumes them.
     */
    public InterstitialDialog setAdEntity(BidAdInfo adEntity) {
        this.adEntity = adEntity;
        return this;
    }

    public InterstitialDialog setListener(InterstitialAdListener listener) {
        this.listener = listener;
        return this;
    }

    public InterstitialDialog setWidth(int width) {
        this.width = width;
        return this;
    }

    public InterstitialDialog setHeight(int height) {
        this.height = height;
        return this;
    }
}
