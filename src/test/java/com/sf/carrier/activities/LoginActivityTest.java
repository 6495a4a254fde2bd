/*
 * Checks the launcher's login screen against the stub backend, with a fresh LoginSession started
 * for the enterprise type before each test and stopped after it. Each test builds its own
 * LoginActivity, logging in either through the session's helper or by clicking the button
 * directly. A good login is followed through the stored token, the services started, the carrier
 * home's pages and the token header on later requests. A wrong password and an empty user name
 * must both keep the user on the login screen.
 */
package com.sf.carrier.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.sf.framework.service.AfterLoginService;
import com.sf.itsp.domain.User;
import com.sf.itsp.util.AppPreferences;
import com.sf.stub.backend.StubBackend;
import com.sf.trtms.enterprise.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The launcher's login against the back-end stand-in, with the app started from its manifest (the manifest's role:
 * enterprise carrier); its links to registration, activation and reset are in RequestAuthJobsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginSession session;
    private StubBackend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Starts the session before each test; the backend and app are kept in fields for the
        // assertions.
        session = LoginSession.start(User.UserType.Enterprise);
        backend = session.backend;
        app = session.app;
    }

    @After
    public void tearDown() throws Exception {
        session.stop();
    }

    @Test
    public void goodLoginStoresTheTokenAndOpensTheCarrierHome() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // logIn returns the intent of the home it opened, or null when the login fails.
        Intent home = session.logIn(login, "qiye", "qiye123");

        assertNotNull(home);
        assertEquals(EnterpriseCarrierMainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(AppPreferences.isLoggedIn(app));
        String token = AppPreferences.getToken(app);
        assertFalse(token.isEmpty());
        boolean afterLoginStarted = false;
        // Drains every started service, since AfterLoginService need not be the first or the only
        // one.
        for (Intent service = shadowOf(app).getNextStartedService(); service != null;
             service = shadowOf(app).getNextStartedService()) {
            afterLoginStarted |= AfterLoginService.class.getName().equals(service.getComponent().getClassName());
        }
        assertTrue(afterLoginStarted);
        assertTrue(login.isFinishing());
        // the home opens with its four tabs: market, task, message, mine
        EnterpriseCarrierMainActivity carrierHome =
                Robolectric.buildActivity(EnterpriseCarrierMainActivity.class, home).setup().get();
        // The home's view pager must have four pages.
        assertEquals(4, ((ViewPager) carrierHome.findViewById(R.id.view_paper)).getAdapter().getCount());
        // and its requests carry the token the server handed out
        session.waitFor(() -> sentWithToken(token));
        assertTrue(sentWithToken(token));
    }

    private boolean sentWithToken(String token) {
        // True as soon as any recorded request has a token header equal to the stored token.
        for (StubBackend.Request request : backend.requests()) {
            if (token.equals(request.header("token"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        Intent home = session.logIn(login, "qiye", "wrong");

        // A refused login opens no home, shows the server's message as a toast, stores no login
        // and keeps the screen open.
        assertNull(home);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(AppPreferences.isLoggedIn(app));
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyUserNameIsRefusedWithoutAsking() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        ((EditText) login.findViewById(R.id.password_view)).setText("qiye123");
        login.findViewById(R.id.login_button).performClick();
        // Idling the main looper lets the click's handling and its toast run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(login.getString(R.string.pls_input_user_name), ShadowToast.getTextOfLatestToast());
        // The empty user name is refused on the device, so no login request reaches the backend.
        assertTrue(backend.requests("/user/auth/login").isEmpty());
    }
}
