/*
 * Builds a popup tip around this fragment's own view. The view is sized to fit both the screen and
 * a fixed cap, then wrapped in a ZMTip with arrow and corner settings. The tip is pinned to an
 * activity view named by the "anchorId" argument when that view exists, and the id read is kept in
 * a field.
 */
package com.belrozo.videobox.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.app.ZMTipFragment;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.androidlib.widget.ZMTip;

public class AnchorTipFragment extends ZMTipFragment {

    public static final String ANCHOR_ID_ARG = "anchorId";

    private int anchorId = 0;

    public AnchorTipFragment() {
    }

    @Nullable
    @Override
    public ZMTip onCreateTip(
            @NonNull Context context,
            LayoutInflater inflater,
            Bundle savedInstanceState) {
        // The tip wraps the view the fragment has already created; with no view yet there is
        // nothing to show, so no tip is returned.
        final View contentView = getView();
        if (contentView == null) {
            return null;
        }

        // Each side is the smaller of the screen size and a cap (500dp wide, 300dp high); e.g. at
        // 2 px per dp, a 720 px wide screen against a 1000 px cap gives 720.
        int defaultWidth = ZmUIUtils.dip2px(context, 500.0F);
        int maxToolTipWidth = ZmUIUtils.getDisplayWidth(context) >= defaultWidth
                ? defaultWidth
                : ZmUIUtils.getDisplayWidth(context);
        int defaultTooTipHeight = ZmUIUtils.dip2px(context, 300.0F);
        int maxToolTipHeight = ZmUIUtils.getDisplayHeight(context) >= defaultTooTipHeight
                ? defaultTooTipHeight
                : ZmUIUtils.getDisplayHeight(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                maxToolTipWidth,
                maxToolTipHeight);
        contentView.setLayoutParams(lp);

        ZMTip tip = new ZMTip(context);
        tip.setBackgroundColor(0xfffbfbfb); // make tooltip bg
        // set tip arrow size
        tip.setArrowSize(ZmUIUtils.dip2px(context, 30.0F), ZmUIUtils.dip2px(context, 11.0F));
        tip.setCornerArcSize(0);

        tip.addView(contentView);

        // supported parameters
        Bundle args = getArguments();
        anchorId = args.getInt(ANCHOR_ID_ARG, 0);
        // An id of 0 or below (the default), or an id with no matching view in the activity,
        // leaves the tip without an anchor.
        if (anchorId > 0) {
            View anchorView = getActivity().findViewById(anchorId);
            if (anchorView != null) {
                tip.setAnchor(anchorView, 1);
            }
        }
        return tip;
    }

    private int getAnchorId() {
        return anchorId;
    }
}
