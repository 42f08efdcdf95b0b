/*
 * Adapts a list of maps to grid cells. getView reuses a recycled cell through its ViewHolder tag,
 * inflating and tagging a cell only on first use, and then binds the map's "image" and "text"
 * entries.
 */
package com.weltalor.jym.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltalor.jym.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * GridView adapter for icon-and-label cells. Each item is a map with an "image" drawable id and a
 * "text" label.
 */
public class MyGridViewAdapter extends BaseAdapter {

    Context context;
    List<Map<String, Object>> itemList = new ArrayList<>();

    public MyGridViewAdapter(Context context, List<Map<String, Object>> list) {
        this.context = context;
        // The given list replaces the empty default, so the list passed in must not be null, or
        // getCount will throw a NullPointerException.
        itemList = list;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A recycled cell already carries its ViewHolder as its tag, so the findViewById lookups
        // run only once per inflated cell.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_image_text_grid, parent, false);
            holder = new ViewHolder();
            holder.iv_image = view.findViewById(R.id.iv_item_image);
            holder.tv_text = view.findViewById(R.id.tv_item_text);
            view.setTag(holder);
        }

        Map<String, Object> map = itemList.get(position);
        Object image = map.get("image");
        // A missing or non-Integer image clears the icon, so a recycled cell never keeps the icon
        // of the item it last showed.
        if (image instanceof Integer) {
            holder.iv_image.setImageResource((Integer) image);
        } else {
            holder.iv_image.setImageDrawable(null);
        }
        Object text = map.get("text");
        // A null text shows as empty, and a non-String value such as 5 shows as "5".
        holder.tv_text.setText(text == null ? "" : String.valueOf(text));
        return view;
    }

    static class ViewHolder {
        ImageView iv_image;
        TextView tv_text;
    }
}
