/*
 * Walks the forum screens as a user does: the category list reached from the bottom navigation,
 * then subcategories, subjects, topics, posts, a post's detail with its answers, and the add and
 * edit post screens. Tests sign in through AppDriver, mostly as the student and once as the other
 * account, which wrote post 1. UrlDAO is called directly only to add extra posts and answers
 * before the screens are opened. The helpers find the shown fragment, lay out list rows by adapter
 * position, answer dialogs, popups and image-pick intents, and poll with waitUntil because
 * requests finish on background threads.
 */
package com.it.prepbuddies;

import static com.it.prepbuddies.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.it.prepbuddies.dao.UrlDAO;
import com.it.prepbuddies.utils.DialogeImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import io.github.kexanie.library.MathView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Forum jobs J23-J29 through the app's screens (seeded posts 1-2 by mate, 3 by student). */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {

    /**
     * Short description of the first post, the first row under Kinematics.
     */
    private static final String POST1 = "Why is the slope of a v-t graph acceleration?";
    /**
     * Created anew in setUp, so each test has its own server.
     */
    private AppDriver app;
    /**
     * Set at the start of each test and read by the helpers that search the shown fragment.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The driver must exist before the permissions are granted, because both act on the same
        // application.
        app = new AppDriver();
        // The user has already allowed what the image screens ask for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS);
    }

    @After
    public void tearDown() {
        // Stops the server and clears the base URL for the next test.
        app.stop();
    }

    @Test
    public void browseCategoriesWithPostCounts() {
        // Starts signed in as the student, so likes, ratings and posts are made under that
        // account.
        main = app.startSignedIn();
        ExpandableListView list = openForum();
        // Two categories, each header showing its post count.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals("Doubts", text(list.getChildAt(0), R.id.lblListHeader));
        assertEquals("(Posts: 2)", text(list.getChildAt(0), R.id.tv_posts));
        assertEquals("(Posts: 1)", text(list.getChildAt(1), R.id.tv_posts));
        // Expanding group 0 inserts its children straight after it, so flat positions 1 and 2 are
        // now its subcategories and the second header moves down.
        click(list, 0);
        assertEquals("Engineering", text(list.getChildAt(1), R.id.lblListItem));
        assertEquals("(Posts: 2)", text(list.getChildAt(1), R.id.tv_posts));
        assertEquals("Medical", text(list.getChildAt(2), R.id.lblListItem));
        assertEquals("(Posts: 0)", text(list.getChildAt(2), R.id.tv_posts));
    }

    @Test
    public void pickSubjectThenTopic() {
        main = app.startSignedIn();
        // Expands the first category and opens its first subcategory, which lists subjects.
        openSubcategory(0, 0);
        assertTrue(AppDriver.shown(main) instanceof ForumSubCategoryFragment);
        RecyclerView subjects = view(R.id.rv_sub_category);
        assertEquals("Engineering", text(screen(), R.id.tv_subcategory_next));
        assertEquals("Physics", text(row(subjects, 0), R.id.tv_subject_name));
        // Each subject row shows its own post count.
        assertEquals("Posts: 1", text(row(subjects, 0), R.id.tv_posts_name));
        assertEquals("Posts: 1", text(row(subjects, 1), R.id.tv_posts_name));

        // fi_topic on a subject row opens the subject's topics, whereas tapping the row itself
        // opens its posts, as openSubject does.
        row(subjects, 0).findViewById(R.id.fi_topic).performClick();
        AppDriver.idle();
        assertTrue(AppDriver.shown(main) instanceof ForumSubCategoryTopicFragment);
        assertEquals("Physics", text(screen(), R.id.tv_subcategory_topic));
        RecyclerView topics = view(R.id.rv_sub_category);
        assertEquals("Kinematics", text(row(topics, 0), R.id.tv_subject_name));
        assertEquals("Optics", text(row(topics, 1), R.id.tv_subject_name));

        // Tapping a topic row opens the posts of that topic alone.
        row(topics, 0).performClick();
        RecyclerView posts = loadedPosts();
        assertEquals("Kinematics", text(screen(), R.id.tv_subcategory_topic_item));
        assertEquals(POST1, description(row(posts, 0)));

        // Back returns to topics, where the toolbar reads Topic and hides the right-hand icon. The
        // toolbar's ← then goes up to subjects.
        back();
        assertTrue(AppDriver.shown(main) instanceof ForumSubCategoryTopicFragment);
        assertEquals("Topic", toolbarTitle());
        assertEquals(View.GONE, main.findViewById(R.id.fi_setting_right).getVisibility());
        toolbarBack();
        assertTrue(AppDriver.shown(main) instanceof ForumSubCategoryFragment);
        assertEquals("Subject", toolbarTitle());
    }

    @Test
    public void listNarrowWidenAndLikePosts() {
        main = app.startSignedIn();
        // Adds a second post under subject 111 and topic 1112 through UrlDAO. The list then shows
        // it as row 0, ahead of the first post.
        post("111", "1112", "Lens formula sign rule?", "Real is positive?");
        openSubject(0, 0, 0);
        RecyclerView posts = loadedPosts();
        assertEquals(2, posts.getAdapter().getItemCount());
        View first = row(posts, 0);
        assertEquals("Lens formula sign rule?", description(first));
        assertEquals("Asha Verma", text(first, R.id.tv_name));
        // The tv_topic label on each row names the post's topic, and the next step uses it as a
        // filter.
        assertEquals("Kinematics", text(row(posts, 1), R.id.tv_topic));

        // Tapping a row's topic narrows the list to that topic: one item, and the topic label
        // above the list is shown.
        row(posts, 1).findViewById(R.id.tv_topic).performClick();
        waitUntil(() -> posts.getAdapter().getItemCount() == 1 && posts.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Kinematics", text(screen(), R.id.tv_subcategory_topic_item));
        assertEquals(POST1, description(row(view(R.id.rv_sub_category), 0)));

        // Tapping the subject label widens the list back to both posts and hides the topic label
        // again.
        view(R.id.tv_subcategory_topic).performClick();
        waitUntil(() -> ((RecyclerView) view(R.id.rv_sub_category)).getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, view(R.id.tv_subcategory_topic_item).getVisibility());

        RecyclerView wide = view(R.id.rv_sub_category);
        // Likes toggle: three taps go 1, 0, 1. Each change is awaited because the count updates
        // only after the request returns.
        row(wide, 1).findViewById(R.id.ll_likes).performClick();
        waitUntil(() -> text(row(wide, 1), R.id.tv_likes).equals("1"));
        row(wide, 1).findViewById(R.id.ll_likes).performClick();
        waitUntil(() -> text(row(wide, 1), R.id.tv_likes).equals("0"));
        row(wide, 1).findViewById(R.id.ll_likes).performClick();
        waitUntil(() -> text(row(wide, 1), R.id.tv_likes).equals("1"));
        // The detail screen shows the same like count the list had.
        openPost(wide, 1);
        assertEquals("1", text(screen(), R.id.tv_likes));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void createPostWithImage() throws Exception {
        main = app.startSignedIn();
        openSubject(0, 0, 0);
        RecyclerView posts = loadedPosts();
        // On the posts screen the right toolbar icon opens the add-post screen.
        main.findViewById(R.id.fi_setting_right).performClick();
        AppDriver.idle();
        assertTrue(AppDriver.shown(main) instanceof ForumAddPostFragment);
        ((EditText) view(R.id.et_short_desc)).setText("Projectile range?");
        ((EditText) view(R.id.et_description)).setText("At which angle is it largest?");
        // pickImage answers the chooser and the crop screen, after which the preview must be
        // visible.
        pickImage(view(R.id.tv_post_image));
        assertEquals(View.VISIBLE, view(R.id.iv_post_image).getVisibility());
        view(R.id.bt_post).performClick();
        // After posting, the app returns to posts and shows a confirmation toast.
        waitUntil(() -> AppDriver.shown(main) instanceof ForumPostsFragment);
        assertEquals("Your post has been added", ShadowToast.getTextOfLatestToast());

        // The list is looked up again after the return and awaited until it holds two items, the
        // new post first.
        RecyclerView fresh = loadedPosts();
        waitUntil(() -> fresh.getAdapter().getItemCount() == 2);
        assertEquals("Posts", toolbarTitle());
        assertEquals("Projectile range?", description(row(fresh, 0)));
        assertEquals("Posts: 2", text(row(fresh, 0), R.id.tv_posts));
        // The add screen opens once more and back leaves it without posting, before the new post
        // is opened from the list.
        main.findViewById(R.id.fi_setting_right).performClick();
        AppDriver.idle();
        assertTrue(AppDriver.shown(main) instanceof ForumAddPostFragment);
        back();
        openPost(loadedPosts(), 0);
        // The detail shows the long description in a MathView, together with the uploaded image.
        assertEquals("At which angle is it largest?", ((MathView) view(R.id.tv_description)).getText());
        assertEquals(View.VISIBLE, view(R.id.iv_post_image).getVisibility());
    }

    @Test
    public void readPostViewImageLikeAndRateAuthor() {
        main = app.startSignedIn();
        openSubject(0, 0, 0);
        openPost(loadedPosts(), 0);
        // The detail's short description is also a MathView, read through its getText.
        assertEquals(POST1, ((MathView) view(R.id.tv_short_description)).getText());
        assertEquals("Kiran Rao", text(screen(), R.id.tv_name));
        // The post has 12 answers and the first page shows 10, so the link offers the 2 more.
        assertEquals("12 Answers", text(screen(), R.id.tv_answers_count));
        assertEquals("view 2 more comments", text(screen(), R.id.tv_view_more_ans));
        RecyclerView answers = view(R.id.rv_sub_category);
        assertEquals(10, answers.getAdapter().getItemCount());

        // Tapping the post image opens a DialogeImage, which is dismissed before going on.
        view(R.id.iv_post_image).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogeImage);
        ShadowDialog.getLatestDialog().dismiss();

        view(R.id.ll_likes).performClick();
        waitUntil(() -> text(screen(), R.id.tv_likes).equals("1"));

        // rate opens the rating dialog, sets 4 stars and confirms. The review count goes to 1 and
        // the average reads 4.0.
        rate(view(R.id.ll_rating), 4);
        waitUntil(() -> text(screen(), R.id.tv_review).equals("Review: 1"));
        assertEquals("4.0", text(screen(), R.id.tv_rating));

        // Loading more adds the remaining 2 answers and hides the link once all 12 are in.
        view(R.id.tv_view_more_ans).performClick();
        waitUntil(() -> answers.getAdapter().getItemCount() == 12);
        assertEquals(View.GONE, view(R.id.tv_view_more_ans).getVisibility());
        assertTrue(description(row(answers, 0)).startsWith("Acceleration is the rate"));

        // Back on posts, the list shows the like made on the detail, and the toolbar's ← then
        // reaches subjects.
        back();
        assertEquals("Posts", toolbarTitle());
        assertEquals("1", text(row(loadedPosts(), 0), R.id.tv_likes));
        toolbarBack();
        assertTrue(AppDriver.shown(main) instanceof ForumSubCategoryFragment);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void answerLikeRateEditAndDeleteAnswers() throws Exception {
        main = app.startSignedIn();
        openSubject(0, 0, 0);
        openPost(loadedPosts(), 0);
        RecyclerView answers = view(R.id.rv_sub_category);

        // Posting an answer opens a dialog with a text field, an attach link and a confirm button.
        view(R.id.bt_post_ans).performClick();
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.et_your_answer)).setText("Use the ac method.");
        pickImage(box.findViewById(R.id.tv_attach_file));
        assertEquals(View.VISIBLE, box.findViewById(R.id.iv_comment_image).getVisibility());
        box.findViewById(R.id.tv_yes).performClick();
        // The new answer is appended after the 10 shown, making 11 rows, while the header total
        // becomes 13.
        waitUntil(() -> answers.getAdapter().getItemCount() == 11);
        assertEquals("13 Answers", text(screen(), R.id.tv_answers_count));
        View mine = row(answers, 10);
        assertEquals("Use the ac method.", description(mine));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.iv_post_image).getVisibility());

        // Another author's answer is found by name rather than position, then liked and rated 3.
        int other = indexOfAuthor(answers, "Kiran Rao");
        row(answers, other).findViewById(R.id.ll_likes).performClick();
        waitUntil(() -> text(row(answers, other), R.id.tv_likes).equals("1"));
        rate(row(answers, other).findViewById(R.id.ll_rating), 3);
        waitUntil(() -> text(row(answers, other), R.id.tv_review).equals("Review: 1"));
        assertEquals("3.0", text(row(answers, other), R.id.tv_rating));

        // A second answer with an image makes 12 rows; it sits at position 11.
        view(R.id.bt_post_ans).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        ((EditText) second.findViewById(R.id.et_your_answer)).setText("Or complete the square.");
        pickImage(second.findViewById(R.id.tv_attach_file));
        second.findViewById(R.id.tv_yes).performClick();
        waitUntil(() -> answers.getAdapter().getItemCount() == 12);

        // The option icon on the student's first answer opens a popup, and edit reopens the dialog
        // filled with the current text.
        row(answers, 10).findViewById(R.id.iv_comment_option).performClick();
        latestPopup().findViewById(R.id.tv_edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("Use the ac method.", ((EditText) edit.findViewById(R.id.et_your_answer)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_your_answer)).setText("Use the ac method: 6 = 2 x 3.");
        // Cancelling the image before confirming removes the image from the saved answer.
        edit.findViewById(R.id.iv_cancel_image).performClick();
        edit.findViewById(R.id.tv_yes).performClick();
        waitUntil(() -> description(row(answers, 10)).equals("Use the ac method: 6 = 2 x 3."));
        assertEquals("Your answer has been updated", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, row(answers, 10).findViewById(R.id.iv_post_image).getVisibility());

        // Editing only the text of the second answer keeps its image.
        row(answers, 11).findViewById(R.id.iv_comment_option).performClick();
        latestPopup().findViewById(R.id.tv_edit).performClick();
        Dialog textOnly = ShadowDialog.getLatestDialog();
        ((EditText) textOnly.findViewById(R.id.et_your_answer)).setText("Or complete the square first.");
        textOnly.findViewById(R.id.tv_yes).performClick();
        waitUntil(() -> description(row(answers, 11)).equals("Or complete the square first."));
        assertEquals(View.VISIBLE, row(answers, 11).findViewById(R.id.iv_post_image).getVisibility());

        // Delete asks for confirmation. After yes the row goes and the total falls from 14 back to
        // 13.
        row(answers, 10).findViewById(R.id.iv_comment_option).performClick();
        latestPopup().findViewById(R.id.tv_delete).performClick();
        yes();
        waitUntil(() -> answers.getAdapter().getItemCount() == 11);
        assertEquals("13 Answers", text(screen(), R.id.tv_answers_count));
        assertEquals("Your answer has been deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void authorEditsAndDeletesPostOthersReportSpam() {
        // Signs in as the account that wrote post 1, so the post's menu offers edit and delete.
        main = app.startSignedIn("mate@example.com", "secret456");
        openSubject(0, 0, 0);
        openPost(loadedPosts(), 0);
        main.findViewById(R.id.fi_setting_right).performClick();
        // The right toolbar icon on the detail opens a popup menu, and edit opens the edit screen
        // filled with the current short description.
        latestPopup().findViewById(R.id.tv_edit).performClick();
        AppDriver.idle();
        assertTrue(AppDriver.shown(main) instanceof ForumEditPostFragment);
        assertEquals(POST1, ((EditText) view(R.id.et_short_desc)).getText().toString());
        ((EditText) view(R.id.et_short_desc)).setText("Why is v-t slope the acceleration?");
        // Saving returns to the detail, where the new title shows once it has loaded.
        view(R.id.bt_post).performClick();
        waitUntil(() -> AppDriver.shown(main) instanceof ForumPostsDetailFragment);
        assertEquals("Your post has been updated", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> "Why is v-t slope the acceleration?".equals(((MathView) view(R.id.tv_short_description)).getText()));
        assertEquals("Post Detail", toolbarTitle());

        main.findViewById(R.id.fi_setting_right).performClick();
        // Report spam asks for confirmation in an AlertDialog, and yes presses its positive
        // button.
        latestPopup().findViewById(R.id.tv_report_spam).performClick();
        yes();
        waitUntil(() -> "Thank you. The post has been reported".equals(ShadowToast.getTextOfLatestToast()));

        main.findViewById(R.id.fi_setting_right).performClick();
        // Delete takes no confirmation here. It returns to posts, where Physics held only this
        // post, so the list falls back to its no-record view.
        latestPopup().findViewById(R.id.tv_delete).performClick();
        waitUntil(() -> AppDriver.shown(main) instanceof ForumPostsFragment);
        assertEquals("Your post has been deleted", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> view(R.id.ll_no_record).getVisibility() == View.VISIBLE);
        assertEquals("No posts found.", text(screen(), R.id.tv_error));
        assertEquals("Posts", toolbarTitle());
        toolbarBack();
        assertTrue(AppDriver.shown(main) instanceof ForumSubCategoryFragment);
    }

    // ---- rules

    @Test
    public void oneRatingPerUserAndNoneOfOneself() {
        main = app.startSignedIn();
        openSubject(0, 0, 0);
        openPost(loadedPosts(), 0);
        // A second rating by the same user replaces the first: the average becomes 2.0 and the
        // review count stays at 1.
        rate(view(R.id.ll_rating), 4);
        waitUntil(() -> text(screen(), R.id.tv_review).equals("Review: 1"));
        rate(view(R.id.ll_rating), 2);
        waitUntil(() -> text(screen(), R.id.tv_rating).equals("2.0"));
        assertEquals("Your rating has been updated", ShadowToast.getTextOfLatestToast());
        // Going back and reopening the post shows that the server kept 2.0 and one review.
        back();
        openPost(view(R.id.rv_sub_category), 0);
        assertEquals("2.0", text(screen(), R.id.tv_rating));
        assertEquals("Review: 1", text(screen(), R.id.tv_review));

        // Own answers offer no rating dialog.
        RecyclerView answers = view(R.id.rv_sub_category);
        int own = indexOfAuthor(answers, "Asha Verma");
        // Keeps the latest dialog so the test can show that tapping the rating on the student's
        // own answer opens no new one.
        Dialog before = ShadowDialog.getLatestDialog();
        row(answers, own).findViewById(R.id.ll_rating).performClick();
        assertTrue(ShadowDialog.getLatestDialog() == before);
    }

    @Test
    public void onlyTheAuthorEditsOrDeletes() {
        main = app.startSignedIn();
        openSubject(0, 0, 0);
        openPost(loadedPosts(), 0);
        // For someone else's post the menu hides edit and delete but keeps report spam.
        main.findViewById(R.id.fi_setting_right).performClick();
        View menu = latestPopup();
        assertEquals(View.GONE, menu.findViewById(R.id.tv_edit).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.tv_delete).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.tv_report_spam).getVisibility());
        RecyclerView answers = view(R.id.rv_sub_category);
        int others = indexOfAuthor(answers, "Kiran Rao"), own = indexOfAuthor(answers, "Asha Verma");
        // Only the student's own answers show the option icon.
        assertEquals(View.GONE, row(answers, others).findViewById(R.id.iv_comment_option).getVisibility());
        assertEquals(View.VISIBLE, row(answers, own).findViewById(R.id.iv_comment_option).getVisibility());
    }

    @Test
    public void postsPageBeyondTheFirstPage() {
        main = app.startSignedIn();
        // Adds 11 posts to subject 211, topic 2111. With the one already there that makes 12, more
        // than a page of 10.
        for (int i = 1; i <= 11; i++) post("211", "2111", "Plan " + i, "Day " + i);

        openSubject(1, 0, 0);
        RecyclerView posts = loadedPosts();
        assertEquals(10, posts.getAdapter().getItemCount());
        // Scrolling far down asks for the next page, which brings the 2 remaining posts.
        posts.scrollBy(0, 100000);
        waitUntil(() -> posts.getAdapter().getItemCount() == 12);
        // The post that was there before the additions ends up last, at position 11.
        assertEquals("How many hours do you study daily?", description(row(posts, 11)));
    }

    @Test
    public void answersPageBeyondTheFirstPage() {
        main = app.startSignedIn();
        // Adds 10 answers to post 1 directly, making 22. The first page of 10 leaves 12 more, the
        // next page of 10 leaves 2.
        UrlDAO dao = new UrlDAO(RuntimeEnvironment.getApplication());
        for (int i = 1; i <= 10; i++) dao.forumSubmitComment("1", "Note " + i, "", "");
        openSubject(0, 0, 0);
        openPost(loadedPosts(), 0);
        RecyclerView answers = view(R.id.rv_sub_category);
        assertEquals("view 12 more comments", text(screen(), R.id.tv_view_more_ans));
        view(R.id.tv_view_more_ans).performClick();
        waitUntil(() -> answers.getAdapter().getItemCount() == 20);
        assertEquals("view 2 more comments", text(screen(), R.id.tv_view_more_ans));
        view(R.id.tv_view_more_ans).performClick();
        waitUntil(() -> answers.getAdapter().getItemCount() == 22);
        // Collects all 22 descriptions to check the order (the 12 original answers first, then
        // Note 1 to Note 10) and that no answer repeats across pages.
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 22; i++) shown.add(description(row(answers, i)));
        assertTrue(shown.get(0).startsWith("Acceleration is the rate"));
        assertEquals("Thanks again.", shown.get(11));
        assertEquals("Note 1", shown.get(12));
        assertEquals("Note 10", shown.get(21));
        assertEquals(22, new java.util.HashSet<>(shown).size());
    }

    // ---- helpers

    private View screen() {
        // Root view of the fragment in the main container. Lookups through it see only the current
        // screen, not the activity's toolbar.
        return AppDriver.shown(main).getView();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        // The cast follows whatever type the caller assigns, so a wrong type fails with a
        // ClassCastException at the call site.
        return (T) screen().findViewById(id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Post and answer descriptions are MathViews, so their text is read through MathView.getText
     * rather than as a TextView.
     */
    private static String description(View row) {
        return ((MathView) row.findViewById(R.id.tv_description)).getText();
    }

    /** The row at position, once the list has laid it out. */
    private static View row(RecyclerView list, int position) {
        // Scrolls first so the holder gets created, then waits for layout. Unlike getChildAt this
        // goes by adapter position, so rows below the visible part work too.
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void click(ExpandableListView list, int flat) {
        // Clicks by flat position. The view passed is the child at that visible index, so flat has
        // to be on screen; clicking a group header expands or collapses it.
        list.performItemClick(list.getChildAt(flat), flat, list.getItemIdAtPosition(flat));
        AppDriver.idle();
    }

    private ExpandableListView openForum() {
        // Selecting the bottom-navigation item with id test shows the forum's category list.
        MainActivity.navigation.setSelectedItemId(R.id.test);
        AppDriver.idle();
        ExpandableListView list = view(R.id.lvExp);
        // Waits for the adapter and for the first rows from the category request.
        waitUntil(() -> list.getExpandableListAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    private void openSubcategory(int group, int child) {
        ExpandableListView list = openForum();
        click(list, group);
        // With earlier groups collapsed, a child sits at flat position group+1+child. Example:
        // group 1, child 0 gives flat 2. The wait ensures that many rows are laid out first.
        waitUntil(() -> list.getChildCount() > group + child + 1);
        click(list, group + 1 + child);
    }

    private void openSubject(int group, int child, int subject) {
        openSubcategory(group, child);
        // Tapping a subject row itself opens its posts.
        row(view(R.id.rv_sub_category), subject).performClick();
        AppDriver.idle();
    }

    private RecyclerView loadedPosts() {
        AppDriver.idle();
        assertTrue(AppDriver.shown(main) instanceof ForumPostsFragment);
        RecyclerView list = view(R.id.rv_sub_category);
        // Waits for at least one post, so a subject with none would time out here.
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    private void openPost(RecyclerView posts, int position) {
        row(posts, position).performClick();
        AppDriver.idle();
        assertTrue(AppDriver.shown(main) instanceof ForumPostsDetailFragment);
        // The detail counts as loaded once the post's short description has been filled in.
        waitUntil(() -> ((MathView) view(R.id.tv_short_description)).getText().length() > 0);
    }

    private void post(String subject, String topic, String title, String text) {
        // Derives the ids from the subject: the category is its first digit, and the subcategory
        // is 21 for subjects starting with 2, else 11. Example: 211 gives category 2 and
        // subcategory 21.
        String sub = subject.startsWith("2") ? "21" : "11", cat = subject.substring(0, 1);
        // The server answers status code 1 for a stored post. The two empty strings send the post
        // without images.
        assertEquals(1, new UrlDAO(RuntimeEnvironment.getApplication())
                .forumSubmitPost(cat, sub, subject, topic, title, text, "", "").getStatusCode());
    }

    private static int indexOfAuthor(RecyclerView answers, String name) {
        // Goes through row, which works by adapter position, so authors of rows off screen are
        // found. It fails if the name appears nowhere.
        for (int i = 0; i < answers.getAdapter().getItemCount(); i++)
            if (text(row(answers, i), R.id.tv_name).equals(name)) return i;
        throw new AssertionError("no answer by " + name);
    }

    /**
     * Opens the rating dialog from the stars view, sets the rating bar directly and confirms with
     * tv_yes.
     */
    private static void rate(View stars, float rating) {
        stars.performClick();
        Dialog box = ShadowDialog.getLatestDialog();
        ((RatingBar) box.findViewById(R.id.ratingbar)).setRating(rating);
        box.findViewById(R.id.tv_yes).performClick();
    }

    private static View latestPopup() {
        // Content of the most recent PopupWindow shown, here the option menus of posts and
        // answers.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void yes() {
        // Presses the positive button of the latest AlertDialog, used for the delete and report
        // confirmations.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private void back() {
        main.onBackPressed();
        AppDriver.idle();
    }

    /** The toolbar's ← of the screen shown. */
    private void toolbarBack() {
        // On these screens fi_setting is the toolbar's left icon, which works as back.
        main.findViewById(R.id.fi_setting).performClick();
        AppDriver.idle();
    }

    private String toolbarTitle() {
        // Read from the decor view because the title lives in the activity's toolbar, not in the
        // fragment.
        return text(main.getWindow().getDecorView(), R.id.tv_toolbar_title);
    }

    /** Picks a gallery image: the chooser's result, then the crop stand-in's result. */
    private void pickImage(View attach) throws Exception {
        ShadowActivity screen = shadowOf(main);
        attach.performClick();
        AppDriver.idle();
        // The attach click starts a chooser for a result, and the next steps answer it with a file
        // URI.
        Intent pick = screen.getNextStartedActivityForResult().intent;
        File png = new File(main.getCacheDir(), "picked.png");
        // Writes a 40x30 RGB PNG with javax ImageIO into the cache directory; its URI becomes the
        // chooser's result.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        screen.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        AppDriver.idle();
        Intent crop = screen.getNextStartedActivityForResult().intent;
        // Only create runs on the cropper, and the result code and intent it has set by then are
        // passed back to main.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).create().get();
        screen.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        AppDriver.idle();
        // The picked image decodes and is compressed for upload.
        assertNotEquals(main.getString(R.string.crop_action_error), ShadowToast.getTextOfLatestToast());
    }
}
