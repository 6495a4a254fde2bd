package com.sf.framework.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.sf.carrier.activities.LoginActivity;
import com.sf.carrier.activities.LoginSession;
import com.sf.itsp.domain.User;
import com.sf.trtms.enterprise.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** From a home screen's Mine tab to the settings: changing the password, and the protocol, guide and FAQ pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private LoginSession session;

    @After
    public void tearDown() throws Exception {
        session.stop();
    }

    @Test
    public void sfDriverChangesThePasswordWithTheRightOldOne() throws Exception {
        session = LoginSession.logIn(User.UserType.SF, "sfsiji", "sf123");
        ModifyPasswordActivity modify = session.follow(openSettings().findViewById(R.id.modify_password));

        change(modify, "sf124");
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(modify.isFinishing());

        change(modify, "sf123");
        assertEquals(modify.getString(R.string.change_pwd_suc), ShadowToast.getTextOfLatestToast());
        assertTrue(modify.isFinishing());
        Intent home = session.logIn(session.open(LoginActivity.class), "sfsiji", "Truck2024go");
        assertNotNull(ShadowToast.getTextOfLatestToast(), home);
        assertEquals(SfDriverMainActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void protocolGuideAndFaqShowTheSeededPages() throws Exception {
        session = LoginSession.logIn(User.UserType.Enterprise, "qiye", "qiye123");
        SettingActivity settings = openSettings();

        Activity protocol = session.follow(settings.findViewById(R.id.user_operation_warning));
        assertServed((WebView) protocol.findViewById(R.id.protocol_web_view), "<h1>用户协议</h1>");
        Activity guide = session.follow(settings.findViewById(R.id.guild));
        assertServed((WebView) guide.findViewById(R.id.web_view), "企业承运商");
        Activity faq = session.follow(settings.findViewById(R.id.fqa));
        assertServed((WebView) faq.findViewById(R.id.web_view), "如何添加司机");
    }

    /** The home's last tab (Mine), then its 设置 row. */
    private SettingActivity openSettings() throws Exception {
        Activity home = session.home();
        ViewPager pager = (ViewPager) home.findViewById(R.id.view_paper);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        session.settle();
        ArrayList<View> rows = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(rows, home.getString(R.string.settings), View.FIND_VIEWS_WITH_TEXT);
        for (View row : rows) {
            if (((TextView) row).getText().toString().equals(home.getString(R.string.settings))) {
                return session.follow(row);
            }
        }
        throw new AssertionError("no settings row");
    }

    private void change(ModifyPasswordActivity modify, String oldPassword) throws Exception {
        ((EditText) modify.findViewById(R.id.old_password_edit)).setText(oldPassword);
        ((EditText) modify.findViewById(R.id.new_password_edit)).setText("Truck2024go");
        ((EditText) modify.findViewById(R.id.confirm_password_edit)).setText("Truck2024go");
        ShadowToast.reset();
        modify.findViewById(R.id.submit_button).performClick();
        session.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    /**
     * The WebView loaded the address SettingActivity.Inform built from Inform_host, and the stand-in answers its path and
     * query with the seeded page. Inform builds its base address once per loaded class, and Robolectric keeps the class
     * across tests while each test's stand-in takes a new port, so the path and query are asked of this test's stand-in.
     */
    private void assertServed(WebView webView, String text) throws Exception {
        URI address = URI.create(shadowOf(webView).getLastLoadedUrl());
        assertEquals("127.0.0.1", address.getHost());
        URL page = new URL(session.backend.url() + address.getRawPath() + "?" + address.getRawQuery());
        HttpURLConnection connection = (HttpURLConnection) page.openConnection();
        assertEquals(200, connection.getResponseCode());
        assertTrue(connection.getContentType().startsWith("text/html"));
        try (InputStream in = connection.getInputStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains(text));
        }
    }
}
