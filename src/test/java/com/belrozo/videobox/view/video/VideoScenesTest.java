/*
 * Tests the video scenes, the gallery grid arithmetic and the reaction drawables against the
 * conference manager, which records each video unit created and the calls made on it. setUp clears
 * the conference, saves aspect-ratio setting 2 and builds a GestureVideoScene as the host whose
 * sceneHost holds the scenes. join fills the conference with myself plus users numbered from 2.
 * units reads back the created units in creation order.
 */
package com.belrozo.videobox.view.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.GradientDrawable;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.RendererUnitInfo;
import com.belrozo.videobox.confapp.VideoUnit;
import com.belrozo.videobox.util.AspectRatioPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Job 10: video scenes on the renderer stand-in, the gallery grid, reaction drawables. */
@RunWith(RobolectricTestRunner.class)
public class VideoScenesTest {
    private GestureVideoScene host;

    @Before
    public void setUp() {
        ConfMgr.reset();
        VideoBoxApplication.setZoomSDKApplicationContext(RuntimeEnvironment.getApplication());
        // Setting 2 fits cells to 16:9, as the grid checks show; the last grid test switches to
        // setting 3, where cells fill their slots.
        AspectRatioPrefs.saveAspectRatio(2);
        host = new GestureVideoScene(VideoBoxApplication.getNonNullInstance());
    }

    private static void join(int participants) {
        ConfMgr.getInstance().setMyself(new CmmUser(1, "Me", false, false));
        for (int i = 2; i <= participants; i++) {
            ConfMgr.getInstance().addUser(new CmmUser(i, "User " + i, false, false));
        }
    }

    private static List<VideoUnit> units() {
        return ConfMgr.getInstance().getVideoObj().getVideoUnits();
    }

    @Test
    public void hostDrivesGestureAndGalleryScenesThroughTheirUnits() {
        join(3);
        GalleryLayout gallery = new GalleryLayout(host);
        gallery.setVisible(true);
        host.sceneHost.add(gallery);

        host.onGLViewSizeChanged(800, 600);
        // Each scene in the host is driven through start, pause and destroy in turn. The call logs
        // below show that start creates each unit and sets its user.
        for (AbsVideoScene scene : host.sceneHost) {
            scene.start();
            scene.pause();
            scene.destroy();
        }

        List<VideoUnit> units = units();
        // One unit comes from the gesture scene and one from the gallery per participant: 1 + 3 =
        // 4.
        assertEquals(4, units.size());
        // the gesture scene shows the other participant over the whole scene
        assertEquals(List.of("create", "setUser 2", "pause", "destroy"), units.get(0).getCalls());
        for (int i = 1; i <= 3; i++) {
            assertEquals(List.of("create", "setUser " + i, "pause", "destroy"), units.get(i).getCalls());
        }
        // 3 videos in a 2-across grid, cells fitted to 16:9 on 800x600
        RendererUnitInfo second = units.get(2).getUnitInfo();
        RendererUnitInfo third = units.get(3).getUnitInfo();
        assertEquals(units.get(1).getUnitInfo().top, second.top);
        assertEquals(units.get(1).getUnitInfo().left, third.left);
        assertEquals(16f / 9f, second.width / (float) second.height, 0.02f);
    }

    @Test
    public void preloadedUnitsAreCreatedOffScreenPausedThenStartedAndComeBackAfterDestroy() {
        join(2);
        ConfActivity activity = Robolectric.buildActivity(ConfActivity.class).setup().get();
        host.setConfActivity(activity);
        AbsVideoScene scene = host.getVideoScene();

        scene.preload(); // the GL view has no size yet: queued
        assertEquals(0, units().size());
        // Sizing the view runs the queued preload. The unit is created and paused before its user
        // is set, and its left is Integer.MIN_VALUE, which puts it off screen.
        host.onGLViewSizeChanged(400, 300);
        VideoUnit unit = units().get(0);
        assertEquals(List.of("create", "pause", "setUser 2"), unit.getCalls());
        assertEquals(Integer.MIN_VALUE, unit.getLeft());
        assertEquals(true, scene.isPreloaded());

        scene.destroy(); // prepared and the meeting activity is active: preloaded again
        assertEquals(List.of("create", "pause", "setUser 2", "destroy"), unit.getCalls());
        // The re-preload creates a second unit.
        assertEquals(2, units().size());

        // In silent mode destroy still preloads again, but the new third unit is only created and
        // paused and is never given a user.
        ConfMgr.getInstance().getConfContext().setSilentMode(true);
        scene.destroy();
        assertEquals(List.of("create", "pause"), units().get(2).getCalls());
    }

    @Test
    public void galleryGridKeepsTwoByTwoAtItsEdgesAndFollowsTheAspectRatioSetting() {
        GalleryLayout.CellLayout cells = new GalleryLayout.CellLayout();
        VideoLayoutHelper helper = VideoLayoutHelper.getInstance();

        join(1); // fewer than the 2x2 minimum
        // One participant is below the 2x2 minimum, so the grid is 2x2. Cells are 800 / 2 = 400
        // wide and 400 * 9 / 16 = 225 high, and the vertical offset is (300 - 225) / 2 = 37 after
        // integer division.
        helper.calculateLayout(800, 600, 0, 0, cells);
        assertEquals(2, cells.horizontalCount);
        assertEquals(2, cells.verticalCount);
        assertEquals(400, cells.cellWidth);
        assertEquals(225, cells.cellHeight); // fitted to 16:9
        assertEquals(37, cells.cellOffsetY);

        ConfMgr.reset();
        join(10); // more than the maximum of 4
        AspectRatioPrefs.saveAspectRatio(3); // cells fill their slots
        // Ten participants are capped to 2x2. In fill mode the sizes match (800 - 10) / 2 = 395
        // and (600 - 10) / 2 = 295, and there is no offset.
        helper.calculateLayout(800, 600, 10, 10, cells);
        assertEquals(2, cells.horizontalCount);
        assertEquals(2, cells.verticalCount);
        assertEquals(395, cells.cellWidth);
        assertEquals(295, cells.cellHeight);
        assertEquals(0, cells.cellOffsetY);
    }

    @Test
    public void reactionDrawablesFollowReactionAndSkinTone() {
        assertEquals(0xFFC8976B, color(2, 4)); // thumbs up, medium skin tone
        assertEquals(0xFFFFC83D, color(1, 9)); // clap, unknown tone: default
        assertEquals(0xFFE53935, color(3, 5)); // heart has no skin tones
        assertEquals(0xFF43A047, color(6, 1));
        // Reaction 7 gives no drawable. Per the comment above, reaction 3 has no skin tones.
        assertNull(ReactionDrawables.getReactionDrawable(7, 1));
    }

    private static int color(int reaction, int skinTone) {
        // Each drawable checked is a GradientDrawable, and the default of its color state list is
        // the value compared.
        GradientDrawable d = (GradientDrawable) ReactionDrawables.getReactionDrawable(reaction, skinTone);
        return d.getColor().getDefaultColor();
    }
}
