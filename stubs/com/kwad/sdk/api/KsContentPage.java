// Stand-in for the Kuaishou ad SDK's KsContentPage: no content is fetched. Its fragment shows, per load, one content
// video item (a plain placeholder with a new id) followed by the host's sub items when adding them is on; it reports
// load start, finish (or an error before the SDK's init), entering the first item and its play start.
package com.kwad.sdk.api;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class KsContentPage {
    private final long posId;
    private final List<OnPageLoadListener> loadListeners = new ArrayList<>();
    private final List<SubShowItem> subItems = new ArrayList<>();
    private PageListener pageListener;
    private VideoListener videoListener;
    private boolean addSubEnable;
    private int loads;

    KsContentPage(long posId) {
        this.posId = posId;
    }

    public void setAddSubEnable(boolean enable) {
        addSubEnable = enable;
    }

    public void addPageLoadListener(OnPageLoadListener listener) {
        loadListeners.add(listener);
    }

    public void setPageListener(PageListener listener) {
        pageListener = listener;
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    /** How many sub items one load takes: one when adding them is on. */
    public int getSubCountInPage() {
        return addSubEnable ? 1 : 0;
    }

    public void addSubItem(List<? extends SubShowItem> items) {
        subItems.addAll(items);
    }

    public Fragment getFragment() {
        ContentFragment fragment = new ContentFragment();
        fragment.page = this;
        return fragment;
    }

    /** Loads the next page of items into list. */
    void load(LinearLayout list) {
        int pageIndex = loads++;
        if (KsAdSDK.getAppId() == null) {
            for (OnPageLoadListener l : loadListeners) {
                l.onLoadError(this);
            }
            return;
        }
        int subStart = subItems.size();
        for (OnPageLoadListener l : loadListeners) {
            l.onLoadStart(this, pageIndex);
        }
        ContentItem item = new ContentItem();
        item.id = posId + "-" + pageIndex;
        item.position = list.getChildCount();
        item.materialType = 1;
        TextView content = new TextView(list.getContext());
        content.setText(item.id);
        content.setGravity(Gravity.CENTER);
        content.setBackgroundColor(Color.LTGRAY);
        list.addView(content);
        for (int i = subStart; i < subItems.size(); i++) {
            list.addView(subItems.get(i).instantiateItem());
        }
        for (OnPageLoadListener l : loadListeners) {
            l.onLoadFinish(this, list.getChildCount());
        }
        if (pageIndex == 0) {
            if (pageListener != null) {
                pageListener.onPageEnter(item);
            }
            if (videoListener != null) {
                videoListener.onVideoPlayStart(item);
            }
        }
    }

    public static class ContentFragment extends Fragment {
        KsContentPage page;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ScrollView scroll = new ScrollView(inflater.getContext());
            LinearLayout list = new LinearLayout(inflater.getContext());
            list.setOrientation(LinearLayout.VERTICAL);
            scroll.addView(list);
            page.load(list);
            return scroll;
        }
    }

    public static class ContentItem {
        public String id;
        public int position;
        /** 1 a content video, 2 an ad, 3 a third-party ad. */
        public int materialType;
    }

    public interface OnPageLoadListener {
        void onLoadError(KsContentPage page);

        void onLoadFinish(KsContentPage page, int count);

        void onLoadStart(KsContentPage page, int pageIndex);
    }

    public interface PageListener {
        void onPageEnter(ContentItem item);

        void onPageResume(ContentItem item);

        void onPagePause(ContentItem item);

        void onPageLeave(ContentItem item);
    }

    public interface VideoListener {
        void onVideoPlayStart(ContentItem item);

        void onVideoPlayPaused(ContentItem item);

        void onVideoPlayResume(ContentItem item);

        void onVideoPlayCompleted(ContentItem item);

        void onVideoPlayError(ContentItem item, int what, int extra);
    }

    /** An item the host adds between the contents (KsContentPageListener's draw video ads). */
    public abstract static class SubShowItem {
        public abstract View instantiateItem();

        public abstract void onPageVisibleChange(boolean visible);

        public abstract int getItemViewType();
    }
}
