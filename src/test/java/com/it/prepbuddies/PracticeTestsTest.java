/*
 * Robolectric tests that drive practice papers and tests through the app's screens with AppDriver.
 * They cover filtering and starring practice papers, taking and scoring a practice or a test,
 * saving a taken test and reviewing it, submission when time runs out, a screen turned during
 * scoring or loading, and the confirmation shown on leaving. Static helpers find a list's rows by
 * their text, find the pager page whose "index" argument matches the current item, pick options or
 * type answers, and answer the latest AlertDialog. Some tests also read or write static lists on
 * PracticeTestHome and TestQuestionsHome directly.
 */
package com.it.prepbuddies;

import static org.junit.Assert.*;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.it.prepbuddies.dao.UrlDAO;
import com.it.prepbuddies.dto.QuestionAnswerDTO;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PracticeTestsTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        // The subject and topic choices are static fields, so a filter applied by one test would
        // otherwise still be in force in the next. Blanking them makes each test start from the
        // unfiltered list.
        PracticeHomeFragment.selectedSubject = PracticeHomeFragment.selectedTopic = "";
        PracticeHomeFragment.selectedSubjectTemp = PracticeHomeFragment.selectedTopicTemp = "";
    }

    @After
    public void tearDown() { app.stop(); }

    /** The rows of a list once it shows some. */
    static RecyclerView rows(View root, int id) {
        // A one-element array lets the lambda store the list it finds, since a lambda can only
        // capture effectively final locals.
        RecyclerView[] rv = new RecyclerView[1];
        // findViewById runs again on every poll, so a list inflated after the call is still found.
        // The wait also requires the list to be shown and to have at least one attached child.
        AppDriver.waitUntil(() -> (rv[0] = root.findViewById(id)) != null && rv[0].isShown() && rv[0].getChildCount() > 0);
        return rv[0];
    }

    static View row(RecyclerView rv, int textId, String text) {
        // Only attached children are searched, not every adapter item. The match is on exact text,
        // so a row scrolled out of view or with different text ends in the AssertionError.
        for (int i = 0; i < rv.getChildCount(); i++)
            if (((TextView) rv.getChildAt(i).findViewById(textId)).getText().toString().equals(text)) return rv.getChildAt(i);
        throw new AssertionError("no row " + text);
    }

    /** The page the pager of a question screen shows. */
    static Fragment page(Fragment home) {
        ViewPager pager = home.getView().findViewById(R.id.ll_view_pager);
        for (Fragment f : home.getChildFragmentManager().getFragments())
            if (f.getArguments() != null && f.getArguments().getInt("index", -1) == pager.getCurrentItem()) return f;
        throw new AssertionError("no page");
    }

    /** The question rows of the page shown. */
    static RecyclerView questions(Fragment home) {
        Fragment[] p = new Fragment[1];
        AppDriver.waitUntil(() -> {
            // page throws while the pager's current page is not yet among the child fragments.
            // Catching it turns that into a false, so waitUntil keeps polling instead of failing.
            try { p[0] = page(home); } catch (AssertionError e) { return false; }
            return p[0].getView() != null;
        });
        return rows(p[0].getView(), R.id.rv_practice_test);
    }

    static void choose(RecyclerView q, int row, int option) {
        // Option indexes 0 to 4 map to the five option views in order. For example, choose(q, 0,
        // 1) taps ll_option2 on the first row.
        int[] ids = {R.id.ll_option1, R.id.ll_option2, R.id.ll_option3, R.id.ll_option4, R.id.ll_option5};
        q.getChildAt(row).findViewById(ids[option]).performClick();
    }

    static void type(RecyclerView q, int row, String text) {
        EditText et = q.getChildAt(row).findViewById(R.id.et_answer);
        // A touch-down is dispatched to the field before its text is set, as a user's tap would
        // do.
        et.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        et.setText(text);
    }

    static void next(Fragment home) {
        home.getView().findViewById(R.id.ll_next).performClick();
        // Idling after the tap lets the page change and anything it posts run before the caller
        // reads the next page.
        AppDriver.idle();
    }

    static String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }

    static Fragment child(Fragment parent, Class<?> type) {
        // Returns the first child fragment that is an instance of the type, in the order the child
        // fragment manager lists them.
        for (Fragment f : parent.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        throw new AssertionError("no " + type);
    }

    /** Catches the view of the next screen of that type: some screens leave right after they show. */
    static View[] viewOf(MainActivity main, Class<?> type) {
        View[] view = new View[1];
        // The callback is registered with recursive set to false, so it sees only fragments added
        // directly to the activity's fragment manager. It must be registered before the action
        // that opens the screen. The view is kept even after that screen is replaced, and every
        // later screen of that type that is created overwrites the slot.
        main.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                if (type.isInstance(f)) view[0] = v;
            }
        }, false);
        return view;
    }

    /** Answers the latest confirmation dialog and returns its message. */
    static String answer(String button) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is read before a button is clicked, because clicking dismisses the dialog.
        String message = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
        // "Yes" maps to the positive button, and any other label maps to the negative one.
        d.getButton(button.equals("Yes") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();
        return message;
    }

    static void advance(int seconds) {
        // Moves the main looper's clock forward, running every delayed task that falls due. This
        // is how time spent on a question and test timers are simulated.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Gives the resource id the ImageView's drawable was loaded from, so it can be compared with
     * R.drawable constants.
     */
    static int drawable(View v) { return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId(); }

    @Test
    public void practiceListIsFilteredAndStarredPapersShowUnderFavorite() {
        MainActivity main = app.startSignedIn();
        MainActivity.navigation.setSelectedItemId(R.id.practices);
        AppDriver.idle();
        Fragment home = AppDriver.shown(main);
        RecyclerView all = rows(child(home, PracticeAllFragment.class).getView(), R.id.rv_reference_list_all);
        assertEquals(2, all.getChildCount());              // the practice papers only, not the test

        main.findViewById(R.id.fi_setting_right).performClick();
        Spinner subjects = home.getView().findViewById(R.id.sp_subject);
        // The subject spinner is filled asynchronously, so the test waits for its four entries
        // before picking position 3.
        AppDriver.waitUntil(() -> subjects.getCount() == 4);
        subjects.setSelection(3);                           // Mathematics
        Spinner topics = home.getView().findViewById(R.id.sp_topic);
        AppDriver.waitUntil(() -> topics.getCount() == 3);
        topics.setSelection(1);                             // Algebra
        AppDriver.idle();
        home.getView().findViewById(R.id.tv_apply).performClick();
        // Moves the clock one second so delayed work posted by Apply runs before the list is read
        // again.
        advance(1);
        RecyclerView filtered = rows(child(home, PracticeAllFragment.class).getView(), R.id.rv_reference_list_all);
        AppDriver.waitUntil(() -> filtered.getChildCount() == 1);
        View algebra = row(filtered, R.id.tv_subject_refrence, "Algebra practice set");
        assertEquals("Topic: Algebra", text(algebra, R.id.tv_topic));

        algebra.findViewById(R.id.iv_fav).performClick();
        // The star's image changes once the favourite request returns, so the test waits for the
        // active drawable before checking the toast.
        AppDriver.waitUntil(() -> drawable(algebra.findViewById(R.id.iv_fav)) == R.drawable.ic_star_active);
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        home.getView().findViewById(R.id.txt_fav).performClick();
        AppDriver.idle();
        RecyclerView favourites = rows(child(home, PracticeFavoriteFragment.class).getView(), R.id.rv_reference_list_all);
        AppDriver.waitUntil(() -> favourites.getChildCount() == 1);
        row(favourites, R.id.tv_subject_refrence, "Algebra practice set");
    }

    @Test
    public void practiceIsTakenAndScoredFromTheAnswers() {
        MainActivity main = app.startSignedIn();
        MainActivity.navigation.setSelectedItemId(R.id.practices);
        AppDriver.idle();
        RecyclerView papers = rows(AppDriver.shown(main).getView(), R.id.rv_reference_list_all);
        row(papers, R.id.tv_subject_refrence, "Algebra practice set").findViewById(R.id.iv_download).performClick();
        AppDriver.idle();
        Fragment home = AppDriver.shown(main);
        assertTrue(home instanceof PracticeTestHome);

        // The previous button is checked on the first page, before any answer is given.
        RecyclerView q = questions(home);
        assertFalse(home.getView().findViewById(R.id.ll_previous).isShown());   // nothing before the first
        choose(q, 0, 1);
        choose(q, 0, 1);                                    // chosen, then unchosen
        choose(q, 0, 0);                                    // right
        View star = page(home).getView().findViewById(R.id.iv_fav);
        star.performClick();
        AppDriver.waitUntil(() -> drawable(star) == R.drawable.ic_star_active);
        View explanation = q.getChildAt(0);
        explanation.findViewById(R.id.ll_explanation).performClick();   // shows "view explanation"
        explanation.findViewById(R.id.ll_explanation).performClick();   // opens it
        assertEquals("(x-2)(x-3) = 0, so x = 2 or x = 3.", text(explanation, R.id.tv_explanation).trim());
        // Thirty seconds pass on the first question, which is where the result screen's 00:00:30
        // comes from.
        advance(30);
        next(home);
        q = questions(home);
        choose(q, 0, 0);
        choose(q, 0, 1);                                    // both right options of a multi-answer question
        next(home);
        q = questions(home);
        type(q, 0, "55");                                   // right
        next(home);
        // Going back a page after typing 55 checks that the typed answer is kept when its page is
        // shown again.
        home.getView().findViewById(R.id.ll_previous).performClick();
        AppDriver.idle();
        assertEquals("55", text(questions(home).getChildAt(0), R.id.et_answer));
        next(home);
        q = questions(home);
        assertEquals(2, q.getChildCount());                 // the passage's two sub-questions
        choose(q, 0, 2);                                    // wrong; the second stays unanswered
        assertEquals("SUBMIT", text(home.getView(), R.id.fi_next_submit));
        next(home);

        Fragment result = AppDriver.shown(main);
        assertTrue(result instanceof ResultPracticeFragment);
        AppDriver.waitUntil(() -> text(result.getView(), R.id.tv_correct_ans).startsWith("Your"));
        // The first question, the multi-answer question and the typed one are right, while the
        // passage gives one wrong and one unanswered. That makes 3 of 5, and 3 / 5 × 100 = 60 for
        // the donut.
        assertEquals("Your correct answer 3 of 5", text(result.getView(), R.id.tv_correct_ans));
        assertEquals(60f, ((DonutProgress) result.getView().findViewById(R.id.donut_progress)).getProgress(), 0f);
        assertEquals("00:00:30", text(result.getView(), R.id.tv_time));

        result.getView().findViewById(R.id.bt_check_answer).performClick();
        AppDriver.idle();
        Fragment sheet = AppDriver.shown(main);
        // The check-answers screen reuses the question layout. Its first page shows the right
        // option A, the chosen option A filled in, and a success mark.
        View first = questions(sheet).getChildAt(0);
        AppDriver.idle();
        assertEquals("Correct answer : A", text(first, R.id.tv_correct_answer));
        assertEquals(R.drawable.ic_option_a_fill, drawable(first.findViewById(R.id.iv_select1)));
        assertEquals(R.drawable.ic_success, drawable(first.findViewById(R.id.iv_fav)));
        // Three page turns reach the passage, the fourth page. Its first sub-question was answered
        // C while B is right, so it shows the C fill and the wrong mark.
        for (int i = 0; i < 3; i++) next(sheet);
        View passage = questions(sheet).getChildAt(0);
        AppDriver.idle();
        assertEquals("Correct answer : B", text(passage, R.id.tv_correct_answer));
        assertEquals(R.drawable.ic_option_c_fill, drawable(passage.findViewById(R.id.iv_select3)));
        assertEquals(R.drawable.ic_wrong, drawable(passage.findViewById(R.id.iv_fav)));
    }

    /** Opens the test from the list of tests shown. */
    private static Fragment openTest(MainActivity main) {
        RecyclerView papers = rows(AppDriver.shown(main).getView(), R.id.rv_reference_list_all);
        row(papers, R.id.tv_subject_refrence, "Physics unit test 1").findViewById(R.id.iv_download).performClick();
        AppDriver.idle();
        return AppDriver.shown(main);
    }

    /** The list shown (its first page) holds these papers, each once, after its requests have come back. */
    private static void assertListedOnce(MainActivity main, String... names) {
        AppDriver.settle();
        RecyclerView papers = rows(AppDriver.shown(main).getView(), R.id.rv_reference_list_all);
        assertEquals(names.length, papers.getAdapter().getItemCount());
        for (String name : names) row(papers, R.id.tv_subject_refrence, name);
    }

    /** Opens the test from the dashboard (or the list of tests shown) and answers it: 3 of its 4 questions right, the second one after 20 s on the first. */
    private Fragment takeTest(MainActivity main) {
        // If the list of tests is already shown, the dashboard's tests entry is not tapped again.
        if (!(AppDriver.shown(main) instanceof TestHomeFragment)) {
            main.findViewById(R.id.ll_all_tests).performClick();
            AppDriver.idle();
        }
        Fragment home = openTest(main);
        RecyclerView q = questions(home);
        choose(q, 0, 1);                                    // right
        // Advancing before each next sets the time recorded for the page being left: 20 s on the
        // first and 10 s on the second, 30 s in all.
        advance(20);
        next(home);
        q = questions(home);
        type(q, 0, "10");                                   // right
        advance(10);
        next(home);
        q = questions(home);
        choose(q, 0, 0);                                    // right
        choose(q, 1, 1);                                    // wrong
        return home;
    }

    @Test
    public void testIsTakenScoredAndSaved() {
        MainActivity main = app.startSignedIn();
        main.findViewById(R.id.ll_all_tests).performClick();
        AppDriver.idle();
        openTest(main);
        main.onBackPressed();
        // Backing out of an open test asks for confirmation. After Yes the list of tests must
        // still hold the test exactly once.
        assertEquals("Do you want to exit Test?", answer("Yes"));
        assertListedOnce(main, "Physics unit test 1");
        Fragment home = takeTest(main);
        assertTrue(home instanceof TestQuestionsHome);
        next(home);
        // Declining the submit dialog leaves the same question screen in place.
        assertEquals("Do you want to Submit test?", answer("No"));
        assertSame(home, AppDriver.shown(main));
        next(home);
        // The result screen gives way to the list of tests right after it shows (see the wait
        // below), so its view is captured by a callback registered before Yes is tapped.
        View[] result = viewOf(main, ResultTestFragment.class);
        answer("Yes");
        AppDriver.waitUntil(() -> result[0] != null && text(result[0], R.id.tv_correct_ans).startsWith("Your"));
        // Three of the four questions in takeTest are right, giving 3 / 4 × 100 = 75.
        assertEquals("Your correct answer 3 of 4", text(result[0], R.id.tv_correct_ans));
        assertEquals(75f, ((DonutProgress) result[0].findViewById(R.id.donut_progress)).getProgress(), 0f);
        assertEquals("00:00:30", text(result[0], R.id.tv_time));
        AppDriver.waitUntil(() -> AppDriver.shown(main) instanceof TestHomeFragment);
        assertEquals("Test submitted successfully.", ShadowToast.getTextOfLatestToast());
        // The per-question durations are stored on the static list of the question screen, so they
        // can be read after that screen has gone.
        List<QuestionAnswerDTO.QuestionInfo> times = TestQuestionsHome.questionInfoList;
        assertEquals(20, times.get(0).getDuration());       // seconds spent on each question
        assertEquals(10, times.get(1).getDuration());

        Fragment tests = AppDriver.shown(main);
        tests.getView().findViewById(R.id.txt_fav).performClick();
        AppDriver.idle();
        View saved = rows(child(tests, TestFavoriteFragment.class).getView(), R.id.rv_reference_list_all).getChildAt(0);
        assertEquals("Physics unit test 1", text(saved, R.id.tv_subject_refrence));
        // The saved entry shows the same 30 s total as the result screen.
        assertEquals("00:00:30", text(saved, R.id.tv_time_taken));
    }

    @Test
    public void pastTestIsReviewedWithTheAnswersGivenAndTheRightOnes() {
        MainActivity main = app.startSignedIn();
        Fragment home = takeTest(main);
        next(home);
        answer("Yes");
        AppDriver.waitUntil(() -> AppDriver.shown(main) instanceof TestHomeFragment);
        Fragment tests = AppDriver.shown(main);
        tests.getView().findViewById(R.id.txt_fav).performClick();
        AppDriver.idle();
        rows(child(tests, TestFavoriteFragment.class).getView(), R.id.rv_reference_list_all)
                .getChildAt(0).findViewById(R.id.iv_download).performClick();
        AppDriver.idle();
        Fragment summary = AppDriver.shown(main);
        assertTrue(summary instanceof ResultReviewTestFragment);
        AppDriver.waitUntil(() -> text(summary.getView(), R.id.tv_correct_ans).startsWith("Your"));
        assertEquals("Your correct answer 3 of 4", text(summary.getView(), R.id.tv_correct_ans));
        assertEquals(75f, ((DonutProgress) summary.getView().findViewById(R.id.donut_progress)).getProgress(), 0f);
        assertEquals("00:00:30", text(summary.getView(), R.id.tv_time));

        summary.getView().findViewById(R.id.bt_check_answer).performClick();
        AppDriver.idle();
        Fragment review = AppDriver.shown(main);
        assertTrue(review instanceof ReviewTestHome);
        View first = questions(review).getChildAt(0);
        AppDriver.idle();
        // The review's first page shows the right answer B and the B that was chosen, filled in.
        // The time shown is the 20 s spent on that question.
        assertEquals("Correct answer : B", text(first, R.id.tv_correct_answer));
        assertEquals(R.drawable.ic_option_b_fill, drawable(first.findViewById(R.id.iv_select2)));
        assertEquals("00:00:20", text(review.getView(), R.id.tv_time_taken));
        // The star can also be set from a page of the review.
        View star = page(review).getView().findViewById(R.id.iv_fav);
        star.performClick();
        AppDriver.waitUntil(() -> drawable(star) == R.drawable.ic_star_active);
        next(review);
        View typed = questions(review).getChildAt(0);
        AppDriver.idle();
        assertEquals("10", text(typed, R.id.et_answer));
        assertEquals("Correct answer : 10", text(typed, R.id.tv_correct_answer));
        next(review);
        // Child 1 is the passage's second sub-question, answered B in takeTest while A is right,
        // so it carries the wrong mark.
        View passage = questions(review).getChildAt(1);
        AppDriver.idle();
        assertEquals("Correct answer : A", text(passage, R.id.tv_correct_answer));
        assertEquals(R.drawable.ic_option_b_fill, drawable(passage.findViewById(R.id.iv_select2)));
        assertEquals(R.drawable.ic_wrong, drawable(passage.findViewById(R.id.iv_fav)));
    }

    /** The paper as the question screens load it, with the given options chosen: {question, sub-question, option...}. */
    private static List<QuestionAnswerDTO.QuestionInfo> answered(QuestionAnswerDTO paper, int[]... choices) {
        // Each array holds a question index, then a sub-question index, and from position 2 on the
        // option indexes to mark. For example, {3, 1, 0, 2} marks options 0 and 2 of sub-question
        // 1 of question 3. The same list the paper holds is returned after it has been changed.
        for (int[] c : choices)
            for (int i = 2; i < c.length; i++) paper.getQuestionInfo().get(c[0]).getInfo().get(c[1]).getOptions().get(c[i]).setMyAnswer(true);
        return paper.getQuestionInfo();
    }

    private static QuestionAnswerDTO paper(String id) {
        // Loads the paper synchronously through UrlDAO and takes the QuestionAnswerDTO from the
        // result's first object.
        return (QuestionAnswerDTO) new UrlDAO(RuntimeEnvironment.getApplication()).practiceTestTask(id).getResultDTO().getObj1();
    }

    private static View show(MainActivity main, Fragment screen, String tag) {
        Bundle args = new Bundle();
        // The result screens read these arguments. "TimeTaken" is set to one minute for both
        // screens shown here.
        args.putString("TimeTaken", "00:01:00");
        args.putString("TestName", "Paper");
        args.putString("paperId", "2");
        screen.setArguments(args);
        View[] view = viewOf(main, screen.getClass());
        // The screen is added onto the activity's container with a back-stack entry, the same way
        // a result screen would be opened from the app.
        main.getSupportFragmentManager().beginTransaction().add(R.id.main_activity_container, screen, tag).addToBackStack(tag).commit();
        // Scoring fills tv_correct_ans only once it has finished, so the wait holds until the text
        // starts with "Your".
        AppDriver.waitUntil(() -> view[0] != null && text(view[0], R.id.tv_correct_ans).startsWith("Your"));
        return view[0];
    }

    @Test
    public void onlyExactlyTheRightOptionsScoreAndThePercentageFollows() {
        MainActivity main = app.startSignedIn();
        // Practice: extra option wrong, both options of a multi-answer question right, unanswered wrong,
        // passage: one sub-question right, one with an extra option wrong.
        PracticeTestHome.questionInfoList = answered(paper("1"), new int[]{0, 0, 0, 1}, new int[]{1, 0, 0, 1},
                new int[]{3, 0, 1}, new int[]{3, 1, 0, 2});
        // Only the multi-answer question and the passage's first sub-question match their right
        // options exactly, giving 2 of 5 and 2 / 5 × 100 = 40.
        View practice = show(main, new ResultPracticeFragment(), "ResultPracticeFragment");
        assertEquals("Your correct answer 2 of 5", text(practice, R.id.tv_correct_ans));
        assertEquals(40f, ((DonutProgress) practice.findViewById(R.id.donut_progress)).getProgress(), 0f);

        // Test: a wrong option, the typed answer right, a passage with one sub-question right and one unanswered.
        QuestionAnswerDTO test = paper("2");
        // Marks option 0 of the second question's only sub-question, which the status list below
        // expects to come out Correct.
        test.getQuestionInfo().get(1).getInfo().get(0).getOptions().get(0).setMyAnswer(true);
        // Option 2 (C) on the first question is wrong, and option 0 on the passage's first
        // sub-question is right. With the second question that makes 2 of 4, so 50.
        TestQuestionsHome.questionInfoList = answered(test, new int[]{0, 0, 2}, new int[]{2, 0, 0});
        TestQuestionsHome.questionAnswerDTO = test;
        View result = show(main, new ResultTestFragment(), "ResultTestFragment");
        assertEquals("Your correct answer 2 of 4", text(result, R.id.tv_correct_ans));
        assertEquals(50f, ((DonutProgress) result.findViewById(R.id.donut_progress)).getProgress(), 0f);
        String[] status = {"Wrong", "Correct", "Correct", "Wrong"};
        String[] right = {"B", "10", "A", "A"};
        int n = 0;
        // Scoring writes an answer status and the right answer into every sub-question. n runs
        // across all four in question order, then sub-question order.
        for (QuestionAnswerDTO.QuestionInfo question : test.getQuestionInfo())
            for (QuestionAnswerDTO.Info info : question.getInfo()) {
                assertEquals(status[n], info.getAnswerStatus());
                assertEquals(right[n++], info.getCorrectAnswer());
            }
        // The percentage is stored on the paper as text.
        assertEquals("50", test.getCorrectPercentage());
    }

    @Test
    public void theTestIsSubmittedWhenItsTimeRunsOut() {
        MainActivity main = app.startSignedIn();
        Fragment home = takeTest(main);
        View[] result = viewOf(main, ResultTestFragment.class);
        // Twenty minutes pass on the third page, with no next or submit tapped.
        advance(20 * 60);
        AppDriver.waitUntil(() -> result[0] != null && text(result[0], R.id.tv_correct_ans).startsWith("Your"));
        assertEquals("Your correct answer 3 of 4", text(result[0], R.id.tv_correct_ans));
        // takeTest spent 30 s before reaching the third page, so its recorded time is 1200 − 30 =
        // 1170 s, give or take one second.
        assertEquals(20 * 60 - 30, TestQuestionsHome.questionInfoList.get(2).getDuration(), 1);   // the question shown when time ran out
        AppDriver.waitUntil(() -> AppDriver.shown(main) instanceof TestHomeFragment);
        // The question screen's view is gone once the list of tests is shown.
        assertNull(home.getView());
    }

    @Test
    public void theScreenTurnedWhileATestIsScoredScoresAndSavesItOnce() {
        MainActivity main = app.startSignedIn();
        next(takeTest(main));
        // Yes is answered through app.turnWhileRequestsAreHeld, which returns the activity shown
        // after the turn. Every later check uses that activity, not the first one.
        MainActivity turned = app.turnWhileRequestsAreHeld(() -> answer("Yes"));
        AppDriver.settle();
        assertTrue(AppDriver.shown(turned) instanceof ResultTestFragment);
        // The first question's time survives the turn, still 20 s.
        assertEquals(20, TestQuestionsHome.questionInfoList.get(0).getDuration());

        AppDriver.click(turned, R.id.fi_setting);
        Fragment tests = AppDriver.shown(turned);
        // Waits for the list of tests to show before tapping its saved tab.
        rows(tests.getView(), R.id.rv_reference_list_all);     // the list of tests shows, then its saved tab is tapped
        tests.getView().findViewById(R.id.txt_fav).performClick();
        AppDriver.settle();
        // Exactly one saved entry shows that scoring across the turn saved the test once.
        assertEquals(1, rows(child(tests, TestFavoriteFragment.class).getView(), R.id.rv_reference_list_all).getAdapter().getItemCount());
    }

    @Test
    public void aPaperStillLoadingWhenTheScreenIsTurnedRunsNoClockOfItsOwn() {
        MainActivity main = app.startSignedIn();
        main.findViewById(R.id.ll_all_tests).performClick();
        AppDriver.idle();
        // The test is opened while the screen turns with requests held, so the question screen is
        // built again while its paper is still loading.
        MainActivity turned = app.turnWhileRequestsAreHeld(() -> openTest(main));
        assertTrue(AppDriver.shown(turned) instanceof TestQuestionsHome);
        questions(AppDriver.shown(turned));
        // Twenty minutes later the app must end on the list of tests, as it does when a test's
        // time runs out.
        advance(20 * 60);
        AppDriver.waitUntil(() -> AppDriver.shown(turned) instanceof TestHomeFragment);
    }

    @Test
    public void leavingAPracticeAsksFirst() {
        MainActivity main = app.startSignedIn();
        MainActivity.navigation.setSelectedItemId(R.id.practices);
        AppDriver.idle();
        RecyclerView papers = rows(AppDriver.shown(main).getView(), R.id.rv_reference_list_all);
        row(papers, R.id.tv_subject_refrence, "Kinematics warm-up").findViewById(R.id.iv_download).performClick();
        AppDriver.idle();
        Fragment home = AppDriver.shown(main);
        questions(home);
        main.onBackPressed();
        // Declining the exit dialog keeps the same practice screen.
        assertEquals("Do you want to exit Test?", answer("No"));
        assertSame(home, AppDriver.shown(main));
        main.onBackPressed();
        answer("Yes");
        // After Yes the practice list shows again, with each of its two papers listed once.
        assertTrue(AppDriver.shown(main) instanceof PracticeHomeFragment);
        assertListedOnce(main, "Algebra practice set", "Kinematics warm-up");
    }
}
