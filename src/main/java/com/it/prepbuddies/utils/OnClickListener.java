package com.it.prepbuddies.utils;

import android.view.View;

/**
 * View click listener that remembers the list position and a tag naming the clicked part, and
 * hands the clicked view itself to the callback.
 */
public class OnClickListener implements View.OnClickListener {

    private int position;
    private OnClickCallback onClickCallback;
    private String tag;

    public OnClickListener(int position, OnClickCallback onClickCallback, String tag) {
        this.position = position;
        this.onClickCallback = onClickCallback;
        this.tag = tag;
    }

    @Override
    public void onClick(View view) {
        onClickCallback.onClicked(view, position, tag);
    }

    public interface OnClickCallback {
        void onClicked(View view, int position, String tag);
    }
}
