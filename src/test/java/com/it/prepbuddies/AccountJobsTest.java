/*
 * Drives the account screens end to end through AppDriver, which starts a local HTTP server,
 * launches the splash and main activities, and feeds typed text and clicks to the fragment shown
 * in the main container. Each test builds a fresh driver in setUp and stops it in tearDown, so no
 * server or base-URL property outlives a test. Results are read from the fragment shown, the
 * message dialog's text, and the UserDTO that AppSession has stored, which is null until sign-in
 * or verification succeeds. Mailed codes are read from the server, and the tests assert that the
 * screens' arguments do not carry them.
 */
package com.it.prepbuddies;

import static com.it.prepbuddies.AppDriver.click;
import static com.it.prepbuddies.AppDriver.dialogMessage;
import static com.it.prepbuddies.AppDriver.shown;
import static com.it.prepbuddies.AppDriver.type;
import static com.it.prepbuddies.AppDriver.view;
import static com.it.prepbuddies.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.it.prepbuddies.dto.UserDTO;
import com.it.prepbuddies.utils.AppSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs J1-J6: sign up with a mailed code, sign in, forgot and reset password, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Created anew for every test; it holds the server and the MainActivity controller that
     * submitThenTurn recreates.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // The constructor starts the server on a free port and points the app's base URL at it, so
        // it has to run before app.start().
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        // Clears the base-URL property and stops the server, so the next test's driver can start
        // its own.
        app.stop();
    }

    /**
     * Builds a new AppSession on each call and reads what the app last persisted; null means no
     * one is signed in.
     */
    private static UserDTO user() {
        return new AppSession(RuntimeEnvironment.getApplication()).getUserDTO();
    }

    /**
     * Waits until the spinner's adapter exists and holds more than one entry, then selects every
     * index whose item equals the text, so the last match wins. If nothing matches, the selection
     * stays as it was and nothing fails.
     */
    private static void pick(MainActivity main, int spinnerId, String item) {
        Spinner sp = view(main, spinnerId);
        waitUntil(() -> sp.getAdapter() != null && sp.getAdapter().getCount() > 1);
        for (int i = 0; i < sp.getAdapter().getCount(); i++) if (item.equals(sp.getAdapter().getItem(i))) sp.setSelection(i);
        // Runs the main looper so that work posted by the selection runs before the caller's next
        // step.
        AppDriver.idle();
    }

    /**
     * Fills both fields and clicks login without waiting, so callers wait for the dialog or the
     * dashboard themselves.
     */
    private static void signIn(MainActivity main, String email, String password) {
        type(main, R.id.et_user_name, email);
        type(main, R.id.et_password, password);
        click(main, R.id.btn_login);
    }

    /** Submits the form shown with its reply held back, turns the screen, then lets the reply come. */
    private MainActivity submitThenTurn(MainActivity main) {
        // The click's AsyncTasks are queued rather than run, the activity is recreated, and only
        // then do they run. The caller must use the returned activity, because main belongs to the
        // old screen.
        MainActivity turned = app.turnWhileRequestsAreHeld(() -> click(main, R.id.bt_submit));
        // Gives the released requests a second of real time to finish and reach the recreated
        // screen.
        AppDriver.settle();
        return turned;
    }

    @Test
    public void signUpThenVerifyWithTheMailedCodeOpensTheDashboard() {
        MainActivity main = app.start();
        // Sign-up is opened from the link on the sign-in screen.
        click(main, R.id.tv_sign_up);
        assertTrue(shown(main) instanceof SignUpFragment);
        type(main, R.id.et_first_name, "Ravi");
        type(main, R.id.et_last_name, "Das");
        click(main, R.id.tv_male);
        type(main, R.id.et_email, "ravi@example.com");
        type(main, R.id.et_country_code, "91");
        type(main, R.id.et_mobile_no, "9811122233");
        type(main, R.id.et_student_id, "R-17");
        type(main, R.id.et_password, "pass1234");
        type(main, R.id.et_confirm_password, "pass1234");
        type(main, R.id.et_city, "Pune");
        pick(main, R.id.sp_institute, "Sunrise Academy");
        pick(main, R.id.sp_exams, "Engineering Entrance 2025");
        pick(main, R.id.sp_institute, "Northfield Institute");    // the exam goes with the institute it was picked for
        click(main, R.id.bt_sign_up);
        // A fixed settle rather than waitUntil is used here, because the check is that a message
        // does not appear, and no condition can signal that.
        AppDriver.settle();
        assertNotEquals("The exam does not belong to this institute", dialogMessage());
        pick(main, R.id.sp_exams, "Science Olympiad");
        click(main, R.id.bt_sign_up);
        waitUntil(() -> shown(main) instanceof VerificationFragment);
        // The code is taken from what the server mailed. The next assertion checks that the
        // verification fragment's "data" argument JSON does not contain it.
        String code = app.server.mailedCode("ravi@example.com");
        assertFalse(shown(main).getArguments().getString("data").contains("\"verifyCode\":\"" + code));  // the code comes by mail alone

        // Types a code sure to differ from the mailed one: 222222 if the mailed code is 111111,
        // otherwise 111111.
        type(main, R.id.et_otp, code.equals("111111") ? "222222" : "111111");
        click(main, R.id.bt_submit);
        waitUntil(() -> "The verification code is not valid".equals(dialogMessage()));
        // A refused code must leave no stored user.
        assertNull(user());

        type(main, R.id.et_otp, code);
        // The right code is sent while the screen turns. The recreated activity must still show
        // verification and store no user, so the reply that was held back does not complete the
        // sign-up on its own.
        MainActivity turned = submitThenTurn(main);
        assertTrue(shown(turned) instanceof VerificationFragment);
        assertNull(user());
        // Submitting again on the turned screen completes verification and opens the dashboard.
        click(turned, R.id.bt_submit);
        waitUntil(() -> shown(turned) instanceof DashBoardFragment);
        assertEquals("ravi@example.com", user().getEmail());
        // The stored class is the exam picked last, not the one picked under the first institute.
        assertEquals("Science Olympiad", user().getAssignClass());
        // The institute name is filled in only after the dashboard's own request returns, so it is
        // awaited rather than asserted at once.
        waitUntil(() -> "Northfield Institute".contentEquals(AppDriver.<TextView>view(turned, R.id.tv_institute_name).getText()));
    }

    @Test
    public void signInStoresTheUserAndRememberMeFillsTheFieldsNextTime() {
        MainActivity main = app.start();
        // A wrong password shows the server's refusal in the dialog and stores nothing.
        signIn(main, "student@example.com", "wrong-password");
        waitUntil(() -> "Invalid email or password".equals(dialogMessage()));
        assertNull(user());

        // Remember me is ticked on the checkbox before the sign-in that succeeds, so the fields
        // are kept for the next visit.
        AppDriver.<CheckBox>view(main, R.id.cb_remember_me).setChecked(true);
        signIn(main, "student@example.com", "secret123");
        // awaitDashboard waits for both the dashboard fragment and a filled-in name, so the user
        // has been stored by then.
        AppDriver.awaitDashboard(main);
        UserDTO u = user();
        assertFalse(u.getToken().isEmpty());
        // The student account on the server belongs to institute 1 and class 1.
        assertEquals("1", u.getInstituteId());
        assertEquals("1", u.getClassId());
        assertFalse(u.getId().isEmpty());

        // Logging out lands on sign-in, where remember me has filled the email and password back
        // in.
        main.logout();
        AppDriver.idle();
        assertTrue(shown(main) instanceof SigninFragment);
        assertEquals("student@example.com", AppDriver.<TextView>view(main, R.id.et_user_name).getText().toString());
        assertEquals("secret123", AppDriver.<TextView>view(main, R.id.et_password).getText().toString());
    }

    @Test
    public void signInFormChecksRefuseWithoutARequest() {
        MainActivity main = app.start();
        // Two empty fields give one dialog that lists both messages, separated by a newline.
        signIn(main, "", "");
        assertEquals("Enter Email\nEnter Password", dialogMessage());
        // The assertions run right after the click with no waiting, so the dialogs come from the
        // form's own checks, and the screen and stored user stay unchanged.
        signIn(main, "student@example", "secret123");
        assertEquals("Enter Valid Email", dialogMessage());
        assertTrue(shown(main) instanceof SigninFragment);
        assertNull(user());
    }

    @Test
    public void forgotPasswordThenResetWithTheMailedCode() {
        MainActivity start = app.start();
        click(start, R.id.tv_forget_password);
        type(start, R.id.et_email, "student@example.com");
        // The forgot-password request is sent while the screen turns, and the recreated activity
        // must still show the forgot-password screen.
        MainActivity main = submitThenTurn(start);
        assertTrue(shown(main) instanceof ForgotPasswordFragment);
        // Submitting on the new screen moves on to reset password.
        click(main, R.id.bt_submit);
        waitUntil(() -> shown(main) instanceof ResetPasswordFragment);
        String code = app.server.mailedCode("student@example.com");
        assertNotEquals(code, shown(main).getArguments().getString("OTP"));   // the code comes by mail alone
        type(main, R.id.et_otp, code);
        type(main, R.id.et_new_password, "newpass77");
        type(main, R.id.et_confirm_password, "newpass77");
        // The reset is also sent during a turn, and the turned screen stays on reset until it is
        // submitted again.
        MainActivity turned = submitThenTurn(main);
        assertTrue(shown(turned) instanceof ResetPasswordFragment);
        click(turned, R.id.bt_submit);
        waitUntil(() -> shown(turned) instanceof SigninFragment);

        // After the reset the old password is refused and the new one reaches the dashboard.
        signIn(turned, "student@example.com", "secret123");
        waitUntil(() -> "Invalid email or password".equals(dialogMessage()));
        signIn(turned, "student@example.com", "newpass77");
        AppDriver.awaitDashboard(turned);
    }

    @Test
    public void logoutFromSettingsAndOnAnUnknownToken() {
        // startSignedIn stores the user through AppSession and restarts MainActivity on the
        // dashboard.
        MainActivity main = app.startSignedIn();
        click(main, R.id.fi_setting);
        assertTrue(shown(main) instanceof SettingFragment);
        // Logging out from settings returns to sign-in and clears the stored user.
        click(main, R.id.tv_logout);
        waitUntil(() -> shown(main) instanceof SigninFragment);
        assertNull(user());

        // Signs in again so that there is a stored user whose token can be replaced.
        app.startSignedIn();
        android.content.SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.it.prepbuddies", android.content.Context.MODE_PRIVATE);
        // Rewrites the stored userDTO JSON in shared preferences, putting "expired" in place of
        // the real token. The server then no longer knows the token when the app next starts.
        prefs.edit().putString("userDTO", prefs.getString("userDTO", "").replace(user().getToken(), "expired")).commit();
        // A new MainActivity is built without the splash's intent. With the unknown token it must
        // fall back to sign-in and clear the stored user.
        MainActivity restarted = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> shown(restarted) instanceof SigninFragment);
        assertNull(user());
    }
}
