/*
 * Drives the Mine tab end to end under Robolectric against the stub back end that LoginSession
 * starts. Each test logs in as a personal or enterprise user, finds a Mine row with row(), and
 * walks the screens with session.follow, which taps a view and returns the activity that tap
 * started. The helpers play the hardware and the user: takePhoto answers a camera request with a
 * small JPEG, pickCity turns a wheel picker through drag, and choices reads a preference list's
 * labels and check marks. Assertions check both what the screens show and the requests the back
 * end recorded.
 */
package com.sf.framework.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sf.app.library.json.StringUtils;
import com.sf.carrier.activities.LoginSession;
import com.sf.framework.activities.myinfo.DrivenInformationActivity;
import com.sf.framework.activities.myinfo.MyInformationActivity;
import com.sf.framework.activities.myinfo.PendingInformationActivity;
import com.sf.framework.domain.MyInformation;
import com.sf.framework.util.BitmapUtil;
import com.sf.itsp.domain.User;
import com.sf.itsp.util.AppPreferences;
import com.sf.stub.backend.StubBackend;
import com.sf.trtms.enterprise.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The Mine tab's own matters: geren completes its certificate information and reads its finance, qiye keeps its market
 * line and vehicle preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    private LoginSession session;

    /**
     * JUnit makes a new instance for each test, so every test must assign session before this
     * stops it.
     */
    @After
    public void tearDown() throws Exception {
        session.stop();
    }

    @Test
    public void informationIsUploadedAndTheRowThenOpensThePendingCertificate() throws Exception {
        session = LoginSession.logIn(User.UserType.Personal, "geren", "geren123");
        // row finds the 完善资料 row inside the Mine fragment, and follow taps it and returns the
        // screen it starts.
        MyInformationActivity ids = session.follow(row(R.string.complete_information));
        // The two ID card sides are the first two of the six uploads counted below, in this order.
        takePhoto(ids, R.id.id_front_image);
        takePhoto(ids, R.id.id_reverse_image);
        DrivenInformationActivity licences = session.follow(ids.findViewById(R.id.next_step_view));
        // Driving licence front and back, then vehicle licence front and back, which gives upload
        // indices 2 to 5.
        for (int view : new int[]{R.id.driver_front_view, R.id.driver_reverse_view, R.id.vehicle_front_view,
                R.id.vehicle_reverse_view}) {
            takePhoto(licences, view);
        }
        Activity address = session.follow(licences.findViewById(R.id.next_step_view));

        // Confirming the area picker without turning it keeps its initial position, which is the
        // province and city asserted next.
        address.findViewById(R.id.area_text_view).performClick();
        PopupWindow picker = shadowOf(session.app).getLatestPopupWindow();
        picker.getContentView().findViewById(R.id.confirm_button).performClick();
        assertEquals("广东省 深圳", ((TextView) address.findViewById(R.id.area_text_view)).getText().toString());
        // Submitting with the street address still empty is refused by a toast.
        address.findViewById(R.id.upload_submit_button).performClick();
        assertEquals("请先完善资料", ShadowToast.getTextOfLatestToast());

        ((EditText) address.findViewById(R.id.address_text_view)).setText("南山区科技园");
        address.findViewById(R.id.upload_submit_button).performClick();
        // settle lets the confirmation dialog appear, and its positive button starts the uploads
        // followed by the save.
        session.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        // The save request is recorded only after the uploads, so its presence means all six
        // photos were sent.
        session.waitFor(() -> !session.backend.requests("/resource/supplier/saveSupplierInformation").isEmpty());

        List<String> uploaded = new ArrayList<>();
        // Each upload carries its file id in the JSON ehead header, and the ids are collected in
        // request order.
        for (StubBackend.Request upload : session.backend.requests("/img/shiva-trtms/upload")) {
            JsonObject ehead = new JsonParser().parse(upload.header("ehead")).getAsJsonObject();
            uploaded.add(ehead.get("fileId").getAsString());
        }
        assertEquals(6, uploaded.size());
        JsonObject saved = session.backend.requests("/resource/supplier/saveSupplierInformation").get(0).json();
        assertEquals("755", saved.get("cityCode").getAsString());
        // Index 0 is the ID front and index 5 the vehicle licence back, so the save ties each
        // attachment to the photo taken in that position.
        assertEquals(uploaded.get(0), saved.get("attachIdentity").getAsString());
        assertEquals(uploaded.get(5), saved.get("attachVehicleLicenceBack").getAsString());

        // Once the information is saved, the same row opens the pending screen, which syncs from
        // the back end and reports success in a toast.
        PendingInformationActivity pending = session.follow(row(R.string.complete_information));
        session.waitFor(() -> "资料同步成功".equals(ShadowToast.getTextOfLatestToast()));
        // The sync stores the information in AppPreferences. Indices 0, 2 and 4 are the front side
        // of each pair.
        MyInformation shown = AppPreferences.loadMyInformation();
        assertEquals(uploaded.get(0), shown.getIdFrontImageServer());
        assertEquals(uploaded.get(2), shown.getDrivenFrontImageServer());
        assertEquals(uploaded.get(4), shown.getVehicleFrontImageServer());
        // the addresses the screen loads its pictures from
        for (String picture : new String[]{shown.getIdFrontImageServer(), shown.getDrivenFrontImageServer(),
                shown.getVehicleFrontImageServer()}) {
            // Each stored id, turned into a URL by BitmapUtil.buildImageUrl, must be answered by
            // the back end with 200.
            assertEquals(200, ((HttpURLConnection) new URL(BitmapUtil.buildImageUrl(pending, picture)).openConnection())
                    .getResponseCode());
        }
        assertEquals(View.GONE, pending.findViewById(R.id.health_certification).getVisibility());
    }

    @Test
    public void financeListsTheBillsAndARowOpensItsDetail() throws Exception {
        session = LoginSession.logIn(User.UserType.Personal, "geren", "geren123");
        MyFinanceActivity finance = session.follow(row(R.string.my_finance));
        ListView list = (ListView) finance.findViewById(R.id.finance_list_view);
        // The adapter count includes the list's footer rows, so they are subtracted to count only
        // the bills.
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
        // With a null convertView, getView builds a fresh row for position 1 (the second bill),
        // whose trade number is 2002 padded by formatNineDigits.
        View second = list.getAdapter().getView(1, null, list);
        assertEquals(StringUtils.formatNineDigits(2002),
                ((TextView) second.findViewById(R.id.trade_number)).getText().toString());

        list.performItemClick(second, 1, 1);
        // nextStarted takes the intent that the item click started, and open launches it as the
        // detail screen.
        FinanceDetailActivity detail = session.open(session.nextStarted(finance));
        assertEquals("860", ((TextView) detail.findViewById(R.id.income_value)).getText().toString());
    }

    @Test
    public void aLineIsAddedOnceAndDeleted() throws Exception {
        session = LoginSession.logIn(User.UserType.Enterprise, "qiye", "qiye123");
        PreferenceSettingMenuActivity menu = session.follow(row(R.string.market_settings));
        LinePreferenceActivity lines = session.follow(menu.findViewById(R.id.tv_line_preference));
        addLine(lines);
        // One save creates exactly one updateLine request.
        assertEquals(1, session.backend.requests("/resource/preferences/updateLine").size());

        // Following the menu again gives a new list screen loaded from the back end, so the row
        // proves the line was stored.
        lines = session.follow(menu.findViewById(R.id.tv_line_preference));
        ListView list = (ListView) lines.findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("深圳", ((TextView) row.findViewById(R.id.origin_city)).getText().toString());
        assertEquals("广州", ((TextView) row.findViewById(R.id.destination_city)).getText().toString());
        // Adding the same 深圳 → 广州 line again is rejected by a toast, and the request count stays
        // at 1.
        addLine(lines);
        assertEquals("已存在相同的线路", ShadowToast.getTextOfLatestToast());
        assertEquals(1, session.backend.requests("/resource/preferences/updateLine").size());

        // The row built by getView still has the adapter's delete handler, and a confirmation
        // dialog appears after settle.
        row.findViewById(R.id.delete_btn).performClick();
        session.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        // The list empties only after the delete request returns, so the test waits for it.
        session.waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, list.getAdapter().getCount());
        // A freshly loaded screen is also empty, so the deletion was stored and not only removed
        // on screen.
        ListView again = (ListView) session.follow(menu.findViewById(R.id.tv_line_preference)).findViewById(R.id.list_view);
        assertEquals(0, again.getAdapter().getCount());
    }

    @Test
    public void vehicleChoicesAreShownChangedAndShownSoAgain() throws Exception {
        session = LoginSession.logIn(User.UserType.Enterprise, "qiye", "qiye123");
        PreferenceSettingMenuActivity menu = session.follow(row(R.string.market_settings));
        Activity types = session.follow(menu.findViewById(R.id.tv_vehicle_type_preference));
        // The first type starts checked, as the back end seeds it.
        assertEquals("[厢式运输车 on, 半挂运输车, 冷藏车]", choices(types).toString());
        // Committing with no change is refused by a toast.
        types.findViewById(R.id.commit_button).performClick();
        assertEquals(types.getString(R.string.change_before_commit), ShadowToast.getTextOfLatestToast());

        ListView list = (ListView) types.findViewById(R.id.list_view);
        // Position 1 toggles the second type on.
        list.performItemClick(null, 1, 1);
        types.findViewById(R.id.commit_button).performClick();
        session.waitFor(() -> !session.backend.requests("/resource/preferences/updateVehicle").isEmpty());
        assertEquals("[厢式运输车 on, 半挂运输车 on, 冷藏车]",
                choices(session.follow(menu.findViewById(R.id.tv_vehicle_type_preference))).toString());

        Activity weights = session.follow(menu.findViewById(R.id.tv_vehicle_weight_preference));
        // Tapping position 1 toggles the checked 10吨 off, so after the commit no weight is
        // checked.
        assertEquals("[5吨, 10吨 on, 15吨]", choices(weights).toString());
        ((ListView) weights.findViewById(R.id.list_view)).performItemClick(null, 1, 1);
        weights.findViewById(R.id.commit_button).performClick();
        // The count reaches 2 because the type commit already sent one updateVehicle request.
        session.waitFor(() -> session.backend.requests("/resource/preferences/updateVehicle").size() == 2);
        assertEquals("[5吨, 10吨, 15吨]",
                choices(session.follow(menu.findViewById(R.id.tv_vehicle_weight_preference))).toString());
    }

    /** Taps add on the line list and saves 深圳 → 广州 picked on the add screen's wheels (the first province's cities). */
    private void addLine(LinePreferenceActivity lines) throws Exception {
        // The title bar's right button on the line list opens the add screen.
        Activity add = session.follow(lines.findViewById(R.id.right_button));
        // Zero rows keeps the wheel on its first city for the origin, and one row moves the
        // destination to the next city.
        pickCity(add, R.id.origin_container, 0);
        pickCity(add, R.id.destination_container, 1);
        add.findViewById(R.id.btn_save).performClick();
        // settle lets the save request and the return to the list finish before the caller
        // asserts.
        session.settle();
    }

    /** Opens the city picker from the view, turns its city wheel down by the rows, and confirms. */
    private void pickCity(Activity screen, int from, int rows) throws Exception {
        screen.findViewById(from).performClick();
        PopupWindow picker = shadowOf(session.app).getLatestPopupWindow();
        View cities = picker.getContentView().findViewById(R.id.wv_end_time_hour);
        // A wheel row is 40dp, turned into pixels by the density. At density 1.0 and rows = 1 the
        // finger moves up 40 pixels, one city down the wheel.
        float row = 40 * screen.getResources().getDisplayMetrics().density;
        drag(cities, -row * rows);
        // the picker takes the wheel's city when a turn starts: a touch passes it on
        drag(cities, -1);
        picker.getContentView().findViewById(R.id.confirm_button).performClick();
    }

    /** A finger laid on the view, moved slowly by dy pixels, held and lifted (no fling). */
    private static void drag(View view, float dy) {
        // Every event shares the down time t. The finger reaches its end point at t+500 and is
        // still there at t+1500, so by the lift at t+1600 its speed is zero and the wheel does not
        // fling.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 10, 200 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_MOVE, 10, 200 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, 10, 200 + dy, 0));
        // Running the main looper's queued tasks lets the wheel's scroll settle before the caller
        // reads or confirms it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The vehicle preference screen's labels in order, each chosen one followed by " on". */
    private static List<String> choices(Activity screen) {
        ListView list = (ListView) screen.findViewById(R.id.list_view);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A fresh row is built for each position. A row counts as chosen when its check image
            // is visible, for example "[5吨, 10吨 on, 15吨]".
            View row = list.getAdapter().getView(i, null, list);
            shown.add(((TextView) row.findViewById(R.id.origin_data)).getText()
                    + (row.findViewById(R.id.is_checked_image).getVisibility() == View.VISIBLE ? " on" : ""));
        }
        return shown;
    }

    /** The Mine tab's row of the title. */
    private View row(int title) {
        // The Mine row is searched only inside MineFragment's view, by the title's string text. A
        // home without that fragment fails the test.
        for (Fragment fragment : ((FragmentActivity) session.home()).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                return LoginSession.find(fragment.getView(), session.app.getString(title));
            }
        }
        throw new AssertionError("no Mine tab");
    }

    /** Taps the upload view's picture and plays the camera: a photo written where the screen asked, then RESULT_OK. */
    private void takePhoto(Activity screen, int uploadView) throws Exception {
        screen.findViewById(uploadView).findViewById(R.id.background_view).performClick();
        // Tapping background_view starts the camera for a result, and that request's intent names
        // in photo_path the file the screen will read.
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        try (FileOutputStream out = new FileOutputStream(camera.intent.getStringExtra("photo_path"))) {
            // An 8 by 8 bitmap compressed to JPEG at quality 90 is enough for the screen to find a
            // real image at that path.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The request's own intent is handed back so Robolectric can match it to its request code
        // and deliver RESULT_OK.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }
}
