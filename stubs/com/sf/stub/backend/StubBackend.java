/*
 * Stand-in for the app's back-end server (the manifest's HTTP_SERVER, IMAGE_SERVER and Inform_host), which can't be had here.
 * A JDK HttpServer on 127.0.0.1 that answers the app's JSON POSTs (headers token, appUserName, apiVersion) from data it holds:
 * the collections seeded from stubs/backend-data/<collection>.json (a JSON array of records each; a string "now+2h" / "now-3d" /
 * "now+30m" stands for that time in epoch milliseconds) and changed by what the app posts.
 * Answers: HTTP 200 {"success":true,"obj":...} or {"success":false,"obj":null,"errorCode":...,"errorMessage":...}; an unknown
 * token on a path that needs one gets HTTP 401 {"errorCode":"09020101"}. An upload (raw bytes, metadata in the ehead header)
 * is kept under its fileId and served back by GET /img/{fileId}. Every request is kept in requests() for tests.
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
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
    private static final String TEMPLATES = "customizeTaskTemplates";
    private static final String CUSTOMIZE_TASKS = "customizeTasks";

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
        backend.load(dataDir);
        backend.routes();
        backend.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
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
        route("/resource/driverTask/queryDriverTaskByTaskId", true, get(TASKS, posted("driverTaskId", "id"), posted("deptCode")));

        // Accepting a task: the vehicle must be one a task names; a customize task is stored (with its start log) as posted.
        Filter knownVehicle = posted("vehicleCode", "vehicleNumber");
        route("/resource/driverTaskLog/check/myVehicle", true, exists(TASKS, "车辆不存在", knownVehicle));
        route("/resource/driverTaskLog/check/sfVehicle", true, exists(TASKS, "车辆不存在", knownVehicle));
        route("/resource/driverTaskLog/check/checkCustomizeVehicle", true, exists(TASKS, "车辆不存在", knownVehicle));
        route("/resource/customizeTask/saveCustomizeTaskAndStartLog", true, save("customizeTasks", "serial"));

        route("/resource/allVehicle/queryDicList", true, query("dictionaries", posted("dataType")));
        route("/resource/allVehicle/queryWeightList", true, query("weights"));

        // What the background upload cycle (MinutelyTask) sends: each post is stored as it came.
        route("/resource/driverTaskLog/uploadDriverTaskLog", true, save("driverTaskLogs", "id"));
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

        // Customize tasks: the user's templates by serial, department addresses, the copilot check, the user's customize
        // tasks (running until a finish log arrives) and a task's logs, examines, shift changes and abnormity reports.
        Filter serial = posted("serial");
        Filter driving = posted("userName", "userName", "copilot");
        Filter running = fixed("taskState", 2);
        Filter startLogged = (params, task) -> task.has("customizeTaskLog");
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
            List<JsonObject> logs = unpacked(select(CUSTOMIZE_TASKS, params, serial, startLogged), "customizeTaskLog");
            logs.addAll(unpacked(collection("customizeTaskLogs"), "customizeTaskLog"));
            return select(logs, params, serial);
        });
        Filter taskSerial = posted("taskSerial");
        route("/resource/vehicleExamineService/queryByTaskSerialAndTaskType", true,
                (params, user) -> select(unpacked(collection("vehicleExamines"), "vehicleExamine"), params, taskSerial));
        route("/resource/vehicleExamineService/queryByTaskSerialAndStartMiles", true, this::shiftMiles);
        route("/resource/changeShifts/queryByTaskSerial", true,
                (params, user) -> select(unpacked(collection("changeShifts"), "changeShifts"), params, taskSerial));
        route("/resource/customizeAbnormityReportService/queryByTaskId", true, (params, user) -> select(
                unpacked(collection("customizeAbnormityReports"), "customizeTaskAbnormityReport"), params, posted("driverTaskId")));
        route("/img/shiva-trtms/upload", true, this::storeFile);
    }

    /** An upload: the bytes are kept under the fileId of the ehead header, and GET /img/{fileId} serves them back. */
    private Object storeFile(JsonObject ehead, String user) throws Failure {
        String fileId = text(ehead, "fileId");
        if (fileId.isEmpty()) {
            throw new Failure("400", "no fileId in ehead");
        }
        files.put(fileId, rawBody);
        JsonObject obj = new JsonObject();
        obj.addProperty("fileId", fileId);
        obj.addProperty("fileUrl", url() + "/img/" + fileId);
        obj.addProperty("intranetUrl", url() + "/img/" + fileId);
        return obj;
    }

    private void route(String path, boolean needsToken, Handler handler) {
        routes.put(path, new Route(needsToken, handler));
    }

    // ---- handlers ----

    /** Checks the user's password and issues a token for the session. */
    private Object login(JsonObject params, String user) throws Failure {
        for (JsonObject record : collection("users")) {
            if (text(record, "username").equals(text(params, "username"))
                    && text(record, "password").equals(text(params, "password"))) {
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
        }
        throw new Failure("09020601", "用户名或密码错误");
    }

    /** A new six-digit code for the posted mobile number, kept (one per number) for the registration that follows. */
    private Object generateCode(JsonObject params, String user) throws Failure {
        params.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
        save("verificationCodes", "mobile").handle(params, user);
        return JsonNull.INSTANCE;
    }

    /** The matching records, one page of them when page and pageSize are posted. */
    Handler query(final String coll, final Filter... filters) {
        return (params, user) -> {
            List<JsonObject> found = select(coll, params, filters);
            int pageSize = (int) number(params, "pageSize");
            if (pageSize > 0) {
                int from = (int) Math.max(number(params, "page") - 1, 0) * pageSize;
                found = found.subList(Math.min(from, found.size()), Math.min(from + pageSize, found.size()));
            }
            return found;
        };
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
        JsonObject log = unpacked(Collections.singletonList(params), "customizeTaskLog").get(0);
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
        for (JsonObject start : select(unpacked(collection("vehicleExamines"), "vehicleExamine"), params, taskSerial,
                fixed("operationType", 0))) {
            miles.addProperty("startShiftsMiles", number(start, "startMileage"));
        }
        for (JsonObject shift : select(unpacked(collection("changeShifts"), "changeShifts"), params, taskSerial)) {
            long taken = number(shift, "changeMilesNew");
            miles.addProperty("changeShiftsMiles", number(shift, "changeMiles"));
            miles.addProperty("startShiftsMiles", taken > 0 ? taken : number(shift, "changeMiles"));
        }
        return miles;
    }

    /** What the app sent under the field of each record (a JSON string or object); a record without it is taken whole. */
    private static List<JsonObject> unpacked(List<JsonObject> records, String field) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : records) {
            JsonElement sent = record.get(field);
            found.add(sent == null || sent.isJsonNull() ? record
                    : sent.isJsonObject() ? sent.getAsJsonObject() : params(sent.getAsString()));
        }
        return found;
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
        if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/img/")) {
            byte[] file;
            synchronized (this) {
                file = files.get(path.substring("/img/".length()));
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
            String user = sessions.get(headers.get("token"));
            if (route == null) {
                status = 404;
                answer.addProperty("errorCode", "404");
                answer.addProperty("message", "no route " + path);
            } else if (route.needsToken && user == null) {
                status = 401;
                answer.addProperty("errorCode", "09020101");
            } else {
                try {
                    rawBody = raw;
                    String ehead = headers.get("ehead");
                    JsonElement obj = GSON.toJsonTree(route.handler.handle(params(ehead != null ? ehead : body), user));
                    answer.addProperty("success", true);
                    answer.add("obj", obj);
                } catch (Failure failure) {
                    answer.addProperty("success", false);
                    answer.add("obj", JsonNull.INSTANCE);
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
        for (File file : files) {
            if (file.getName().endsWith(".json")) {
                List<JsonObject> records = collection(file.getName().replaceFirst("\\.json$", ""));
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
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
            boolean all = true;
            for (Filter filter : filters) {
                all &= filter.test(params, record);
            }
            if (all) {
                found.add(record);
            }
        }
        return found;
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

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static long number(JsonObject object, String key) {
        try {
            return (long) Double.parseDouble(text(object, key));
        } catch (NumberFormatException e) {
            return 0;
        }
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
