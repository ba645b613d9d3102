package com.melvenix.cp5.view.adapter;

import android.view.View;

/**
 * Told when the "more" row at the end of a results list comes into view.
 */
public interface OnLoadingMoreBecameVisibleListener {
    void onLoadingMoreBecameVisible(View view);
}
