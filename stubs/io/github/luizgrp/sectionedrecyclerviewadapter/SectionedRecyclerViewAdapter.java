// Stand-in for luizgrp SectionedRecyclerViewAdapter: a RecyclerView adapter that lays its sections
// out one after the other, each as header, content items and footer.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_FOOTER = 2;
    private static final int VIEW_TYPE_QTY = 3;

    private final List<Section> sections = new ArrayList<>();
    // Each added section gets its own key, so its view types never mix with another section's.
    private final Map<Section, Integer> sectionKeys = new HashMap<>();
    private final Map<Integer, Section> sectionsByKey = new HashMap<>();
    private int nextKey;

    public String addSection(Section section) {
        int key = nextKey++;
        sections.add(section);
        sectionKeys.put(section, key);
        sectionsByKey.put(key, section);
        return String.valueOf(key);
    }

    public void removeAllSections() {
        sections.clear();
        sectionKeys.clear();
        sectionsByKey.clear();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections) {
            count += section.getSectionItemsTotal();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int start = 0;
        for (Section section : sections) {
            int total = section.getSectionItemsTotal();
            if (position < start + total) {
                int base = sectionKeys.get(section) * VIEW_TYPE_QTY;
                int offset = position - start;
                if (section.hasHeader() && offset == 0) {
                    return base + VIEW_TYPE_HEADER;
                }
                if (section.hasFooter() && offset == total - 1) {
                    return base + VIEW_TYPE_FOOTER;
                }
                return base + VIEW_TYPE_ITEM;
            }
            start += total;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Section section = sectionsByKey.get(viewType / VIEW_TYPE_QTY);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType % VIEW_TYPE_QTY) {
            case VIEW_TYPE_HEADER:
                return section.getHeaderViewHolder(inflate(inflater, section.getHeaderResourceId(), parent));
            case VIEW_TYPE_FOOTER:
                return section.getFooterViewHolder(inflate(inflater, section.getFooterResourceId(), parent));
            default:
                return section.getItemViewHolder(inflate(inflater, section.getItemResourceId(), parent));
        }
    }

    private View inflate(LayoutInflater inflater, int layoutId, ViewGroup parent) {
        return inflater.inflate(layoutId, parent, false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int start = 0;
        for (Section section : sections) {
            int total = section.getSectionItemsTotal();
            if (position < start + total) {
                int offset = position - start;
                if (section.hasHeader() && offset == 0) {
                    section.onBindHeaderViewHolder(holder);
                } else if (section.hasFooter() && offset == total - 1) {
                    section.onBindFooterViewHolder(holder);
                } else {
                    section.onBindItemViewHolder(holder, section.hasHeader() ? offset - 1 : offset);
                }
                return;
            }
            start += total;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }
}
