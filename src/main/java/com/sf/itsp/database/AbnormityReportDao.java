/*
 * Keeps abnormity reports of customize tasks in the customize_task_abormity table, each linked to
 * its photo rows through a shared uuid, and tracks their upload status. save writes one report,
 * flags its task through CustomizeTaskRepository and inserts one photo row per comma-separated
 * path, all in one transaction. saveNew and saveAll feed save from lists, skipping known serials
 * and reports that already carry a uuid. findPendingReports loads Pending or Failed reports,
 * attaches their photos and drops those with photos still Pending or Failed; markSuccess and
 * markFailed then record the outcome by localId.
 */
package com.sf.itsp.database;

import static com.sf.app.library.database.helper.SqlValues.column;
import static com.sf.app.library.database.sql.Condition.equalTo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Predicate;
import com.google.common.base.Splitter;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.sf.app.library.database.helper.DbHelper;
import com.sf.app.library.database.helper.SqlValues;
import com.sf.app.library.database.mapping.ContentMapper;
import com.sf.app.library.database.sql.CompiledQuery;
import com.sf.app.library.database.sql.SelectBuilder;
import com.sf.app.library.domain.UploadStatus;
import com.sf.app.library.logger.Logger2;
import com.sf.app.library.json.StringUtils;
import com.sf.framework.util.DateTimeUtil;
import com.sf.itsp.converter.CustomizeTaskAbnormityReportResultMapper;
import com.sf.itsp.domain.CustomizeTaskAbnormalPhotoResult;
import com.sf.itsp.domain.CustomizeTaskAbnormityReportResult;
import com.sf.itsp.util.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AbnormityReportDao {
    private static final CompiledQuery SELECT_BY_LOCAL_ID = SelectBuilder.select("*")
            .from("customize_task_abormity")
            .where(equalTo("localId", "?")).build();
    /**
     * Both placeholders are bound in findPendingReports, to Pending and Failed.
     */
    private static final CompiledQuery SELECT_UNREPORTED = SelectBuilder.select("*")
            .from("customize_task_abormity")
            .where(equalTo("status", "?")
                    .or(equalTo("status", "?"))).build();
    /**
     * Ordered by operate_time ascending, so a task's reports come back oldest first.
     */
    private static final CompiledQuery SELECT_BY_TASK_ID = SelectBuilder.select("*")
            .from("customize_task_abormity")
            .where(equalTo("task_id", "?"))
            .orderBy("operate_time", "ASC").build();
    private static final CompiledQuery SELECT_BY_SERIAL = SelectBuilder.select("*")
            .from("customize_task_abormity")
            .where(equalTo("abnormity_serial", "?")).build();
    private final ContentMapper<CustomizeTaskAbnormityReportResult> reportMapper;
    /**
     * Built on the same DatabaseHelper, so the photo inserts inside save use the same writable
     * database and join the transaction save has opened.
     */
    private final AbnormalPhotoDao photoDao;
    private DatabaseHelper dbHelper;

    public AbnormityReportDao(DatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
        reportMapper = new CustomizeTaskAbnormityReportResultMapper();
        photoDao = new AbnormalPhotoDao(dbHelper);
    }

    public void createTable(SQLiteDatabase db) {
        SqlValues.createTable(db, "customize_task_abormity",
                column("localId", "INTEGER PRIMARY KEY AUTOINCREMENT"),
                column("abnormity_serial", "TEXT"),
                column("task_id", "INTEGER"),
                column("type", "INTEGER"),
                column("description", "TEXT"),
                column("photo_path", "TEXT"),
                column("longitude", "INTEGER"),
                column("latitude", "INTEGER"),
                column("city_name", "TEXT"),
                column("address", "TEXT"),
                column("user_code", "TEXT"),
                column("operate_time", "INTEGER NOT NULL"),
                column("status", "INTEGER NOT NULL"),
                column("child_task_id", "INTEGER"),
                column("operate_type", "INTEGER NOT NULL"),
                column("uuid", "TEXT"),
                column("province", "TEXT"),
                column("server_path", "TEXT"),
                column("dept_code", "TEXT"));
    }

    /**
     * Returns true only when the report row and every photo row were committed and setAbnormal
     * also reported success. Any early false or exception skips setTransactionSuccessful, so
     * endTransaction rolls back everything inserted so far. isOnLine decides the status of the
     * photo rows, as set in toPhotoResults.
     */
    public boolean save(CustomizeTaskAbnormityReportResult report, boolean isOnLine) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // A fresh uuid is assigned before the insert and replaces any existing one; the photo rows
        // copy it, which is what links them for findByUuid.
        report.setUuid(UUID.randomUUID().toString());
        db.beginTransaction();
        boolean isSuccess;
        try {
            if (DbHelper.insertSafely(db, "customize_task_abormity", this.reportMapper, report) != 1) {
                return false;
            }

            // the task update result is returned, but does not roll back the transaction
            isSuccess = new CustomizeTaskRepository(dbHelper).setAbnormal(report.getDriverTaskId(), 1);

            List<CustomizeTaskAbnormalPhotoResult> photoResultList = this.toPhotoResults(report, isOnLine);
            // A count short of the number of paths returns before the commit, which also undoes
            // the report insert.
            if (photoDao.insertAll(photoResultList) != photoResultList.size()) {
                return false;
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger2.log(e);
            return false;
        } finally {
            db.endTransaction();
        }

        return isSuccess;
    }

    // only reports without a uuid are saved
    public int saveAll(List<CustomizeTaskAbnormityReportResult> report) {
        for (CustomizeTaskAbnormityReportResult sss : report) {
            Log.i(AbnormityReportDao.class.getName(), "自定义任务异常写入: 旧的uuid = " + sss.getUuid());
            if (!StringUtils.isNotBlank(sss.getUuid())) {
                // Saved with isOnLine false, so its photos are marked Success and take server
                // paths from the report's serverPath.
                this.save(sss, false);
            }
        }
        // The size of the whole input is returned, including skipped reports and saves that
        // returned false.
        return report.size();
    }

    public List<CustomizeTaskAbnormityReportResult> findPendingReports() {
        // Only reports with status Pending or Failed are loaded; attachPhotos then fills their
        // photo lists and server paths before the filter below runs.
        Cursor cursor = SELECT_UNREPORTED.run(dbHelper.getReadableDatabase(), UploadStatus.Pending, UploadStatus.Failed);
        final List<CustomizeTaskAbnormityReportResult> userAbnormityReportResults = DbHelper.readAll(reportMapper, cursor);
        this.attachPhotos(userAbnormityReportResults);
        // Keeps a report only if none of its photos is Pending or Failed, so a report with no
        // photo rows passes. Lists.newArrayList copies the lazy filtered view, so the predicate
        // runs once per report.
        return Lists.newArrayList(Iterables.filter(userAbnormityReportResults, new Predicate<CustomizeTaskAbnormityReportResult>() {
            @Override
            public boolean apply(CustomizeTaskAbnormityReportResult input) {
                return hasNoUnfinishedPhotos(input);
            }
            private boolean hasNoUnfinishedPhotos(CustomizeTaskAbnormityReportResult report) {
                return !Iterables.tryFind(report.getAbnormalPhotoResult(), new Predicate<CustomizeTaskAbnormalPhotoResult>() {
                    @Override
                    public boolean apply(CustomizeTaskAbnormalPhotoResult input) {
                        return this.isFailedOrPending(input);
                    }

                    private boolean isFailedOrPending(CustomizeTaskAbnormalPhotoResult photo) {
                        return photo.getUploadStatus() == UploadStatus.Failed || photo.getUploadStatus() == UploadStatus.Pending;
                    }
                }).isPresent();
            }
        }));
    }

    public boolean markSuccess(long localId) {
        return updateStatus(localId, UploadStatus.Success.ordinal());
    }

    public boolean markFailed(long localId) {
        // A missing row or a report already marked Success returns true without writing, so a
        // later failure never overwrites Success; otherwise the update result is returned.
        List<CustomizeTaskAbnormityReportResult> repoorts = findByLocalId(localId);
        return repoorts.isEmpty() || repoorts.get(0).getStatus() == UploadStatus.Success
                || updateStatus(localId, UploadStatus.Failed.ordinal());
    }

    private boolean updateStatus(long localId, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        return DbHelper.updateWhere(dbHelper.getWritableDatabase(), "customize_task_abormity",
                values, "localId=?", String.valueOf(localId));
    }

    /**
     * Unlike findPendingReports, photo rows are not attached here.
     */
    public List<CustomizeTaskAbnormityReportResult> findByTaskId(String taskId) {
        Cursor cursor = SELECT_BY_TASK_ID.run(dbHelper.getReadableDatabase(), taskId);
        return DbHelper.readAll(reportMapper, cursor);
    }

    public List<CustomizeTaskAbnormityReportResult> findByLocalId(long localId) {
        // localId is the AUTOINCREMENT primary key, so the list holds at most one report.
        Cursor cursor = SELECT_BY_LOCAL_ID.run(dbHelper.getReadableDatabase(), localId);
        return DbHelper.readAll(reportMapper, cursor);
    }

    public void deleteExpired() {
        // Removes reports whose operate_time is before five days before today, in epoch
        // milliseconds. Photo rows are not touched.
        DbHelper.deleteWhere(dbHelper.getWritableDatabase(), "customize_task_abormity",
                "operate_time<?", String.valueOf(DateTimeUtil.subtractDaysFromToday(5).getTime()));
    }

    public int countAll() {
        return DbHelper.count(dbHelper.getReadableDatabase(), "customize_task_abormity");
    }

    /**
     * Splits the report's photoPath on commas and builds one photo row per piece, each sharing the
     * report's uuid, child task id, task id and user code, with type "1". Splitter keeps empty
     * pieces, so an empty photoPath still yields one row with an empty path. With reported true a
     * row is Pending and has no server path; with reported false it is Success and takes a server
     * path as below.
     */
    private ArrayList<CustomizeTaskAbnormalPhotoResult> toPhotoResults(final CustomizeTaskAbnormityReportResult report, final boolean reported) {
        Iterable<String> photoPaths = Splitter.on(",").split(report.getPhotoPath());
        final ArrayList<String> pathList = Lists.newArrayList(photoPaths);
        return Lists.newArrayList(Iterables.transform(photoPaths, new Function<String, CustomizeTaskAbnormalPhotoResult>() {
            @Override
            public CustomizeTaskAbnormalPhotoResult apply(String path) {
                return toPhotoResult(path);
            }
            private CustomizeTaskAbnormalPhotoResult toPhotoResult(String path) {
                CustomizeTaskAbnormalPhotoResult photoResult = new CustomizeTaskAbnormalPhotoResult();
                photoResult.setPhotoPath(path);
                photoResult.setUuid(report.getUuid());
                photoResult.setType("1");
                photoResult.setChildTaskId(report.getChildTaskId());
                photoResult.setTaskId(report.getDriverTaskId());
                photoResult.setUsername(report.getUserCode());
                photoResult.setUploadStatus(reported ? UploadStatus.Pending : UploadStatus.Success);
                if (!reported) {
                    // The server path at the same position is used: photo "a,b" with server "x,y"
                    // gives b the path y. indexOf finds the first equal path, so a repeated photo
                    // path gets the server path of its first position, and a serverPath with fewer
                    // pieces throws, which save catches and turns into false.
                    List<String> serverPaths = Lists.newArrayList(Splitter.on(",").split(report.getServerPath()));
                    photoResult.setServerPath(serverPaths.get(pathList.indexOf(path)));
                }
                return photoResult;
            }
        }));
    }

    /**
     * Each report receives the photo rows that share its uuid, and its serverPath becomes their
     * non-blank server paths joined with commas, e.g. x, null, y gives "x,y". When none is
     * non-blank, the report's own serverPath is kept.
     */
    private void attachPhotos(List<CustomizeTaskAbnormityReportResult> reports) {
        for (CustomizeTaskAbnormityReportResult report : reports) {
            final List<CustomizeTaskAbnormalPhotoResult> photoResults = photoDao.findByUuid(report.getUuid());
            report.setAbnormalPhotoResult(photoResults);
            Iterable<String> sss = Iterables.filter(Iterables.transform(photoResults, new Function<CustomizeTaskAbnormalPhotoResult, String>() {
                @Override
                public String apply(CustomizeTaskAbnormalPhotoResult input) {
                    return getServerPath(input);
                }

                private String getServerPath(CustomizeTaskAbnormalPhotoResult photoResult) {
                    return photoResult.getServerPath();
                }
            }), new Predicate<String>() {
                @Override
                public boolean apply(String input) {
                    return this.isNotBlankPath(input);
                }

                private boolean isNotBlankPath(String serverPath) {
                    return StringUtils.isNotBlank(serverPath);
                }
            });
            String serverPath = Joiner.on(",").join(sss);
            if (StringUtils.isNotBlank(serverPath)) {
                report.setServerPath(serverPath);
            }
        }
    }

    /**
     * Writes udResult to server_path of the row with the report's localId; the report object in
     * memory is not changed.
     */
    public boolean updateServerPath(CustomizeTaskAbnormityReportResult report, String udResult) {
        ContentValues values = new ContentValues();
        values.put("server_path", udResult);
        return DbHelper.updateWhere(dbHelper.getWritableDatabase(), "customize_task_abormity",
                values, "localId=?", String.valueOf(report.getLocalId()));
    }

    /**
     * Returns the first row with that serial; saveNew treats a non-null result as already stored.
     */
    public CustomizeTaskAbnormityReportResult findBySerial(String serial) {
        Cursor cursor = SELECT_BY_SERIAL.run(dbHelper.getReadableDatabase(), serial);
        return DbHelper.readFirst(reportMapper, cursor);
    }

    /**
     * Keeps only reports whose serial is not yet stored. Serials repeated within the list itself
     * all pass, because every lookup runs before any insert. Each report is then saved in its own
     * transaction, after this one has ended: on Android a nested transaction that ends without
     * success rolls back the outer one, so one failed report would lose them all.
     */
    public boolean saveNew(List<CustomizeTaskAbnormityReportResult> report) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        List<CustomizeTaskAbnormityReportResult> newReport = new ArrayList<>();
        try {
            db.beginTransaction();
            for (CustomizeTaskAbnormityReportResult abnormity : report) {
                if (this.findBySerial(abnormity.getAbnormitySerial()) == null) {
                    newReport.add(abnormity);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger2.log(e);
            return false;
        } finally {
            db.endTransaction();
        }
        // saveAll also skips reports that already carry a uuid and ignores each save result, so
        // true only means the serial lookups finished without an exception.
        this.saveAll(newReport);
        return true;
    }
}
