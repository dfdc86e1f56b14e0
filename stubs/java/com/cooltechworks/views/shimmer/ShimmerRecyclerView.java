// Stand-in for ShimmerRecyclerView (com.github.sharish:ShimmerRecycler), which the registry does not serve.
package com.cooltechworks.views.shimmer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that shows grey placeholder rows while a list loads (showShimmerAdapter) and puts
 * its own adapter back afterwards (hideShimmerAdapter).
 */
public class ShimmerRecyclerView extends RecyclerView {

    private static final int PLACEHOLDER_ROWS = 10;

    private final Adapter<ViewHolder> shimmerAdapter = new PlaceholderAdapter();
    private Adapter actualAdapter;
    private boolean shimmerShowing;

    public ShimmerRecyclerView(@NonNull Context context) {
        super(context);
    }

    /**
     * Attributes go only to RecyclerView. The library reads its shimmer settings from them, such
     * as the demo row count and layout, but this stub ignores them.
     */
    public ShimmerRecyclerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShimmerRecyclerView(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void showShimmerAdapter() {
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(getContext()));
        }
        if (!shimmerShowing) {
            actualAdapter = getAdapter();
            shimmerShowing = true;
        }
        super.setAdapter(shimmerAdapter);
    }

    public void hideShimmerAdapter() {
        if (shimmerShowing) {
            shimmerShowing = false;
            super.setAdapter(actualAdapter);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        actualAdapter = adapter;
        if (!shimmerShowing) {
            super.setAdapter(adapter);
        }
    }

    private class PlaceholderAdapter extends Adapter<ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each placeholder row is a still grey block. The library's demo rows carry a moving
            // shimmer, which this stub never draws.
            float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
            View row = new View(parent.getContext());
            MarginLayoutParams params = new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (72 * dp));
            params.setMargins((int) (16 * dp), (int) (8 * dp), (int) (16 * dp), (int) (8 * dp));
            row.setLayoutParams(new LayoutParams(params));
            row.setBackgroundColor(Color.rgb(0xE0, 0xE0, 0xE0));
            return new ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return PLACEHOLDER_ROWS;
        }
    }
}
