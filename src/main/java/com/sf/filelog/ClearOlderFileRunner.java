/*
 * Deletes log files under one directory, in one of two modes chosen by removeOldestOnly. The
 * default mode visits only the top level. It removes every subdirectory except one named upload.
 * It also removes files whose names fail to parse as yyyy-MM-dd_HH-mm-ss.log or are stamped in the
 * future, and files that are empty or that IoUtils.isOutdated reports as past existDays, by name
 * stamp or by modification time. The oldest-only mode recurses into subdirectories, drops empty
 * and misnamed files, and deletes the least recently modified remaining file in each directory.
 * start runs a runner on a new thread.
 */
package com.sf.filelog;

import android.text.TextUtils;

import com.sf.log.filelog.util.IoUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.Date;

/**
 * 清理过期的日志文件
 *
 */

public class ClearOlderFileRunner implements Runnable {

    private String path;
    private boolean removeOldestOnly;
    private int existDays;

    public ClearOlderFileRunner(String path, boolean removeOldestOnly, int days) {
        this.path = path;
        this.removeOldestOnly = removeOldestOnly;
        this.existDays = days;
    }

    @Override
    public void run() {
        removeOldDebugLogFiles();
    }

    /**
     * 删除超过existDays天的log以及非法的文件和目录
     */
    private void removeOldDebugLogFiles() {
        long startTime = System.currentTimeMillis();
        try {
            String logFilePath = path;
            if (TextUtils.isEmpty(logFilePath)) {
                return;
            }
            File dir = new File(logFilePath);

            // A missing path or a plain file returns before the elapsed-time log is written.
            if (!dir.exists() || dir.isFile()) {
                return;
            }

            if (removeOldestOnly) {
                removeOldestFile(dir);
            } else {
                final Date nowDate = new Date();

                // listFiles is used only to visit each entry: the filter always returns false, so
                // the returned array is empty and discarded, and the deletions happen as side
                // effects.
                dir.listFiles(new FileFilter() {
                    public boolean accept(final File file) {

                        try {
                            if (file.isDirectory()) {
                                if (isNotUploadDir(file)) {
                                    // 只保留upload的文件夹里的日志文件和其他的文件夹均设删除
                                    IoUtils.deleteFile(file, false);
                                    FileLogFactory.getLogger().debug("ClearOlderFileRunner",
                                            "删除非法的目录=" + file);
                                }
                                // The kept upload directory is never entered, so its contents are
                                // not checked here.
                                return false;
                            }

                            String fileName = file.getName();

                            // remove olds.
                            final Date fileDate = IoUtils.parseDate("yyyy-MM-dd'_'HH-mm-ss'.log'",
                                    fileName);
                            // For example, notes.txt fails to parse and is deleted, and so is a
                            // well-formed name whose stamp is later than now.
                            if (fileDate == null || fileDate.after(nowDate)) {
                                IoUtils.deleteFile(file, false);
                                FileLogFactory.getLogger().debug("ClearOlderFileRunner",
                                        "删除非法的文件=" + file);

                                return false;
                            }

                            long lastModifyDate = file.lastModified();

                            // File.lastModified returns 0 when the time cannot be read, and such a
                            // file is treated as old.
                            if (lastModifyDate == 0) {
                                IoUtils.deleteFile(file, false);
                                FileLogFactory.getLogger().debug("ClearOlderFileRunner",
                                        "删除旧的=" + file + "; existDays=" + existDays);

                            } else {
                                Date lastModify = new Date(lastModifyDate);

                                // Either date being outdated is enough, so a recently touched file
                                // with an old name stamp is still deleted.
                                if (file.length() <= 0
                                        || (IoUtils.isOutdated(fileDate, existDays) || IoUtils.isOutdated(
                                        lastModify, existDays))) {

                                    boolean dr = file.delete();
                                    FileLogFactory.getLogger().debug("ClearOlderFileRunner",
                                            "删除旧的=" + file + "; dr=" + dr + "; existDays=" + existDays);

                                }
                            }
                        } catch (Exception e) {
                            // A failure on one entry is logged, and the walk goes on with the next
                            // entry.
                            FileLogFactory.getLogger().error("ClearOlderFileRunner", "removeOldDebugLogFiles, 失败：filename=" + file + ";" + e);

                        }

                        return false;
                    }
                });
            }

        } catch (Exception e) {
            FileLogFactory.getLogger().logException("ClearOlderFileRunner", "removeOldDebugLogFiles error", e);

        }
        // The duration is logged whether or not the outer catch ran.
        FileLogFactory.getLogger().error("ClearOlderFileRunner", "removeOldDebugLogFiles 耗时：" + (System.currentTimeMillis() - startTime));
    }

    private void removeOldestFile(File dir) {

        File[] files = dir.listFiles();

        if (files == null || files.length == 0) {
            return;
        }

        File oldest = null;
        final Date nowDate = new Date();
        // A value of 0 means no candidate has been chosen yet. A later file replaces the candidate
        // only with a strictly earlier lastModified, so on a tie the first file listed stays.
        long oldestTime = 0;
        for (File file : files) {
            if (file.isDirectory()) {
                // Subdirectories, including upload, are handled recursively and never deleted
                // themselves; each one loses its own oldest file.
                removeOldestFile(file);
                continue;
            }

            // Empty, misnamed or future-stamped files are deleted without being counted in the
            // choice of the oldest.
            if (file.length() <= 0) {
                file.delete();
                continue;
            }

            String fileName = file.getName();

            // remove olds.
            Date fileDate = IoUtils.parseDate("yyyy-MM-dd'_'HH-mm-ss'.log'", fileName);
            if (fileDate == null || fileDate.after(nowDate)) {
                file.delete();
                continue;
            }

            if (oldestTime == 0 || oldestTime > file.lastModified()) {
                oldestTime = file.lastModified();
                oldest = file;
            }

        }

        // Example: with two valid-named files modified at times 100 and 50, only the one at 50 is
        // deleted on this pass.
        if (oldest != null) {
            oldest.delete();
            FileLogFactory.getLogger().debug("ClearOlderFileRunner", "删除最旧的=" + oldest);

        }
    }

    /**
     * Also true for any plain file, so only a directory named exactly upload is spared.
     */
    public boolean isNotUploadDir(File file) {

        return !(file.isDirectory() && "upload".equals(file.getName()));
    }

    public static void start(ClearOlderFileRunner runner) {
        // Each call starts its own new thread, so two runs on the same path can overlap.
        new Thread(runner, "ClearOlderFileRunner-" + System.currentTimeMillis()).start();
    }
}
