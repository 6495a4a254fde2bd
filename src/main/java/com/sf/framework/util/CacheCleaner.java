/*
 * Wipes the current user's locally kept data: task, log and abnormity records in DatabaseHelper,
 * records in GpsDatabaseHelper, image files in the external app directory, and the image paths
 * saved in MyInformation. clearAll runs the whole wipe on an AsyncTask background thread, then
 * calls the listener on the main thread. The class keeps no state besides its lazily created
 * singleton.
 */
package com.sf.framework.util;

import android.os.AsyncTask;

import com.sf.framework.TransitApplication;
import com.sf.framework.domain.MyInformation;
import com.sf.itsp.util.AppPreferences;
import com.sf.itsp.util.DatabaseHelper;
import com.sf.itsp.util.GpsDatabaseHelper;

import java.io.File;

public class CacheCleaner {
    private static CacheCleaner instance;

    private CacheCleaner() {
    }

    public static synchronized CacheCleaner getInstance() {
        if (instance == null) {
            instance = new CacheCleaner();
        }
        return instance;
    }

    public void clearAll(final CleanFinishListener listener) {
        // execute must be called from the main thread, as AsyncTask requires. The listener is
        // called without a null check, so it must be non-null.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return clearInBackground(params);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                onClearFinished(aVoid);
            }

            protected Void clearInBackground(Void... params) {
                clearAllData();
                return null;
            }

            protected void onClearFinished(Void success) {
                super.onPostExecute(success);
                // Runs on the main thread, only after every deletion step has returned.
                listener.onCleanFinished();
            }
        }.execute();
    }

    /**
     * Steps run one after another on the background thread. If any step throws, the remaining ones
     * are skipped and the listener is never called.
     */
    private void clearAllData() {
        DatabaseHelper.getInstance().deleteDriverTaskLocalsOfUser();
        DatabaseHelper.getInstance().deleteDriverTaskLogsOfUser();
        DatabaseHelper.getInstance().deleteAbnormityReportsOfUser();

        clearSessions();
        deleteCachedImages();
        clearImagePaths();
        clearCachedRecords();
        clearStoredRecords();
    }

    private void clearCachedRecords() {
        DatabaseHelper.getInstance().purgeCustomizeTaskTemplates();
    }

    private void clearStoredRecords() {
        GpsDatabaseHelper.getInstance().resetRecords();
    }

    private void clearSessions() {
        DatabaseHelper.getInstance().purgeCustomizeTaskLogs();
        DatabaseHelper.getInstance().purgeCustomizeTasks();
        DatabaseHelper.getInstance().purgeCustomizeTaskAbnormities();
    }

    private void clearImagePaths() {
        // Only the four image path fields are blanked; the rest of MyInformation is saved back as
        // loaded.
        MyInformation myInfo = AppPreferences.loadMyInformation();
        myInfo.setIdFrontImage("");
        myInfo.setDrivenFrontImage("");
        myInfo.setVehicleFrontImage("");
        myInfo.setHealthFrontImage("");
        AppPreferences.saveMyInformation(TransitApplication.getInstance().getApplicationContext(), myInfo);
    }

    public void deleteCachedImages() {
        File directory = new File(DeviceUtil.getExternalAppDir());

        // Only direct children are checked, and subdirectories are not entered. The suffix match
        // is case-sensitive, so "photo.JPG" is kept.
        if (directory.exists() && directory.isDirectory()) {
            String[] children = directory.list();
            for (int i = 0; i < children.length; i++) {
                File file = new File(directory, children[i]);
                if (file.getName().endsWith(".jpg") || file.getName().endsWith(".jpeg") || file.getName().endsWith(".png")) {
                    // The delete result is ignored, so a file that cannot be removed stays without
                    // notice.
                    file.delete();
                }
            }
        }
    }

    public interface CleanFinishListener {
        void onCleanFinished();
    }
}
