/*
 * Inflates one layout per area of the app with the app theme under Robolectric. Through check, it
 * asserts that each listed id is found in the inflated tree and is an instance of the class its
 * screen casts it to. When check fails, the message names the resource entry, and on a type
 * mismatch it also names the class that was actually inflated. The second test reads each public
 * static int field of ResourceIds.LayoutIds and ResourceIds.StringIds by reflection. It checks
 * that each value resolves to a resource of that type whose entry name equals the field name, and
 * does the same for one style from the keepalive module's R class.
 */
package com.sf.trtms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sf.app.library.ResourceIds;
import com.sf.base.views.AbnormalView;
import com.sf.base.views.TaskCommonInfoView;
import com.sf.carrier.views.BusinessLicenseInfoView;
import com.sf.framework.NavigateBar;
import com.sf.framework.NavigationBar;
import com.sf.framework.view.TransportationInfoView;
import com.sf.itsp.views.ApprovalProgressView;
import com.sf.photo.view.CameraView;
import com.sf.trtms.enterprise.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * One screen of each area inflates its layout and holds the views that its code looks up, of the
 * types that the code casts them to; the ids that the code hard-codes name their resources.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /**
     * The app theme lets layout attributes that refer to theme values resolve as they do in the
     * app's activities.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    private final LayoutInflater inflater = LayoutInflater.from(context);

    @Test
    public void screenLayoutsHoldTheViewsTheirCodeLooksUp() {
        // LoginActivity
        View login = inflater.inflate(R.layout.login_activity, null);
        check(login, EditText.class, R.id.password_view, R.id.user_name_view);
        check(login, CheckBox.class, R.id.show_password_toggle_button, R.id.cache_password_toggle);
        check(login, TextView.class, R.id.request_button, R.id.version_code);
        // View.class accepts any view, so this line checks only that the id is present.
        check(login, View.class, R.id.reset_password_view);
        check(login, Button.class, R.id.login_button);

        // DriverTaskAdapter's row: TaskItemView inflates carrier_task_item_view into itself, and its state labels
        LinearLayout row = new LinearLayout(context);
        // With the row as parent and attachToRoot true, the views end up inside the LinearLayout,
        // as when the item view inflates into itself. This also works if the layout's root is a
        // merge tag, which cannot be inflated without a parent.
        inflater.inflate(R.layout.carrier_task_item_view, row, true);
        check(row, TransportationInfoView.class, R.id.transportationInfo_view);
        check(row, TextView.class, R.id.number_view, R.id.total_miles, R.id.vehicle_type, R.id.is_stop,
                R.id.capacity_weight, R.id.origin_city, R.id.start_date, R.id.origin_address, R.id.destination_city,
                R.id.end_date, R.id.destination_address, R.id.conveyance_name, R.id.task_biz_type);
        check(row, LinearLayout.class, R.id.task_state_label_panel);
        check(row, ImageView.class, R.id.dash_line_icon, R.id.transit_line_icon, R.id.status_icon, R.id.no_task_icon,
                R.id.stamp_no_task_icon);
        // Both label layouts must use the same id, because the same code reads whichever label it
        // inflated.
        check(inflater.inflate(R.layout.carrier_task_red_label, null), TextView.class, R.id.state_label_text);
        check(inflater.inflate(R.layout.carrier_task_green_label, null), TextView.class, R.id.state_label_text);

        // SfTaskOperationActivity (TaskOperationActivity's layout) and its popup menus
        View operation = inflater.inflate(R.layout.task_operation_layout, null);
        check(operation, NavigationBar.class, R.id.navigation_bar);
        check(operation, ListView.class, R.id.routing_view);
        check(operation, TaskCommonInfoView.class, R.id.common_data_view);
        check(operation, AbnormalView.class, R.id.abnormal_view);
        check(operation, ApprovalProgressView.class, R.id.approval_progress_view);
        check(operation, ImageView.class, R.id.navigate_button);
        check(operation, Button.class, R.id.report_button, R.id.operate_button, R.id.fill_swap_info_btn);
        check(operation, View.class, R.id.loading_error_view, R.id.operate_layout, R.id.btn_handover_code);
        // The sf menu and the plain menu share the exception-list, more, shift and shift-vehicle
        // ids. Only the sf menu must also hold the gas and force-end buttons.
        View sfMenu = inflater.inflate(R.layout.sf_operate_menu, null);
        check(sfMenu, Button.class, R.id.exception_list_button, R.id.more_operation_button);
        check(sfMenu, View.class, R.id.shift_button, R.id.shift_vehicle_btn, R.id.gas_button, R.id.force_end_button);
        View menu = inflater.inflate(R.layout.task_operation_menu_layout, null);
        check(menu, Button.class, R.id.exception_list_button, R.id.more_operation_button);
        check(menu, View.class, R.id.shift_button, R.id.shift_vehicle_btn);

        // CarrierAdmittanceBusinessLicenseInfoActivity (the admittance info editor)
        View admittance = inflater.inflate(R.layout.ui_activity_admittance_business_license_info, null);
        check(admittance, NavigateBar.class, R.id.navigation_bar);
        check(admittance, Button.class, R.id.preserve_button);
        check(admittance, BusinessLicenseInfoView.class, R.id.business_license_view);
        check(admittance, EditText.class, R.id.business_license_edit, R.id.credit_code_edit, R.id.legal_person_name_edit,
                R.id.legal_person_mobile_edit, R.id.legal_person_id_card_edit);
        check(admittance, ImageView.class, R.id.certificate_take_photo_image_view);
        check(admittance, View.class, R.id.certificate_photo_name_text);
        check(admittance, TextView.class, R.id.enterprise_name_title, R.id.name_title_text, R.id.phone_title_text,
                R.id.id_card_title_text);

        // CameraActivity and its flash popup
        View camera = inflater.inflate(R.layout.activity_camera, null);
        check(camera, CameraView.class, R.id.camera);
        check(camera, Button.class, R.id.cancel_button);
        check(camera, ImageButton.class, R.id.take_picture, R.id.switch_camera, R.id.switch_flash);
        check(camera, ImageView.class, R.id.iv_snap);
        check(camera, View.class, R.id.ll_album);
        // The flash popup is checked straight from a fresh inflation, because only the presence of
        // its three choices matters.
        check(inflater.inflate(R.layout.popwindow_flash, null), View.class, R.id.flash_auto, R.id.flash_off, R.id.flash_on);
    }

    @Test
    public void hardCodedIdsNameTheirResources() throws Exception {
        Resources resources = context.getResources();
        // Both nested classes are checked the same way, and only the expected resource type
        // differs between them.
        for (Class<?> group : new Class<?>[]{ResourceIds.LayoutIds.class, ResourceIds.StringIds.class}) {
            String type = group == ResourceIds.LayoutIds.class ? "layout" : "string";
            // getFields returns only public fields, so only those ids are checked.
            for (Field field : group.getFields()) {
                // A null receiver works because the fields are static. A field that is not an int
                // makes getInt throw IllegalArgumentException.
                int id = field.getInt(null);
                // Compares "type/name" strings. For example, a LayoutIds field named foo must
                // resolve to "layout/foo", and a stale id fails with both strings in the message.
                assertEquals(type + "/" + field.getName(),
                        resources.getResourceTypeName(id) + "/" + resources.getResourceEntryName(id));
            }
        }
        // This id comes from another module's R class but must resolve in this app's merged
        // resources under the same entry name.
        int style = com.sf.keepalive.R.style.LiveActivityStyle;
        assertEquals("style/LiveActivityStyle", resources.getResourceTypeName(style) + "/" + resources.getResourceEntryName(style));
    }

    private static void check(View root, Class<? extends View> type, int... ids) {
        for (int id : ids) {
            // The name is looked up first, so a missing view is reported by its entry name. An id
            // unknown to the resources throws Resources.NotFoundException here.
            String name = root.getResources().getResourceEntryName(id);
            View view = root.findViewById(id);
            assertNotNull(name, view);
            // On a failure, the message gives the class that was inflated for that id.
            assertTrue(name + " is a " + view.getClass().getName(), type.isInstance(view));
        }
    }
}
