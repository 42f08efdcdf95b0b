/*
 * A full-screen splash ad. loadImage fills the view with a center-cropped image. After the image
 * loads, it reports a show, wires a skip control, adds an ad label in the top-start corner and
 * starts a 5-second timer that reports a dismiss. The skip control is either the caller's skipView
 * or a built-in rounded button in the bottom-end corner. The caller sets adEntity and the
 * listener, and optionally skipView, before calling loadImage. A main-looper handler holds the
 * pending dismissal and is cleared when the view is detached.
 */
package ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ad.model.BidAdInfo;
import ads.gdt.SplashAdListener;
import d2.listener.ImageLoadingListener;
import d2.util.AdClickTracker;
import d2.util.AdLabelFactory;
import d2.util.DensityUtil;
import sdk.util.StringDecoder;
import d2.image.ImageLoader2;
import d2.assist.FailReason;

public class SplashAdView extends FrameLayout {

    /**
     * Optional caller-supplied skip control; when set before the image loads it only gets the
     * dismiss click handler, is not added here, and no built-in button is created.
     */
    public View skipView;
    public SplashAdListener listener;
    public BidAdInfo adEntity;
    /**
     * Bound to the main looper so the countdown runs on the UI thread; onDetachedFromWindow clears
     * it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public SplashAdView(Context context) {
        super(context);
    }

    /**
     * 加载图片
     */
    public void loadImage() {
        if (TextUtils.isEmpty(adEntity.getSplashUrl())) {
            // A null or empty splash URL reports error -80002 right away and adds nothing to the
            // view.
            listener.onError(-80002, StringDecoder.decode("\u837e\u994e\ub293\u7121\u6b85\u74af"));
            return;
        }
        //加载图片，成功后显示跳过广告按钮，并开启倒计时
        ImageView imageView = new ImageView(getContext());
        // CENTER_CROP fills the whole view and crops any overflow instead of distorting the image.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The image is added first, so the skip button and label added later are drawn above it.
        addView(imageView, params);
        ImageLoader2.getInstance().displayImage(adEntity.getSplashUrl(), imageView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                //do nothing
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // On failure only the error is reported: no skip control, label, timer or click
                // handler is set up.
                listener.onError(-80002, StringDecoder.decode("\u837e\u994e\ub293\u7121\u6b85\u74af"));
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The steps run in order after a successful load: show, skip control, label, then
                // countdown.
                listener.onAdShow();
                //绑定跳过广告按钮
                bindSkipView();
                //添加广告标识
                addAdLabel();
                //开启倒计时
                startCountdown();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                //do nothing
            }
        });
    }

    /**
     * 开启倒计时
     */
    public final void startCountdown() {
        //倒计时完成，执行消失
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fires 5000 ms after the image loads unless the view was detached first.
                listener.onAdDismiss();
            }
        }, 5000);
        // The click handler is installed only once the countdown starts, so taps before the image
        // loads report nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
                // The click is reported before the tracker gets the ad.
                AdClickTracker.getInstance().track(getContext(), adEntity);
            }
        });
    }

    /**
     * 绑定跳过广告按钮
     */
    public final void bindSkipView() {
        if (skipView != null) {
            skipView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skipping uses the same dismiss callback as the countdown.
                    listener.onAdDismiss();
                }
            });
        } else {
            // The built-in button uses 6 dp vertical padding, 10 dp side padding and a 15 dp
            // corner radius; its label text comes from StringDecoder.
            int padding = DensityUtil.dipToPx(getContext(), 6);
            int sidePadding = DensityUtil.dipToPx(getContext(), 10);
            int radius = DensityUtil.dipToPx(getContext(), 15);
            TextView skipButton = new TextView(getContext());
            skipButton.setText(StringDecoder.decode("\u72ab\u70d7"));
            skipButton.setTextColor(Color.WHITE);
            skipButton.setTextSize(13);
            //圆角半径
            float mRadii[] = {radius, radius, radius, radius, radius, radius, radius, radius};
            /*添加圆角，注意有内边距*/
            skipButton.setPadding(sidePadding, padding, sidePadding, padding);
            GradientDrawable mShape = new GradientDrawable();
            // Eight values give the x and y radius of each of the four corners; all are equal
            // here.
            mShape.setCornerRadii(mRadii);
            // The 0x4C alpha gives a black fill about 30% opaque.
            mShape.setColor(0x4C000000);
            // The stroke width is 1 raw pixel, not dp.
            mShape.setStroke(1, Color.WHITE);//边框粗细及颜色

            skipButton.setBackground(mShape);
            int margin = DensityUtil.dipToPx(getContext(), 15);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Placed in the bottom-end corner, 15 dp from both edges.
            lp.gravity = Gravity.BOTTOM | Gravity.END;
            lp.rightMargin = margin;
            lp.bottomMargin = margin;
            skipButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdDismiss();
                }
            });
            addView(skipButton, lp);
        }
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    /**
     * 添加广告标识
     */
    public final void addAdLabel() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView adLabel = AdLabelFactory.create(getContext());
        // The label goes in the top-start corner, 15 dp from both edges, away from the bottom-end
        // skip button.
        params.leftMargin = DensityUtil.dipToPx(getContext(), 15);
        params.topMargin = DensityUtil.dipToPx(getContext(), 15);
        params.gravity = Gravity.START | Gravity.TOP;
        addView(adLabel, params);
    }

    public void setAdEntity(BidAdInfo adEntity) {
        this.adEntity = adEntity;
    }

    public void setSkipView(View skipView) {
        this.skipView = skipView;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A null token removes every pending callback, so the countdown dismissal cannot fire
        // after the view leaves the window.
        handler.removeCallbacksAndMessages(null);
    }
}
