package com.weltalor.jym.interfaces;

import com.weltalor.jym.view.MyScrollView;

/**
 * Told of every scroll position change of a MyScrollView.
 */
public interface ScrollViewListener {

    /**
     * x and y are the new scroll offsets; oldx and oldy are the ones before.
     */
    void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy);
}
