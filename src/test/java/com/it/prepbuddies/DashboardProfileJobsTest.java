/*
 * Checks the signed-in screens (dashboard, settings, profile view and profile edit) by driving
 * them through AppDriver against its local server. Each test starts signed in as the student
 * account, then clicks, types and waits on the fragment in the main container, and reads the
 * stored user and URL set through AppSession. To change the photo, the tests answer the gallery,
 * camera and crop activity starts by hand with Robolectric shadow results. Plain HTTP requests to
 * the server's image URLs then show which photo files exist.
 */
package com.it.prepbuddies;

import static android.os.Looper.getMainLooper;
import static com.it.prepbuddies.AppDriver.click;
import static com.it.prepbuddies.AppDriver.dialogMessage;
import static com.it.prepbuddies.AppDriver.shown;
import static com.it.prepbuddies.AppDriver.type;
import static com.it.prepbuddies.AppDriver.view;
import static com.it.prepbuddies.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.it.prepbuddies.dto.UserDTO;
import com.it.prepbuddies.utils.AppSession;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Jobs J7-J10: dashboard, settings, profile, edit profile. */
@RunWith(RobolectricTestRunner.class)
public class DashboardProfileJobsTest {

    /**
     * A new driver for each test, so each test gets its own server and base URL.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // Must run before any app.start call, because it sets the base URL the splash screen
        // reads.
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Reads the persisted user anew on each call, so changes the app saves after an update show up
     * here.
     */
    private static UserDTO user() {
        return new AppSession(RuntimeEnvironment.getApplication()).getUserDTO();
    }

    /**
     * The stored URL set. Assertions build full reference and profile-image URLs from its
     * prefixes.
     */
    private static com.it.prepbuddies.dto.UrlDTO urls() {
        return new AppSession(RuntimeEnvironment.getApplication()).getUrlDto();
    }

    /**
     * Looks the id up in the shown fragment first and then in the activity, as AppDriver.view
     * does, so toolbar and bottom-bar views are found too.
     */
    private static String text(MainActivity main, int id) {
        return AppDriver.<TextView>view(main, id).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Row i of a list, once the list shows it. */
    private static View row(MainActivity main, int listId, int i) {
        return row(AppDriver.shown(main).getView(), listId, i);
    }

    /**
     * Waits until the RecyclerView has more than i child views. getChildAt counts laid-out views,
     * so i is an index among the rows on screen, not an adapter position.
     */
    private static View row(View root, int listId, int i) {
        RecyclerView rv = root.findViewById(listId);
        waitUntil(() -> rv.getChildCount() > i);
        return rv.getChildAt(i);
    }

    /** The loaded photo, not the default avatar (a bitmap too). */
    private static boolean photoShown(MainActivity main) {
        // Being a BitmapDrawable is not enough, because the default avatar is decoded into one
        // too. The shadow's source resource id tells the two apart.
        Drawable photo = AppDriver.<ImageView>view(main, R.id.iv_profile).getDrawable();
        return photo instanceof BitmapDrawable && shadowOf(photo).getCreatedFromResId() != R.drawable.img_defaultuser;
    }

    @Test
    public void dashboardShowsTheStudentTheClassAndTheLatestLecturesAndReferences() {
        // The name and the photo arrive separately, so the wait covers both before the other
        // fields are checked.
        MainActivity main = app.startSignedIn();
        waitUntil(() -> text(main, R.id.tv_name).equals("Asha Verma") && photoShown(main));
        assertEquals("+91 9811111111", text(main, R.id.tv_mobile_number));
        assertEquals("student@example.com", text(main, R.id.tv_email));
        assertEquals("Sunrise Academy", text(main, R.id.tv_institute_name));
        assertEquals("CLASS: Engineering Entrance 2025", text(main, R.id.tv_batch));
        TabLayout tabs = view(main, R.id.tabLayout);
        assertEquals(1, tabs.getTabCount());
        assertEquals("Engineering Entrance 2025", tabs.getTabAt(0).getText().toString());
        // The subject list sits in the view pager's page, so the row is searched from the pager's
        // view rather than from the fragment's root.
        View subject = row(view(main, R.id.viewPager), R.id.rv_batch, 0);
        assertEquals("Physics", text(subject, R.id.tv_subject));
        assertTrue(text(subject, R.id.tv_faculty).contains("Meera"));

        View reference = row(main, R.id.rv_reference, 0);
        // Tapping a reference's download icon starts an ACTION_VIEW intent, and its URL must begin
        // with the stored reference prefix.
        reference.findViewById(R.id.iv_download).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getDataString().startsWith(urls().getReference()));

        View lecture = row(main, R.id.rv_lectures, 0);
        // The label shows views used against views allowed, and opening the lecture must raise 0/3
        // to 1/3.
        assertEquals("Views: 0/3", text(lecture, R.id.tv_lecture_count));
        lecture.findViewById(R.id.iv_play).performClick();
        AppDriver.idle();
        assertTrue(shown(main) instanceof VideoLectureFragment);
        // Moves the looper clock on ten seconds while the lecture screen is shown, then waits on
        // the row view captured from the dashboard until its count reads 1/3.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitUntil(() -> text(lecture, R.id.tv_lecture_count).equals("Views: 1/3"));

        // Back returns to the dashboard, which loads again. awaitDashboard holds off reading the
        // rows until its request has answered.
        main.onBackPressed();
        AppDriver.idle();
        AppDriver.awaitDashboard(main);
        assertEquals("Views: 1/3", text(row(main, R.id.rv_lectures, 0), R.id.tv_lecture_count));
        // All lectures switches to the lectures screen and selects the matching bottom-navigation
        // item.
        click(main, R.id.ll_all_lectures);
        assertTrue(shown(main) instanceof LectureHomeFragment);
        assertEquals(R.id.lectures, MainActivity.navigation.getSelectedItemId());
        // On the lectures screen fi_setting works as the toolbar's back and returns to the
        // dashboard.
        click(main, R.id.fi_setting);
        assertTrue(shown(main) instanceof DashBoardFragment);
        // The all-references link becomes visible only once its data is in, so the wait covers it
        // and the name before it is clicked.
        waitUntil(() -> view(main, R.id.ll_all_refrence).getVisibility() == View.VISIBLE && text(main, R.id.tv_name).length() > 0);
        assertEquals("Views: 1/3", text(row(main, R.id.rv_lectures, 0), R.id.tv_lecture_count));
        click(main, R.id.ll_all_refrence);
        assertTrue(shown(main) instanceof RefrenceHomeFragment);
        assertEquals(R.id.references, MainActivity.navigation.getSelectedItemId());
    }

    @Test
    public void settingsShowsTheStudentAndViewProfileShowsTheClassSubjects() {
        MainActivity main = app.startSignedIn();
        // On the dashboard the fi_setting icon opens Settings.
        click(main, R.id.fi_setting);
        assertTrue(shown(main) instanceof SettingFragment);
        waitUntil(() -> photoShown(main));
        assertEquals("Asha Verma", text(main, R.id.tv_name));

        // View profile shows the stored data split into first name, last name, country code,
        // mobile number, city and target exam.
        click(main, R.id.tv_view_profile);
        assertTrue(shown(main) instanceof ProfileFragment);
        assertEquals("Asha", text(main, R.id.et_first_name));
        assertEquals("Verma", text(main, R.id.et_last_name));
        assertEquals("91", text(main, R.id.et_country_code));
        assertEquals("9811111111", text(main, R.id.et_mobile_no));
        assertEquals("Pune", text(main, R.id.et_city));
        assertEquals("Engineering Entrance 2025", text(main, R.id.et_target_exam));
        // The profile lists the class's subjects with their faculty, like the dashboard's pager
        // page.
        View subject = row(main, R.id.rv_batch, 0);
        assertEquals("Physics", text(subject, R.id.tv_subject));
        assertTrue(text(subject, R.id.tv_faculty).contains("Meera"));
        waitUntil(() -> photoShown(main));

        // Back shows Settings with its own bar; its ← then goes back to the dashboard with its own.
        main.onBackPressed();
        AppDriver.idle();
        assertTrue(shown(main) instanceof SettingFragment);
        // The app bar is a static field of MainActivity, and it must be visible again after back.
        assertEquals(View.VISIBLE, MainActivity.appBarLayout.getVisibility());
        assertEquals("Settings", text(main, R.id.tv_toolbar_title));
        // On Settings the same icon goes back to the dashboard, which brings back its title, its
        // right-hand icon and the bottom navigation.
        click(main, R.id.fi_setting);
        assertTrue(shown(main) instanceof DashBoardFragment);
        assertEquals("Dashboard", text(main, R.id.tv_toolbar_title));
        assertEquals(View.VISIBLE, view(main, R.id.fi_setting_right).getVisibility());
        assertEquals(View.VISIBLE, MainActivity.navigation.getVisibility());
        // From the dashboard the icon opens Settings again. The same id goes back or forward
        // depending on the screen shown.
        click(main, R.id.fi_setting);
        assertTrue(shown(main) instanceof SettingFragment);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editProfileSavesFieldsAndAPickedPhotoThenDeletesThePhoto() throws Exception {
        // Grants the permissions first, so the photo actions' permission checks pass and they
        // start their activities.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.RECEIVE_SMS,
                android.Manifest.permission.READ_SMS);
        MainActivity main = app.startSignedIn();
        // The right toolbar icon on the dashboard opens edit profile.
        click(main, R.id.fi_setting_right);
        assertTrue(shown(main) instanceof EditFragment);
        type(main, R.id.et_first_name, "Anaya");
        type(main, R.id.et_last_name, "Rao");
        type(main, R.id.et_country_code, "1");
        // The number is typed with a leading 91 while the country code is 1. The dashboard is
        // later expected to show +1 9876543210, so the leading 91 is not kept in the saved number.
        type(main, R.id.et_mobile_no, "919876543210");
        type(main, R.id.et_city, "Nagpur");
        type(main, R.id.et_target_exam, "JEE 2026");

        // A 40x30 PNG in the cache directory serves as the gallery's answer.
        File picked = photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png"));
        click(main, R.id.iv_profile);
        // Item 0 of the action list starts the gallery pick for a result. Its answer is the file's
        // URI, and then the crop screen's own result is passed back.
        pickAction(0);
        Intent gallery = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        crop(main);
        // Saving returns to the dashboard, and the stored user then carries the new image name.
        click(main, R.id.bt_update_profile);
        waitUntil(() -> shown(main) instanceof DashBoardFragment);
        String image = user().getProfileImage();
        // The server keeps the upload under a .jpg name, and fetching it with the profile-image
        // prefix must answer 200.
        assertTrue(image, image.endsWith(".jpg"));
        assertEquals(200, status(urls().getProfileImage() + image));

        // The dashboard below shows the new data and its own toolbar.
        waitUntil(() -> text(main, R.id.tv_name).equals("Anaya Rao"));
        assertEquals("+1 9876543210", text(main, R.id.tv_mobile_number));
        click(main, R.id.fi_setting);
        click(main, R.id.tv_view_profile);
        assertEquals("Nagpur", text(main, R.id.et_city));
        assertEquals("JEE 2026", text(main, R.id.et_target_exam));

        // Second round: the camera item starts an intent that names an EXTRA_OUTPUT file. The test
        // writes a PNG to that path and answers OK with no data intent, as a camera does.
        click(main, R.id.fi_setting_right);
        type(main, R.id.et_city, "Udaipur");
        click(main, R.id.iv_profile);
        pickAction(1);
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        photo(new File(((Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        crop(main);
        click(main, R.id.bt_update_profile);
        // Waits until the stored image name differs from the first one before checking the screen.
        waitUntil(() -> !image.equals(user().getProfileImage()));
        // Back on the profile, which shows what was just saved.
        waitUntil(() -> shown(main) instanceof ProfileFragment);
        AppDriver.idle();
        assertEquals("Udaipur", text(main, R.id.et_city));
        String taken = user().getProfileImage();
        assertTrue(taken, taken.endsWith(".jpg"));
        assertEquals(200, status(urls().getProfileImage() + taken));
        // The first photo now answers 404, so replacing a photo removes the old file on the
        // server.
        assertEquals(404, status(urls().getProfileImage() + image));

        click(main, R.id.fi_setting_right);
        click(main, R.id.iv_profile);
        // Item 2 deletes the photo: the stored name becomes null, and the next assertion shows the
        // file is gone from the server.
        pickAction(2);
        waitUntil(() -> user().getProfileImage() == null);
        assertEquals(404, status(urls().getProfileImage() + taken));
    }

    @Test
    public void editProfileRefusesAnEmptyFirstName() {
        MainActivity main = app.startSignedIn();
        click(main, R.id.fi_setting_right);
        // With an empty first name the form refuses the save with a dialog. The edit screen stays,
        // and the stored name is unchanged.
        type(main, R.id.et_first_name, "");
        click(main, R.id.bt_update_profile);
        assertEquals("Enter First Name", dialogMessage());
        assertTrue(shown(main) instanceof EditFragment);
        assertEquals("Asha", user().getFirstName());
    }

    private static File photo(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a 40x30 ARGB bitmap as a PNG into the given file and returns that file. This
            // lets a caller fill either a new cache file or a path another screen chose.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Runs the crop screen the edit screen started and hands its result back. */
    private static void crop(MainActivity main) {
        // Takes the crop intent the edit screen started and runs CropImageActivity through setup
        // with it. Whatever result code and intent the cropper set are then handed back to the
        // edit screen.
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<CropImageActivity> cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup();
        shadowOf(main).receiveResult(crop, shadowOf(cropper.get()).getResultCode(), shadowOf(cropper.get()).getResultIntent());
    }

    /** Picks an item of the edit screen's photo action list. */
    private static void pickAction(int item) {
        // The action list is the latest dialog, which must be an AppCompat AlertDialog.
        // performItemClick with a null view passes item as both position and id.
        android.widget.ListView list = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(null, item, item);
        AppDriver.idle();
    }

    private static int status(String url) throws Exception {
        // Opens a plain HTTP connection and returns only the status code. 200 and 404 tell whether
        // the server holds the file.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            return c.getResponseCode();
        } finally {
            // Disconnecting in finally releases the connection even when reading the status
            // throws.
            c.disconnect();
        }
    }
}
