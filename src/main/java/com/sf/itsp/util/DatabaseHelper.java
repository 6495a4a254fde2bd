/*
 * Owns the SQLite database itsp.db at schema version 13 and exposes it through seventeen DAO
 * objects plus wrapper methods. getInstance lazily builds one helper on the application context;
 * each DAO field is built with this helper, onCreate has each DAO create its table, and onUpgrade
 * hands migration to UpgradeManager. The wrappers, grouped by business area, mostly forward to a
 * single DAO call and return its result. All wrappers are synchronized on the helper, so calls
 * made through them run one at a time.
 */
package com.sf.itsp.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sf.app.library.domain.UploadStatus;
import com.sf.contacts.domain.TaskStateType;
import com.sf.framework.TransitApplication;
import com.sf.framework.domain.ChangeShifts;
import com.sf.framework.domain.CustomizeTaskLogResult;
import com.sf.framework.local.DriverTaskLocal;
import com.sf.framework.local.LogReportResult;
import com.sf.itsp.database.AbnormalPhotoCache;
import com.sf.itsp.database.AbnormalPhotoDao;
import com.sf.itsp.database.AbnormityReportCache;
import com.sf.itsp.database.AbnormityReportDao;
import com.sf.itsp.database.ChangeShiftsCache;
import com.sf.itsp.database.CustomizeTaskLogRepository;
import com.sf.itsp.database.CustomizeTaskRepository;
import com.sf.itsp.database.CustomizeTaskTemplateDao;
import com.sf.itsp.database.DriveVehicleDetailDao;
import com.sf.itsp.database.DriverLogStore;
import com.sf.itsp.database.DriverTaskDetailSchema;
import com.sf.itsp.database.DriverTaskLocalRepository;
import com.sf.itsp.database.DriverTaskLogRepository;
import com.sf.itsp.database.LogReportRepository;
import com.sf.itsp.database.MessageRepository;
import com.sf.itsp.database.MyInformationRepository;
import com.sf.itsp.database.ThreeCheckStore;
import com.sf.itsp.dbupgrade.UpgradeManager;
import com.sf.itsp.domain.AbnormalPhotoResult;
import com.sf.itsp.domain.AbnormityReportResult;
import com.sf.itsp.domain.CustomizeTaskAbnormityReportResult;
import com.sf.itsp.domain.CustomizeTaskResult;
import com.sf.itsp.domain.CustomizeTaskTemplateResult;
import com.sf.itsp.domain.DriveVehicleDetailResult;
import com.sf.itsp.domain.DriverTaskLogResult;
import com.sf.itsp.domain.LocationInfo;
import com.sf.itsp.domain.MessageItem;
import com.sf.itsp.domain.TaskOperateLogResult;
import com.sf.itsp.domain.ThreeCheckResult;

import java.util.List;

/**
 * 业务数据库操作类
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    //数据库版本号
    private static final int VERSION = 13;
    //数据库名称
    private static final String DB_NAME = "itsp.db";

    /**
     * One shared helper for the process; it is set once, under the class lock in getInstance.
     */
    private static DatabaseHelper instance = null;

    /**
     * 获取数据库实例
     */
    public static synchronized DatabaseHelper getInstance() {
        // getInstance is static synchronized, so two threads racing here still create only one
        // helper.
        if (instance == null) {
            // Built on the application object rather than an activity, so the helper does not hold
            // on to a screen that has closed.
            instance = new DatabaseHelper(TransitApplication.getInstance());
        }
        return instance;
    }

    //获取数据访问层实例
    public final MessageRepository messageDao = new MessageRepository(this);
    public final MyInformationRepository myInformationDao = new MyInformationRepository(this);
    public final DriverTaskLocalRepository driverTaskDao = new DriverTaskLocalRepository(this);
    public final DriverTaskDetailSchema driverTaskDetailDao = new DriverTaskDetailSchema(this);
    public final DriverTaskLogRepository driverTaskLogDao = new DriverTaskLogRepository(this);
    public final AbnormityReportCache abnormityReportDao = new AbnormityReportCache(this);
    public final AbnormalPhotoCache abnormalPhotoDao = new AbnormalPhotoCache(this);
    public final CustomizeTaskRepository customizeTaskDao = new CustomizeTaskRepository(this);
    public final CustomizeTaskTemplateDao customizeTaskTemplateDao = new CustomizeTaskTemplateDao(this);
    public final CustomizeTaskLogRepository customizeTaskLogDao = new CustomizeTaskLogRepository(this);
    public final AbnormityReportDao customizeTaskAbnormityDao = new AbnormityReportDao(this);
    public final AbnormalPhotoDao customizeTaskAbnormalPhotoDao = new AbnormalPhotoDao(this);
    public final ChangeShiftsCache changeShiftsDao = new ChangeShiftsCache(this);
    public final DriveVehicleDetailDao driveVehicleDetailDao = new DriveVehicleDetailDao(this);
    public final ThreeCheckStore threeCheckDao = new ThreeCheckStore(this);
    public final LogReportRepository logReportDao = new LogReportRepository(this);
    public final DriverLogStore driverLogDao = new DriverLogStore(this);

    /**
     * 构造函数
     */
    protected DatabaseHelper(Context context) {
        // Field initializers run after this super call returns, so every DAO field already holds
        // this helper when SQLiteOpenHelper later calls onCreate or onUpgrade on the first
        // getReadableDatabase or getWritableDatabase.
        super(context, DB_NAME, null, VERSION);
    }

    /**
     * Runs only for a new database file and skips the upgrade path, so the tables created here
     * must already match the version 13 schema.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Covers all seventeen DAOs, including myInformationDao, driverTaskDetailDao and
        // customizeTaskAbnormalPhotoDao, which have no wrappers below; a new DAO needs its
        // createTable call added here.
        messageDao.createTable(db);
        myInformationDao.createTable(db);
        driverTaskDao.createTable(db);
        driverTaskDetailDao.createTable(db);
        driverTaskLogDao.createTable(db);
        abnormityReportDao.createTable(db);
        abnormalPhotoDao.createTable(db);
        customizeTaskDao.createTable(db);
        customizeTaskTemplateDao.createTable(db);
        customizeTaskLogDao.createTable(db);
        customizeTaskAbnormityDao.createTable(db);
        customizeTaskAbnormalPhotoDao.createTable(db);
        changeShiftsDao.createTable(db);
        driveVehicleDetailDao.createTable(db);
        threeCheckDao.createTable(db);
        logReportDao.createTable(db);
        driverLogDao.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only oldVersion is passed; SQLiteOpenHelper runs this inside a transaction and records
        // VERSION as the new version once it returns without throwing.
        UpgradeManager.getInstance().upgrade(db, oldVersion);
    }

    // 推送消息

    public synchronized long saveMessageItem(MessageItem item) {
        // Returns the long from insertMessage unchanged.
        return messageDao.insertMessage(item);
    }

    /**
     * Returns the DAO's list for the given messageType.
     */
    public synchronized List<MessageItem> getMessageItems(int messageType) {
        return messageDao.queryByType(messageType);
    }

    /**
     * Passes the list to deleteBatch on the message DAO and returns its int result.
     */
    public synchronized int saveMessageItems(List<MessageItem> deletedItems) {
        return messageDao.deleteBatch(deletedItems);
    }

    /**
     * Calls markRead on the message DAO with the id and returns its boolean.
     */
    public synchronized boolean removeMessageItem(long id) {
        return messageDao.markRead(id);
    }

    /**
     * Hands the whole item to updateReadStatus.
     */
    public synchronized boolean updateMessageItem(MessageItem item) {
        return messageDao.updateReadStatus(item);
    }

    public synchronized void clearMessageItems() {
        // Forwards to deleteExpired on the message DAO and returns nothing.
        messageDao.deleteExpired();
    }

    // 本地任务

    public synchronized int saveDriverTaskLocal(DriverTaskLocal task) {
        // saveDriverTaskLocal and updateTask both call saveTask, so the two behave the same.
        return driverTaskDao.saveTask(task);
    }

    public synchronized int updateTask(DriverTaskLocal task) {
        return driverTaskDao.saveTask(task);
    }

    public synchronized DriverTaskLocal getDriverTaskLocal(long id, String deptCode) {
        // The lookup needs both the task id and the dept code.
        return driverTaskDao.findByIdAndDept(id, deptCode);
    }

    public synchronized List<DriverTaskLocal> getDriverTaskLocals() {
        // findRunning, while getPendingDriverTaskLocals below calls findRunningByUser.
        return driverTaskDao.findRunning();
    }

    public synchronized List<DriverTaskLocal> getPendingDriverTaskLocals() {
        return driverTaskDao.findRunningByUser();
    }

    public synchronized List<DriverTaskLocal> getDriverTaskLocalsInRange(long startTime, long endTime) {
        // Forwards the start and end bounds to findFinishedInRange unchanged.
        return driverTaskDao.findFinishedInRange(startTime, endTime);
    }

    public synchronized int removeDriverTaskLocals(long startTime, long endTime) {
        // Calls countRunningInRange and returns its count.
        return driverTaskDao.countRunningInRange(startTime, endTime);
    }

    public synchronized int deleteDriverTaskLocal(long driverTaskId, String deptCode) {
        // Keyed by task id and dept code together, as in getDriverTaskLocal.
        return driverTaskDao.deleteByIdAndDept(driverTaskId, deptCode);
    }

    public synchronized void clearDriverTaskLocals() {
        // Calls deleteOldTasks; deleteDriverTaskLocalsOfUser below calls deleteStaleTasks instead.
        driverTaskDao.deleteOldTasks();
    }

    public synchronized int deleteDriverTaskLocalsOfUser() {
        return driverTaskDao.deleteStaleTasks();
    }

    // 任务操作日志

    public synchronized int addDriverTaskLog(DriverTaskLogResult log) {
        // saveLog here and insertIfAbsent in replaceDriverTaskLog are different DAO calls.
        return driverTaskLogDao.saveLog(log);
    }

    public synchronized int replaceDriverTaskLog(DriverTaskLogResult log) {
        return driverTaskLogDao.insertIfAbsent(log);
    }

    public synchronized List<DriverTaskLogResult> getDriverTaskLogs() {
        // Returns what findPendingOrFailed yields.
        return driverTaskLogDao.findPendingOrFailed();
    }

    public synchronized boolean removeDriverTaskLog(long id) {
        // Calls markUploaded on the task log DAO.
        return driverTaskLogDao.markUploaded(id);
    }

    public synchronized boolean updateDriverTaskLog(long id) {
        // Calls markFailed on the task log DAO.
        return driverTaskLogDao.markFailed(id);
    }

    public synchronized int countDriverTaskLogsByKey(long driverTaskId, String deptCode) {
        // Calls deleteLog with the task id and dept code and returns its int.
        return driverTaskLogDao.deleteLog(driverTaskId, deptCode);
    }

    public synchronized List<DriverTaskLogResult> queryDriverTaskLogs(long taskId, String deptCode) {
        // queryDriverTaskLogs and queryTaskLogs make the same findByTaskAndDept call.
        return driverTaskLogDao.findByTaskAndDept(taskId, deptCode);
    }

    public synchronized List<DriverTaskLogResult> queryTaskLogs(long taskId, String deptCode) {
        return driverTaskLogDao.findByTaskAndDept(taskId, deptCode);
    }

    public synchronized List<DriverTaskLogResult> queryTaskLogsByType(long taskId, String deptCode, int operateType) {
        // Narrows findByTaskAndDept further by operateType.
        return driverTaskLogDao.findByTaskDeptOperate(taskId, deptCode, operateType);
    }

    public synchronized int saveDriverTaskLogs(long taskId, String deptCode, List<DriverTaskLogResult> logs) {
        // saveDriverTaskLogs and saveTaskLogs both call syncLogs with the same arguments.
        return driverTaskLogDao.syncLogs(taskId, deptCode, logs);
    }

    public synchronized int saveTaskLogs(long taskId, String deptCode, List<DriverTaskLogResult> logs) {
        return driverTaskLogDao.syncLogs(taskId, deptCode, logs);
    }

    public synchronized List listAllDriverTaskLogs() {
        // Raw List return, so callers get no element type check from the compiler.
        return driverTaskLogDao.findByUser();
    }

    public synchronized void clearDriverTaskLogs() {
        driverTaskLogDao.deleteOldLogs();
    }

    public synchronized int deleteDriverTaskLogsOfUser() {
        return driverTaskLogDao.deleteByUser();
    }

    // 异常上报

    public synchronized String saveAbnormityReport(AbnormityReportResult report) {
        // Returns the String that saveReport yields.
        return abnormityReportDao.saveReport(report);
    }

    public synchronized AbnormityReportResult getAbnormityReportById(String uuid) {
        // Looks up a report by uuid.
        return abnormityReportDao.findByUuid(uuid);
    }

    public synchronized boolean saveAbnormityReports(List<AbnormityReportResult> list, String deptCode) {
        // Calls saveAllAsSuccess with the list and one dept code for all of them.
        return abnormityReportDao.saveAllAsSuccess(list, deptCode);
    }

    public synchronized AbnormityReportResult getAbnormityReport(long taskId, String deptCode) {
        // findLatestByTask returns one report; queryAbnormityReports below returns the list for
        // the same key.
        return abnormityReportDao.findLatestByTask(taskId, deptCode);
    }

    public synchronized List<AbnormityReportResult> queryAbnormityReports(long taskId, String deptCode) {
        return abnormityReportDao.listByTask(taskId, deptCode);
    }

    public synchronized List<AbnormityReportResult> getAbnormityReports() {
        return abnormityReportDao.listPending();
    }

    public synchronized boolean updateAbnormityReportField(String uuid, String serverPath) {
        // Forwards uuid and serverPath to updateServerPath.
        return abnormityReportDao.updateServerPath(uuid, serverPath);
    }

    public synchronized boolean removeAbnormityReport(String uuid) {
        // Calls markSuccess, while updateAbnormityReport calls finishUpload; both are keyed by
        // uuid.
        return abnormityReportDao.markSuccess(uuid);
    }

    public synchronized boolean updateAbnormityReport(String uuid) {
        return abnormityReportDao.finishUpload(uuid);
    }

    public synchronized void clearAbnormityReports() {
        abnormityReportDao.deleteExpired();
    }

    public synchronized int deleteAbnormityReportsOfUser() {
        // Calls deleteByUser and returns its int.
        return abnormityReportDao.deleteByUser();
    }

    public synchronized List<AbnormalPhotoResult> getAbnormalPhotos() {
        // Reads from the abnormal photo DAO, not the report DAO above.
        return abnormalPhotoDao.listPending();
    }

    // 自定义任务异常上报

    public synchronized boolean saveCustomizeTaskAbnormity(CustomizeTaskAbnormityReportResult report) {
        // Always passes false as the second argument of save.
        return customizeTaskAbnormityDao.save(report, false);
    }

    public synchronized boolean saveCustomizeTaskAbnormities(List<CustomizeTaskAbnormityReportResult> reports) {
        // saveNew takes the whole list in one call.
        return customizeTaskAbnormityDao.saveNew(reports);
    }

    public synchronized List<CustomizeTaskAbnormityReportResult> getCustomizeTaskAbnormities(String taskId) {
        return customizeTaskAbnormityDao.findByTaskId(taskId);
    }

    public synchronized CustomizeTaskAbnormityReportResult getCustomizeTaskAbnormity(String serial) {
        // Keyed by a serial string here, while the success and failure marks below take a long
        // local id.
        return customizeTaskAbnormityDao.findBySerial(serial);
    }

    public synchronized List<CustomizeTaskAbnormityReportResult> getAllCustomizeTaskAbnormities() {
        return customizeTaskAbnormityDao.findPendingReports();
    }

    public synchronized boolean updateCustomizeTaskAbnormity(CustomizeTaskAbnormityReportResult report, String serverPath) {
        // Passes the whole report plus the server path.
        return customizeTaskAbnormityDao.updateServerPath(report, serverPath);
    }

    public synchronized boolean removeCustomizeTaskAbnormity(long localId) {
        // markSuccess and markFailed both take the local row id.
        return customizeTaskAbnormityDao.markSuccess(localId);
    }

    public synchronized boolean archiveCustomizeTaskAbnormity(long localId) {
        return customizeTaskAbnormityDao.markFailed(localId);
    }

    public synchronized void resetCustomizeTaskAbnormities() {
        // Calls deleteExpired on the customize task abnormity DAO.
        customizeTaskAbnormityDao.deleteExpired();
    }

    public synchronized int purgeCustomizeTaskAbnormities() {
        // Calls countAll and returns that count.
        return customizeTaskAbnormityDao.countAll();
    }

    // 自定义任务

    public synchronized boolean updateCustomizeTaskStatus(CustomizeTaskResult task, LocationInfo location, String deptCode) {
        // Calls saveAccepted with the task, location and dept code.
        return customizeTaskDao.saveAccepted(task, location, deptCode);
    }

    public synchronized CustomizeTaskResult getCustomizeTask(String serial) {
        return customizeTaskDao.findBySerial(serial);
    }

    public synchronized List<CustomizeTaskResult> getCustomizeTaskList() {
        // findRunningTasks; getCustomizeTaskHistory below calls findUserTasks.
        return customizeTaskDao.findRunningTasks();
    }

    public synchronized List<CustomizeTaskResult> getCustomizeTaskHistory() {
        return customizeTaskDao.findUserTasks();
    }

    public synchronized List<CustomizeTaskResult> getCustomizeTaskPending() {
        return customizeTaskDao.findPendingUpload();
    }

    public synchronized boolean hasCustomizeTasks() {
        // Returns hasRunningTask from the customize task DAO.
        return customizeTaskDao.hasRunningTask();
    }

    public synchronized boolean saveCustomizeTasks(List<CustomizeTaskResult> tasks) {
        // Hands the whole list to syncTasks.
        return customizeTaskDao.syncTasks(tasks);
    }

    public synchronized boolean hasCustomizeTaskByNo(String serial) {
        // Calls updateTaskState with the ordinal of TaskStateType.Finish, so the stored state is
        // an enum position; reordering TaskStateType constants would change what this writes.
        return customizeTaskDao.updateTaskState(serial, TaskStateType.Finish.ordinal());
    }

    public synchronized void resetCustomizeTasks() {
        // deleteExpired here; purgeCustomizeTasks below calls deleteAll.
        customizeTaskDao.deleteExpired();
    }

    public synchronized void purgeCustomizeTasks() {
        customizeTaskDao.deleteAll();
    }

    // 自定义任务日志

    public synchronized int addCustomizeTaskLog(CustomizeTaskLogResult log) {
        // Returns the int from insert; updateCustomizeTaskLog uses save and returns a boolean.
        return customizeTaskLogDao.insert(log);
    }

    public synchronized boolean updateCustomizeTaskLog(CustomizeTaskLogResult log) {
        return customizeTaskLogDao.save(log);
    }

    public synchronized void saveCustomizeTaskLogs(List<CustomizeTaskLogResult> logs) {
        // Returns nothing, so a caller cannot tell how syncLogs went.
        customizeTaskLogDao.syncLogs(logs);
    }

    public synchronized List<CustomizeTaskLogResult> getAllCustomizeTaskLogs() {
        // Returns what findUnuploaded yields.
        return customizeTaskLogDao.findUnuploaded();
    }

    public synchronized List<CustomizeTaskLogResult> getCustomizeTaskLogs(String serial) {
        return customizeTaskLogDao.findBySerial(serial);
    }

    public synchronized CustomizeTaskLogResult getCustomizeTaskLog(String serial, int type) {
        // Keyed by serial plus an int type.
        return customizeTaskLogDao.findBySerialAndType(serial, type);
    }

    public synchronized boolean removeCustomizeTaskLog(String logSerial) {
        // Calls markUploadSuccess; clearCustomizeTaskLogs below calls markUploadFailed with the
        // same kind of log serial.
        return customizeTaskLogDao.markUploadSuccess(logSerial);
    }

    public synchronized boolean clearCustomizeTaskLogs(String logSerial) {
        return customizeTaskLogDao.markUploadFailed(logSerial);
    }

    public synchronized void resetCustomizeTaskLogs() {
        // deleteExpired here; purgeCustomizeTaskLogs below calls deleteAll.
        customizeTaskLogDao.deleteExpired();
    }

    public synchronized void purgeCustomizeTaskLogs() {
        customizeTaskLogDao.deleteAll();
    }

    // 自定义任务模板

    public synchronized int addCustomizeTaskTemplate(CustomizeTaskTemplateResult template) {
        // insert takes one template; addCustomizeTaskTemplates uses insertAll for a list.
        return customizeTaskTemplateDao.insert(template);
    }

    public synchronized int addCustomizeTaskTemplates(List<CustomizeTaskTemplateResult> templates) {
        return customizeTaskTemplateDao.insertAll(templates);
    }

    public synchronized boolean saveCustomizeTaskTemplates(List<CustomizeTaskTemplateResult> templates) {
        // saveOrUpdateAll takes the list in one call.
        return customizeTaskTemplateDao.saveOrUpdateAll(templates);
    }

    public synchronized boolean saveCustomizeTaskTemplate(CustomizeTaskTemplateResult template) {
        // Calls updateBySerial for a single template.
        return customizeTaskTemplateDao.updateBySerial(template);
    }

    public synchronized List<CustomizeTaskTemplateResult> getCustomizeTaskTemplates() {
        return customizeTaskTemplateDao.queryAll();
    }

    public synchronized List<CustomizeTaskTemplateResult> getAllCustomizeTaskTemplates() {
        // queryPendingOrFailed, while getCustomizeTaskTemplates above calls queryAll.
        return customizeTaskTemplateDao.queryPendingOrFailed();
    }

    public synchronized boolean deleteCustomizeTaskTemplate(String serial) {
        return customizeTaskTemplateDao.deleteBySerial(serial);
    }

    public synchronized boolean hasCustomizeTaskTemplate(String serial) {
        // True exactly when findBySerial returns a non-null template; the found row is loaded and
        // then dropped.
        return customizeTaskTemplateDao.findBySerial(serial) != null;
    }

    public synchronized boolean removeCustomizeTaskTemplate(String serial) {
        // markSuccess and markFailed are both keyed by the template serial.
        return customizeTaskTemplateDao.markSuccess(serial);
    }

    public synchronized boolean updateCustomizeTaskTemplate(String serial) {
        return customizeTaskTemplateDao.markFailed(serial);
    }

    public synchronized void resetCustomizeTaskTemplates() {
        customizeTaskTemplateDao.deleteExpired();
    }

    public synchronized void purgeCustomizeTaskTemplates() {
        // Calls deleteAllForUser on the template DAO.
        customizeTaskTemplateDao.deleteAllForUser();
    }

    // 换班

    public synchronized int addChangeShifts(ChangeShifts shifts) {
        // Returns the int from save.
        return changeShiftsDao.save(shifts);
    }

    public synchronized List<ChangeShifts> getChangeShifts() {
        // Returns what listPending yields.
        return changeShiftsDao.listPending();
    }

    public synchronized boolean removeChangeShifts(String serial) {
        // Success and failure marks for shift changes are keyed by serial.
        return changeShiftsDao.markSuccess(serial);
    }

    public synchronized boolean updateChangeShifts(String serial) {
        return changeShiftsDao.markFailed(serial);
    }

    // 行车明细

    public synchronized long saveDriveVehicleDetail(DriveVehicleDetailResult detail) {
        // Returns the long from insert.
        return driveVehicleDetailDao.insert(detail);
    }

    public synchronized List<DriveVehicleDetailResult> getDriveVehicleDetails() {
        // getDriveVehicleDetails and listDriveVehicleDetails both call queryFailed.
        return driveVehicleDetailDao.queryFailed();
    }

    public synchronized List<DriveVehicleDetailResult> listDriveVehicleDetails() {
        return driveVehicleDetailDao.queryFailed();
    }

    public synchronized boolean removeDriveVehicleDetail(String serial) {
        // markSuccess and markFailed both take the detail serial.
        return driveVehicleDetailDao.markSuccess(serial);
    }

    public synchronized boolean updateDriveVehicleDetail(String serial) {
        return driveVehicleDetailDao.markFailed(serial);
    }

    public synchronized DriveVehicleDetailResult getDriveVehicleDetailById(long id) {
        // Looks up by the long row id.
        return driveVehicleDetailDao.findById(id);
    }

    public synchronized DriveVehicleDetailResult getDriveVehicleDetail(String serial, int operationType) {
        // Keyed by serial plus operationType.
        return driveVehicleDetailDao.findBySerialAndOperation(serial, operationType);
    }

    public synchronized DriveVehicleDetailResult findDriveVehicleDetail(long taskId, int operationType, String deptCode) {
        // findDriveVehicleDetail and queryDriveVehicleDetail make the same findByTaskAndOperation
        // call.
        return driveVehicleDetailDao.findByTaskAndOperation(taskId, operationType, deptCode);
    }

    public synchronized DriveVehicleDetailResult queryDriveVehicleDetail(long taskId, int operationType, String deptCode) {
        return driveVehicleDetailDao.findByTaskAndOperation(taskId, operationType, deptCode);
    }

    // 三检

    public synchronized List<ThreeCheckResult> getThreeCheckResults() {
        // Returns what getPendingChecks yields.
        return threeCheckDao.getPendingChecks();
    }

    public synchronized boolean removeThreeCheckResult(String relativeId) {
        // markSuccess and markFailed are keyed by relativeId.
        return threeCheckDao.markSuccess(relativeId);
    }

    public synchronized boolean updateThreeCheckResult(String relativeId) {
        return threeCheckDao.markFailed(relativeId);
    }

    // 操作日志上报

    public synchronized int saveLogReport(LogReportResult report) {
        // Returns the int from insertLogReport.
        return logReportDao.insertLogReport(report);
    }

    public synchronized List<LogReportResult> getLogReports(List<String> dates) {
        // queryPending and countPending below take the same dates list, so a count and a fetch for
        // one list cover the same filter.
        return logReportDao.queryPending(dates);
    }

    public synchronized int countLogReports(List<String> dates) {
        return logReportDao.countPending(dates);
    }

    public synchronized boolean removeLogReport(long id) {
        // markSuccess and markFailed are keyed by the long id.
        return logReportDao.markSuccess(id);
    }

    public synchronized boolean updateLogReport(long id) {
        return logReportDao.markFailed(id);
    }

    public synchronized void clearLogReports() {
        // Calls deleteExpired on the log report DAO.
        logReportDao.deleteExpired();
    }

    // 出车/回车日志

    public synchronized List<TaskOperateLogResult> getTaskOperateLogs() {
        // Returns what getPendingLogs yields.
        return driverLogDao.getPendingLogs();
    }

    public synchronized boolean updateUploadStatus(long id, UploadStatus status) {
        // The caller passes the UploadStatus itself, unlike the markSuccess or markFailed pairs
        // above.
        return driverLogDao.updateStatus(id, status);
    }

    public synchronized void clearUploadStatuses() {
        // Calls deleteUploaded on the driver log DAO.
        driverLogDao.deleteUploaded();
    }
}
