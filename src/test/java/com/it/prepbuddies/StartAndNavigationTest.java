/*
 * Tests that starting the app records the local server's API address and shows sign-in, that a
 * signed-in start shows the dashboard, and that the dashboard's all-tests entry and each
 * bottom-bar item open their screen. It also checks that the shown screen survives the activity
 * being recreated.
 */
package com.it.prepbuddies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.it.prepbuddies.utils.AppSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartAndNavigationTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void startStoresTheUrlSetAndShowsSignIn() {
        MainActivity main = app.start();
        assertEquals("http://127.0.0.1:" + app.server.getPort() + "/api/",
                new AppSession(RuntimeEnvironment.getApplication()).getUrlDto().getBaseUrl());
        assertTrue(AppDriver.shown(main) instanceof SigninFragment);
    }

    @Test
    public void bottomItemsAndDashboardTestsEntryOpenTheirScreens() {
        MainActivity main = app.startSignedIn();
        assertTrue(AppDriver.shown(main) instanceof DashBoardFragment);
        main.findViewById(R.id.ll_all_tests).performClick();
        AppDriver.idle();
        assertTrue(AppDriver.shown(main) instanceof TestHomeFragment);

        // The two arrays pair by index; note that forum opens LiveHomeFragment and test opens
        // ForumFragment.
        int[] items = {R.id.forum, R.id.lectures, R.id.references, R.id.practices, R.id.test};
        Class<?>[] screens = {LiveHomeFragment.class, LectureHomeFragment.class, RefrenceHomeFragment.class,
                PracticeHomeFragment.class, ForumFragment.class};
        for (int i = 0; i < items.length; i++) {
            // navigation is reached as a static field of MainActivity, not through main.
            MainActivity.navigation.setSelectedItemId(items[i]);
            // Idling lets the fragment transaction run before the shown screen is read.
            AppDriver.idle();
            Fragment shown = AppDriver.shown(main);
            assertEquals(screens[i], shown.getClass());
            assertEquals(items[i], MainActivity.navigation.getSelectedItemId());
        }
    }

    @Test
    public void theScreenShownStaysWhenTheActivityIsRecreated() {
        app.startSignedIn();
        // A second activity is built and set up; awaitDashboard waits for its dashboard before the
        // tab is switched.
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
        AppDriver.awaitDashboard(activity.get());
        MainActivity.navigation.setSelectedItemId(R.id.test);
        AppDriver.idle();
        activity.recreate();                                // e.g. the screen is turned
        AppDriver.idle();
        // After recreate, activity.get() returns the new instance; the test item maps to
        // ForumFragment, as in the loop above.
        assertTrue(AppDriver.shown(activity.get()) instanceof ForumFragment);
        assertTrue(MainActivity.navigation.isShown());
    }
}
