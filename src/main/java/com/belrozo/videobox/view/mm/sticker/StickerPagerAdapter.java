/*
 * Serves each StickerCategoryView as one ViewPager page and forwards sticker taps on any page to
 * the StickerInputView. The adapter registers itself as the event listener of every category view
 * it holds, both at construction and in setCategories, so a page reaches the input view only after
 * being passed to this adapter. The page objects are the views themselves, which isViewFromObject
 * and getItemPosition rely on.
 */
package com.belrozo.videobox.view.mm.sticker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.utils.ZmCollectionsUtils;

public final class StickerPagerAdapter extends PagerAdapter implements StickerCategoryView.OnStickerEventListener {
    private List<StickerCategoryView> categoryViews;
    private StickerInputView inputView;
    private Context context;

    /**
     * The list is kept as given, not copied, so setCategories later clears and refills this same
     * list object.
     */
    public StickerPagerAdapter(Context context, List<StickerCategoryView> categoryViews, StickerInputView inputView) {
        this.context = context;
        this.categoryViews = categoryViews;
        this.inputView = inputView;
        bindListeners();
    }

    public final void setCategories(@Nullable List<StickerCategoryView> categories) {
        if (categories == null) {
            return;
        }
        // Copying first matters when the caller passes the list this adapter already holds,
        // because clearing categoryViews would otherwise empty the source before addAll runs.
        categories = new ArrayList<>(categories);
        if (categoryViews == null) {
            categoryViews = new ArrayList<>();
        } else {
            categoryViews.clear();
        }
        categoryViews.addAll(categories);
        // No notifyDataSetChanged is called here, so the pager shows the new pages only after the
        // caller calls it.
        bindListeners();
    }

    private void bindListeners() {
        if (!ZmCollectionsUtils.isListEmpty(categoryViews)) {
            for (StickerCategoryView sv : categoryViews) {
                sv.setOnStickerEventListener(this);
            }
        }
    }

    /**
     * Passes the id and status to every page, not only to the page holding that sticker.
     */
    public final void updateSticker(String id, int postSendStatus) {
        if (categoryViews == null) {
            return;
        }
        for (StickerCategoryView sv : categoryViews) {
            sv.refreshSticker(id, postSendStatus);
        }
    }

    @Nullable
    public final StickerCategoryView getCategoryView(int tabIndex) {
        if (ZmCollectionsUtils.isListEmpty(categoryViews)) {
            return null;
        }
        if (tabIndex >= 0 && tabIndex < categoryViews.size()) {
            return categoryViews.get(tabIndex);
        }
        return null;
    }

    @Override
    public final int getItemPosition(@NonNull Object object) {
        // Pages no longer in the list return POSITION_NONE so the pager drops them after a data
        // change; with a null list every page is reported unchanged.
        return categoryViews != null && !categoryViews.contains(object) ? POSITION_NONE : POSITION_UNCHANGED;
    }

    @Override
    public final void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The page object given is removed, whatever its place in the current list.
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public final Object instantiateItem(@NonNull ViewGroup container, final int position) {
        if (categoryViews == null || categoryViews.size() <= position) {
            // A position outside the list throws instead of returning a page.
            throw new NullPointerException();
        }
        View view = categoryViews.get(position);
        // A null entry is replaced by a blank View so the pager still gets a page to show.
        if (view == null) {
            view = new View(context);
        }
        container.addView(view);
        return view;
    }

    @Override
    public final int getCount() {
        if (ZmCollectionsUtils.isListEmpty(categoryViews)) {
            return 0;
        }
        return categoryViews.size();
    }

    @Override
    public final boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public final void onStickerSelected(StickerItem stickerItem) {
        // Selections are dropped when no input view was supplied.
        if (inputView == null) {
            return;
        }
        inputView.selectSticker(stickerItem);
    }
}
