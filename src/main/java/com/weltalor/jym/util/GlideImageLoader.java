package com.weltalor.jym.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.weltalor.jym.view.AdBannerItemModel;
import com.youth.banner.loader.ImageLoader;

/**
 * Loads banner pictures with Glide. A banner item shows its image address when it has one, else
 * its local drawable; any other path (an address, a resource id, a file) is given to Glide as is.
 */
public class GlideImageLoader extends ImageLoader {

    /**
     * The banner calls this for each page with whatever was put in its image list as path.
     */
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        if (path instanceof AdBannerItemModel) {
            AdBannerItemModel item = (AdBannerItemModel) path;
            // An empty or null address falls back to the drawable, so imageResource shows only for
            // items without imageUrl.
            if (!TextUtils.isEmpty(item.getImageUrl())) {
                Glide.with(context).load(item.getImageUrl()).into(imageView);
            } else {
                Glide.with(context).load(item.getImageResource()).into(imageView);
            }
        } else {
            Glide.with(context).load(path).into(imageView);
        }
    }
}
