/*
 * Drives the signed-in app through the lectures, references and live-class tabs, checking lists,
 * filters, favourites, video playback and live-class states against data served by the driver's
 * server. Every test starts from setUp, which clears the home screens' static filters, starts a
 * signed-in MainActivity and waits for the dashboard tabs to fill. The helpers take the home
 * screen from the bottom bar, the shown page from its child fragment manager and the rows from the
 * page's RecyclerView, scrolling each row into view so that rows off screen can be read. Loading
 * is asynchronous, so each action is followed by AppDriver.waitUntil. The rules tests instead bind
 * adapters straight to DTOs built from JSON, and lectures() reads the server's state through
 * UrlDAO.
 */
package com.it.prepbuddies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.exoplayer2.Player;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.it.prepbuddies.adapter.LectureFavoriteAdapter;
import com.it.prepbuddies.adapter.LiveClassesAdapter;
import com.it.prepbuddies.adapter.RefrenceAllAdapter;
import com.it.prepbuddies.adapter.RefrenceFavoriteAdapter;
import com.it.prepbuddies.dao.UrlDAO;
import com.it.prepbuddies.dto.LectureDTO;
import com.it.prepbuddies.dto.LiveClassesDTO;
import com.it.prepbuddies.dto.ReferenceDTO;
import com.it.prepbuddies.dto.ResponseDTO;
import com.it.prepbuddies.roundview.RoundTextView;
import com.it.prepbuddies.utils.Utilities;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Lectures, references and live classes: the subject and topic filter, paged lists, favourites, views. */
@RunWith(RobolectricTestRunner.class)
public class StudyListsTest {

    private AppDriver app;
    /**
     * The activity from startSignedIn; open() and the toolbar clicks find their views through it.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The filters are static fields: they would carry over from an earlier test in the same sandbox.
        LectureHomeFragment.selectedSubject = LectureHomeFragment.selectedTopic = "";
        // The Temp pair of each screen is cleared along with the applied pair, so every test
        // starts with both empty.
        LectureHomeFragment.selectedSubjectTemp = LectureHomeFragment.selectedTopicTemp = "";
        RefrenceHomeFragment.selectedSubject = RefrenceHomeFragment.selectedTopic = "";
        RefrenceHomeFragment.selectedSubjectTemp = RefrenceHomeFragment.selectedTopicTemp = "";
        LiveHomeFragment.selectedSubject = LiveHomeFragment.selectedTopic = "";
        LiveHomeFragment.selectedSubjectTemp = LiveHomeFragment.selectedTopicTemp = "";
        app = new AppDriver();
        main = app.startSignedIn();
        // The dashboard's own load finishes before the user moves on.
        AppDriver.waitUntil(() -> ((TabLayout) main.findViewById(R.id.tabLayout)).getTabCount() > 0);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    // ---- jobs

    @Test
    public void filterBySubjectThenTopicNarrowsLecturesReferencesAndLiveClasses() {
        // The five arrays pair by index; the forum tab holds the live classes. The unfiltered
        // counts are the first page (10 lectures, 10 references) and all 4 live classes; Chemistry
        // with Atomic Structure leaves 2, 2 and 1, and Physics alone leaves 4, 4 and 2.
        int[] tabs = {R.id.lectures, R.id.references, R.id.forum};
        @SuppressWarnings("unchecked") Class<? extends Fragment>[] pages = new Class[]{LectureAllFragment.class, RefrenceAllFragment.class, LiveFragment.class};
        int[] unfiltered = {10, 10, 4};
        int[] filtered = {2, 2, 1};
        int[] byPhysics = {4, 4, 2};
        for (int i = 0; i < tabs.length; i++) {
            Fragment home = open(tabs[i]);
            Class<? extends Fragment> type = pages[i];
            int all = unfiltered[i];
            // The lambdas need effectively final locals, which is why each array element is copied
            // into a local before it is waited on.
            AppDriver.waitUntil(() -> rows(page(home, type), R.id.tv_topic).size() == all);
            // The toolbar button belongs to the activity, but the spinners and the apply and reset
            // buttons it brings up are in the home screen's view.
            main.findViewById(R.id.fi_setting_right).performClick();
            Spinner subjects = home.getView().findViewById(R.id.sp_subject);
            Spinner topics = home.getView().findViewById(R.id.sp_topic);
            // The spinner entries come from the server, so the count is awaited before choosing;
            // choose leaves the spinner unchanged if the label is missing.
            AppDriver.waitUntil(() -> subjects.getCount() == 4);
            choose(subjects, "Chemistry");
            AppDriver.waitUntil(() -> topics.getCount() == 3);
            choose(topics, "Atomic Structure");
            home.getView().findViewById(R.id.tv_apply).performClick();
            int only = filtered[i];
            AppDriver.waitUntil(() -> rows(page(home, type), R.id.tv_topic).size() == only);
            // Each row's topic text carries a "Topic: " prefix, so every filtered row must read
            // exactly this.
            for (String topic : rows(page(home, type), R.id.tv_topic)) assertEquals("Topic: Atomic Structure", topic);
            main.findViewById(R.id.fi_setting_right).performClick();
            choose(subjects, "Physics");                        // a new subject drops the topic picked before
            home.getView().findViewById(R.id.tv_apply).performClick();
            int physics = byPhysics[i];
            AppDriver.waitUntil(() -> rows(page(home, type), R.id.tv_topic).size() == physics);

            main.findViewById(R.id.fi_setting_right).performClick();
            // Reset must bring back the unfiltered count, which also leaves the next tab's loop
            // starting from a cleared filter on this screen.
            home.getView().findViewById(R.id.tv_reset).performClick();
            AppDriver.waitUntil(() -> rows(page(home, type), R.id.tv_topic).size() == all);
        }
    }

    @Test
    public void lecturesPageOnScrollRefreshAndReadMore() throws Exception {
        Fragment page = page(open(R.id.lectures), LectureAllFragment.class);
        // Column tv_subject_refrence holds the lecture title; the first page has 10 rows.
        AppDriver.waitUntil(() -> rows(page, R.id.tv_subject_refrence).size() == 10);
        RecyclerView list = list(page);
        TextView desc = row(list, 0).findViewById(R.id.tv_desc);
        assertEquals("Derivatives", ((TextView) row(list, 0).findViewById(R.id.tv_subject_refrence)).getText().toString());
        // Long descriptions are cut and end in a clickable "read more"; tapping it shows the full
        // text ending in "read less".
        assertTrue(desc.getText().toString().endsWith("... read more"));
        click(desc, "read more");
        assertTrue(desc.getText().toString().startsWith("Rules of differentiation: the power, product, quotient and chain rules, each"));
        assertTrue(desc.getText().toString().endsWith("practice. read less"));

        // Scrolling far past the end loads the next page: 10 + 2 gives 12 rows, the last at index
        // 11.
        list.scrollBy(0, 20000);
        AppDriver.waitUntil(() -> rows(page, R.id.tv_subject_refrence).size() == 12);
        assertEquals("Motion in a straight line", rows(page, R.id.tv_subject_refrence).get(11));

        // A refresh reloads from the first page, so the count drops back from 12 to 10 instead of
        // adding rows.
        refresh(page);
        AppDriver.waitUntil(() -> rows(page, R.id.tv_subject_refrence).size() == 10);
        assertEquals("Derivatives", rows(page, R.id.tv_subject_refrence).get(0));
    }

    @Test
    public void starALectureListsItUnderFavoriteWhereUnstarringRemovesIt() {
        Fragment home = open(R.id.lectures);
        Fragment page = page(home, LectureAllFragment.class);
        AppDriver.waitUntil(() -> rows(page, R.id.tv_subject_refrence).size() == 10);
        // Row 1 is the lecture titled Limits, as the favourites check below confirms.
        ImageView star = row(list(page), 1).findViewById(R.id.iv_fav);
        star.performClick();
        // starred compares the drawable's resource id; the star is awaited rather than read at
        // once.
        AppDriver.waitUntil(() -> starred(star));
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());

        home.getView().findViewById(R.id.txt_fav).performClick();
        // rows of a null page is an empty list, so the page check only makes the wait explicit
        // until the favourites pager page has a view.
        AppDriver.waitUntil(() -> page(home, LectureFavoriteFragment.class) != null
                && rows(page(home, LectureFavoriteFragment.class), R.id.tv_subject_refrence).size() == 1);
        Fragment favourites = page(home, LectureFavoriteFragment.class);
        assertEquals("Limits", rows(favourites, R.id.tv_subject_refrence).get(0));
        row(list(favourites), 0).findViewById(R.id.iv_fav).performClick();
        AppDriver.waitUntil(() -> rows(favourites, R.id.tv_subject_refrence).isEmpty());
        // The unstar must reach the server as well: its favourite list is read back through UrlDAO
        // and must be empty.
        assertEquals(0, lectures("favorite").size());
    }

    @Test
    public void playingALectureOpensTheVideoAndCountsOneViewAfterTheTimer() {
        Fragment page = page(open(R.id.lectures), LectureAllFragment.class);
        AppDriver.waitUntil(() -> rows(page, R.id.tv_subject_refrence).size() == 10);
        View row = row(list(page), 0);
        // The count reads views so far over views allowed; this lecture starts at 0 of 3.
        assertEquals("Views: 0/3", ((TextView) row.findViewById(R.id.tv_lecture_count)).getText().toString());
        // On a lecture row, iv_download opens the video screen in place of the home screen.
        row.findViewById(R.id.iv_download).performClick();
        AppDriver.idle();
        VideoLectureFragment video = (VideoLectureFragment) AppDriver.shown(main);
        assertEquals("http://127.0.0.1:" + app.server.getPort() + "/media/lecture-12.m3u8",
                video.exoplayer.getMediaSource().getUri().toString());

        // Looper time decides the count: after 9000 ms the server still has 0 views, and one more
        // second (10 s in all) records one view and updates the row.
        idleFor(9000);
        assertEquals(0, (int) lectures("").get(0).getViewTime());
        idleFor(1000);
        AppDriver.waitUntil(() -> ((TextView) row.findViewById(R.id.tv_lecture_count)).getText().toString().equals("Views: 1/3"));
        assertEquals(1, (int) lectures("").get(0).getViewTime());

        // Back shows the lectures again, each once.
        main.onBackPressed();
        AppDriver.idle();
        Fragment home = AppDriver.shown(main);
        AppDriver.waitUntil(() -> rows(page(home, LectureAllFragment.class), R.id.tv_subject_refrence).size() == 10);
        // After settling, the titles must number 10 and all differ, so coming back neither
        // duplicates rows nor appends a second load.
        AppDriver.settle();
        List<String> names = rows(page(home, LectureAllFragment.class), R.id.tv_subject_refrence);
        assertEquals(10, new java.util.HashSet<>(names).size());
        assertEquals(10, names.size());
    }

    @Test
    public void theVideoPlaysWithQualitySpeedAndFullScreen() {
        Fragment page = page(open(R.id.lectures), LectureAllFragment.class);
        AppDriver.waitUntil(() -> rows(page, R.id.tv_subject_refrence).size() == 10);
        row(list(page), 0).findViewById(R.id.iv_download).performClick();
        AppDriver.idle();
        VideoLectureFragment video = (VideoLectureFragment) AppDriver.shown(main);
        // The player must reach STATE_READY with playWhenReady set, so playback starts without a
        // tap.
        AppDriver.waitUntil(() -> video.exoplayer.getPlaybackState() == Player.STATE_READY);
        assertTrue(video.exoplayer.getPlayWhenReady());

        video.getView().findViewById(R.id.iv_track_selector).performClick();
        ListView qualities = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Items are joined with "|": Auto first, then one entry per video track.
        assertEquals("Auto|360p, 0.80 Mbit/s|720p, 2.50 Mbit/s", items(qualities));
        // Position 2 picks the 720p track, which the player's video format height confirms.
        qualities.performItemClick(null, 2, 2);
        assertEquals(720, video.exoplayer.getVideoFormat().height);

        video.getView().findViewById(R.id.imgSpeed).performClick();
        // Item 2 of the speed popup is 1.5x; both the player speed and the label must follow.
        Menu speeds = video.popup.getMenu();
        ((MenuBuilder) speeds).performItemAction(speeds.getItem(2), 0);
        assertEquals(1.5f, video.exoplayer.getPlaybackParameters().speed, 0f);
        assertEquals("1.5x", video.txtSelectedSpeed.getText().toString());

        // The same player view is moved between the screen and a dialog, so its root view shows
        // where it is.
        View player = video.getView().findViewById(R.id.video_playervideo_player);
        video.getView().findViewById(R.id.exo_fullscreen_button).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // In full screen the player sits in the dialog's decor view and the activity asks for
        // landscape.
        assertSame(ShadowDialog.getLatestDialog().getWindow().getDecorView(), player.getRootView());
        player.findViewById(R.id.exo_fullscreen_button).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        // Leaving full screen puts the player back into rl_exo and asks for portrait.
        assertSame(video.getView().findViewById(R.id.rl_exo), player.getParent());
    }

    @Test
    public void referencesPageStarAndOpenTheDocument() throws Exception {
        Fragment home = open(R.id.references);
        Fragment page = page(home, RefrenceAllFragment.class);
        AppDriver.waitUntil(() -> rows(page, R.id.tv_subject_refrence).size() == 10);
        // References page the same way as lectures: 10 rows, then 12 after scrolling, then 10
        // after a refresh.
        list(page).scrollBy(0, 20000);
        AppDriver.waitUntil(() -> rows(page, R.id.tv_subject_refrence).size() == 12);
        refresh(page);
        AppDriver.waitUntil(() -> rows(page, R.id.tv_subject_refrence).size() == 10);

        View first = row(list(page), 0);
        assertEquals("Limits practice", ((TextView) first.findViewById(R.id.tv_subject_refrence)).getText().toString());
        first.findViewById(R.id.iv_download).performClick();
        // On a reference row iv_download starts an ACTION_VIEW intent for the document on the
        // driver's server; the shadow records it in place of opening it.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://127.0.0.1:" + app.server.getPort() + "/files/reference/limits.pdf", open.getDataString());

        ImageView star = first.findViewById(R.id.iv_fav);
        star.performClick();
        AppDriver.waitUntil(() -> starred(star));
        home.getView().findViewById(R.id.txt_fav).performClick();
        AppDriver.waitUntil(() -> rows(page(home, RefrenceFavoriteFragment.class), R.id.tv_subject_refrence).size() == 1);
        Fragment favourites = page(home, RefrenceFavoriteFragment.class);
        assertEquals("Limits practice", rows(favourites, R.id.tv_subject_refrence).get(0));
        row(list(favourites), 0).findViewById(R.id.iv_fav).performClick();
        AppDriver.waitUntil(() -> rows(favourites, R.id.tv_subject_refrence).isEmpty());
        // Unstarring from the favourites page empties it and shows this toast.
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void liveClassesShowJoinUpcomingOrEnded() {
        Fragment page = page(open(R.id.forum), LiveFragment.class);
        AppDriver.waitUntil(() -> rows(page, R.id.tv_topic).size() == 4);
        assertEquals(Arrays.asList("Topic: Kinematics", "Topic: Algebra", "Topic: Atomic Structure", "Topic: Optics"), rows(page, R.id.tv_topic));
        assertEquals("Faculty: Anil Bose", rows(page, R.id.tv_faculty).get(1));
        // The colours follow the live state: gray for ended, green for join, blue for upcoming;
        // rows 2 and 3 are both upcoming.
        int[] states = {R.color.bg_live_gray_color, R.color.bg_live_green_color, R.color.bg_live_blue_color, R.color.bg_live_blue_color};
        for (int i = 0; i < states.length; i++) {
            // Scrolling to the row first lets row() find its laid-out holder.
            list(page).scrollToPosition(i);
            assertEquals(main.getColor(states[i]), ((RoundTextView) row(list(page), i).findViewById(R.id.tv_join)).getDelegate().getBackgroundColor());
        }
    }

    // ---- rules

    /** Refraction may be seen twice: two plays count two views, the third is refused. */
    @Test
    public void aLectureCanBePlayedOnlyWhileItsViewsAreUnderTheLimit() {
        Fragment page = page(open(R.id.lectures), LectureAllFragment.class);
        AppDriver.waitUntil(() -> rows(page, R.id.tv_subject_refrence).size() == 10);
        RecyclerView list = list(page);
        // Row 8 is Refraction, which allows 2 views, so it is scrolled into view before being
        // read.
        list.scrollToPosition(8);
        AppDriver.idle();
        View row = row(list, 8);
        assertEquals("Refraction", ((TextView) row.findViewById(R.id.tv_subject_refrence)).getText().toString());
        for (int n = 1; n <= 2; n++) {
            row.findViewById(R.id.iv_download).performClick();
            AppDriver.idle();
            assertTrue(AppDriver.shown(main) instanceof VideoLectureFragment);
            // Ten seconds of looper time count one view, giving "Views: 1/2", then "Views: 2/2".
            idleFor(10000);
            String views = "Views: " + n + "/2";
            AppDriver.waitUntil(() -> ((TextView) row.findViewById(R.id.tv_lecture_count)).getText().toString().equals(views));
            main.onBackPressed();
            AppDriver.idle();
        }
        // At the limit a third tap keeps the lectures home screen and shows the limit dialog in
        // place of the video.
        row.findViewById(R.id.iv_download).performClick();
        AppDriver.idle();
        assertTrue(AppDriver.shown(main) instanceof LectureHomeFragment);
        assertEquals("You have viewed the video for maximum number of times.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
    }

    /** Upcoming until the start, Join from just after the start until just before the end, Ended after it; only Join calls back. */
    @Test
    @SuppressWarnings("unchecked")
    public void liveStateAtTheEdgesOfTheClassTime() {
        TimeZone deviceZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));   // the times are UTC, whatever the device's zone
        long now = System.currentTimeMillis();
        // Each row is {start in ms, duration in seconds}, and 3600 s is one hour. Row 0 starts in
        // 5 s (upcoming), row 1 started 5 s ago (join), row 2 started 3595 s ago with 5 s left
        // (join), and row 3 started 3605 s ago and ended 5 s ago (ended).
        long[][] classes = {{now + 5000, 3600}, {now - 5000, 3600}, {now - 3595000, 3600}, {now - 3605000, 3600}};
        int[] states = {R.color.bg_live_blue_color, R.color.bg_live_green_color, R.color.bg_live_green_color, R.color.bg_live_gray_color};
        // The pattern writes the 'Z' as a literal, so the formatter itself is set to UTC to keep
        // the text truthful.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        List<LiveClassesDTO> rows = new ArrayList<>();
        for (long[] c : classes)
            rows.add(new Gson().fromJson("{className:'A', subjectName:'S', topic:'T', facultyFirstName:'meera', facultyLastName:'Iyer', date:'"
                    + iso.format(new Date(c[0])) + "', duration:'" + c[1] + "'}", LiveClassesDTO.class));
        List<Integer> joined = new ArrayList<>();
        // The listener records the position of each callback; every row's join is tapped, so the
        // list shows which states call back.
        @SuppressWarnings("rawtypes") RecyclerView.Adapter adapter = new LiveClassesAdapter(main, rows, (v, position, type) -> joined.add(position), Utilities.getInstance(main));
        for (int i = 0; i < rows.size(); i++) {
            // Each holder is made with a bare FrameLayout parent and bound directly, with no
            // RecyclerView involved.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(new android.widget.FrameLayout(main), 0);
            adapter.bindViewHolder(holder, i);
            RoundTextView join = holder.itemView.findViewById(R.id.tv_join);
            assertEquals("row " + i, main.getColor(states[i]), join.getDelegate().getBackgroundColor());
            join.performClick();
        }
        TimeZone.setDefault(deviceZone);
        // Only the two join rows, 1 and 2, called back; the upcoming and ended rows did not.
        assertEquals(Arrays.asList(1, 2), joined);
    }

    /** The description follows the comment; a row without one binds too. */
    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void descriptionsShowTheCommentWithOrWithoutOne() {
        // The second item has no comment field, so Gson leaves it unset; both DTO types are read
        // from the same JSON.
        String json = "[{title:'A', comment:'Shown text', viewTime:0, allowLectureView:3}, {title:'B', viewTime:0, allowLectureView:3}]";
        List<LectureDTO> lectures = new Gson().fromJson(json, new TypeToken<List<LectureDTO>>() {}.getType());
        List<ReferenceDTO> references = new Gson().fromJson(json, new TypeToken<List<ReferenceDTO>>() {}.getType());
        // The adapters get a null listener, since binding alone is under test.
        RecyclerView.Adapter[] adapters = {new LectureFavoriteAdapter(main, lectures, null),
                new RefrenceAllAdapter(main, references, null), new RefrenceFavoriteAdapter(main, references, null)};
        for (RecyclerView.Adapter adapter : adapters) {
            RecyclerView.ViewHolder withComment = adapter.createViewHolder(new android.widget.FrameLayout(main), 0);
            RecyclerView.ViewHolder withoutComment = adapter.createViewHolder(new android.widget.FrameLayout(main), 0);
            adapter.bindViewHolder(withComment, 0);
            // Binding the row without a comment must not throw; only the row with one has its text
            // checked.
            adapter.bindViewHolder(withoutComment, 1);
            AppDriver.idle();
            assertEquals("Shown text", ((TextView) withComment.itemView.findViewById(R.id.tv_desc)).getText().toString());
        }
    }

    // ---- helpers

    private Fragment open(int tab) {
        // Selecting a bottom item, idling and returning the shown fragment gives that tab's home
        // screen.
        MainActivity.navigation.setSelectedItemId(tab);
        AppDriver.idle();
        return AppDriver.shown(main);
    }

    /** The shown page of that type in a home screen's pager (null before it has a view). */
    static <T extends Fragment> T page(Fragment home, Class<T> type) {
        // The first child of the requested type that is added and has a view; pager pages not yet
        // created yield null.
        for (Fragment f : home.getChildFragmentManager().getFragments())
            if (type.isInstance(f) && f.isAdded() && f.getView() != null) return type.cast(f);
        return null;
    }

    static RecyclerView list(Fragment page) {
        // Every page used here keeps its list under the same view id.
        return page.getView().findViewById(R.id.rv_reference_list_all);
    }

    /** The laid-out row at this position. */
    static View row(RecyclerView list, int position) {
        // The position must already be laid out, so callers scroll to it first; idling finishes
        // any pending layout.
        AppDriver.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of one view of every row of the page's list, each row scrolled into view (null while the list changes). */
    static List<String> rows(Fragment page, int viewId) {
        List<String> out = new ArrayList<>();
        // An empty list for a missing page or a hidden list keeps size-based waits false until the
        // page is ready.
        if (page == null || list(page).getVisibility() != View.VISIBLE) return out;
        RecyclerView list = list(page);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppDriver.idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // A row with no holder after scrolling is recorded as null, so the size still matches
            // the adapter count.
            out.add(holder == null ? null : ((TextView) holder.itemView.findViewById(viewId)).getText().toString());
        }
        // The list is scrolled back to the top so later row() calls at low positions find laid-out
        // holders.
        list.scrollToPosition(0);
        AppDriver.idle();
        return out;
    }

    static void idleFor(long ms) {
        // Advances the main looper's clock by this many ms and runs what falls due, which drives
        // the app's timers.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    static void choose(Spinner spinner, String label) {
        // There is no break, so with duplicate labels the last match is selected; with none the
        // spinner is left as it was.
        for (int i = 0; i < spinner.getCount(); i++)
            if (label.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
        AppDriver.idle();
    }

    static boolean starred(ImageView star) {
        // Robolectric's shadow drawable records the resource it was created from, so this tells
        // the active star from the others.
        return shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.ic_star_active;
    }

    /** Pull to refresh: what the layout calls when the user pulls the list down. */
    static void refresh(Fragment page) throws Exception {
        SwipeRefreshLayout swipe = page.getView().findViewById(R.id.swipeContainer);
        // The private mListener field of SwipeRefreshLayout is read by reflection and called
        // directly, running the refresh without a drag gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    static String items(ListView list) {
        List<String> out = new ArrayList<>();
        // Each adapter item's toString is the label the dialog shows.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(list.getAdapter().getItem(i).toString());
        return String.join("|", out);
    }

    /** Taps the clickable span that ends with this text. */
    static void click(TextView view, String link) {
        Spanned text = (Spanned) view.getText();
        // Each span whose trimmed text equals the link is clicked, so a span " read more" matches
        // "read more".
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class))
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().trim().equals(link)) span.onClick(view);
        AppDriver.idle();
    }

    /** The student's lectures as the server has them now ("favorite" for the starred ones), newest first. */
    @SuppressWarnings("unchecked")
    private static List<LectureDTO> lectures(String favourite) {
        UrlDAO dao = new UrlDAO(RuntimeEnvironment.getApplication());
        // Asks for offset 0 and 20 rows with no subject or topic, enough to cover both pages of
        // lectures; the assert fails if the call gives no response.
        ResponseDTO r = favourite.isEmpty() ? dao.lectureAll("0", "20", "", "") : dao.lectureFavoriteAll("0", "20", "", "");
        assertNotNull(r);
        // The list arrives untyped in getList1 and is cast to lecture DTOs.
        return (List<LectureDTO>) r.getResultDTO().getList1();
    }
}
