/*
 * Checks the private sticker panel built from the sticker manager and the file content manager.
 * Stickers are ordered by their file's timestamp, split into pages, and laid out as rows of cells
 * whose tag is the sticker item. addSticker registers a sticker: an uploaded one gets a file with
 * a timestamp, and an uploading one gets only a local PNG path. openPanel puts a StickerInputView
 * on screen with a listener that collects taps. NATIVE graphics mode encodes and decodes the
 * bitmap for real, so the picture's width can be checked.
 */
package com.belrozo.videobox.view.mm.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.MMPrivateStickerMgr;
import com.belrozo.videobox.ptapp.mm.ZoomFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Job 9: the sticker panel in a StickerInputView over the engine stand-in's private stickers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerPanelTest {
    /**
     * A fresh activity per test; its cache folder holds the PNGs of uploading stickers.
     */
    private Activity activity;

    @Before
    public void setUp() {
        PTApp.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A sticker; one still uploading (timeStamp < 0) has its picture in the app's cache folder. */
    private void addSticker(String fileId, long timeStamp, int status) throws IOException {
        PTApp app = PTApp.getInstance();
        String uploading = "";
        // A negative timestamp marks an upload in progress. A 24x16 PNG is written to the cache
        // and its path is given to the sticker. No file entry is added, so the panel has no
        // timestamp for that sticker.
        if (timeStamp < 0) {
            File png = new File(activity.getCacheDir(), fileId + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                Bitmap.createBitmap(24, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            uploading = png.getPath();
        }
        app.getZoomPrivateStickerMgr().addSticker(new IMProtos.StickerInfo(fileId, uploading, status));
        if (timeStamp >= 0) {
            app.getZoomFileContentMgr().addFile(fileId, new ZoomFile(fileId + ".png", timeStamp));
        }
    }

    private StickerInputView openPanel(List<StickerItem> chosen) {
        StickerInputView input = new StickerInputView(activity);
        // Each tapped sticker item is appended to the caller's list.
        input.setOnStickerSelectedListener(chosen::add);
        activity.setContentView(input);
        // Idling the main looper lets the view build its pages before the test inspects them.
        shadowOf(Looper.getMainLooper()).idle();
        return input;
    }

    /** The cells of a page, in reading order. */
    private static List<View> cells(View page) {
        List<View> cells = new ArrayList<>();
        // A page is read as a group of rows, each row a group of cells; a child of any other kind
        // fails the cast.
        ViewGroup rows = (ViewGroup) page;
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                cells.add(row.getChildAt(c));
            }
        }
        return cells;
    }

    @Test
    public void panelShowsPrivateStickersOldestFirstAndHandsTheTappedOneToTheInput() throws IOException {
        // Added out of order, with timestamps 300 and then 100, so the assertion shows the panel
        // sorts them.
        addSticker("new", 300, MMPrivateStickerMgr.STICKER_STATUS_UPLOADED);
        addSticker("uploading", -1, MMPrivateStickerMgr.STICKER_STATUS_UPLOADING);
        addSticker("old", 100, MMPrivateStickerMgr.STICKER_STATUS_UPLOADED);
        List<StickerItem> chosen = new ArrayList<>();
        StickerInputView input = openPanel(chosen);

        // The pager is the input view's first child, and three stickers fit on one page.
        ViewPager pager = (ViewPager) input.getChildAt(0);
        assertEquals(1, pager.getAdapter().getCount());
        List<View> cells = cells(pager.getChildAt(0));
        List<String> shown = new ArrayList<>();
        for (View cell : cells) {
            shown.add(((StickerItem) cell.getTag()).getFileId());
        }
        // an upload in progress has no file yet: stamped "now", so it comes last
        assertEquals(List.of("old", "new", "uploading"), shown);
        // Each cell holds the picture at child 0 and a progress spinner at child 1.
        View spinner = ((ViewGroup) cells.get(2)).getChildAt(1);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // the uploading sticker shows its own picture
        ImageView picture = (ImageView) ((ViewGroup) cells.get(2)).getChildAt(0);
        // A width of 24 matches the bitmap written by addSticker, so the picture came from the
        // local PNG.
        assertEquals(24, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

        // Tapping the second cell hands its item, "new", to the listener.
        cells.get(1).performClick();
        assertEquals(1, chosen.size());
        assertEquals("new", chosen.get(0).getFileId());

        // Reporting the upload as finished hides the same spinner view, as GONE.
        input.updateSticker("uploading", MMPrivateStickerMgr.STICKER_STATUS_UPLOADED);
        assertEquals(View.GONE, spinner.getVisibility());
    }

    @Test
    public void stickersAreSplitIntoPagesOfThePageSize() throws IOException {
        for (int i = 0; i < 10; i++) {
            // Timestamps fall from 1000 to 991, so s9 is the oldest and leads the first page.
            addSticker("s" + i, 1000 - i, MMPrivateStickerMgr.STICKER_STATUS_UPLOADED);
        }
        StickerManager manager = new StickerManager(activity);
        List<StickerCategoryView> pages = manager.getCategories();
        // The page size comes from the page view itself. With 10 stickers the first page is full
        // and the second holds the rest; exactly two pages means the size is between 5 and 9.
        int pageSize = pages.get(0).getMaxStickerSize();
        assertEquals(2, pages.size());
        assertEquals(2, manager.getCategoryCount(StickerManager.CATEGORY_PRIVATE));
        assertEquals(pageSize, cells(pages.get(0)).size());
        assertEquals(10 - pageSize, cells(pages.get(1)).size());
        // oldest (s9) first
        assertEquals("s9", ((StickerItem) cells(pages.get(0)).get(0).getTag()).getFileId());

        // With no stickers the manager still makes one empty private page, at index 0.
        PTApp.reset();
        manager = new StickerManager(activity);
        assertEquals(1, manager.getCategories().size());
        assertTrue(cells(manager.getCategories().get(0)).isEmpty());
        assertEquals(0, manager.getPrivateCategoryIndex());

        // With file transfer disabled the manager makes no pages and reports the private index as
        // -1.
        PTApp.getInstance().setFileTransferDisabled(true);
        manager = new StickerManager(activity);
        assertTrue(manager.getCategories().isEmpty());
        assertEquals(-1, manager.getPrivateCategoryIndex());
    }
}
