/*
 * Drives the screens reached from the login screen's links through a LoginSession. Each test
 * starts the app in a user variant, types a mobile, presses for a code, and reads back the code
 * the back end recorded for that mobile, then submits that code with PASSWORD typed twice. Success
 * tests check the result dialog's message, let three seconds of the main looper pass so the screen
 * finishes, and then log in on a fresh login screen to see which home opens. Failure tests check
 * the toast and that the screen stays open.
 */
package com.sf.carrier.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.sf.framework.activities.PersonalMainActivity;
import com.sf.framework.activities.setting.ProtocolForRegisterActivity;
import com.sf.itsp.activities.EnterpriseDriverMainActivity;
import com.sf.itsp.domain.User;
import com.sf.trtms.enterprise.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The login screen's links to the screens of RequestAuthActivity (mobile, the code the stand-in sends, a password twice):
 * registering a personal user, activating an enterprise driver and resetting a forgotten password, each then logging in.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestAuthJobsTest {

    /**
     * Typed in both password fields by every submit and used by every later login, so a login
     * succeeds only if the back end stored the submitted password.
     */
    private static final String PASSWORD = "Truck2024go";

    private LoginSession session;

    /**
     * Runs after every test, failed ones included, so the back end's port, the databases and the
     * static state the session touched are released before the next test starts.
     */
    @After
    public void tearDown() throws Exception {
        session.stop();
    }

    @Test
    public void registrationWithTheIssuedCodeAddsAUserWhoLogsIn() throws Exception {
        session = LoginSession.start(User.UserType.Personal);
        // follow clicks the link and opens whichever screen the click started; the assignment
        // casts it, so a link leading to another screen fails here.
        RegisterActivity register = session.follow(session.open(LoginActivity.class).findViewById(R.id.request_button));
        String code = requestCode(register, "13900000001");
        TextView getCode = (TextView) register.findViewById(R.id.get_validate_text_view);
        // Once a code is asked for, the get-code text is disabled and shows a countdown ending in
        // the after-message hint, so no second request can be made while it runs.
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith(register.getString(R.string.hint_after_short_msg)));
        acceptProtocol(register);

        submit(register, code);

        assertSucceeded(register, R.string.register_suc);
        assertLogsIn("13900000001", PersonalMainActivity.class);
    }

    @Test
    public void registrationRefusesAnEmptyCodeAWrongCodeAndAMobileInUse() throws Exception {
        session = LoginSession.start(User.UserType.Personal);
        RegisterActivity register = session.open(RegisterActivity.class);
        String code = requestCode(register, "13800000006");
        acceptProtocol(register);

        // An empty code is refused on the screen: there is a toast, and the back end's log for the
        // registry path stays empty, so no request left the app.
        submit(register, "");
        assertEquals(register.getString(R.string.plz_input_valid_code), ShadowToast.getTextOfLatestToast());
        assertTrue(session.backend.requests("/resource/registryUser/singleSupplier/registry").isEmpty());

        // A code that differs from the issued one; if the issued code happens to be 000000, 111111
        // is sent instead, so the two never match by chance.
        submit(register, "000000".equals(code) ? "111111" : "000000");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        // With the right code the back end still refuses this mobile as taken, and its own message
        // is what the toast shows.
        submit(register, code);
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
    }

    @Test
    public void activationGivesTheDriverThePassword() throws Exception {
        // Activation and reset differ only in the login link, the mobile, the success message and
        // the user name that mobile belongs to.
        setPasswordFromLogin(R.id.request_button, "13800000003", R.string.account_activate_suc, "siji");
    }

    @Test
    public void forgottenPasswordIsResetForTheDriversPhone() throws Exception {
        setPasswordFromLogin(R.id.reset_password_view, "13800000004", R.string.change_pwd_suc, "siji2");
    }

    @Test
    public void resetForAPhoneNobodyHasShowsTheServersMessage() throws Exception {
        session = LoginSession.start(User.UserType.Enterprise_driver);
        ResetPasswordActivity reset = session.open(ResetPasswordActivity.class);

        // The code is issued for a mobile with no user, so the refusal comes from the submit.
        submit(reset, requestCode(reset, "13900000003"));

        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        assertFalse(reset.isFinishing());
    }

    /** An enterprise driver follows the login screen's link, sets a password for the mobile and logs in with it. */
    private void setPasswordFromLogin(int link, String mobile, int message, String user) throws Exception {
        session = LoginSession.start(User.UserType.Enterprise_driver);
        Activity screen = session.follow(session.open(LoginActivity.class).findViewById(link));

        submit(screen, requestCode(screen, mobile));

        assertSucceeded(screen, message);
        // The user name, not the mobile, is what logs in here.
        assertLogsIn(user, EnterpriseDriverMainActivity.class);
    }

    /** Types the mobile, presses 获取验证码 (its countdown starts) and answers the code the stand-in sent to it. */
    private String requestCode(Activity screen, String mobile) throws Exception {
        ((EditText) screen.findViewById(R.id.mobile_edit_text)).setText(mobile);
        TextView getCode = (TextView) screen.findViewById(R.id.get_validate_text_view);
        getCode.performClick();
        // The wait ends once the get-code text leaves its first label, i.e. once the countdown has
        // begun; after ten seconds it gives up and the assertion below reports it.
        session.waitFor(() -> !getCode.getText().toString().equals(screen.getString(R.string.get_validate_code)));
        assertNotNull(session.backend.codeSentTo(mobile));
        return session.backend.codeSentTo(mobile);
    }

    /** Opens the protocol from the link, agrees, and hands its answer back to the screen. */
    private void acceptProtocol(Activity screen) throws Exception {
        ProtocolForRegisterActivity protocol = session.follow(screen.findViewById(R.id.protocol_link));
        protocol.findViewById(R.id.agree_button).performClick();
        // Agreeing finishes the protocol screen, and its result is then handed to the screen by
        // hand so that the agreement reaches it.
        assertTrue(protocol.isFinishing());
        shadowOf(screen).receiveResult(protocol.getIntent(), shadowOf(protocol).getResultCode(),
                shadowOf(protocol).getResultIntent());
    }

    /** Types the code and the password twice, submits, and lets the answer come back. */
    private void submit(Activity screen, String code) throws Exception {
        ((EditText) screen.findViewById(R.id.validate_code_edit_text)).setText(code);
        ((EditText) screen.findViewById(R.id.first_password_edit_text)).setText(PASSWORD);
        ((EditText) screen.findViewById(R.id.second_password_edit_text)).setText(PASSWORD);
        // Cleared so the wait below ends only on a toast from this submit, not on one left from an
        // earlier step.
        ShadowToast.reset();
        screen.findViewById(R.id.request_button).performClick();
        // Ends on either outcome: a refusal shows a toast, a success shows the result dialog.
        session.waitFor(() -> ShadowToast.getTextOfLatestToast() != null || result(screen) != null);
    }

    private static DialogFragment result(Activity screen) {
        // The result dialog sits in the framework fragment manager under the tag "anything"; null
        // until it is shown.
        return (DialogFragment) screen.getFragmentManager().findFragmentByTag("anything");
    }

    /** The result dialog shows the message, and the screen closes when it goes. */
    private void assertSucceeded(Activity screen, int message) {
        // The latest toast is the failure message, so a refused submit reports what the screen
        // said.
        assertNotNull(ShadowToast.getTextOfLatestToast(), result(screen));
        assertEquals(screen.getString(message),
                ((TextView) result(screen).getView().findViewById(R.id.operation_result)).getText().toString());
        // Moves the looper clock three seconds ahead so the delayed messages run that close the
        // dialog and finish the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(screen.isFinishing());
    }

    private void assertLogsIn(String user, Class<? extends Activity> home) throws Exception {
        // logIn returns null when login shows a toast instead of opening a screen; the toast then
        // becomes the failure message.
        Intent opened = session.logIn(session.open(LoginActivity.class), user, PASSWORD);
        assertNotNull(ShadowToast.getTextOfLatestToast(), opened);
        assertEquals(home.getName(), opened.getComponent().getClassName());
    }
}
