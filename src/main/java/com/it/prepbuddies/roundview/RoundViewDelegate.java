package com.it.prepbuddies.roundview;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * The rounded background of a view: a solid colour with corners of half the view's height (a pill).
 */
public class RoundViewDelegate {

    private final View view;
    private final GradientDrawable background = new GradientDrawable();
    private int backgroundColor;

    public RoundViewDelegate(View view) {
        this.view = view;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        setBgSelector();
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    boolean isApplied() {
        return view.getBackground() == background;
    }

    /**
     * Applies the colour and the corner radius for the view's current height.
     */
    public void setBgSelector() {
        background.setColor(backgroundColor);
        background.setCornerRadius(view.getHeight() / 2f);
        view.setBackground(background);
    }
}
