package com.weltalor.jym.ui.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * The home and shop function grids use the same icon-and-label cells as MyGridViewAdapter.
 */
public class HomeFuncsGridViewAdapter extends MyGridViewAdapter {

    /**
     * Adds nothing of its own: same layout, same "image" and "text" keys.
     */
    public HomeFuncsGridViewAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list);
    }
}
