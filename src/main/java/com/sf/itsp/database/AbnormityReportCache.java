/*
 * Keeps the logged-in user's abnormity reports in the TM_ABNORMITY_REPORT table and tracks their
 * upload status. Each report is linked to its photos in AbnormalPhotoCache through a shared uuid.
 * saveReport assigns a fresh uuid on insert, listPending returns the reports that are ready to
 * upload, and markSuccess or finishUpload then change a report's status by that uuid. Lookups by
 * task and department, by uuid or by photo path return rows ordered by operate_time, with
 * AbnormityReportResult.EMPTY standing for no match. deleteExpired and deleteByUser remove only
 * rows of the current login account.
 */
package com.sf.itsp.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.sf.app.library.database.helper.DbHelper;
import com.sf.app.library.database.helper.SqlValues;
import com.sf.app.library.database.mapping.ContentMapper;
import com.sf.app.library.database.sql.CompiledQuery;
import com.sf.app.library.database.sql.Condition;
import com.sf.app.library.database.sql.SelectBuilder;
import com.sf.app.library.domain.UploadStatus;
import com.sf.app.library.json.StringUtils;
import com.sf.app.library.logger.Logger2;
import com.sf.framework.TransitApplication;
import com.sf.framework.util.DateTimeUtil;
import com.sf.itsp.converter.AbnormityReportResultMapper;
import com.sf.itsp.domain.AbnormalPhotoResult;
import com.sf.itsp.domain.AbnormityReportResult;
import com.sf.itsp.util.AppPreferences;
import com.sf.itsp.util.DatabaseHelper;
import com.sf.trtms.enterprise.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AbnormityReportCache {
    /**
     * Built over the same DatabaseHelper, so the photo lookups in attachPhotos read the same
     * database as the report queries.
     */
    private final AbnormalPhotoCache photoCache;
    private DatabaseHelper dbHelper;
    private final ContentMapper<AbnormityReportResult> mapper = new AbnormityReportResultMapper();

    public AbnormityReportCache(DatabaseHelper dbHelper) {
        super();
        this.dbHelper = dbHelper;
        photoCache = new AbnormalPhotoCache(dbHelper);
    }

    /**
     * listPending binds its three placeholders in order: the first status, the second status, then
     * user_code.
     */
    private static final CompiledQuery pendingQuery = SelectBuilder
            .selectDistinct("*")
            .from("TM_ABNORMITY_REPORT")
            .where(Condition.equalTo("status", "?").or(
                    Condition.equalTo("status", "?"))).and(Condition.equalTo("user_code", "?")).build();

    // 匹配UUID
    private static final CompiledQuery uuidQuery = SelectBuilder.select("*")
            .from("TM_ABNORMITY_REPORT")
            .where(Condition.equalTo("uuid", "?"))
            .orderBy("operate_time", "ASC").build();

    // 匹配任务号与部门
    private static final CompiledQuery taskDeptQuery = SelectBuilder.select("*")
            .from("TM_ABNORMITY_REPORT")
            .where(Condition.equalTo("driver_task_id", "?"))
            .and(Condition.equalTo("dept_code", "?"))
            .orderBy("operate_time", "ASC").build();

    // 匹配任务号与部门
    private static final CompiledQuery taskDeptListQuery = SelectBuilder.select("*")
            .from("TM_ABNORMITY_REPORT")
            .where(Condition.equalTo("driver_task_id", "?"))
            .and(Condition.equalTo("dept_code", "?"))
            .orderBy("operate_time", "ASC").build();

    // 匹配异常照片
    private static final CompiledQuery photoPathQuery = SelectBuilder.select("*")
            .from("TM_ABNORMITY_REPORT")
            .where(Condition.equalTo("photo_path", "?"))
            .orderBy("operate_time", "ASC").build();

    /**
     * operate_time, status and operate_type are NOT NULL, so an insert fails unless the mapper
     * supplies all three; localId is the local row key and is separate from the id column.
     */
    public void createTable(SQLiteDatabase db) {
        SqlValues.createTable(db, "TM_ABNORMITY_REPORT",
                SqlValues.column("localId", "INTEGER PRIMARY KEY AUTOINCREMENT"),
                SqlValues.column("id", "INTEGER"),
                SqlValues.column("driver_task_id", "INTEGER"),
                SqlValues.column("dept_code", "TEXT"),
                SqlValues.column("type", "INTEGER"),
                SqlValues.column("description", "TEXT"),
                SqlValues.column("photo_path", "TEXT"),
                SqlValues.column("longitude", "INTEGER"),
                SqlValues.column("latitude", "INTEGER"),
                SqlValues.column("city_name", "TEXT"),
                SqlValues.column("address", "TEXT"),
                SqlValues.column("user_code", "TEXT"),
                SqlValues.column("operate_time", "INTEGER NOT NULL"),
                SqlValues.column("status", "INTEGER NOT NULL"),
                SqlValues.column("previous_department", "TEXT"),
                SqlValues.column("next_department", "TEXT"),
                SqlValues.column("child_task_id", "INTEGER"),
                SqlValues.column("operate_type", "INTEGER NOT NULL"),
                SqlValues.column("uuid", "TEXT"),
                SqlValues.column("server_path", "TEXT"));
    }

    /**
     * 保存异常
     */
    public String saveReport(final AbnormityReportResult result) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Each call makes a new random uuid, which becomes the report's key for status updates,
        // photo lookups and server-path updates.
        final String uuid = UUID.randomUUID().toString();
        // The uuid is set on the caller's object before the insert, so that object holds it even
        // when the insert fails and "" is returned.
        result.setUuid(uuid);
        int rows = DbHelper.insertSafely(db, "TM_ABNORMITY_REPORT", mapper, result);
        // Any row count other than 1 yields an empty string, which callers must treat as failure.
        return rows != 1 ? "" : uuid;
    }

    public List<AbnormityReportResult> listPending() {
        Cursor cursor = pendingQuery.run(dbHelper.getReadableDatabase(), UploadStatus.Pending,
                UploadStatus.Failed, AppPreferences.getLoginAccountId(TransitApplication.getInstance()));
        // Photos are attached before filtering because the filter inspects each report's photo
        // list.
        List<AbnormityReportResult> results = DbHelper.readAll(mapper, cursor);
        attachPhotos(results);
        // Keeps only reports that have no photo in Pending or Failed state. A report with no
        // photos passes, because tryFind on an empty list is absent. For example, photos in
        // Success and Failed exclude the report, while two Success photos keep it.
        return Lists.newArrayList(Iterables.filter(results,
                new Predicate<AbnormityReportResult>() {
                    @Override
                    public boolean apply(AbnormityReportResult input) {
                        return Iterables.tryFind(input.getPhotoResult(),
                                new Predicate<AbnormalPhotoResult>() {
                                    @Override
                                    public boolean apply(AbnormalPhotoResult input) {
                                        return input.getUploadStatus() == UploadStatus.Failed
                                                || input.getUploadStatus() == UploadStatus.Pending;
                                    }
                                }).isPresent()
                                ? false
                                : true;
                    }
                }));
    }

    private void attachPhotos(List<AbnormityReportResult> results) {
        for (final AbnormityReportResult result : results) {
            // Runs one photo query per report, matched on that report's uuid.
            final List<AbnormalPhotoResult> photos = photoCache.listByUuid(result.getUuid());
            result.setPhotoResult(photos);
            Iterable<String> paths = Iterables.transform(photos,
                    new Function<AbnormalPhotoResult, String>() {
                        @Override
                        public String apply(AbnormalPhotoResult input) {
                            return input.getServerPath();
                        }
                    });
            Iterable<String> nonBlankPaths = Iterables.filter(paths,
                    new Predicate<String>() {

                        public boolean apply(String input) {
                            return StringUtils.isNotBlank(input);
                        }
                    });

            // For example, photos with server paths "a/1.jpg", a blank one and "b/2.jpg" give
            // "a/1.jpg,b/2.jpg".
            String serverPath = Joiner.on(",").join(nonBlankPaths);
            // If no photo has a server path, the joined text is empty and the report's existing
            // serverPath is left unchanged.
            if (StringUtils.isNotBlank(serverPath)) {
                result.setServerPath(serverPath);
            }
        }
    }

    /**
     * 修改状态
     */
    public boolean markSuccess(String uuid) {
        return updateStatus(uuid, UploadStatus.Success.ordinal());
    }

    /**
     * 标记为上传失败
     */
    public boolean finishUpload(String uuid) {
        AbnormityReportResult return_result = findByUuid(uuid);
        // EMPTY is compared by reference, which matches the sentinel findByUuid returns when no
        // row matches. A missing report, or one already marked Success, returns true without
        // writing, so a success is never turned back into Failed.
        if (return_result == AbnormityReportResult.EMPTY
                || return_result.getStatus() == UploadStatus.Success) {
            return true;
        }
        return updateStatus(uuid, UploadStatus.Failed.ordinal());
    }

    /**
     * 修改状态
     */
    private boolean updateStatus(String uuid, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        // Updates every row with this uuid and stores the status ordinal, the same encoding that
        // listPending's query matches on.
        return DbHelper.updateWhere(dbHelper.getWritableDatabase(),
                "TM_ABNORMITY_REPORT", values, "uuid=? ",
                uuid);
    }

    /** 根据任务号查询异常 */
    public List<AbnormityReportResult> listByTask(long taskId, String deptCode) {
        // Rows come back in ascending operate_time order; the loop only logs each uuid and task
        // id.
        Cursor cursor = taskDeptListQuery.run(dbHelper.getReadableDatabase(), taskId, deptCode);
        List<AbnormityReportResult> list = DbHelper.readAll(mapper, cursor);
        for (AbnormityReportResult r : list) {
            Log.i(AbnormityReportCache.class.getName(), TransitApplication.getInstance().getString(R.string.exception_load)
                    + r.getUuid() + " taskId = " + r.getDriverTaskId());
        }
        return list;
    }

    /** 根据UUID查询异常 */
    public AbnormityReportResult findByUuid(String uuid) {
        Cursor cursor = uuidQuery.run(dbHelper.getReadableDatabase(), new String[]{uuid});
        // Returns the earliest-operated row for this uuid, or the shared EMPTY sentinel when there
        // is none.
        return DbHelper.readFirstOr(mapper, cursor, AbnormityReportResult.EMPTY);
    }

    /**
     * 删除过期的异常上报信息
     */
    public void deleteExpired() {
        // Deletes only the logged-in user's reports whose operate_time is before a cutoff five
        // days before today, in epoch milliseconds. Other users' rows are untouched.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        DbHelper.deleteWhere(db,
                "TM_ABNORMITY_REPORT",
                "user_code=? and operate_time<?",
                AppPreferences.getLoginAccountId(TransitApplication.getInstance()), String.valueOf(DateTimeUtil
                        .subtractDaysFromToday(5).getTime()));
    }

    /**
     * 删除当前用户的全部异常上报信息
     */
    public int deleteByUser() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        return DbHelper.deleteWhere(db,
                "TM_ABNORMITY_REPORT",
                "user_code=?",
                AppPreferences.getLoginAccountId(TransitApplication.getInstance()));
    }

    /**
     * update serverPath
     */
    public boolean updateServerPath(String uuid, String serverPath) {
        ContentValues values = new ContentValues();
        // Overwrites the stored server_path; when listPending later reads the report, attachPhotos
        // may replace it in memory with the photos' joined server paths.
        values.put("server_path", serverPath);
        return DbHelper.updateWhere(dbHelper.getWritableDatabase(),
                "TM_ABNORMITY_REPORT", values, "uuid=?",
                uuid);

    }

    public boolean saveAllAsSuccess(List<AbnormityReportResult> list, String deptCode) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // Everything in the try runs inside one transaction. If any lookup or insert throws,
            // setTransactionSuccessful is skipped, endTransaction rolls the batch back and false
            // is returned.
            db.beginTransaction();
            List<AbnormityReportResult> results = new ArrayList<AbnormityReportResult>();
            for (AbnormityReportResult result : list) {
                // Skips reports whose photo path already exists in the table. All lookups run
                // before the single insertAll, so two items in the list that share a path are both
                // inserted.
                if (findByPhotoPath(result.getPhotoPath()) == AbnormityReportResult.EMPTY) {
                    // Changes the caller's objects: the dept code and the Success status are
                    // written onto them before insertion.
                    result.setDeptCode(deptCode);
                    result.setStatus(UploadStatus.Success);
                    results.add(result);
                }
            }
            DbHelper.insertAll(db, "TM_ABNORMITY_REPORT", mapper, results);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger2.log(ex);
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /** 根据任务号与部门查询异常 */
    public List<AbnormityReportResult> listByTaskDept(long taskId, String deptCode) {
        Cursor cursor = taskDeptQuery.run(dbHelper.getReadableDatabase(), taskId, deptCode);
        List<AbnormityReportResult> list = DbHelper.readAll(mapper, cursor);
        for (AbnormityReportResult r : list) {
            Log.i(AbnormityReportCache.class.getName(), TransitApplication.getInstance().getString(R.string.exception_load)
                    + r.getUuid() + " taskId = " + r.getDriverTaskId());
        }
        return list;
    }

    /**
     * 查找任务中指定部门的最后一条异常记录
     * 
     * @param taskId 任务号
     * @param deptCode 部门代码
     * @return 如果不存在任何异常记录，则返回EMPTY
     */
    public AbnormityReportResult findLatestByTask(long taskId, String deptCode) {
        List<AbnormityReportResult> results = listByTaskDept(taskId, deptCode);
        // Rows are in ascending operate_time order, so the last element is the latest. For
        // example, times 100, 250 and 180 come back as 100, 180, 250, and the row with 250 is
        // returned.
        return results.isEmpty() ? AbnormityReportResult.EMPTY : Iterables.getLast(results);
    }

    /**
     * 根据照片路径查找异常记录
     * 
     * @param photoPath 照片路径
     * @return 如果没找到则返回EMPTY
     */
    public AbnormityReportResult findByPhotoPath(String photoPath){
        Cursor cursor = photoPathQuery.run(dbHelper.getReadableDatabase(), new String[]{photoPath});
        // Several reports may share a photo path; only the first by ascending operate_time is
        // returned.
        return DbHelper.readFirstOr(mapper, cursor, AbnormityReportResult.EMPTY);
    }
}
