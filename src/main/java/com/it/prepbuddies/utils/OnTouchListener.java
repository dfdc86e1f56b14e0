package com.it.prepbuddies.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that reports the touched view with its list position and tag, once per touch
 * (on ACTION_DOWN). It returns false, so the view (an answer EditText) still takes focus and input.
 */
public class OnTouchListener implements View.OnTouchListener {

    private int position;
    private OnClickCallback onClickCallback;
    private String tag;

    public OnTouchListener(int position, OnClickCallback onClickCallback, String tag) {
        this.position = position;
        this.onClickCallback = onClickCallback;
        this.tag = tag;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onClickCallback.onClicked(view, position, tag);
        }
        return false;
    }

    public interface OnClickCallback {
        void onClicked(View view, int position, String tag);
    }
}
