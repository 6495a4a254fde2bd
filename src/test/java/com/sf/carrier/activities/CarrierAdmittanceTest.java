/*
 * Robolectric tests that drive the carrier admittance screens as the enterprise user qiye and
 * check them against the requests the session's backend records. Each test gets a fresh login in
 * logIn and stops the session in tearDown. The wizard tests reach the form through openWizard, and
 * the later tests go through apply, which fills all three steps and saves. The steps' views are
 * found with page, filled with type, and read back with text or last. A fourth test books vehicles
 * for a pre-approval and checks the checks the booking form makes before it posts.
 */
package com.sf.carrier.activities;

import static com.sf.carrier.activities.LoginSession.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sf.carrier.fragment.AdmittanceFirstStepFragment;
import com.sf.carrier.fragment.AdmittanceSecondStepFragment;
import com.sf.carrier.fragment.AdmittanceThirdStepFragment;
import com.sf.carrier.views.wheelview.WheelView;
import com.sf.framework.activities.CarrierAdmittanceActivity;
import com.sf.framework.activities.CarrierAdmittanceSelectActivity;
import com.sf.framework.activities.DatePickerActivity;
import com.sf.framework.activities.SelectApprovalAddressActivity;
import com.sf.framework.activities.SelectCarrierTypeActivity;
import com.sf.framework.dialog.AdmittanceApplyDialog;
import com.sf.framework.dialog.SaveAdmittanceInfoSuccessDialog;
import com.sf.framework.view.calendarview.DayPickerView;
import com.sf.framework.view.calendarview.SimpleMonthAdapter;
import com.sf.itsp.domain.User;
import com.sf.stub.backend.StubBackend;
import com.sf.trtms.enterprise.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

/**
 * A carrier's admittance as qiye, a new carrier, goes through it: the wizard from the home's apply dialog (the business
 * licence read from its photo, the bank, the carrier type, the save), a part changed and the application committed again;
 * and booking vehicles for a pre-approval.
 */
@RunWith(RobolectricTestRunner.class)
public class CarrierAdmittanceTest {

    /**
     * Prefix of the supplier service's request paths; each check appends a method name to it, as
     * in SERVICE + "saveSupplier".
     */
    private static final String SERVICE = "/shivaResourceBase/appSupplierService/";

    /**
     * Created anew by logIn before each test and stopped in tearDown; every helper reads its app,
     * its backend and its wait calls.
     */
    private LoginSession session;

    @Before
    public void logIn() throws Exception {
        session = LoginSession.logIn(User.UserType.Enterprise, "qiye", "qiye123");
    }

    @After
    public void tearDown() throws Exception {
        session.stop();
    }

    @Test
    public void theLicencePhotoIsReadAndTheFirstStepPassesOnceTheLicenceNumberIsIn() throws Exception {
        CarrierAdmittanceActivity wizard = openWizard();
        View one = page(wizard, AdmittanceFirstStepFragment.class);
        View licence = one.findViewById(R.id.business_license_view);
        // session.photo is handed the camera icon's click, so the licence photo is taken the way a
        // user would take it.
        session.photo(wizard, licence.findViewById(R.id.certificate_take_photo_image_view)::performClick);
        // The OCR answer arrives asynchronously, so the test waits until it has filled the credit
        // code before reading the two fields.
        session.waitFor(() -> !text(licence, R.id.credit_code_edit).isEmpty());

        assertEquals("深圳市企业承运物流有限公司", text(licence, R.id.business_license_edit));
        assertEquals("91440300MA5F8KQ21X", text(licence, R.id.credit_code_edit));
        String uploaded = last(SERVICE + "getBusinessLicenseOCR").get("attachBusinessLicence").getAsString();
        // The assertion message is the uploaded name itself, so a failure shows what was sent.
        assertTrue(uploaded, uploaded.startsWith("qiye"));
        assertEquals(1, session.backend.requests("/img/carrierPhoto/upload").size());

        // With an empty transport licence number every other field is filled, so the disabled next
        // button here and the enabled one after typing show that this field alone decides it.
        fillStepOne(wizard, one, "");
        assertFalse(one.findViewById(R.id.next_button).isEnabled());
        type(one, R.id.transport_license_num_edit, "粤交运440300123456");
        assertTrue(one.findViewById(R.id.next_button).isEnabled());
        one.findViewById(R.id.next_button).performClick();

        ViewPager pager = (ViewPager) wizard.findViewById(R.id.view_paper);
        // The result of waitFor is ignored here; the assertEquals below is what fails if the pager
        // never moves to the second step (index 1).
        session.waitFor(() -> pager.getCurrentItem() == 1);
        assertEquals(1, pager.getCurrentItem());
        // Only the latest check request is read, and it must carry the OCR'd credit code as the
        // licence's register number.
        JsonObject checked = last(SERVICE + "firstStepCheck");
        assertEquals("91440300MA5F8KQ21X", checked.getAsJsonObject("blInfo").get("blRegisterNumber").getAsString());
        // the transport licence's photo went up with the press of next
        assertTrue(checked.getAsJsonObject("rtmcInfo").get("attachRtmc").getAsString().startsWith("qiye"));
    }

    @Test
    public void aPickedBankAndCarrierTypeCompleteTheApplicationThatSaveStores() throws Exception {
        CarrierAdmittanceTermsActivity terms = apply();

        JsonObject saved = last(SERVICE + "saveSupplier");
        // The bank code and province come from the bank picked in apply at list row 1.
        assertEquals("102584002215", saved.getAsJsonObject("dcaInfo").get("dcaBankCode").getAsString());
        assertEquals("广东省", saved.getAsJsonObject("dcaInfo").get("dcaProvince").getAsString());
        // Carrier type "1" with its name is what picking row 0 of the type list produces.
        assertEquals("1", saved.getAsJsonObject("otherInfo").get("moreCarrierType").getAsString());
        assertEquals("干线运输", saved.getAsJsonObject("otherInfo").get("moreCarrierTypeName").getAsString());
        assertEquals("审核状态：等待注册审批", text(terms.getWindow().getDecorView(), R.id.approve_status_textview));
        assertTrue(terms.findViewById(R.id.apply_date_textview).isShown());
        // Right after the save the application is awaiting approval, so the submit button is not
        // shown.
        assertFalse(terms.findViewById(R.id.submit_button).isShown());
    }

    @Test
    public void aChangedPartIsUpdatedAndTheCommittedApplicationIsFoundAtTheNextLogin() throws Exception {
        CarrierAdmittanceTermsActivity terms = apply();
        // The backend records a review of qiye's application with the given number and remark
        // before the other-info part is reopened.
        session.backend.review("qiye", 11, "联系人有误");

        // row lays the status list out first so that the row exists, then follow opens the screen
        // its click starts.
        CarrierAdmittanceOtherInfoActivity part = session.follow(row(terms, "其他信息"));
        part.findViewById(R.id.preserve_button).performClick();
        assertEquals("信息未修改，无需提交", ShadowToast.getTextOfLatestToast());
        // Preserving an unchanged form only shows the toast above and posts nothing.
        assertTrue(session.backend.requests(SERVICE + "partUpdateSupplier").isEmpty());
        type(part.getWindow().getDecorView(), R.id.business_person_name_edit, "王联系");
        part.findViewById(R.id.preserve_button).performClick();
        session.waitFor(part::isFinishing);
        JsonObject update = last(SERVICE + "partUpdateSupplier");
        // The update names the part it carries; the other-info form sends part 5 together with the
        // new contact name.
        assertEquals(5, update.get("part").getAsInt());
        assertEquals("王联系", update.getAsJsonObject("otherInfo").get("moreBusinessContactor").getAsString());

        // Handing the part screen's result back to the status screen is what makes it reload and
        // show submit.
        returnResult(terms, part);
        View submit = terms.findViewById(R.id.submit_button);
        session.waitFor(submit::isShown);
        submit.performClick();
        session.waitFor(terms::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, session.backend.requests(SERVICE + "commitSupplier").size());

        // The query count is taken before the new login, so the wait below only ends on a query
        // the new login makes.
        int checks = session.backend.requests(SERVICE + "querySupplier").size();
        EnterpriseCarrierMainActivity home = session.open(session.logIn(session.open(LoginActivity.class), "qiye", "qiye123"));
        session.waitFor(() -> session.backend.requests(SERVICE + "querySupplier").size() > checks);
        session.settle();
        // After the commit, no fragment carries the tag that openWizard uses to find the apply
        // dialog, so the dialog is not offered again.
        assertNull(home.getFragmentManager().findFragmentByTag(""));
    }

    @Test
    public void aBookingNeedsVehiclesAndAnElevenDigitPhoneAndIsStoredWithBothVehicles() throws Exception {
        PreApprovalSubmitActivity booking = session.open(PreApprovalSubmitActivity.class);
        View submit = booking.findViewById(R.id.submit_button);
        submit.performClick();
        // Submitting with no vehicle chosen is refused before anything else is checked.
        assertEquals("请选择车辆", ShadowToast.getTextOfLatestToast());

        SelectVehiclesActivity vehicles = session.follow(booking.findViewById(R.id.vehicle_number_select_rl));
        ListView list = (ListView) vehicles.findViewById(R.id.list_view);
        // Both vehicles must be loaded before rows can be built; getView with a null convertView
        // creates each row afresh, and clicking its item_view picks that vehicle, which is why the
        // booking later carries [501,502].
        session.waitFor(() -> list.getCount() == 2);
        for (int i = 0; i < 2; i++) {
            list.getAdapter().getView(i, null, list).findViewById(R.id.item_view).performClick();
        }
        vehicles.findViewById(R.id.confirm_button).performClick();
        returnResult(booking, vehicles);

        DatePickerActivity dates = session.follow(booking.findViewById(R.id.date_select_rl));
        SimpleMonthAdapter days = (SimpleMonthAdapter) ((DayPickerView) dates.findViewById(R.id.day_picker_view)).getAdapter();
        Calendar today = Calendar.getInstance();
        // Day 1 and then day 20 of the current month are clicked, as the start and the end of the
        // booking range.
        days.onDayClick(null, new SimpleMonthAdapter.CalendarDay(today.get(Calendar.YEAR), today.get(Calendar.MONTH), 1));
        days.onDayClick(null, new SimpleMonthAdapter.CalendarDay(today.get(Calendar.YEAR), today.get(Calendar.MONTH), 20));
        dates.findViewById(R.id.btn_confirm).performClick();
        returnResult(booking, dates);

        booking.findViewById(R.id.city_select_rl).performClick();
        // The city picker is confirmed with its wheels as they stand.
        confirmPopup();
        SelectApprovalAddressActivity addresses = session.follow(booking.findViewById(R.id.address_detail_select_rl));
        LoginSession.click(addresses.getWindow().getDecorView(), "深圳市宝安区福永车辆检测站");
        returnResult(booking, addresses);

        EditText phone = (EditText) booking.findViewById(R.id.phone_input_et);
        // A seven-digit number is refused with a toast; the eleven-digit one that follows is
        // accepted and posted.
        phone.setText("8888888");
        submit.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("13912345678");
        submit.performClick();
        session.waitFor(() -> !session.backend.requests("/shivaResourceBase/fixVehicleBookSupplier/saveVehicleBookinfo").isEmpty());

        JsonObject booked = last("/shivaResourceBase/fixVehicleBookSupplier/saveVehicleBookinfo");
        // JsonElement.toString writes the array compactly, so the two ids compare as the text
        // [501,502].
        assertEquals("[501,502]", booked.get("bookIds").toString());
        assertEquals(71, booked.get("addressId").getAsInt());
        assertEquals("13912345678", booked.get("phone").getAsString());
        // Calendar.MONTH counts from 0, hence the + 1; %04d%02d gives six digits, and the picked
        // days 01 and 20 are appended to them.
        String month = String.format("%04d%02d", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
        assertEquals(month + "01", booked.get("bookDateStart").getAsString());
        assertEquals(month + "20", booked.get("bookDateEnd").getAsString());
    }

    /** Home → the apply dialog's button → the enterprise choice: the wizard. */
    private CarrierAdmittanceActivity openWizard() throws Exception {
        // The apply dialog is found on the home screen under an empty tag; its confirm opens the
        // choice screen, and the enterprise row opens the wizard.
        Activity home = session.home();
        CarrierAdmittanceSelectActivity select = session.follow(
                session.shown(home, AdmittanceApplyDialog.class, "").findViewById(R.id.btn_confirm));
        return session.follow(select.findViewById(R.id.enterprise_layout));
    }

    /** The three steps filled as qiye would and saved: the status screen that opens. */
    private CarrierAdmittanceTermsActivity apply() throws Exception {
        CarrierAdmittanceActivity wizard = openWizard();
        View one = page(wizard, AdmittanceFirstStepFragment.class);
        View licence = one.findViewById(R.id.business_license_view);
        // The licence photo is taken first, so that OCR fills the name and credit code that step
        // one needs.
        session.photo(wizard, licence.findViewById(R.id.certificate_take_photo_image_view)::performClick);
        fillStepOne(wizard, one, "粤交运440300123456");
        one.findViewById(R.id.next_button).performClick();

        // The step's view exists once the pager has created it, but it is used only after it is
        // shown.
        View two = page(wizard, AdmittanceSecondStepFragment.class);
        session.waitFor(two::isShown);
        type(two, R.id.gathering_name_edit, "深圳市企业承运物流有限公司");
        type(two, R.id.gathering_account_edit, "755912345678901");
        SelectBankActivity banks = session.follow(two.findViewById(R.id.deposit_bank_name_select_layout));
        ListView bankList = (ListView) banks.findViewById(R.id.recycler_view);
        // Only the adapter's own rows are counted: header and footer views are subtracted before
        // comparing with the four banks.
        session.waitFor(() -> bankList.getCount() - bankList.getHeaderViewsCount() - bankList.getFooterViewsCount() == 4);
        // Row 1 is passed as both position and id; it is the bank whose branch name the next
        // assertion expects.
        bankList.performItemClick(bankList.getAdapter().getView(1, null, bankList), 1, 1);
        returnResult(wizard, banks);
        assertEquals("中国工商银行深圳福田支行", text(two, R.id.deposit_bank_name_text));
        two.findViewById(R.id.connection_address_layout).performClick();
        // Opening the address row shows a picker, which is accepted as it stands.
        confirmPopup();
        session.photo(wizard, two.findViewById(R.id.takePhotoView)::performClick);
        two.findViewById(R.id.next_button).performClick();

        View three = page(wizard, AdmittanceThirdStepFragment.class);
        session.waitFor(three::isShown);
        // the legal representative signs: the step takes the ID card and phone of the licence and asks no letter
        type(three, R.id.legal_person_consignee_name_edit, "张企业");
        type(three, R.id.bank_account_num_edit, "6222021234567890");
        View other = three.findViewById(R.id.other_info_view);
        SelectCarrierTypeActivity types = session.follow(other.findViewById(R.id.carrier_type_select_layout));
        ListView typeList = (ListView) types.findViewById(R.id.list_view);
        session.waitFor(() -> typeList.getCount() == 3);
        // Row 0 of the three carrier types is picked and then confirmed; the save later records it
        // as type 1.
        typeList.performItemClick(typeList.getAdapter().getView(0, null, typeList), 0, 0);
        types.findViewById(R.id.btn_confirm).performClick();
        returnResult(wizard, types);
        type(other, R.id.settled_office_edit, "深圳市宝安区福永街道");
        type(other, R.id.company_email_edit, "wuliu@qiye.cn");
        type(other, R.id.business_person_name_edit, "李联系");
        type(other, R.id.business_person_mobile_edit, "13912345678");
        session.photo(wizard, other.findViewById(R.id.takePhotoView)::performClick);
        three.findViewById(R.id.next_button).performClick();

        // After step three the wizard shows the save-success dialog under the tag
        // CarrierAdmittanceActivity, and its confirm opens the status screen.
        View saved = session.shown(wizard, SaveAdmittanceInfoSuccessDialog.class, "CarrierAdmittanceActivity");
        return session.follow(saved.findViewById(R.id.confirm_button));
    }

    /** Step one's licence holder and transport licence filled, with the transport licence number given. */
    private void fillStepOne(FragmentActivity wizard, View one, String licenceNumber) throws Exception {
        // The holder's name, mobile and ID card are typed before the transport licence view, which
        // has its own fields inside one.
        type(one, R.id.legal_person_name_edit, "张企业");
        type(one, R.id.legal_person_mobile_edit, "13800000001");
        type(one, R.id.legal_person_id_card_edit, "440301198001011234");
        View transport = one.findViewById(R.id.transport_license_view);
        type(transport, R.id.transport_license_num_edit, licenceNumber);
        type(transport, R.id.business_scope_edit, "道路普通货物运输");
        // The issue date is set two years before the wheel's starting year and the expiry three
        // years after it, so the licence is valid today.
        date(transport, R.id.date_of_issue_select_layout, -2);
        date(transport, R.id.expiry_date_select_layout, 3);
        session.photo(wizard, transport.findViewById(R.id.certificate_take_photo_image_view)::performClick);
    }

    /** Opens the date row's wheels, turns the year by the given years from this one and confirms. */
    private void date(View form, int row, int years) throws Exception {
        form.findViewById(row).performClick();
        // The wheel with id wv_start_time_hour is the one that date turns as the year.
        WheelView year = (WheelView) shadowOf(session.app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.wv_start_time_hour);
        // The wheel moves by index, not by year value: from item 10, a shift of -2 lands on item
        // 8.
        year.setCurrentItem(year.getCurrentItem() + years);
        confirmPopup();
    }

    /** Confirms the picker the screen shows once it is up (as the wheels stand). */
    private void confirmPopup() throws Exception {
        // getLatestPopupWindow can be null before any popup has opened, so the null check comes
        // before isShowing.
        session.waitFor(() -> shadowOf(session.app).getLatestPopupWindow() != null
                && shadowOf(session.app).getLatestPopupWindow().isShowing());
        shadowOf(session.app).getLatestPopupWindow().getContentView().findViewById(R.id.confirm_button).performClick();
    }

    /** The status screen's row of the title, laid out as on a screen. */
    private View row(Activity terms, String title) {
        View list = terms.findViewById(R.id.apply_content_recycle);
        // The list has no size off screen; measuring it at 1080 wide and at most 1920 high and
        // laying it out makes it create its rows, so that the title text can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        View found = LoginSession.find(list, title);
        // The title is text inside a row; the walk goes up the parents to the first view that has
        // a click listener, which is the row itself.
        while (!found.hasOnClickListeners()) {
            found = (View) found.getParent();
        }
        return found;
    }

    private View page(FragmentActivity wizard, Class<? extends Fragment> step) {
        // Returns the view of the first fragment of the given class; the pager keeps each step as
        // a fragment of the support manager.
        for (Fragment fragment : wizard.getSupportFragmentManager().getFragments()) {
            if (step.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        // No fragment of that class fails the test, with the step's simple name as the message.
        throw new AssertionError(step.getSimpleName());
    }

    private JsonObject last(String path) {
        List<StubBackend.Request> found = session.backend.requests(path);
        // The newest request is the last one in the list; with none recorded, get(-1) throws
        // instead of returning.
        return found.get(found.size() - 1).json();
    }

    /**
     * The field must be an EditText, or the cast fails.
     */
    private static void type(View form, int field, String text) {
        ((EditText) form.findViewById(field)).setText(text);
    }

    private static String text(View form, int field) {
        return ((TextView) form.findViewById(field)).getText().toString();
    }
}
