/*
 * Deletes files in the configured log directory whose last-modified time is more than seven days
 * before the current server time.
 */
package com.sf.itsp.service.task;

import android.content.Context;

import com.sf.app.library.logger.Logger2;
import com.sf.app.library.service.BackgroundTaskBase;
import com.sf.framework.TransitApplication;
import com.sf.framework.util.DateTimeUtil;

import java.io.File;

import org.joda.time.DateTime;

public class DeleteTimeOutLogTask extends BackgroundTaskBase {
    public static final String TAG = "DeleteTimeOutLogTask";

    public DeleteTimeOutLogTask(Context context) {
        super(context);
    }

    @Override
    public void execute() {
        deleteTimeOutLog();
    }

    /**
     * 删除超出7天的日志
     */
    private void deleteTimeOutLog() {
        File logDir = new File(TransitApplication.getInstance().getConfigValue());
        if (!logDir.exists()) {
            Logger2.warn(TAG, "no log dir");
            return;
        }

        File[] files = logDir.listFiles();
        // Only direct children of the directory are checked, and the cutoff is recomputed for each
        // file. Example: a server time of day 10 at noon gives a cutoff of day 3 at noon, so a
        // file last modified on day 2 is deleted and one from day 4 is kept.
        for (File file : files) {
            DateTime dateTime = new DateTime(DateTimeUtil.getServerTimeMillis()).minusDays(7);
            if (dateTime.isAfter(file.lastModified())) {
                Logger2.debug(TAG, "delete log " + file.getName());
                file.delete();
            }
        }
    }
}
