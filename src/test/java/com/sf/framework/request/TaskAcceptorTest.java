/*
 * Runs two vehicle-code flows against a StubBackend, with the driver already logged in through
 * DriverSession. Each test drives a real manual-input screen by typing a code and clicking submit.
 * services.runUntil keeps the app's work running until a condition holds, so each test first waits
 * for the screen to start the next activity or to finish. It then checks the backend's recorded
 * requests, the rows DatabaseHelper stored and the extras passed on. tearDown stops the backend
 * and closes the app's databases.
 */
package com.sf.framework.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.json.JsonUtils;
import com.sf.contacts.domain.DriverTaskWithStateArray;
import com.sf.contacts.domain.TaskStateType;
import com.sf.framework.TransitApplication;
import com.sf.framework.activities.CustomizeTaskManualInputActivity;
import com.sf.framework.activities.ManualInputActivity;
import com.sf.framework.activities.customize.CustomizeHandOffActivity;
import com.sf.framework.domain.TaskOperateType;
import com.sf.framework.fragment.task.DriverTaskQueryRequest;
import com.sf.framework.local.DriverTaskLocal;
import com.sf.base.TaskOperationActivity;
import com.sf.itsp.domain.CustomizeTaskResult;
import com.sf.itsp.domain.CustomizeTaskTemplateResult;
import com.sf.itsp.domain.DriverTaskLogResult;
import com.sf.itsp.domain.User;
import com.sf.itsp.service.DriverSession;
import com.sf.itsp.service.StartedServices;
import com.sf.itsp.util.DatabaseHelper;
import com.sf.stub.backend.StubBackend;
import com.sf.trtms.enterprise.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Accepting a seeded task with a vehicle code typed on the manual-input screen: TaskAcceptor checks the vehicle,
 * uploads the acceptance log, stores the task as running with its log, and opens the hand-off screen; from a customize
 * template it checks the vehicle, saves the new task with its start log, stores both and opens the customize hand-off.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskAcceptorTest {

    private TransitApplication app;
    private StubBackend backend;
    /**
     * Shared by DriverSession.logIn and every wait in these tests; it runs the app's started work.
     */
    private StartedServices services;

    @Before
    public void logIn() throws Exception {
        app = TransitApplication.getInstance();
        backend = StubBackend.start(0);
        services = new StartedServices(app);
        // Leaves the token and account saved, so every later request in the test goes out as siji
        // against this backend.
        DriverSession.logIn(app, backend.url(), services);
        // what the login screen sets for this driver
        app.setUserType(User.UserType.Enterprise_driver);
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        StartedServices.closeDatabases();
    }

    @Test
    public void typedVehicleCodeAcceptsTheTaskAndOpensHandOff() throws Exception {
        // Task 1001 at department 755A; the same pair is the key for the database lookups below.
        DriverTaskLocal task = fetchTask(1001L, "755A");
        Intent intent = new Intent(app, ManualInputActivity.class).putExtra("driver_task_local", task);
        ManualInputActivity screen = Robolectric.buildActivity(ManualInputActivity.class, intent).setup().get();

        ((EditText) screen.findViewById(R.id.vehicle_code_input)).setText("粤b12345");
        // The code was typed with a lower-case letter; the assertions expect it upper-cased in the
        // check request and in the stored log.
        screen.findViewById(R.id.submit_button).performClick();

        AtomicReference<Intent> opened = new AtomicReference<>();
        // updateAndGet keeps the first non-null intent, because getNextStartedActivity removes it
        // from the queue and a later call would return null.
        assertTrue(services.runUntil(() -> opened.updateAndGet(
                found -> found != null ? found : shadowOf(screen).getNextStartedActivity()) != null));
        assertEquals(TaskOperationActivity.class.getName(), opened.get().getComponent().getClassName());
        DriverTaskLocal handedOff = (DriverTaskLocal) opened.get().getSerializableExtra("driver_task_local");
        // The task handed to the next screen already carries the running state.
        assertEquals(TaskStateType.Running.type, handedOff.getState());

        assertEquals("粤B12345", backend.requests("/resource/driverTaskLog/check/myVehicle").get(0).json()
                .get("vehicleCode").getAsString());
        // driverTaskLog is sent as a JSON string inside the JSON body, so it is parsed a second
        // time.
        JsonObject sentLog = new JsonParser().parse(backend.requests("/resource/driverTaskLog/uploadDriverTaskLog")
                .get(0).json().get("driverTaskLog").getAsString()).getAsJsonObject();
        assertEquals(1001L, sentLog.get("driverTaskId").getAsLong());
        // The log names child task 100101 along with its parent task 1001.
        assertEquals(100101L, sentLog.get("childTaskId").getAsLong());
        // operateType is the ordinal of TaskOperateType.Accept, so reordering that enum changes
        // what is sent.
        assertEquals(TaskOperateType.Accept.ordinal(), sentLog.get("operateType").getAsInt());

        // The local copy is switched to running as well, not only the copy passed on.
        assertEquals(TaskStateType.Running.type, DatabaseHelper.getInstance().getDriverTaskLocal(1001L, "755A").getState());
        List<DriverTaskLogResult> logs = DatabaseHelper.getInstance().queryDriverTaskLogs(1001L, "755A");
        // Exactly one log is stored, holding the upper-cased code.
        assertEquals(1, logs.size());
        assertEquals("粤B12345", logs.get(0).getVehicleCode());
        Intent refresh = null;
        // Keeps the last broadcast with the refresh action; if none matched, refresh stays null
        // and the test fails on the next line.
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            refresh = "BROADCAST_FOR_TASK_START_REFRESH_LIST".equals(broadcast.getAction()) ? broadcast : refresh;
        }
        assertEquals(1001L, refresh.getLongExtra("driverTaskId", 0));
    }

    @Test
    public void typedVehicleCodeStartsACustomizeTaskFromItsTemplate() throws Exception {
        // The template is built in memory; its fields and the copilot extra are all the screen
        // starts from.
        CustomizeTaskTemplateResult template = new CustomizeTaskTemplateResult();
        template.setSerial("TPL1");
        template.setUserName("siji");
        template.setOriginCode("755A");
        template.setDestinationCode("020B");
        template.setMiles(140);
        Intent intent = new Intent(app, CustomizeTaskManualInputActivity.class).putExtra("customize_task", template)
                .putExtra("copilot_employee_code", "siji2");
        CustomizeTaskManualInputActivity screen =
                Robolectric.buildActivity(CustomizeTaskManualInputActivity.class, intent).setup().get();

        ((EditText) screen.findViewById(R.id.vehicle_code_input)).setText("粤B12345");
        screen.findViewById(R.id.submit_button).performClick();

        // This flow is complete when the screen finishes; only then is its started intent read.
        assertTrue(services.runUntil(() -> screen.isFinishing()));
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(CustomizeHandOffActivity.class.getName(), opened.getComponent().getClassName());
        CustomizeTaskResult task = (CustomizeTaskResult) opened.getSerializableExtra("customize_task");
        JsonObject sent = backend.requests("/resource/customizeTask/saveCustomizeTaskAndStartLog").get(0).json();
        // The new task's serial from the intent must match the one the backend received.
        assertEquals(task.getSerial(), sent.get("serial").getAsString());
        assertEquals("siji2", sent.get("copilot").getAsString());
        // customizeTaskLog is a JSON string nested in the body; its scannedCode carries the
        // upper-cased vehicle code.
        assertEquals("粤B12345", new JsonParser().parse(sent.get("customizeTaskLog").getAsString())
                .getAsJsonObject().get("scannedCode").getAsString());
        // The stored task is looked up by the same serial and carries the vehicle code.
        assertEquals("粤B12345", DatabaseHelper.getInstance().getCustomizeTask(task.getSerial()).getVehicleCode());
        // Exactly one start log is stored with it.
        assertEquals(1, DatabaseHelper.getInstance().getCustomizeTaskLogs(task.getSerial()).size());
    }

    /** The task as the start screen (TryStartingTaskActivity) loads it before opening the scan. */
    private DriverTaskLocal fetchTask(long id, String deptCode) throws Exception {
        // Fetches the task through the app's query request rather than building it by hand.
        AtomicReference<ApiResponse> reply = new AtomicReference<>();
        new DriverTaskQueryRequest(app).setQueryParams(String.valueOf(id), deptCode)
                .setSuccessListener(reply::set).execute();
        assertTrue(services.runUntil(() -> reply.get() != null));
        DriverTaskWithStateArray found = (DriverTaskWithStateArray) JsonUtils.fromJson(reply.get().body,
                TypeToken.get(DriverTaskWithStateArray.class));
        // The converter takes a list, so the single task is wrapped, and the first result is
        // returned.
        return DriverTaskLocal.convertFromDriverTaskWithStateArray(Collections.singletonList(found)).get(0);
    }
}
