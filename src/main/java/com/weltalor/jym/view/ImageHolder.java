/*
 * Holds a RecyclerView row whose item view is itself an ImageView; the constructor casts it, so
 * any other view type fails.
 */
package com.weltalor.jym.view;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class ImageHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;

    public ImageHolder(View convertView) {
        super(convertView);
        imageView = (ImageView) convertView;
    }
}
