/*
 * Walks a logged-in driver through the app's forms and checks both the screens and the JSON that
 * the app posts to the stub backend. The tests share one LoginSession field, which tearDown stops.
 * They lean on static helpers that other tests can call: vehiclesTab opens the Manage tab's
 * vehicle list and waits for its rows, refuel fills and confirms the fuel form, and storedRefuel
 * confirms its dialog and returns the last refuel posted. Requests are read back through
 * session.backend.requests(path), and their order lets savedCheck pick the index-th three-check
 * and storedRefuel pick the latest save. Private helpers scroll the list to its end to page it,
 * wait out the app's repeat guard before submitting, and resume a screen as if the user had gone
 * back to it.
 */
package com.sf.framework;

import static com.sf.framework.RunningTaskTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sf.base.TaskOperationActivity;
import com.sf.base.report.AbnormalReportActivity;
import com.sf.carrier.activities.LoginSession;
import com.sf.carrier.activities.OperationResultDialog;
import com.sf.carrier.activities.RefuelDialog;
import com.sf.contacts.domain.CustomizeTaskTemplate;
import com.sf.framework.activities.CustomizeTryStartScanActivity;
import com.sf.framework.activities.ScanActivity;
import com.sf.framework.activities.VehicleApprovalActivity;
import com.sf.framework.activities.VehicleApproveAbnormalActivity;
import com.sf.framework.activities.VehicleCheckListActivity;
import com.sf.framework.activities.abnormal.ExceptionLocalActivity;
import com.sf.framework.activities.abnormal.ServerExceptionListActivity;
import com.sf.framework.activities.customize.CustomizeHandOffActivity;
import com.sf.framework.dialog.AlertMessageDialog;
import com.sf.framework.dialog.ConfirmExitDialog;
import com.sf.framework.fragment.task.StartCheckInfoActivity;
import com.sf.itsp.activities.CheckInfoActivity;
import com.sf.itsp.activities.EndCheckVehicleActivity;
import com.sf.itsp.activities.FuelChargingActivity;
import com.sf.itsp.activities.InputVehicleCodeActivity;
import com.sf.itsp.activities.StartCheckVehicleActivity;
import com.sf.itsp.domain.CustomizeTaskResult;
import com.sf.itsp.domain.CustomizeTaskTemplateResult;
import com.sf.itsp.domain.DriveVehicleDetailResult;
import com.sf.itsp.domain.User;
import com.sf.itsp.service.StartedServices;
import com.sf.itsp.views.DriveVehicleDetailDialog;
import com.sf.stub.backend.StubBackend;
import com.sf.trtms.enterprise.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The driver's forms: an abnormality report from a running task and its list, the vehicles kept under check, three-checks,
 * refuelling, and the vehicle self-checks.
 */
@RunWith(RobolectricTestRunner.class)
public class DriverFormsTest {

    /**
     * Stopped by tearDown after every test.
     */
    private LoginSession session;

    @After
    public void tearDown() throws Exception {
        session.stop();
    }

    @Test
    public void reportWithTypeTextAndPhotoIsUploadedAndListedFromTheServer() throws Exception {
        session = LoginSession.logIn(User.UserType.Enterprise_driver, "siji", "siji123");
        // openPending opens task 1002's operation screen, whose report button leads to the report
        // form.
        TaskOperationActivity operation = RunningTaskTest.openPending(session, 1002L);
        AbnormalReportActivity report = session.follow(operation.findViewById(R.id.report_button));

        // Reset so that the first assertion reads the toast from this tap and not one left over
        // from login.
        ShadowToast.reset();
        report.findViewById(R.id.report_button).performClick();
        // An empty form is refused first for its missing type; once a type and text are set, it is
        // refused for having no photo, so the checks run in that order.
        assertEquals(report.getString(R.string.choose_exception_type), ShadowToast.getTextOfLatestToast());
        report.findViewById(R.id.abnormity_type_view).performClick();
        // The type picker opens as a popup window; item 1 of its list is chosen and its confirm
        // button applies the choice.
        View types = shadowOf(session.app).getLatestPopupWindow().getContentView();
        ListView typeList = (ListView) types.findViewById(R.id.show_abnormity_type_list);
        typeList.performItemClick(null, 1, 1);
        types.findViewById(R.id.confirm_button).performClick();
        ((TextView) report.findViewById(R.id.abnormity_description)).setText("右后轮爆胎");
        report.findViewById(R.id.report_button).performClick();
        assertEquals(report.getString(R.string.one_photo_at_least), ShadowToast.getTextOfLatestToast());

        // Robolectric lays nothing out by itself, so the grid is measured at 1080 wide and laid
        // out to create its child views; its last child is then tapped inside session.photo, which
        // handles the capture that the tap starts.
        GridView photos = (GridView) report.findViewById(R.id.photo_grid);
        session.photo(report, () -> {
            photos.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            photos.layout(0, 0, 1080, photos.getMeasuredHeight());
            int last = photos.getChildCount() - 1;
            photos.performItemClick(photos.getChildAt(last), last, last);
        });
        report.findViewById(R.id.report_button).performClick();
        // The confirmation dialog under the tag "anything" must be accepted before anything is
        // posted.
        session.shown(report, AlertMessageDialog.class, "anything").findViewById(R.id.positive).performClick();
        assertTrue(session.waitFor(() -> !session.backend.requests("/resource/abnormityReport/saveAbnormityReport").isEmpty()));
        // The upload's fileId is read from its ehead header, which holds a JSON string; the saved
        // report must carry that same id as serverPath, which ties the report to the uploaded
        // photo.
        String fileId = new JsonParser().parse(session.backend.requests("/img/shiva-trtms/upload").get(0).header("ehead"))
                .getAsJsonObject().get("fileId").getAsString();
        // The report arrives as a JSON string inside the abnormalReport field, so it is parsed a
        // second time.
        JsonObject saved = new JsonParser().parse(session.backend.requests("/resource/abnormityReport/saveAbnormityReport").get(0)
                .json().get("abnormalReport").getAsString()).getAsJsonObject();
        assertEquals(fileId, saved.get("serverPath").getAsString());
        // on a fresh phone the list shows the report as the stand-in answers it
        session.settle();
        // The databases are closed and itsp.db is deleted, so the list that follows cannot be read
        // from local storage and must come from the backend.
        StartedServices.closeDatabases();
        session.app.deleteDatabase("itsp.db");

        // The title bar's right button opens a popup menu, and its exception-list entry starts the
        // server list screen.
        operation.findViewById(R.id.right_image_button).performClick();
        ServerExceptionListActivity list = session.follow(
                shadowOf(session.app).getLatestPopupWindow().getContentView().findViewById(R.id.exception_list_button));
        ListView reports = (ListView) list.findViewById(R.id.abnormal_list_view);
        assertTrue(session.waitFor(() -> reports.getAdapter().getCount() == 1));
        // getView with a null convertView builds the row directly, so its texts can be read
        // without laying out the list.
        View shown = reports.getAdapter().getView(0, null, reports);
        assertEquals("车辆故障", ((TextView) shown.findViewById(R.id.abnormal_type)).getText().toString());
        assertEquals("右后轮爆胎", ((TextView) shown.findViewById(R.id.abnormal_description)).getText().toString());
        reports.performItemClick(shown, 0, 0);
        // Tapping a server report opens ExceptionLocalActivity, checked through the started
        // intent's class name.
        assertEquals(ExceptionLocalActivity.class.getName(), session.nextStarted(list).getComponent().getClassName());
    }

    @Test
    public void addedPlateIsListedWithTheSeededVehiclesAndACheckIsSetBackToNotDeparted() throws Exception {
        session = LoginSession.logIn(User.UserType.SF_driver, "sfsiji", "sf123");
        ListView vehicles = vehiclesTab(session);
        // The two seeded vehicles are listed in this order before any vehicle is added.
        assertEquals(Arrays.asList("粤B24680", "粤B97531"), texts(vehicles, R.id.vehicle_code));

        // find locates the view showing that text anywhere under the home's decor view.
        InputVehicleCodeActivity input = session.follow(LoginSession.find(session.home().getWindow().getDecorView(), "添加车辆"));
        ((TextView) input.findViewById(R.id.vehicle_code_input)).setText("粤b35791");
        // The plate is typed in lower case and comes back upper-cased in the list.
        input.findViewById(R.id.submit_button).performClick();
        session.shown(input, OperationResultDialog.class, "anything");
        // Once home is paused and resumed, the list is polled until it has three rows, with the
        // new plate last.
        backTo(session.home());
        assertTrue(session.waitFor(() -> texts(vehicles, R.id.vehicle_code).size() == 3));
        assertEquals("粤B35791", texts(vehicles, R.id.vehicle_code).get(2));

        // the first vehicle's start check is cancelled from its row's menu
        vehicles.getAdapter().getView(0, null, vehicles).findViewById(R.id.cancel_show).performClick();
        // Clicking the popup's content view confirms the cancellation; the first row then shows
        // the no-check type.
        shadowOf(session.app).getLatestPopupWindow().getContentView().performClick();
        assertTrue(session.waitFor(() -> session.app.getString(R.string.check_type_none)
                .equals(texts(vehicles, R.id.check_type).get(0))));
    }

    @Test
    public void vehiclesPageThatFailedToLoadIsAskedForAgainByTheNextLoadMore() throws Exception {
        session = LoginSession.logIn(User.UserType.SF_driver, "80012345", "sf123");
        // This driver's first page holds six vehicles.
        ListView vehicles = vehiclesTab(session, 6);
        // the list scrolled to its end without a connection: the next page does not come
        session.pointServersAt("http://127.0.0.1:" + closedPort());
        loadMore(vehicles);
        // The failed page adds nothing, so six rows remain.
        assertEquals(6, texts(vehicles, R.id.vehicle_code).size());

        // connected again, the next load-more asks for that same page once, though the driver scrolls back a little and
        // to the end again while it loads, and lists its rows once
        session.pointServersAt(session.backend.url());
        // This scroll to the end starts the page request; the second one, after scrolling back
        // half a screen, comes while that request is loading.
        letGoAtEnd(vehicles);
        vehicles.scrollListBy(-vehicles.getHeight() / 2);
        ((AbsListView.OnScrollListener) vehicles.getParent()).onScrollStateChanged(vehicles, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // loadMore scrolls to the end again and waits until the loading dialog closes.
        loadMore(vehicles);
        List<StubBackend.Request> asked = session.backend.requests("/resource/checkVehicle/queryVehicleCheckList");
        // The latest request asks for page 2, the page that failed, and not page 3.
        assertEquals(2, asked.get(asked.size() - 1).json().get("page").getAsInt());
        // Only two requests reach the backend: the failed one never arrived, and the repeated
        // scroll asked for nothing more.
        assertEquals(2, asked.size()); // the first page's and this one's
        // Page 2's two rows are appended once after the first six, which makes eight rows in all.
        assertEquals(Arrays.asList("粤B30007", "粤B30008"), texts(vehicles, R.id.vehicle_code).subList(6, 8));
        assertEquals(8, texts(vehicles, R.id.vehicle_code).size());
    }

    @Test
    public void startCheckWithTwoWaybillsAndAnEndCheckAreSavedWithTheirSuccessMessage() throws Exception {
        session = LoginSession.logIn(User.UserType.SF_driver, "sfsiji", "sf123");
        ListView vehicles = vehiclesTab(session);
        // Row 0 has no check yet, so tapping it opens CheckInfoActivity, from which a start check
        // begins.
        vehicles.performItemClick(null, 0, 0);
        CheckInfoActivity typed = session.open(session.nextStarted(session.home()));
        StartCheckVehicleActivity start = session.follow(typed.findViewById(R.id.start_check_button));
        // Each waybill is scanned on its own ScanActivity and handed back as an activity result
        // before the next scan is opened.
        ScanActivity first = session.follow(start.findViewById(R.id.scan_button_one));
        session.scan(first, "SF1234567890");
        LoginSession.returnResult(start, first);
        ScanActivity second = session.follow(start.findViewById(R.id.scan_button_two));
        session.scan(second, "SF1234567891");
        LoginSession.returnResult(start, second);
        // submitCheck waits until the start screen finishes; its result is then passed to the
        // check-info screen, which toasts and closes.
        submitCheck(start);
        LoginSession.returnResult(typed, start);
        assertEquals(typed.getString(R.string.three_check_data_upload_success), ShadowToast.getTextOfLatestToast());
        assertTrue(typed.isFinishing());
        JsonObject started = savedCheck(0);
        assertEquals("粤B24680", started.get("vehicleCode").getAsString());
        // The two scanned barcodes are posted joined by a semicolon, each without its two-letter
        // prefix.
        assertEquals("1234567890;1234567891", started.get("barcode").getAsString());

        // the other vehicle's last check is a start check: its screen offers the end check
        vehicles.performItemClick(null, 1, 1);
        // Row 1 opens StartCheckInfoActivity instead, and its start_check button leads to the end
        // check.
        StartCheckInfoActivity last = session.open(session.nextStarted(session.home()));
        EndCheckVehicleActivity end = session.follow(last.findViewById(R.id.start_check));
        submitCheck(end);
        LoginSession.returnResult(last, end);
        assertEquals(last.getString(R.string.three_check_data_upload_success), ShadowToast.getTextOfLatestToast());
        // The second saved check is the end check, posted with type 02.
        assertEquals("02", savedCheck(1).get("checkType").getAsString());
    }

    @Test
    public void customizeTaskRefuelIsStoredWithinTheTasksMilesAndRefusedAboveThem() throws Exception {
        session = LoginSession.logIn(User.UserType.SF_driver, "sfsiji", "sf123");
        // The template is built by hand as a refuel-type task with 140 miles, from 755W to 020B.
        CustomizeTaskTemplateResult template = new CustomizeTaskTemplateResult();
        template.setUserName("sfsiji");
        template.setTaskType(CustomizeTaskTemplate.CommonTaskType.Refuel.type);
        template.setOriginCode("755W");
        template.setDestinationCode("020B");
        template.setDeptCode("755W");
        template.setMiles(140);
        // The scan screen receives the template and an empty copilot_employee_code as extras.
        CustomizeTryStartScanActivity scan = session.open(new Intent(session.app, CustomizeTryStartScanActivity.class)
                .putExtra("customize_task", template).putExtra("copilot_employee_code", ""));
        session.scan(scan, "V000013");
        session.shown(scan, AlertMessageDialog.class, "anything").findViewById(R.id.positive).performClick();
        // Scanning the vehicle code and accepting the dialog starts the hand-off screen for the
        // task.
        CustomizeHandOffActivity handOff = session.open(session.nextStarted(scan));

        // the start: the vehicle's mileage, then the start confirmed
        shadowOf((LocationManager) session.app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With the GPS provider enabled, the start operation asks for the vehicle's mileage, and
        // 52000 is entered as the start reading.
        handOff.findViewById(R.id.executive_operation).performClick();
        View mileage = session.shown(handOff, DriveVehicleDetailDialog.class, "anything");
        ((TextView) mileage.findViewById(R.id.drive_mileage_edit_text)).setText("52000");
        mileage.findViewById(R.id.positive_button).performClick();
        session.shown(handOff, AlertMessageDialog.class, "anything").findViewById(R.id.positive).performClick();

        handOff.findViewById(R.id.right_image_button).performClick();
        // The fuel screen is reached through the third button of the hand-off screen's title-bar
        // popup.
        FuelChargingActivity fuel = session.follow(
                shadowOf(session.app).getLatestPopupWindow().getContentView().findViewById(R.id.button_third));
        ShadowToast.reset();
        // The start was 52000 and the task allows 140, so 52141 is one over the limit of 52140 and
        // is refused with a toast, while 52140 itself is accepted.
        refuel(fuel, "52141");
        assertEquals(fuel.getString(R.string.fuel_mileage_out_car_and_ass_error), ShadowToast.getTextOfLatestToast());
        refuel(fuel, "52140");
        JsonObject stored = storedRefuel(session, fuel);
        // The task held by the hand-off screen carries the serial that the stored refuel must
        // point back to.
        CustomizeTaskResult task = (CustomizeTaskResult) handOff.getIntent().getSerializableExtra("customize_task");
        assertEquals(task.getSerial(), stored.get("taskSerial").getAsString());
        assertEquals(52140, stored.get("fuelChargingMileage").getAsInt());
    }

    @Test
    public void selfChecksAreListedPerTabAndOneWithFourPhotosIsSubmittedForReview() throws Exception {
        session = LoginSession.logIn(User.UserType.SF_driver, "sfsiji", "sf123");
        VehicleCheckListActivity checks = session.open(VehicleCheckListActivity.class);
        View tabs = checks.findViewById(R.id.indicator);
        // Each tab title carries its count, and the loop waits until all three counts have loaded.
        for (String tab : new String[]{"待自检 1", "待审核 1", "已审核 0"}) {
            assertTrue(tab, session.waitFor(() -> LoginSession.find(tabs, tab) != null));
        }
        List<List<String>> listed = new ArrayList<>();
        // The fragments come back in tab order, so each list pairs with its title: one vehicle
        // awaiting self-check, one under review and none reviewed.
        for (Fragment tab : checks.getSupportFragmentManager().getFragments()) {
            listed.add(texts((ListView) tab.getView().findViewById(R.id.recycler_view), R.id.vehicle_plate));
        }
        assertEquals(Arrays.asList(Arrays.asList("粤B24680"), Arrays.asList("粤B97531"), Arrays.asList()), listed);
        ListView awaitingReview = (ListView) checks.getSupportFragmentManager().getFragments().get(1).getView()
                .findViewById(R.id.recycler_view);
        // followTap performs the tap and returns the activity that it started.
        VehicleApprovalActivity approval = session.followTap(() -> awaitingReview.performItemClick(null, 0, 0));

        RecyclerView items = (RecyclerView) approval.findViewById(R.id.recycleview);
        LoginSession.row(items, 0);
        VehicleApproveAbnormalActivity photos = session.followTap(() -> LoginSession.click(items, "车身四周"));
        GridView slots = (GridView) photos.findViewById(R.id.photo_grid);
        // Four photos are taken, one per slot; each index is copied into a final local so that the
        // lambda can capture it.
        for (int slot = 0; slot < 4; slot++) {
            int tapped = slot;
            session.photo(photos, () -> slots.performItemClick(null, tapped, tapped));
        }
        photos.findViewById(R.id.btn_confirm).performClick();
        assertTrue(session.waitFor(photos::isFinishing));
        LoginSession.returnResult(approval, photos);
        // Three seconds pass before confirming, as in submitCheck, so the app does not drop the
        // tap as a quick repeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        approval.findViewById(R.id.btn_confirm).performClick();
        // This confirmation dialog is found by VehicleApprovalActivity.TAG rather than by the tag
        // used elsewhere.
        session.shown(approval, ConfirmExitDialog.class, VehicleApprovalActivity.TAG).findViewById(R.id.confirm_button)
                .performClick();
        assertTrue(session.waitFor(approval::isFinishing));

        // the four photos uploaded, the tyres' photo as the stand-in's detail had it
        JsonObject saved = session.backend.requests("/shivaResourceBase/fixVehicleSelfcheckSupplier/saveSelfcheck").get(0).json();
        // The saved self-check has id 2, the one tapped on the review tab.
        assertEquals(2, saved.get("selfcheckId").getAsInt());
        JsonArray details = saved.getAsJsonArray("selfcheckDetailList");
        assertEquals(4, session.backend.requests("/img/shiva-trtms/upload").size());
        // The photographed item's photoPath joins four paths with commas, one for each upload
        // counted above.
        assertEquals(4, details.get(0).getAsJsonObject().get("photoPath").getAsString().split(",").length);
        assertEquals(session.backend.url() + "/img/tyre.jpg", details.get(1).getAsJsonObject().get("photoPath").getAsString());
        // each item goes with its result: the photographed one as checked under review (3), the tyres as the stand-in had them
        assertEquals(3, details.get(0).getAsJsonObject().get("selfcheckResult").getAsInt());
        assertEquals(0, details.get(1).getAsJsonObject().get("selfcheckResult").getAsInt());
    }

    /** Fills the refuel form with the mileage, a price of 7.5 and 100 litres, and confirms it. */
    static void refuel(Activity fuel, String mileage) {
        ((TextView) fuel.findViewById(R.id.fuel_mileage_edit_text)).setText(mileage);
        ((TextView) fuel.findViewById(R.id.unit_price_edit_text)).setText("7.5");
        ((TextView) fuel.findViewById(R.id.liters_number_edit_text)).setText("100");
        // Each call ends with the confirm tap, and the caller checks the outcome, either a refusal
        // toast or the refuel dialog.
        fuel.findViewById(R.id.confirm_button).performClick();
    }

    /** Submits the refuel the screen shows for confirmation; once the stand-in stored it, the refuel as the app sent it. */
    static JsonObject storedRefuel(LoginSession session, Activity fuel) throws Exception {
        // The refuel dialog is found by its own tag and its OK button is tapped; the result dialog
        // then marks the save as done.
        session.shown(fuel, RefuelDialog.class, "refuleDialog").findViewById(R.id.refule_dialog_ok).performClick();
        session.shown(fuel, OperationResultDialog.class, "anything");
        // The latest save is taken so that earlier saves in the same session cannot match; the
        // refuel itself is a JSON string inside vehicleExamine.
        List<StubBackend.Request> saved = session.backend.requests("/resource/vehicleExamineService/save");
        JsonObject refuel = new JsonParser().parse(saved.get(saved.size() - 1).json().get("vehicleExamine").getAsString())
                .getAsJsonObject();
        // operationType is posted as the enum's ordinal, so reordering DriveOperationType changes
        // the number that is sent.
        assertEquals(DriveVehicleDetailResult.DriveOperationType.REFUEL.ordinal(), refuel.get("operationType").getAsInt());
        return refuel;
    }

    /** The SF driver's Manage tab, its vehicles page: the two vehicles the driver keeps under check, once listed. */
    static ListView vehiclesTab(LoginSession session) throws Exception {
        // Two vehicles are seeded for this driver.
        return vehiclesTab(session, 2);
    }

    /** The SF driver's Manage tab, its vehicles page, once the first page of the driver's vehicles (so many) is listed. */
    static ListView vehiclesTab(LoginSession session, int listed) throws Exception {
        // settle lets the Manage tab finish loading before the vehicle page inside it is clicked.
        LoginSession.click(session.home().getWindow().getDecorView(), session.app.getString(R.string.manage));
        session.settle();
        LoginSession.click(session.home().getWindow().getDecorView(), session.app.getString(R.string.vehicle_manage));
        ListView vehicles = (ListView) session.home().findViewById(R.id.vehicle_info_list_view);
        // Waits for exactly this many rows, so a first page of any other size fails the assertion.
        assertTrue(session.waitFor(() -> texts(vehicles, R.id.vehicle_code).size() == listed));
        return vehicles;
    }

    /** The driver scrolls the vehicle list to its end and lets go; the page it asks for has come or failed. */
    private void loadMore(ListView list) throws Exception {
        letGoAtEnd(list);
        // the page's loading dialog, the last one shown, closes
        ProgressDialog loading = null;
        // Every dialog shown so far stays in this list, so the loop keeps overwriting and ends on
        // the latest ProgressDialog, the one that this load opened.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            loading = dialog instanceof ProgressDialog ? (ProgressDialog) dialog : loading;
        }
        ProgressDialog page = loading;
        assertTrue(session.waitFor(() -> !page.isShowing()));
    }

    /** The driver scrolls the vehicle list to its end and lets go. */
    private static void letGoAtEnd(ListView list) {
        // Scrolls half a screen at a time until the list cannot move down; the list's parent, its
        // scroll listener, then receives the idle state that starts the next page.
        while (list.canScrollList(1)) {
            list.scrollListBy(list.getHeight() / 2);
        }
        ((AbsListView.OnScrollListener) list.getParent()).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** A local port nothing listens on. */
    private static int closedPort() throws Exception {
        // Port 0 lets the system choose a free port, and closing the socket leaves nothing
        // listening on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Confirms the check screen's form and its dialog; the screen closes once the stand-in took the check. */
    private void submitCheck(Activity check) throws Exception {
        // a while after the last submission: the app drops quick repeats
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        check.findViewById(R.id.confirm_button).performClick();
        session.shown(check, AlertMessageDialog.class, "anything").findViewById(R.id.positive).performClick();
        assertTrue(session.waitFor(check::isFinishing));
        // Reset so that the caller reads only the toast its own result produces.
        ShadowToast.reset();
    }

    /** The three-check the app saved, the index-th, as it posted it. */
    private JsonObject savedCheck(int index) {
        // Requests are kept in arrival order, so index 0 is the first check saved; the threeCheck
        // field holds a JSON string that is parsed again.
        return new JsonParser().parse(session.backend.requests("/resource/threeCheck/saveThreeCheck").get(index).json()
                .get("threeCheck").getAsString()).getAsJsonObject();
    }

    /** The user goes back to the screen: it is paused and resumed as the screen on top closes. */
    private void backTo(Activity screen) throws Exception {
        // Pausing and then resuming the same screen plays the part of the screen on top closing;
        // settle lets the work started by the resume finish.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        session.settle();
    }

}
