/*
 * Shows one image loaded from a URL in a full-screen dialog that closes when the image is tapped.
 * The constructor only stores the URL. onCreate builds the view, paints the window black and
 * starts the load, so the image appears after show() and once Picasso has fetched it.
 */
package com.it.prepbuddies.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Full-screen dialog that shows the image at a URL (a question, option or forum figure). A tap
 * on the image closes it.
 */
public class DialogeImage extends Dialog {

    private String imageUrl;
    private ImageView imageView;

    public DialogeImage(Context context, String imageUrl) {
        // The full-screen theme without a title bar gives the dialog the whole screen instead of a
        // small centred window.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.imageUrl = imageUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android throws if a window feature is requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Picasso.with(getContext()).load(imageUrl).into(imageView);
    }
}
