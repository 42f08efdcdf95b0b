/*
 * Builds a horizontal white banner row from a bid ad: a square icon on the left, a title and
 * description column that takes the leftover width, and a close icon with a small tag label on the
 * right. Callers set the entity, the listener and the width, then call render. render clears any
 * old children, adds the three parts in that order, then attaches the row click handler and
 * reports the show. A tap on the row notifies the listener and records the click. A tap on the
 * close icon detaches the banner from its parent and notifies the listener.
 */
package ad.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.mob.adsdk.R;

import ads.gdt.BannerAdListener;
import d2.image.ImageLoader2;
import ad.model.BidAdInfo;
import d2.util.AdClickTracker;
import d2.util.DensityUtil;
import sdk.util.StringDecoder;

public class AdBannerView extends LinearLayout {
    /**
     * Sizing input read during render: it caps the icon side in dp, and a value of 80 or more
     * allows two description lines.
     */
    public float width;
    public BannerAdListener bannerListener;
    public BidAdInfo adEntity;

    public AdBannerView(Context context) {
        super(context);
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setBackgroundColor(Color.WHITE);
    }

    /**
     * Adds the title and description column. Its zero width with weight 1 makes it fill whatever
     * the icon and close group leave, so long text is cut with an ellipsis instead of pushing the
     * close group out of the row.
     */
    public final void buildInfoView() {
        LinearLayout ll = new LinearLayout(this.getContext());
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(this.getContext());
        title.setText(this.adEntity.getTitle());
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setLines(1);
        title.setTextSize(15.0F);
        title.setTextColor(0xFF323232);
        ll.addView(title);
        TextView desc = new TextView(this.getContext());
        desc.setText(this.adEntity.getDesc());
        desc.setEllipsize(TextUtils.TruncateAt.END);
        // Example: width 100 gives up to two description lines, and width 60 gives one.
        desc.setMaxLines(this.width >= 80.0F ? 2 : 1);
        desc.setTextSize(13.0F);
        desc.setTextColor(0xFF626262);
        LinearLayoutCompat.LayoutParams descParams = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 1 dp top margin keeps a small gap between the title and the description.
        descParams.topMargin = DensityUtil.dpToPx(this.getContext(), 1.0F);
        ll.addView(desc, descParams);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        llParams.weight = 1.0F;
        llParams.leftMargin = DensityUtil.dpToPx(this.getContext(), 10.0F);
        llParams.rightMargin = DensityUtil.dpToPx(this.getContext(), 20.0F);
        this.addView(ll, llParams);
    }

    /**
     * adEntity and bannerListener must be set before this runs, because both are used here without
     * a null check. removeAllViews makes a repeated render rebuild the row instead of stacking
     * duplicate children. The add order fixes the left-to-right order: icon, text, close group.
     */
    public void render() {
        this.removeAllViews();
        this.addAdImage();
        this.buildInfoView();
        this.addCloseButton();
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdBannerView.this.bannerListener.onAdClick();
                AdClickTracker.getInstance().trackClick(AdBannerView.this.getContext(), AdBannerView.this.adEntity);
            }
        });
        // onAdShow fires once per render, as soon as the views are built.
        this.bannerListener.onAdShow();
    }

    public void setWidth(float height, float width) {
        this.width = width;
    }

    public void setAdEntity(BidAdInfo adEntity) {
        this.adEntity = adEntity;
    }

    public void setBannerAdListener(BannerAdListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    /**
     * The close group fills the row height, so the close icon can sit at its top-end corner and
     * the tag at its bottom-end corner.
     */
    public final void addCloseButton() {
        FrameLayout group = new FrameLayout(this.getContext());
        this.addView(group, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // This 3 dp value is reused as the corner margin, the tag's side padding and the tag's
        // corner radius.
        int margin = DensityUtil.dpToPx(this.getContext(), 3.0F);
        ImageView closeIv = new ImageView(this.getContext());
        closeIv.setImageResource(R.mipmap.d2_float_close);
        int imageSize = DensityUtil.dpToPx(this.getContext(), 15.0F);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(imageSize, imageSize);
        lp.gravity = Gravity.END | Gravity.TOP;
        lp.rightMargin = margin;
        lp.topMargin = margin;
        group.addView(closeIv, lp);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner is removed only when its parent is a ViewGroup, but the listener is
                // told about the close either way.
                ViewParent parent = AdBannerView.this.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup)parent).removeView(AdBannerView.this);
                }

                AdBannerView.this.bannerListener.onAdClose();
            }
        });

        // 添加标签文本
        TextView adTag = new TextView(this.getContext());
        adTag.setPadding(margin, 0, margin, 0);
        adTag.setText(StringDecoder.decode("\ua21f\uac54"));
        adTag.setTextColor(Color.WHITE);
        adTag.setTextSize(10); // 10sp

        // 设置背景色和圆角效果
        float radius = margin;
        GradientDrawable gd = new GradientDrawable();
        // The eight values are x/y radius pairs for the four corners, all equal, so every corner
        // is rounded by the same 3 dp.
        gd.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        gd.setColor(0x1A000000); // 背景色 #1A000000
        adTag.setBackground(gd);

        FrameLayout.LayoutParams tagLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tagLp.gravity = Gravity.END | Gravity.BOTTOM;
        tagLp.rightMargin = margin;
        tagLp.bottomMargin = margin;
        group.addView(adTag, tagLp);
    }

    public final void addAdImage() {
        ImageView iv = new ImageView(this.getContext());
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The icon is square, with a side equal to the smaller of width and 60 dp. Example: width
        // 45 gives 45 dp, and width 100 gives 60 dp.
        int size = DensityUtil.dpToPx(this.getContext(), Math.min(this.width, 60.0F));
        this.addView(iv, new LinearLayout.LayoutParams(size, size));
        // The image view is already in the row at its fixed size before the shared loader is asked
        // to fill it.
        ImageLoader2.getInstance().load(this.adEntity.getIconUrl(), iv);
    }
}
