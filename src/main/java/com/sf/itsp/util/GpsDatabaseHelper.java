/*
 * Owns the gps.db SQLite database as a single process-wide instance and hands all table work to a
 * GpsModelRepository. Table creation and version upgrades are delegated to the repository and to
 * GpsUpgradeManager. Every data method is synchronized on the one instance, so calls from
 * different threads run one at a time.
 */
package com.sf.itsp.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sf.framework.TransitApplication;
import com.sf.framework.domain.GpsModelResult;
import com.sf.itsp.database.GpsModelRepository;
import com.sf.itsp.dbupgrade.GpsUpgradeManager;

import java.util.List;

/**
 * GPS数据库操作类
 */
public class GpsDatabaseHelper extends SQLiteOpenHelper {

    //数据库版本号
    private static final int VERSION = 2;
    //数据库名称
    private static final String DB_NAME = "gps.db";

    /**
     * Created lazily by the first getInstance call, with the application object as its context.
     */
    private static GpsDatabaseHelper instance = null;

    /**
     * 获取数据库实例
     */
    public static synchronized GpsDatabaseHelper getInstance() {
        if (instance == null) {
            instance = new GpsDatabaseHelper(TransitApplication.getInstance());
        }
        return instance;
    }

    //获取数据访问层实例
    public final GpsModelRepository gpsDao = new GpsModelRepository(this);

    /**
     * 构造函数
     */
    protected GpsDatabaseHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        gpsDao.createTable(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the old version number is passed on; newVersion is not used here.
        GpsUpgradeManager.getInstance().upgrade(db, oldVersion);
    }

    /**
     * 从数据库删除一条记录
     */
    public synchronized void deleteByAccount(String loginID) {
        // Delegates to the repository's markUploaded for the given login ID.
        gpsDao.markUploaded(loginID);
    }

    /**
     * 批量删除
     */
    public synchronized void clearAccountData(String loginID) {
        // Delegates to the repository's markFailed for the given login ID.
        gpsDao.markFailed(loginID);
    }

    /**
     * 获取数据库中所有记录
     *
     * @return 包含GpsModel的List
     */
    public synchronized List<GpsModelResult> loadAllRecords() {
        // Returns whatever the repository's findPendingOrFailed yields.
        return gpsDao.findPendingOrFailed();
    }

    /**
     * 保存记录
     *
     * @param model 待保存的实体对象
     */
    public synchronized int saveRecord(GpsModelResult model) {
       // Returns the repository's int result from save unchanged.
       return gpsDao.save(model);
    }

    public synchronized void clearRecords() {
        gpsDao.deleteOldRecords();
    }

    public synchronized void resetRecords() {
        gpsDao.deleteByUser();
    }
}
