/*
 * Stand-in for the app's back-end server (the manifest's HTTP_SERVER, IMAGE_SERVER and Inform_host), which can't be had here.
 * A JDK HttpServer on 127.0.0.1 that answers the app's JSON POSTs (headers token, appUserName, apiVersion) from data it holds:
 * the collections seeded from stubs/backend-data/<collection>.json (a JSON array of records each; a string "now+2h" / "now-3d" /
 * "now+30m" stands for that time in epoch milliseconds, and "{server}" for the stand-in's own address) and changed by what the
 * app posts. The files in stubs/backend-data/files/ are served by GET /img/{file name}.
 * Answers: HTTP 200 {"success":true,"obj":...} or {"success":false,"obj":null,"errorCode":...,"errorMessage":...}; an unknown
 * token on a path that needs one gets HTTP 401 {"errorCode":"09020101"}. The updater SDK's paths (/amp-core/) answer in its
 * envelope: "data" in place of "obj". A GET's params are its URL query; a route that stands for another server (the upgrade
 * server) answers in that server's own form, without the envelope. An upload (raw bytes, metadata in the ehead header) is kept
 * under its fileId and served back by GET /img/{fileId}; GET /base/appHtmlDefine/getHtmlByAppId.pub answers the seeded page
 * (appHtmls) of the queried type and app id as text/html, 404 when none. Every request is kept in requests() for tests.
 * In-process: StubBackend.start(0) (a free port; url() gives the base URL), stop(). Shell: main [port, default 18080] [data dir].
 */
package com.sf.stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubBackend {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Random RANDOM = new Random();
    private static final Pattern RELATIVE_TIME = Pattern.compile("now([+-]\\d+)([mhd])");
    private static final String TASKS = "driverTasks";
    private static final String FEEDBACK = "feedbacks";

    private static final String HTML_PAGES = "/base/appHtmlDefine/getHtmlByAppId.pub";

    private static final String CONTESTS = "contests";
    private static final String QUOTES = "quotes";
    /** The contest statuses of a carrier's bid: quoted (已竞价) and given up (弃标). */
    private static final int QUOTED = 2;
    private static final int GIVEN_UP = 9;

    private static final String SUPPLIERS = "suppliers";
    /** A carrier application's status awaiting approval (等待注册审批, WaitRegisterApprove). */
    private static final int AWAITING_APPROVAL = 4;

    private static final String LINES = "preferenceLines";
    private static final String VEHICLE_CHOICES = "vehicleChoices";

    private static final String SWAP_APPLICATIONS = "swapApplications";
    /** The operationType of a start examine and of a collect (收车) one. */
    private static final int START_EXAMINE = 0;
    private static final int COLLECT_EXAMINE = 2;

    private static final String VEHICLES = "carrierVehicles";
    private static final String DRIVERS = "carrierDrivers";
    /** The task states of a stop awaiting approval and of a task the SF carrier handed to outsourcing. */
    private static final int STOP_AWAITING = 10;
    private static final int OUTSOURCED = 9;
    private static final String TEMPLATES = "customizeTaskTemplates";
    private static final String CUSTOMIZE_TASKS = "customizeTasks";

    private static final String VEHICLE_CHECKS = "vehicleChecks";
    private static final String SELFCHECKS = "vehicleSelfchecks";

    /** One request as it arrived. */
    public static class Request {
        public final String path;
        public final Map<String, String> headers;
        public final String body;

        Request(String path, Map<String, String> headers, String body) {
            this.path = path;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            return headers.get(name);
        }

        public JsonObject json() {
            return params(body);
        }
    }

    /** A business failure: HTTP 200 with success false. */
    static class Failure extends Exception {
        final String code;

        Failure(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** An answer sent as it is, without the {success, obj} envelope (another server's own form). */
    static class Bare {
        final JsonObject json;

        Bare(JsonObject json) {
            this.json = json;
        }
    }

    /** Answers one route: params are the posted JSON, user the account of the token (null on public paths). */
    interface Handler {
        Object handle(JsonObject params, String user) throws Failure;
    }

    /** A condition on a stored record, given the posted params. */
    interface Filter {
        boolean test(JsonObject params, JsonObject record);
    }

    private static class Route {
        final boolean needsToken;
        final Handler handler;

        Route(boolean needsToken, Handler handler) {
            this.needsToken = needsToken;
            this.handler = handler;
        }
    }

    private final Map<String, List<JsonObject>> data = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private HttpServer server;
    private boolean echo;
    /** Uploaded files by fileId, and the raw body of the request being answered (an upload's bytes). */
    private final Map<String, byte[]> files = new HashMap<>();
    private byte[] rawBody;

    public static StubBackend start(int port) throws IOException {
        return start(port, new File("stubs/backend-data"));
    }

    public static StubBackend start(int port, File dataDir) throws IOException {
        StubBackend backend = new StubBackend();
        backend.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        backend.load(dataDir);
        backend.routes();
        backend.server.createContext("/", backend::exchange);
        backend.server.start();
        return backend;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        StubBackend backend = args.length > 1 ? start(port, new File(args[1])) : start(port);
        backend.echo = true;
        System.out.println("back-end stand-in on " + backend.url());
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** Every request received so far, oldest first. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public List<Request> requests(String path) {
        List<Request> found = new ArrayList<>();
        for (Request request : requests()) {
            if (request.path.equals(path)) {
                found.add(request);
            }
        }
        return found;
    }

    // ---- the route table ----

    private void routes() {
        route("/user/auth/login", false, this::login);
        route("/resource/verificationCode/generate", false, this::generateCode);

        // A driver's tasks: the posted username drives the task or is its copilot, and the task starts between the posted dates.
        Filter mine = posted("username", "mainDriverAccount", "copilotAccount");
        Filter dates = between("startDate", "endDate", "startDate");
        Filter open = fixed("state", 1, 2);
        Filter finished = fixed("state", 3);
        route("/resource/driverTask/driver/pending", true, query(TASKS, mine, dates, open));
        route("/resource/driverTask/driver/countPendingAndAllFinish", true, (params, user) -> {
            JsonObject counts = new JsonObject();
            counts.addProperty("pendingCount", select(TASKS, params, mine, dates, open).size());
            return counts;
        });
        route("/resource/driverTask/driver/allFinish", true, query(TASKS, mine, dates, finished));
        route("/resource/driverTask/driver/countAllFinish", true, count(TASKS, mine, dates, finished));
        route("/resource/driverTask/driver/finishAndNormal", true, query(TASKS, mine, dates, finished, fixed("isAbnormal", 0)));
        route("/resource/driverTask/driver/countFinishAndNormal", true, count(TASKS, mine, dates, finished, fixed("isAbnormal", 0)));
        route("/resource/driverTask/driver/finishAndAnormal", true, query(TASKS, mine, dates, finished, fixed("isAbnormal", 1)));
        route("/resource/driverTask/driver/countFinishAndAnormal", true, count(TASKS, mine, dates, finished, fixed("isAbnormal", 1)));
        route("/resource/driverTask/queryRevokeTasks", true, query(TASKS, mine, dates, fixed("state", 4)));
        route("/resource/driverTask/queryRevokeTasksCount", true, count(TASKS, mine, dates, fixed("state", 4)));
        route("/resource/driverTask/queryStopTasks", true, query(TASKS, mine, dates, posted("state")));
        route("/resource/driverTask/queryStopTasksCount", true, count(TASKS, mine, dates, posted("state")));
        route("/resource/driverTask/queryCancelTasks", true, query(TASKS, mine, dates, fixed("state", 7)));
        route("/resource/driverTask/queryCancelTasksCount", true, count(TASKS, mine, dates, fixed("state", 7)));
        route("/resource/driverTask/queryDriverTaskByTaskId", true,
                get(TASKS, "任务不存在", posted("driverTaskId", "id"), posted("deptCode")));

        // Accepting a task: the vehicle (its plate or its bar code) must be one a task names; a customize task is stored (with its
        // start log) as posted.
        Filter knownVehicle = posted("vehicleCode", "vehicleNumber", "vehicleCode");
        route("/resource/driverTaskLog/check/myVehicle", true, exists(TASKS, "车辆不存在", knownVehicle));
        route("/resource/driverTaskLog/check/sfVehicle", true, exists(TASKS, "车辆不存在", knownVehicle));
        route("/resource/driverTaskLog/check/checkCustomizeVehicle", true, exists(TASKS, "车辆不存在", knownVehicle));
        route("/resource/customizeTask/saveCustomizeTaskAndStartLog", true, save("customizeTasks", "serial"));

        route("/resource/allVehicle/queryDicList", true, query("dictionaries", posted("dataType")));
        route("/resource/allVehicle/queryWeightList", true, query("weights"));

        // What the background upload cycle (MinutelyTask) sends: each post is stored as it came.
        route("/resource/driverTaskLog/uploadDriverTaskLog", true, this::uploadTaskLog);
        route("/resource/driverTaskLog/saveAllLogInfo", true, save("taskOperateLogs", "id"));
        route("/resource/changeShifts/saveChangeShiftsNew", true, save("changeShifts", "id"));
        route("/appGps/appGps/upload", true, save("gpsUploads", "id"));
        route("/resource/abnormityReport/saveAbnormityReport", true, save("abnormityReports", "id"));
        route("/resource/vehicleExamineService/save", true, save("vehicleExamines", "id"));
        route("/resource/customizeTaskTemplate/save", true, this::saveTemplate);
        route("/resource/customizeTaskLog/saveCustomizeTaskLog", true, this::saveCustomizeTaskLog);
        route("/resource/customizeAbnormityReportService/save", true, save("customizeAbnormityReports", "id"));
        route("/resource/threeCheck/saveThreeCheck", true, save("threeChecks", "id"));
        route("/resource/appOperateData/upload", true, save("operateData", "id"));
        route("/resource/logInfo/saveLoginInfo", true, save("loginInfos", "id"));

        // Settings: the user's message switches, the log upload, and feedback with its handling and rating.
        Filter owner = posted("username"), appType = posted("appType");
        route("/shivaBase/msgConfig/listByUserAndApp", true, query("msgConfigs", owner, appType));
        route("/shivaBase/msgConfig/updateByUserAndApp", true, (params, user) -> {
            collection("msgConfigs").removeAll(select("msgConfigs", params, owner, appType, posted("msgCode")));
            collection("msgConfigs").add(params);
            return JsonNull.INSTANCE;
        });
        route("/img/app-log/upload", true, this::storeFile);
        route("/resource/feedbackInformation/upload", true, this::saveFeedback);
        route("/resource/feedbackInformation/queryByUsername", true, query(FEEDBACK, posted("username", "userName")));
        route("/resource/feedbackInformation/comment", true, this::rateFeedback);

        // App update: the newest seeded version for the posted one, asked by the app and by the upgrade server the config names.
        route("/resource/appVersion/updateInfo", true, (params, user) -> newestVersion(text(params, "version")));
        route("/resource/driverTask/queryAppConfig", true, query("upgradeConfigs"));
        route("/upgrade/check", false, this::upgradeCheck);

        // Registration, activation and passwords: a code must be the one /resource/verificationCode/generate issued for the mobile.
        route("/resource/registryUser/singleSupplier/registry", false, this::register);
        route("/resource/registryUser/driver/activate", false, this::setPasswordByCode);
        route("/resource/registryUser/driver/updatePassword", false, this::setPasswordByCode);
        route("/resource/modifyPassword/update", true, this::modifyPassword);

        // The updater SDK (its own envelope, "data" for "obj"): the newest version, patch (for the posted app version) and config
        // above the posted ones.
        Filter appKey = posted("appKey");
        Filter appCode = posted("appCode");
        route("/amp-core/appService/checkVersion", false, newest("sdkVersions", "versionCode", appKey, appCode));
        route("/amp-core/appService/hotfixCheck", false, newest("hotfixPatches", "hotfixVersionCode", appKey, appCode,
                posted("versionCode", "targetAppVersionCode")));
        route("/amp-core/appService/configCheck", false, newest("sdkConfigs", "configVersion", appKey, appCode, posted("configCode")));
        route("/amp-core/appService/reportTag", false, save("deviceReports", "id"));
        route("/amp-core/eventService/report", false, save("appEvents", "id"));

        // The requirement market: the carrier's admittance application, the contests (a line package's routes share a
        // transactionNo) as the user sees them with the user's quote or give-up, and the provinces with their cities.
        route("/shivaResourceBase/appSupplierService/querySupplier", true, get("suppliers", posted("username")));
        route("/resource/contestManager/queryPage", true, this::contestPage);
        route("/resource/contestManager/queryDetail", true, (params, user) -> withQuote(contest(params.get("id")), user));
        route("/resource/contestManager/queryPackageDetail", true, this::packageRoutes);
        route("/resource/quotedPrice/quotedPrice", true, (params, user) ->
                quote(params.get("contestManagerId"), params.get("quotedPrice"), QUOTED, user));
        route("/resource/quotedPrice/editQuotedPrice", true, (params, user) ->
                quote(params.get("contestManagerId"), params.get("quotedPrice"), QUOTED, user));
        route("/resource/quotedPrice/giveupQuotedPrice", true, (params, user) ->
                quote(params.get("contestManagerId"), JsonNull.INSTANCE, GIVEN_UP, user));
        route("/resource/quotedPrice/quotedPriceLinePackage", true, this::quotePackage);
        route("/resource/quotedPrice/giveupQuotedLinePackage", true, this::giveUpPackage);
        route("/resource/allCity/getCity", true, this::cities);

        // The driver homes' start-up: the server's clock, then the task timing config; a personal driver's certificate state.
        route("/resource/driverTask/serverTime", true, this::serverTime);
        route("/resource/appConfig/taskConfig", true, query("appConfigs"));
        route("/resource/supplier/review", true, this::supplierReview);

        // Carrier admittance and booking a vehicle: the application a carrier saves, its parts updated and committed again;
        // the banks, carrier types and districts the wizard offers; the vehicles awaiting a booking, the booking addresses.
        route("/img/carrierPhoto/upload", true, this::storeFile);
        route("/shivaResourceBase/appSupplierService/getBusinessLicenseOCR", true, this::readLicence);
        route("/shivaResourceBase/appSupplierService/firstStepCheck", true, this::checkFirstStep);
        route("/shivaResourceBase/appSupplierService/saveSupplier", true, this::saveSupplier);
        route("/shivaResourceBase/appSupplierService/partUpdateSupplier", true, this::updateSupplierPart);
        route("/shivaResourceBase/appSupplierService/commitSupplier", true, (params, user) -> awaitApproval(supplier(params)));
        route("/shivaResourceBase/baseCfgService/getBankData", true, query("banks", like("q", "banka")));
        route("/shivaResourceBase/baseCfgService/getAllSupplierType", true, query("supplierTypes"));
        route("/shivaResourceBase/fixVehicleBookSupplier/queryDistrictInfo", true, this::cities);
        route("/shivaResourceBase/fixVehicleBookSupplier/queryAwaitBookList", true,
                query("awaitBookVehicles", posted("userName"), posted("vehicleProperty"), like("vehicleCode")));
        route("/shivaResourceBase/fixVehicleBookSupplier/queryBookAddressDetails", true,
                query("bookAddresses", posted("cityCode"), posted("vehicleProperty")));
        route("/shivaResourceBase/fixVehicleBookSupplier/saveVehicleBookinfo", true, save("vehicleBooks", "id"));

        // My information, finance and market preferences: the certificate pictures (pending review once saved), the user's
        // bills, and the market lines and vehicle choices stored per userCode.
        route("/resource/supplier/saveSupplierInformation", true, this::saveSupplierInformation);
        route("/resource/supplier/querySupplierInformation", true, get("supplierInformations", posted("username")));
        route("/resource/bill/extranlly/query", true, query("bills", posted("username")));
        route("/resource/bill/queryByDriverTaskId", true, get("bills", "账单不存在", posted("driverTaskId")));
        Filter userCode = posted("userCode");
        route("/resource/preferences/queryLine", true, query(LINES, userCode));
        route("/resource/preferences/updateLine", true, this::saveLine);
        route("/resource/preferences/deleteLine", true, (params, user) -> {
            if (!collection(LINES).removeAll(select(LINES, params, posted("id"), userCode))) {
                throw new Failure("404", "线路不存在");
            }
            return JsonNull.INSTANCE;
        });
        route("/resource/preferences/queryVehicle", true, this::vehiclePreferences);
        route("/resource/preferences/updateVehicle", true, (params, user) -> {
            collection(VEHICLE_CHOICES).removeAll(select(VEHICLE_CHOICES, params, posted("type"), userCode));
            collection(VEHICLE_CHOICES).add(params);
            return JsonNull.INSTANCE;
        });

        // Swapping the vehicle: a swap runs the task on the new vehicle, an abnormal one awaits approval (changeAuditStatus 1)
        // until checked, then the restart (0); miles from the examines and shift changes saved; temporary vehicles as posted.
        route("/resource/vehicleExamineService/queryLastReceiverMiles", true, this::lastReceiverMiles);
        route("/resource/vehicleExamineService/queryByTaskIdAndStartMiles", true, this::startMiles);
        route("/resource/changeVehicle/out/normalExchange", true, this::swapVehicle);
        route("/resource/changeVehicle/inner/normalExchange", true, this::swapVehicle);
        route("/resource/changeVehicle/inner/abnormalExchangeApply", true, this::applyForSwap);
        route("/resource/changeVehicle/inner/exchangeCheck", true, this::checkSwap);
        route("/resource/changeVehicle/queryApplyInfo", true, get(SWAP_APPLICATIONS, posted("taskId"), posted("deptCode")));
        route("/resource/changeVehicle/inner/restart", true, (params, user) -> {
            task(params, "taskId").addProperty("changeAuditStatus", 0);
            return save("swapRestarts", "id").handle(params, user);
        });
        route("/resource/allVehicle/uploadTempVehicleData", true, save("tempVehicles", "id"));

        // Carrier dispatch: the carrier's task lists (its userName is a task's carrierUserName; state -1 is every state), its
        // own and hired vehicles and drivers, assigning, stop and its repeal, the SF carrier's transfer to outsourcing and its
        // approval of an abnormal vehicle swap.
        Filter carrier = posted("userName", "carrierUserName");
        Filter inState = (params, task) -> number(params, "state") == -1 || same(task.get("state"), params.get("state"));
        route("/resource/driverTask/extranlly/queryByExecuteStateAndExtranllyUserPaging", true, query(TASKS, carrier, dates, inState));
        route("/resource/driverTask/extranlly/count", true, count(TASKS, carrier, dates, inState));
        route("/resource/driverTask/extranlly/queryByUserName", true, query(TASKS, carrier, dates));
        route("/resource/driverTask/sf/queryByExecuteStateAndSfUserPaging", true, query(TASKS, carrier, dates, inState));
        route("/resource/driverTask/sf/count", true, count(TASKS, carrier, dates, inState));
        route("/resource/driverTask/sf/queryByUserName", true, query(TASKS, carrier, dates));
        route("/resource/driverTask/queryTaskBymotorcadeIdsAndCheckStatus", true, this::swapsToApprove);
        Filter ownedBy = posted("userName", "ownerUserName"), motorcade = posted("motorcadeCode");
        route("/resource/allVehicle/myVehicle", true, query(VEHICLES, ownedBy, posted("vehicleCode", "number")));
        route("/resource/allVehicle/motorcade", true, query(VEHICLES, motorcade, posted("vehicleCode", "number")));
        route("/resource/vehicleAvailableService/queryVehicleAvailable", true, query(VEHICLES, motorcade, posted("vehicleNumber")));
        route("/resource/allDriver/myDriver", true, query(DRIVERS, ownedBy, posted("driverName", "name")));
        route("/resource/allDriver/motorcade", true, query(DRIVERS, ownedBy, motorcade, posted("driverName", "name")));
        route("/resource/extranllyInfo/my/vehicleByCode", true, (params, user) -> outsideVehicle(params));
        route("/resource/extranllyInfo/my/vehicle", true, this::hireVehicle);
        route("/resource/extranllyInfo/motorcade/vehicle", true, this::hireVehicle);
        route("/resource/extranllyInfo/my/driver", true, this::hireDriver);
        route("/resource/extranllyInfo/motorcade/driver", true, this::hireDriver);
        route("/resource/extranllyInfo/queryDriver", true, this::userByPhone);
        route("/resource/taskAssignment/assignmentTask", true, this::assignTask);
        route("/resource/driverTask/stop", true, this::applyStop);
        route("/resource/driverTask/cancelStop", true, this::repealStop);
        route("/resource/driverTask/selfTransferToOutsourcing", true, (params, user) -> {
            moveTo(task(params, "taskId"), OUTSOURCED);
            return save("outsourcingTransfers", "taskId").handle(params, user);
        });

        // Running a task: its logs and its vehicle examines and shift changes as the app sent them (or seeded), the stop's
        // electronic fence, whether it may be force-ended; the driver's vehicles under check and a vehicle's last three-check.
        Filter task = posted("taskId"), dept = posted("deptCode");
        route("/resource/driverTaskLog/searchByDriverTaskId", true,
                (params, user) -> unpack("driverTaskLogs", "driverTaskLog", params, posted("driverTaskId"), dept));
        route("/resource/vehicleExamineService/queryByTaskIdAndTaskType", true,
                (params, user) -> unpack("vehicleExamines", "vehicleExamine", params, task, dept));
        route("/resource/changeShifts/queryByTaskId", true,
                (params, user) -> unpack("changeShifts", "changeShifts", params, task, dept));
        route("/resource/driverTaskLog/getEleFenceInfo", true, this::fence);
        // the driver may force-end a task once it is cancelled (state 7)
        route("/resource/driverTask/queryIsCancel", true, (params, user) ->
                number((JsonObject) get(TASKS, "任务不存在", posted("taskId", "id"), dept).handle(params, user), "state") == 7);
        route("/resource/checkVehicle/queryVehicleCheckList", true, query(VEHICLE_CHECKS, posted("userName", "username")));
        route("/resource/threeCheck/queryByVehicleCode", true, this::lastThreeCheck);

        // Customize tasks: the user's templates by serial, department addresses, the copilot check, the user's customize
        // tasks (running until a finish log arrives) and a task's logs, examines, shift changes and abnormity reports.
        Filter serial = posted("serial");
        Filter driving = posted("userName", "userName", "copilot");
        Filter running = fixed("taskState", 2);
        Filter startLogged = (params, record) -> record.has("customizeTaskLog");
        route("/resource/customizeTaskTemplate/queryByUserName", true, query(TEMPLATES, posted("userName")));
        route("/resource/customizeTaskTemplate/update", true, (params, user) -> {
            exists(TEMPLATES, "EMPTY", serial).handle(params, user);
            return save(TEMPLATES, "serial").handle(params, user);
        });
        route("/resource/customizeTaskTemplate/delete", true, (params, user) -> {
            if (remove(collection(TEMPLATES), "serial", text(params, "serial")) == 0) {
                throw new Failure("404", "EMPTY");
            }
            return JsonNull.INSTANCE;
        });
        route("/resource/customizeTaskTemplate/queryStateBySerial", true, (params, user) -> {
            JsonObject state = new JsonObject();
            state.addProperty("isDelete", select(TEMPLATES, params, serial).isEmpty());
            state.addProperty("isExecuting", !select(CUSTOMIZE_TASKS, params, driving, running).isEmpty());
            return state;
        });
        route("/resource/departmentAddress/getByDeptCode", true, (params, user) -> department(text(params, "deptCode")));
        // true when no user has the name: the app asks for the copilot again on true
        route("/resource/allDriver/queryUserHasExist", true,
                (params, user) -> select("users", params, posted("userName", "username")).isEmpty());
        route("/resource/customizeTask/queryExecutingTask", true, query(CUSTOMIZE_TASKS, driving, running));
        route("/resource/customizeTask/queryExecuteAndCompleteTask", true, query(CUSTOMIZE_TASKS, driving));
        route("/resource/customizeTaskLog/queryByTaskSerial", true, (params, user) -> {
            List<JsonObject> logs = unpack(select(CUSTOMIZE_TASKS, params, serial, startLogged), "customizeTaskLog");
            logs.addAll(unpack(collection("customizeTaskLogs"), "customizeTaskLog"));
            return select(logs, params, serial);
        });
        Filter taskSerial = posted("taskSerial");
        route("/resource/vehicleExamineService/queryByTaskSerialAndTaskType", true,
                (params, user) -> unpack("vehicleExamines", "vehicleExamine", params, taskSerial));
        route("/resource/vehicleExamineService/queryByTaskSerialAndStartMiles", true, this::shiftMiles);
        route("/resource/changeShifts/queryByTaskSerial", true,
                (params, user) -> unpack("changeShifts", "changeShifts", params, taskSerial));
        route("/resource/customizeAbnormityReportService/queryByTaskId", true, (params, user) ->
                unpack("customizeAbnormityReports", "customizeTaskAbnormityReport", params, posted("driverTaskId")));

        // Driver forms: a task's abnormality reports as saved (a customize task's are above), the vehicles the driver keeps
        // under check (added, and set back to not departed), the vehicle self-checks by status with their details, and the
        // driver's submission of one for review.
        route("/resource/abnormityReport/queryAllByTaskId", true,
                (params, user) -> unpack("abnormityReports", "abnormalReport", params, posted("driverTaskId"), dept));
        route("/resource/checkVehicle/saveVehicle", true, this::saveVehicleCheck);
        route("/resource/checkVehicle/updateState", true, (params, user) -> {
            for (JsonObject vehicle : select(VEHICLE_CHECKS, params, posted("userName", "username"), posted("vehicleCode"))) {
                vehicle.remove("checkType");
            }
            return JsonNull.INSTANCE;
        });
        route("/shivaResourceBase/fixVehicleSelfcheckSupplier/querySelfcheckListByParams", true, this::selfcheckPage);
        route("/shivaResourceBase/fixVehicleSelfcheckSupplier/loadSelfcheckDetail", true, (params, user) -> {
            JsonObject selfcheck = selfcheck(params);
            JsonObject detail = new JsonObject();
            detail.add("vehicleSelfCheckInfo", selfcheck);
            detail.add("vehicleSelfcheckDetails", selfcheck.get("vehicleSelfcheckDetails"));
            return detail;
        });
        route("/shivaResourceBase/fixVehicleSelfcheckSupplier/saveSelfcheck", true, this::submitSelfcheck);
        route("/img/shiva-trtms/upload", true, this::storeFile);
    }

    /**
     * An upload: the bytes are kept under the fileId of the ehead header, and GET /img/{fileId} serves them back. fileUrl is
     * the image id the app builds the address from; intranetUrl is the full address.
     */
    private Object storeFile(JsonObject ehead, String user) throws Failure {
        String fileId = text(ehead, "fileId");
        if (fileId.isEmpty()) {
            throw new Failure("400", "no fileId in ehead");
        }
        files.put(fileId, rawBody);
        JsonObject obj = new JsonObject();
        obj.addProperty("fileId", fileId);
        obj.addProperty("fileUrl", fileId);
        obj.addProperty("intranetUrl", url() + "/img/" + fileId);
        return obj;
    }

    private void route(String path, boolean needsToken, Handler handler) {
        routes.put(path, new Route(needsToken, handler));
    }

    // ---- handlers ----

    /** Checks the user's password and issues a token for the session. */
    private Object login(JsonObject params, String user) throws Failure {
        JsonObject record = account(text(params, "username"), text(params, "password"));
        if (record == null) {
            throw new Failure("09020601", "用户名或密码错误");
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, text(record, "username"));
        JsonObject obj = new JsonObject();
        obj.addProperty("username", text(record, "username"));
        obj.addProperty("id", text(record, "username") + text(record, "phone"));
        obj.addProperty("token", token);
        obj.add("driver", record.get("driver"));
        obj.add("vehicleOwner", record.get("vehicleOwner"));
        return obj;
    }

    /** The user with the name and password, null when none. */
    private JsonObject account(String username, String password) {
        for (JsonObject record : collection("users")) {
            if (text(record, "username").equals(username) && text(record, "password").equals(password)) {
                return record;
            }
        }
        return null;
    }

    /** A new six-digit code for the posted mobile number, kept (one per number) for the registration that follows. */
    private Object generateCode(JsonObject params, String user) throws Failure {
        params.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
        save("verificationCodes", "mobile").handle(params, user);
        return JsonNull.INSTANCE;
    }

    /** The server's own clock, as the app parses it. */
    private Object serverTime(JsonObject params, String user) {
        JsonObject obj = new JsonObject();
        obj.addProperty("timeStr", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())));
        return obj;
    }

    /** The posted user's certificate state ("0" none, "1" pending, "2" failed, "3" passed); no body when never reviewed. */
    private Object supplierReview(JsonObject params, String user) {
        List<JsonObject> found = select("supplierReviews", params, posted("username"));
        return found.isEmpty() ? JsonNull.INSTANCE : found.get(0).get("state");
    }

    /** The matching records, one page of them when page and pageSize are posted. */
    Handler query(final String coll, final Filter... filters) {
        return (params, user) -> {
            return page(select(coll, params, filters), params);
        };
    }

    /** One page of the records when page and pageSize are posted, else all of them. */
    private static List<JsonObject> page(List<JsonObject> found, JsonObject params) {
        int pageSize = (int) number(params, "pageSize");
        if (pageSize > 0) {
            int from = (int) Math.max(number(params, "page") - 1, 0) * pageSize;
            found = found.subList(Math.min(from, found.size()), Math.min(from + pageSize, found.size()));
        }
        return found;
    }

    Handler count(final String coll, final Filter... filters) {
        return (params, user) -> select(coll, params, filters).size();
    }

    Handler get(final String coll, final Filter... filters) {
        return (params, user) -> {
            List<JsonObject> found = select(coll, params, filters);
            return found.isEmpty() ? JsonNull.INSTANCE : found.get(0);
        };
    }

    /** The first matching record, else a business failure with the message. */
    Handler get(final String coll, final String message, final Filter... filters) {
        return (params, user) -> {
            List<JsonObject> found = select(coll, params, filters);
            if (found.isEmpty()) {
                throw new Failure("404", message);
            }
            return found.get(0);
        };
    }

    /** No answer when a record matches, else a business failure with the message. */
    Handler exists(final String coll, final String message, final Filter... filters) {
        return (params, user) -> {
            if (select(coll, params, filters).isEmpty()) {
                throw new Failure("404", message);
            }
            return JsonNull.INSTANCE;
        };
    }

    /** Stores the posted record (replacing the one with its id, or giving it a new id) and answers it. */
    Handler save(final String coll, final String idKey) {
        return (params, user) -> {
            List<JsonObject> records = collection(coll);
            if (text(params, idKey).isEmpty()) {
                long max = 0;
                for (JsonObject record : records) {
                    max = Math.max(max, number(record, idKey));
                }
                params.addProperty(idKey, max + 1);
            }
            remove(records, idKey, text(params, idKey));
            records.add(params);
            return params;
        };
    }

    /** A new feedback, stored under a new id as the history reads it: its content, unhandled and not yet rated. */
    private Object saveFeedback(JsonObject params, String user) throws Failure {
        params.add("feedbacContent", params.remove("content"));
        params.addProperty("resultType", 0);
        params.addProperty("evaluatedScore", 0);
        params.addProperty("evaluatedStatus", 0);
        return save(FEEDBACK, "id").handle(params, user);
    }

    /** The user's rating of one of their feedbacks: the score is kept and the feedback marked rated. */
    private Object rateFeedback(JsonObject params, String user) throws Failure {
        for (JsonObject record : select(FEEDBACK, params, posted("username", "userName"))) {
            if (same(record.get("id"), params.get("id"))) {
                record.add("evaluatedScore", params.get("evaluatedScore"));
                record.addProperty("evaluatedStatus", 1);
                return record;
            }
        }
        throw new Failure("404", "反馈不存在");
    }

    /** The newest seeded version ({updateType, version, url, description}); its updateType is "0" unless posted is older. */
    private JsonObject newestVersion(String posted) {
        JsonObject newest = null;
        for (JsonObject record : collection("appVersions")) {
            if (newest == null || compareVersions(text(record, "version"), text(newest, "version")) > 0) {
                newest = record;
            }
        }
        JsonObject answer = newest.deepCopy();
        if (compareVersions(posted, text(newest, "version")) >= 0) {
            answer.addProperty("updateType", "0");
        }
        return answer;
    }

    /** The upgrade server's answer to the app's GET (vercode): the newest version in that server's names, no envelope. */
    private Object upgradeCheck(JsonObject params, String user) {
        JsonObject newest = newestVersion(text(params, "vercode"));
        JsonObject answer = new JsonObject();
        answer.add("code", newest.get("updateType"));
        answer.add("versionCode", newest.get("version"));
        answer.add("downLoadUrl", newest.get("url"));
        answer.add("remark", newest.get("description"));
        return new Bare(answer);
    }

    /** The code last issued for the mobile (what its text message carries), null when none. */
    public synchronized String codeSentTo(String mobile) {
        for (JsonObject record : collection("verificationCodes")) {
            if (text(record, "mobile").equals(mobile)) {
                return text(record, "code");
            }
        }
        return null;
    }

    /** A new personal user with the mobile as user name and phone, when the code is right and the mobile not in use. */
    private Object register(JsonObject params, String user) throws Failure {
        checkCode(params);
        if (!select("users", params, posted("mobile", "username", "phone")).isEmpty()) {
            throw new Failure("400", "该手机号已注册");
        }
        JsonObject record = new JsonObject();
        record.addProperty("username", text(params, "mobile"));
        record.addProperty("password", text(params, "password"));
        record.addProperty("phone", text(params, "mobile"));
        record.addProperty("userType", 1);
        record.addProperty("driver", true);
        record.addProperty("vehicleOwner", true);
        collection("users").add(record);
        return JsonNull.INSTANCE;
    }

    /** Activation and reset: the user whose phone is the mobile gets the posted password, when the code is right. */
    private Object setPasswordByCode(JsonObject params, String user) throws Failure {
        checkCode(params);
        List<JsonObject> found = select("users", params, posted("mobile", "phone"));
        if (found.isEmpty()) {
            throw new Failure("404", "该手机号未注册");
        }
        found.get(0).add("password", params.get("password"));
        return JsonNull.INSTANCE;
    }

    /** The posted validateCode is the code issued for the posted mobile. */
    private void checkCode(JsonObject params) throws Failure {
        String code = codeSentTo(text(params, "mobile"));
        if (code == null || !code.equals(text(params, "validateCode"))) {
            throw new Failure("400", "验证码错误");
        }
    }

    /** The user's new password, when the old one is right. */
    private Object modifyPassword(JsonObject params, String user) throws Failure {
        JsonObject record = account(text(params, "userName"), text(params, "oldPassword"));
        if (record == null) {
            throw new Failure("400", "原密码错误");
        }
        record.add("password", params.get("password"));
        return JsonNull.INSTANCE;
    }

    /** A page the app shows in a WebView (GET with its query): the seeded HTML of the type and app id, null when none. */
    private byte[] htmlPage(String query) throws IOException {
        JsonObject params = query == null ? new JsonObject() : form(query);
        List<JsonObject> found =
                select("appHtmls", params, posted("appHtml.htmlType", "htmlType"), posted("appHtml.appId", "appId"));
        return found.isEmpty() ? null : text(found.get(0), "html").getBytes(StandardCharsets.UTF_8);
    }

    /** The matching record whose versionKey is the highest and above the posted one; {"upgradeType":0} when none is above. */
    Handler newest(final String coll, final String versionKey, final Filter... filters) {
        return (params, user) -> {
            JsonObject found = null;
            for (JsonObject record : select(coll, params, filters)) {
                if (number(record, versionKey) > number(params, versionKey)
                        && (found == null || number(record, versionKey) > number(found, versionKey))) {
                    found = record;
                }
            }
            JsonObject answer = found == null ? new JsonObject() : found.deepCopy();
            if (found == null) {
                answer.addProperty("upgradeType", 0);
            }
            return answer;
        };
    }

    /**
     * The contests as the user sees them, filtered by what is posted, a line package counted once (its first matching
     * route, with the number of its matching routes): {totalCount, contestManagers (one page)}.
     */
    private Object contestPage(JsonObject params, String user) {
        Filter effective = (query, contest) -> number(query, "effectiveDate") == 0
                || number(contest, "effectiveDate") <= number(query, "effectiveDate")
                && number(query, "effectiveDate") <= number(contest, "expiryDate");
        Filter preferred = (query, contest) -> !query.has("preferenceFlg") || !select("preferenceLines", contest,
                posted("originCity", "originCityCode"), posted("destCity", "destinationCityCode"),
                fixed("enableFlag", 1), fixed("userCode", user)).isEmpty();
        Filter[] filters = {posted("originCity"), posted("destCity"), among("vehicleClassify"), among("vehicleTon"),
                among("status", "contestStatus"), effective, preferred};
        List<JsonObject> rows = new ArrayList<>();
        Map<String, JsonObject> packages = new HashMap<>();
        for (JsonObject contest : collection(CONTESTS)) {
            JsonObject row = withQuote(contest, user);
            if (!matches(params, row, filters)) {
                continue;
            }
            if (number(row, "linePackageType") != 0) {
                JsonObject first = packages.get(text(row, "transactionNo"));
                if (first != null) {
                    first.addProperty("linePackageCount", number(first, "linePackageCount") + 1);
                    continue;
                }
                row.addProperty("linePackageCount", 1);
                packages.put(text(row, "transactionNo"), row);
            }
            rows.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("totalCount", rows.size());
        answer.add("contestManagers", GSON.toJsonTree(page(rows, params)));
        return answer;
    }

    /** The routes of the posted transactionNo's line package as the user sees them. */
    private Object packageRoutes(JsonObject params, String user) {
        List<JsonObject> routes = new ArrayList<>();
        for (JsonObject contest : select(CONTESTS, params, posted("transactionNo"))) {
            routes.add(withQuote(contest, user));
        }
        return routes;
    }

    /** Each route of contestManagerArr quoted at its price. */
    private Object quotePackage(JsonObject params, String user) throws Failure {
        for (JsonElement route : params.getAsJsonArray("contestManagerArr")) {
            JsonObject priced = route.getAsJsonObject();
            quote(priced.get("contestManagerId"), priced.get("quotedPrice"), QUOTED, user);
        }
        return JsonNull.INSTANCE;
    }

    /** Every route of the posted transactionNo's line package given up. */
    private Object giveUpPackage(JsonObject params, String user) throws Failure {
        for (JsonObject contest : select(CONTESTS, params, posted("transactionNo"))) {
            quote(contest.get("id"), JsonNull.INSTANCE, GIVEN_UP, user);
        }
        return JsonNull.INSTANCE;
    }

    /** The provinces with their cities, under both names the app reads them by: cityList and citys. */
    private Object cities(JsonObject params, String user) {
        List<JsonObject> provinces = new ArrayList<>();
        for (JsonObject province : collection("provinces")) {
            JsonObject both = province.deepCopy();
            both.add("citys", province.get("cityList"));
            provinces.add(both);
        }
        return provinces;
    }

    private JsonObject contest(JsonElement id) throws Failure {
        for (JsonObject contest : collection(CONTESTS)) {
            if (same(contest.get("id"), id)) {
                return contest;
            }
        }
        throw new Failure("404", "竞价不存在");
    }

    /** The contest as the user sees it: with the price and contest status of the user's quote or give-up, if any. */
    private JsonObject withQuote(JsonObject contest, String user) {
        JsonObject seen = contest.deepCopy();
        for (JsonObject quote : collection(QUOTES)) {
            if (same(quote.get("contestManagerId"), contest.get("id")) && text(quote, "username").equals(user)) {
                seen.add("price", quote.get("quotedPrice"));
                seen.add("contestStatus", quote.get("contestStatus"));
            }
        }
        return seen;
    }

    /** Stores the user's quote (or give-up) of a contest whose quoting time is on, in place of the user's earlier one. */
    private JsonObject quote(JsonElement contestId, JsonElement price, int contestStatus, String user) throws Failure {
        JsonObject contest = contest(contestId);
        long now = System.currentTimeMillis();
        if (now < number(contest, "contestStartTm") || now > number(contest, "contestDeadline")) {
            throw new Failure("400", "不在报价时间内");
        }
        JsonObject quote = new JsonObject();
        quote.add("contestManagerId", contest.get("id"));
        quote.addProperty("username", user);
        quote.add("quotedPrice", price);
        quote.addProperty("contestStatus", contestStatus);
        collection(QUOTES).removeIf(earlier -> same(earlier.get("contestManagerId"), contest.get("id"))
                && text(earlier, "username").equals(user));
        collection(QUOTES).add(quote);
        return quote;
    }

    /**
     * Reading text from a picture is not rebuilt (a plain stand-in): for a licence picture that the stand-in holds (the image
     * id of an upload of this stand-in), the licence seeded for the user answers {blName, blRegisterNumber}.
     */
    private Object readLicence(JsonObject params, String user) throws Failure {
        if (!files.containsKey(text(params, "attachBusinessLicence"))) {
            throw new Failure("400", "营业执照图片不存在");
        }
        List<JsonObject> found = select("businessLicences", params, fixed("username", user));
        if (found.isEmpty()) {
            throw new Failure("400", "无法识别营业执照");
        }
        return found.get(0);
    }

    /** The first step's licences pass unless another carrier's application holds the same business licence number. */
    private Object checkFirstStep(JsonObject params, String user) throws Failure {
        String licence = text(params.getAsJsonObject("blInfo"), "blRegisterNumber");
        for (JsonObject supplier : collection(SUPPLIERS)) {
            if (!text(supplier, "username").equals(text(params, "username"))
                    && text(supplier.getAsJsonObject("blInfo"), "blRegisterNumber").equals(licence)) {
                throw new Failure("400", "该营业执照已被其他承运商注册");
            }
        }
        return JsonNull.INSTANCE;
    }

    /** The carrier's application as posted (in place of an earlier one), created now and awaiting approval. */
    private Object saveSupplier(JsonObject params, String user) throws Failure {
        params.addProperty("createTm", System.currentTimeMillis());
        params.addProperty("status", AWAITING_APPROVAL);
        return save(SUPPLIERS, "username").handle(params, user);
    }

    /** The posted part (its fields that are sent; an unchanged picture is not) merged into the stored application. */
    private Object updateSupplierPart(JsonObject params, String user) throws Failure {
        JsonObject supplier = supplier(params);
        for (String part : new String[]{"blInfo", "rtmcInfo", "dcaInfo", "esaInfo", "otherInfo"}) {
            if (params.has(part) && params.get(part).isJsonObject()) {
                if (!supplier.has(part) || !supplier.get(part).isJsonObject()) {
                    supplier.add(part, new JsonObject());
                }
                for (Map.Entry<String, JsonElement> field : params.getAsJsonObject(part).entrySet()) {
                    if (!field.getValue().isJsonNull()) {
                        supplier.getAsJsonObject(part).add(field.getKey(), field.getValue());
                    }
                }
            }
        }
        supplier.addProperty("modifyTm", System.currentTimeMillis());
        return supplier;
    }

    /** The application committed (again): awaiting approval. */
    private JsonObject awaitApproval(JsonObject supplier) {
        supplier.addProperty("status", AWAITING_APPROVAL);
        supplier.addProperty("modifyTm", System.currentTimeMillis());
        return supplier;
    }

    /** The stored application of the posted username. */
    private JsonObject supplier(JsonObject params) throws Failure {
        List<JsonObject> found = select(SUPPLIERS, params, fixed("username", text(params, "username")));
        if (found.isEmpty()) {
            throw new Failure("404", "未找到入驻申请");
        }
        return found.get(0);
    }

    /** The back office's verdict on the user's application (a reviewer's work on the web, not the app's): status and reason. */
    public synchronized void review(String username, int status, String checkDeclare) {
        for (JsonObject supplier : select(SUPPLIERS, new JsonObject(), fixed("username", username))) {
            supplier.addProperty("status", status);
            supplier.addProperty("checkDeclare", checkDeclare);
        }
    }

    /** When the key is posted (not empty), the record's field (the key itself when none is named) contains its text. */
    static Filter like(final String key, final String... field) {
        return (params, record) -> text(record, field.length == 0 ? key : field[0]).contains(text(params, key));
    }

    /** A normal swap, stored as posted; the task runs on its changeVehicle from now on. Answers the task. */
    private Object swapVehicle(JsonObject params, String user) throws Failure {
        JsonObject task = task(params, "taskId");
        save("vehicleSwaps", "id").handle(params, user);
        task.add("vehicleNumber", params.get("changeVehicle"));
        return task;
    }

    /** An abnormal swap's application, in place of the task's earlier one: the task awaits its approval. */
    private Object applyForSwap(JsonObject params, String user) throws Failure {
        JsonObject task = task(params, "taskId");
        collection(SWAP_APPLICATIONS).removeAll(select(SWAP_APPLICATIONS, params, posted("taskId"), posted("deptCode")));
        params.addProperty("checkStatus", 1);
        task.addProperty("changeAuditStatus", 1);
        return save(SWAP_APPLICATIONS, "id").handle(params, user);
    }

    /** The decision on the task's application (checkStatus 2 approved, 3 refused) with the vehicle chosen for it. */
    private Object checkSwap(JsonObject params, String user) throws Failure {
        JsonObject task = task(params, "taskId");
        JsonObject application = (JsonObject) get(SWAP_APPLICATIONS, "换车申请不存在", posted("taskId"), posted("deptCode"))
                .handle(params, user);
        application.add("checkStatus", params.get("checkStatus"));
        application.add("changeVehicle", params.get("changeVehicle"));
        application.add("checkUser", params.get("username"));
        task.add("changeAuditStatus", params.get("checkStatus"));
        if (number(params, "checkStatus") == 2) {
            task.add("vehicleNumber", params.get("changeVehicle"));
        }
        return application;
    }

    /** {endMileage} of the last collect examine saved for the posted vehicleCode; no body when none. */
    private Object lastReceiverMiles(JsonObject params, String user) {
        JsonObject miles = null;
        for (JsonObject examine : unpack("vehicleExamines", "vehicleExamine", params,
                posted("vehicleCode"), fixed("operationType", COLLECT_EXAMINE))) {
            miles = new JsonObject();
            miles.add("endMileage", examine.get("endMileage"));
        }
        return miles == null ? JsonNull.INSTANCE : miles;
    }

    /**
     * The task's {startShiftsMiles, changeShiftsMiles}: the driver took the vehicle over at the start examine's miles, or at
     * the last shift change's, which are also the miles handed over; 0 when none.
     */
    private Object startMiles(JsonObject params, String user) {
        Filter[] ofTask = {posted("taskId"), posted("deptCode")};
        JsonObject miles = new JsonObject();
        miles.addProperty("startShiftsMiles", 0);
        miles.addProperty("changeShiftsMiles", 0);
        for (JsonObject examine : unpack("vehicleExamines", "vehicleExamine", params,
                posted("taskId"), posted("deptCode"), fixed("operationType", START_EXAMINE))) {
            miles.add("startShiftsMiles", examine.get("startMileage"));
        }
        for (JsonObject change : unpack("changeShifts", "changeShifts", params, ofTask)) {
            miles.add("startShiftsMiles", change.get("changeMiles"));
            miles.add("changeShiftsMiles", change.get("changeMiles"));
        }
        return miles;
    }

    /** The carrier's tasks whose vehicle swap is in one of the posted audit states, in the names the approval list reads. */
    private Object swapsToApprove(JsonObject params, String user) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject task : select(TASKS, params, posted("motorcadeName", "carrierUserName"),
                among("changeAuditStatuses", "changeAuditStatus"))) {
            JsonObject row = task.deepCopy();
            row.add("lineDistance", task.get("totalMiles"));
            row.add("loadCapacity", task.get("capacityWeight"));
            row.add("planSendTime", task.get("startDate"));
            row.add("planArriveTime", task.get("endDate"));
            rows.add(row);
        }
        return rows;
    }

    /** The task whose id is posted under the key, in the posted deptCode. */
    private JsonObject task(JsonObject params, String key) throws Failure {
        return (JsonObject) get(TASKS, "任务不存在", posted(key, "id"), posted("deptCode")).handle(params, null);
    }

    /** A task log, stored as posted; the accept log (operateType 0) sets the pending task it names running. */
    private Object uploadTaskLog(JsonObject params, String user) throws Failure {
        JsonObject log = params(text(params, "driverTaskLog"));
        if (number(log, "operateType") == 0) {
            for (JsonObject task : select(TASKS, params, fixed("id", number(log, "driverTaskId")), posted("deptCode"),
                    fixed("state", 1))) {
                moveTo(task, 2);
            }
        }
        return save("driverTaskLogs", "id").handle(params, user);
    }

    /** The task enters the state, which ends its list of states. */
    private static void moveTo(JsonObject task, int state) {
        task.addProperty("state", state);
        task.getAsJsonArray("states").add(state);
    }

    /**
     * Puts the posted vehicle, main driver and copilot (with their sources) on the task, an unassigned one becoming pending.
     * Unless forceAssign is posted, a driver already on another open task of an overlapping time is refused: -100 for the
     * main driver, -101 for the copilot.
     */
    private Object assignTask(JsonObject params, String user) throws Failure {
        JsonObject task = task(params, "driverTaskId");
        JsonObject vehicle = params.getAsJsonObject("vehicle");
        JsonObject main = params.getAsJsonObject("mainDriver");
        JsonObject copilot = params.get("copilot") instanceof JsonObject ? params.getAsJsonObject("copilot") : new JsonObject();
        if (!params.get("forceAssign").getAsBoolean()) {
            refuseBusy(task, main, "-100");
            refuseBusy(task, copilot, "-101");
        }
        task.add("vehicleId", vehicle.get("id"));
        task.add("vehicleNumber", vehicle.get("number"));
        task.add("vehicleTon", vehicle.get("weight"));
        task.add("effectLoadCapacity", vehicle.get("effectLoadCapacity"));
        task.add("reason", vehicle.get("reason"));
        task.add("vehicleSource", params.get("vehicleSource"));
        task.add("outVehicleSource", params.get("outVehicleSource"));
        task.add("driverId", main.get("id"));
        task.add("mainDriverName", main.get("name"));
        task.add("mainDriverAccount", main.get("userName"));
        task.add("mainDriverTel", main.get("telephone"));
        task.add("driverType", main.get("type"));
        task.add("mainDriverSource", params.get("mainDriverSource"));
        task.add("copilotId", copilot.get("id"));
        task.add("copilotName", copilot.get("name"));
        task.add("copilotAccount", copilot.get("userName"));
        task.addProperty("copilotType", number(copilot, "type"));
        task.add("copilotDriverSource", params.get("copilotDriverSource"));
        if (number(task, "state") == 0) {
            moveTo(task, 1);
        }
        return JsonNull.INSTANCE;
    }

    private void refuseBusy(JsonObject task, JsonObject driver, String code) throws Failure {
        String account = text(driver, "userName");
        for (JsonObject other : collection(TASKS)) {
            boolean open = number(other, "state") == 1 || number(other, "state") == 2;
            boolean drives = account.equals(text(other, "mainDriverAccount")) || account.equals(text(other, "copilotAccount"));
            if (other != task && open && drives && !account.isEmpty() && number(other, "startDate") < number(task, "endDate")
                    && number(task, "startDate") < number(other, "endDate")) {
                throw new Failure(code, text(driver, "name") + "在同一时段已有任务");
            }
        }
    }

    /** A stop application: the task awaits its approval, and the application (remark, address) is kept. */
    private Object applyStop(JsonObject params, String user) throws Failure {
        JsonObject task = task(params, "id");
        moveTo(task, STOP_AWAITING);
        task.addProperty("approvalStatus", 0);
        return save("stopApplications", "id").handle(params, user);
    }

    /** The repeal of the task's stop application awaiting approval: the task goes back to its state before it. */
    private Object repealStop(JsonObject params, String user) throws Failure {
        JsonObject task = task(params, "id");
        if (number(task, "state") != STOP_AWAITING) {
            throw new Failure("400", "没有待审批的中止申请");
        }
        JsonArray states = task.getAsJsonArray("states");
        states.remove(states.size() - 1);
        task.add("state", states.get(states.size() - 1));
        task.addProperty("approvalStatus", 3);
        return JsonNull.INSTANCE;
    }

    /** An outside vehicle by its posted code: the one known, else a new one whose tonnage the carrier gives (source "2"). */
    private JsonObject outsideVehicle(JsonObject params) {
        List<JsonObject> known = select("externalVehicles", params, posted("vehicleCode"));
        JsonObject vehicle = known.isEmpty() ? new JsonObject() : known.get(0).deepCopy();
        if (known.isEmpty()) {
            vehicle.add("vehicleCode", params.get("vehicleCode"));
            vehicle.addProperty("outVehicleSource", "2");
        }
        return vehicle;
    }

    /**
     * The hire of an outside vehicle for a task: kept (known from then on) with the posted tonnage in kg and load, and
     * answered with the tonnage as posted (t).
     */
    private Object hireVehicle(JsonObject params, String user) throws Failure {
        JsonObject hire = outsideVehicle(params);
        for (String key : new String[]{"driverTaskId", "deptCode", "effectLoadCapacity", "userName", "motorcadeCode"}) {
            hire.add(key, params.get(key));
        }
        JsonObject answer = hire.deepCopy();
        if (params.has("vehicleTon")) {
            answer.add("vehicleTon", params.get("vehicleTon"));
            hire.addProperty("vehicleTon", String.valueOf(Math.round(params.get("vehicleTon").getAsDouble() * 1000)));
        }
        save("externalVehicles", "vehicleCode").handle(hire, user);
        return answer;
    }

    /** The hire of an outside driver (name, or an SF employee code, and phone): kept, with the account of that phone if any. */
    private Object hireDriver(JsonObject params, String user) throws Failure {
        JsonObject driver = params.deepCopy();
        List<JsonObject> users = select("users", params, posted("phoneNumber", "phone"));
        driver.add("ownerUserName", params.get("userName"));
        driver.add("name", params.has("name") ? params.get("name") : params.get("empCode"));
        driver.add("userName", users.isEmpty() ? params.get("phoneNumber") : users.get(0).get("username"));
        driver.addProperty("type", 2);
        return save("externalDrivers", "id").handle(driver, user);
    }

    /** The user whose phone is the posted account, as {userInfo: {userName: their name}}; no body when none. */
    private Object userByPhone(JsonObject params, String user) {
        List<JsonObject> found = select("users", params, posted("account", "phone"));
        if (found.isEmpty()) {
            return JsonNull.INSTANCE;
        }
        JsonObject info = new JsonObject();
        info.add("userName", found.get(0).get("name"));
        JsonObject detail = new JsonObject();
        detail.add("userInfo", info);
        return detail;
    }

    /**
     * The records as the app sent them, filtered: the JSON text (or object) a record holds under the key read out, with the
     * record's other fields beside it (a seeded record is kept as written).
     */
    private List<JsonObject> unpack(String coll, String key, JsonObject params, Filter... filters) {
        return select(unpack(collection(coll), key), params, filters);
    }

    private static List<JsonObject> unpack(List<JsonObject> records, String key) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : records) {
            JsonElement sent = record.get(key);
            JsonObject fields = sent == null || sent.isJsonNull() ? record.deepCopy()
                    : sent.isJsonObject() ? sent.getAsJsonObject().deepCopy() : params(sent.getAsString());
            for (Map.Entry<String, JsonElement> outer : record.entrySet()) {
                if (!outer.getKey().equals(key) && !fields.has(outer.getKey())) {
                    fields.add(outer.getKey(), outer.getValue());
                }
            }
            found.add(fields);
        }
        return found;
    }

    /** Whether the posted position lies within the electronic fence of the posted child task's stop: {isRange}. */
    private Object fence(JsonObject params, String user) throws Failure {
        JsonObject task = (JsonObject) get(TASKS, "任务不存在", posted("taskId", "id"), posted("deptCode")).handle(params, user);
        for (JsonElement stop : task.getAsJsonArray("driverTaskDetailList")) {
            if (same(stop.getAsJsonObject().get("id"), params.get("childTaskId"))) {
                List<JsonObject> fences = select("departments", stop.getAsJsonObject(), posted("deptCode"));
                if (fences.isEmpty()) {
                    throw new Failure("404", "网点没有电子围栏");
                }
                JsonObject fence = fences.get(0);
                JsonObject answer = new JsonObject();
                answer.addProperty("isRange", metres(decimal(params, "latitude"), decimal(params, "longitude"),
                        decimal(fence, "latitude"), decimal(fence, "longitude")) <= decimal(fence, "radius"));
                return answer;
            }
        }
        throw new Failure("404", "子任务不存在");
    }

    /** The great-circle distance between two points in metres. */
    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** The posted vehicle's latest three-check (saved or seeded), with its items. */
    private Object lastThreeCheck(JsonObject params, String user) throws Failure {
        JsonObject last = null;
        for (JsonObject check : unpack("threeChecks", "threeCheck", params, posted("vehicleCode"))) {
            last = last == null || number(check, "checkTime") >= number(last, "checkTime") ? check : last;
        }
        if (last == null) {
            throw new Failure("404", "该车辆没有三检记录");
        }
        return last;
    }

    /** When the key is posted as a list, the record's field (the key itself when none is named) holds one of its values. */
    static Filter among(final String key, final String... field) {
        return (params, record) -> {
            JsonElement values = params.get(key);
            if (values == null || !values.isJsonArray()) {
                return true;
            }
            for (JsonElement value : values.getAsJsonArray()) {
                if (same(record.get(field.length == 0 ? key : field[0]), value)) {
                    return true;
                }
            }
            return false;
        };
    }

    /** The user's certificate pictures and address, stored for review: the user's certificate state becomes pending ("1"). */
    private Object saveSupplierInformation(JsonObject params, String user) throws Failure {
        save("supplierInformations", "username").handle(params, user);
        JsonObject review = new JsonObject();
        review.add("username", params.get("username"));
        review.addProperty("state", "1");
        save("supplierReviews", "username").handle(review, user);
        return JsonNull.INSTANCE;
    }

    /** A market line of the posted userCode: a new one (id -1) gets a new id, another replaces the line of its id. */
    private Object saveLine(JsonObject params, String user) throws Failure {
        if (number(params, "id") == -1) {
            params.remove("id");
        }
        return save(LINES, "id").handle(params, user);
    }

    /**
     * {list}: the seeded vehicle options of the posted type (1 vehicle types, valued by vehicleExtend1; 2 weights, by
     * vehicleExtend3), each with enableFlag 1 when the userCode's stored choice of that type (comma-joined) holds its value.
     */
    private Object vehiclePreferences(JsonObject params, String user) {
        List<String> chosen = new ArrayList<>();
        for (JsonObject choice : select(VEHICLE_CHOICES, params, posted("type"), posted("userCode"))) {
            chosen.addAll(Arrays.asList(text(choice, "vehicleExtendInfo").split(",")));
        }
        String valued = number(params, "type") == 1 ? "vehicleExtend1" : "vehicleExtend3";
        JsonArray list = new JsonArray();
        for (JsonObject option : select("vehicleOptions", params, posted("type"))) {
            JsonObject seen = option.deepCopy();
            seen.addProperty("enableFlag", chosen.contains(text(option, valued)) ? 1 : 0);
            list.add(seen);
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    // ---- customize tasks ----

    /** A new template, stored with its origin's department code and both departments' cities and addresses. */
    private Object saveTemplate(JsonObject params, String user) throws Failure {
        JsonObject origin = department(text(params, "originCode"));
        JsonObject destination = department(text(params, "destinationCode"));
        params.addProperty("deptCode", text(origin, "deptCode"));
        params.addProperty("originCity", text(origin, "city"));
        params.addProperty("originAddress", text(origin, "address"));
        params.addProperty("destinationCity", text(destination, "city"));
        params.addProperty("destinationAddress", text(destination, "address"));
        return save(TEMPLATES, "serial").handle(params, user);
    }

    private JsonObject department(String deptCode) throws Failure {
        for (JsonObject department : collection("departments")) {
            if (text(department, "deptCode").equalsIgnoreCase(deptCode)) {
                return department;
            }
        }
        throw new Failure("404", "网点代码不存在：" + deptCode);
    }

    /** Stores a customize task's log; a finish log (CustomizeTaskRoute.Type.Finish) finishes its task (TaskStateType.Finish). */
    private Object saveCustomizeTaskLog(JsonObject params, String user) throws Failure {
        JsonObject log = unpack(Collections.singletonList(params), "customizeTaskLog").get(0);
        if (number(log, "taskOperateType") == 2 && !text(log, "serial").isEmpty()) {
            for (JsonObject task : select(CUSTOMIZE_TASKS, log, posted("serial"))) {
                task.addProperty("taskState", 3);
            }
        }
        return save("customizeTaskLogs", "id").handle(params, user);
    }

    /**
     * The mileage at which the task's current driver took the vehicle (the last shift change's, else the start examine's)
     * and the mileage of the last shift change.
     */
    private Object shiftMiles(JsonObject params, String user) {
        JsonObject miles = new JsonObject();
        Filter taskSerial = posted("taskSerial");
        for (JsonObject start : unpack("vehicleExamines", "vehicleExamine", params, taskSerial,
                fixed("operationType", 0))) {
            miles.addProperty("startShiftsMiles", number(start, "startMileage"));
        }
        for (JsonObject shift : unpack("changeShifts", "changeShifts", params, taskSerial)) {
            long taken = number(shift, "changeMilesNew");
            miles.addProperty("changeShiftsMiles", number(shift, "changeMiles"));
            miles.addProperty("startShiftsMiles", taken > 0 ? taken : number(shift, "changeMiles"));
        }
        return miles;
    }

    /** A vehicle the driver keeps under check, a plain row of the user's vehicles: added unless the user already has it. */
    private Object saveVehicleCheck(JsonObject params, String user) {
        JsonObject vehicle = params(text(params, "vehicleCheck"));
        if (select(VEHICLE_CHECKS, vehicle, posted("username"), posted("vehicleCode")).isEmpty()) {
            collection(VEHICLE_CHECKS).add(vehicle);
        }
        return JsonNull.INSTANCE;
    }

    /** The posted user's self-checks in the posted status: {totalCount, vehicleSelfcheckInfos (one page)}. */
    private Object selfcheckPage(JsonObject params, String user) {
        List<JsonObject> found = select(SELFCHECKS, params, posted("userName"), posted("selfcheckStatus"), posted("vehicleCode"));
        JsonObject answer = new JsonObject();
        answer.addProperty("totalCount", found.size());
        answer.add("vehicleSelfcheckInfos", GSON.toJsonTree(page(found, params)));
        return answer;
    }

    private JsonObject selfcheck(JsonObject params) throws Failure {
        return (JsonObject) get(SELFCHECKS, "自检不存在", posted("selfcheckId")).handle(params, null);
    }

    /**
     * The driver's self-check with its photographed items, each with the result it was sent with, in place of the earlier ones:
     * it awaits review (status 1).
     */
    private Object submitSelfcheck(JsonObject params, String user) throws Failure {
        JsonObject selfcheck = selfcheck(params);
        JsonArray details = new JsonArray();
        for (JsonElement detail : params.getAsJsonArray("selfcheckDetailList")) {
            if (!text(detail.getAsJsonObject(), "photoPath").isEmpty()) {
                details.add(detail);
            }
        }
        selfcheck.add("vehicleSelfcheckDetails", details);
        selfcheck.addProperty("selfcheckStatus", 1);
        selfcheck.addProperty("supplierOperatorTm",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())));
        return JsonNull.INSTANCE;
    }

    // ---- filters ----

    /** When the key is posted (not empty), one of the fields (the key itself when none are named) holds its value. */
    static Filter posted(final String key, final String... fields) {
        return (params, record) -> {
            String value = text(params, key);
            if (value.isEmpty()) {
                return true;
            }
            for (String field : fields.length == 0 ? new String[]{key} : fields) {
                if (same(record.get(field), params.get(key))) {
                    return true;
                }
            }
            return false;
        };
    }

    static Filter fixed(final String field, final Object... values) {
        return (params, record) -> {
            for (Object value : values) {
                if (same(record.get(field), GSON.toJsonTree(value))) {
                    return true;
                }
            }
            return false;
        };
    }

    /** The record's field (epoch milliseconds) lies between the posted bounds; a bound not posted or 0 is open. */
    static Filter between(final String fromKey, final String toKey, final String field) {
        return (params, record) -> {
            long from = number(params, fromKey);
            long to = number(params, toKey);
            long value = number(record, field);
            return (from == 0 || value >= from) && (to == 0 || value <= to);
        };
    }

    // ---- the HTTP side ----

    private void exchange(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            headers.put(header.getKey(), header.getValue().get(0));
        }
        byte[] raw = read(exchange.getRequestBody());
        String body = new String(raw, StandardCharsets.UTF_8);
        requests.add(new Request(path, headers, body));
        if (echo) {
            System.out.println(path + " " + headers + " " + body);
        }
        if ("GET".equals(exchange.getRequestMethod()) && (path.startsWith("/img/") || path.equals(HTML_PAGES))) {
            byte[] file;
            synchronized (this) {
                file = path.startsWith("/img/") ? files.get(path.substring("/img/".length()))
                        : htmlPage(exchange.getRequestURI().getRawQuery());
            }
            if (!path.startsWith("/img/")) {
                exchange.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
            }
            exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
            if (file != null) {
                exchange.getResponseBody().write(file);
            }
            exchange.close();
            return;
        }

        int status = 200;
        JsonObject answer = new JsonObject();
        synchronized (this) {
            Route route = routes.get(path);
            String query = exchange.getRequestURI().getRawQuery();
            String user = sessions.get(headers.get("token"));
            if (route == null) {
                status = 404;
                answer.addProperty("errorCode", "404");
                answer.addProperty("message", "no route " + path);
            } else if (route.needsToken && user == null) {
                status = 401;
                answer.addProperty("errorCode", "09020101");
            } else {
                String envelope = path.startsWith("/amp-core/") ? "data" : "obj";
                try {
                    rawBody = raw;
                    String ehead = headers.get("ehead");
                    Object result = route.handler.handle(query != null ? form(query) : params(ehead != null ? ehead : body), user);
                    if (result instanceof Bare) {
                        answer = ((Bare) result).json;
                    } else {
                        answer.addProperty("success", true);
                        answer.add(envelope, GSON.toJsonTree(result));
                    }
                } catch (Failure failure) {
                    answer.addProperty("success", false);
                    answer.add(envelope, JsonNull.INSTANCE);
                    answer.addProperty("errorCode", failure.code);
                    answer.addProperty("errorMessage", failure.getMessage());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    status = 500;
                    answer.addProperty("errorCode", "500");
                }
            }
        }
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    // ---- data ----

    private void load(File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            throw new IOException("no seed data in " + dir.getAbsolutePath());
        }
        File[] served = new File(dir, "files").listFiles();
        for (File file : served != null ? served : new File[0]) {
            this.files.put(file.getName(), Files.readAllBytes(file.toPath()));
        }
        for (File file : files) {
            if (file.getName().endsWith(".json")) {
                List<JsonObject> records = collection(file.getName().replaceFirst("\\.json$", ""));
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("{server}", url());
                for (JsonElement record : new JsonParser().parse(text).getAsJsonArray()) {
                    records.add(resolveTimes(record).getAsJsonObject());
                }
            }
        }
    }

    private List<JsonObject> collection(String name) {
        List<JsonObject> records = data.get(name);
        if (records == null) {
            records = new ArrayList<>();
            data.put(name, records);
        }
        return records;
    }

    private List<JsonObject> select(String coll, JsonObject params, Filter... filters) {
        return select(collection(coll), params, filters);
    }

    private static List<JsonObject> select(List<JsonObject> records, JsonObject params, Filter... filters) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : records) {
            if (matches(params, record, filters)) {
                found.add(record);
            }
        }
        return found;
    }

    private static boolean matches(JsonObject params, JsonObject record, Filter... filters) {
        for (Filter filter : filters) {
            if (!filter.test(params, record)) {
                return false;
            }
        }
        return true;
    }

    private static int remove(List<JsonObject> records, String idKey, String id) {
        int removed = 0;
        for (Iterator<JsonObject> it = records.iterator(); it.hasNext(); ) {
            if (text(it.next(), idKey).equals(id)) {
                it.remove();
                removed++;
            }
        }
        return removed;
    }

    private static JsonElement resolveTimes(JsonElement element) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                entry.setValue(resolveTimes(entry.getValue()));
            }
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, resolveTimes(array.get(i)));
            }
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            Matcher m = RELATIVE_TIME.matcher(element.getAsString());
            if (m.matches()) {
                long unit = "m".equals(m.group(2)) ? 60000L : "h".equals(m.group(2)) ? 3600000L : 86400000L;
                return new JsonPrimitive(System.currentTimeMillis() + Long.parseLong(m.group(1)) * unit);
            }
        }
        return element;
    }

    private static JsonObject params(String body) {
        try {
            JsonElement parsed = new JsonParser().parse(body);
            if (parsed.isJsonObject()) {
                return parsed.getAsJsonObject();
            }
        } catch (RuntimeException e) {
            // not JSON: no params
        }
        return new JsonObject();
    }

    /** The fields of a URL query (a=1&b=2). */
    private static JsonObject form(String query) throws IOException {
        JsonObject params = new JsonObject();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    /** Dotted versions part by part as numbers ("1.10" after "1.9"); a missing part counts as 0. */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i].replaceAll("\\D", "") : "";
            String q = i < y.length ? y[i].replaceAll("\\D", "") : "";
            int diff = Long.compare(p.isEmpty() ? 0 : Long.parseLong(p), q.isEmpty() ? 0 : Long.parseLong(q));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static double decimal(JsonObject object, String key) {
        try {
            return Double.parseDouble(text(object, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long number(JsonObject object, String key) {
        return (long) decimal(object, key);
    }

    /** Equal as numbers when either is a number (12, 12.0 and "12"), else as text. */
    private static boolean same(JsonElement a, JsonElement b) {
        if (a == null || a.isJsonNull() || b == null || b.isJsonNull()) {
            return false;
        }
        String x = a.isJsonPrimitive() ? a.getAsString() : a.toString();
        String y = b.isJsonPrimitive() ? b.getAsString() : b.toString();
        if (isNumber(a) || isNumber(b)) {
            try {
                return Double.parseDouble(x) == Double.parseDouble(y);
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return x.equals(y);
    }

    private static boolean isNumber(JsonElement e) {
        return e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
