/*
 * Writes a list of files into one zip archive as flat entries named after each file, reporting a
 * percentage after each file is written. One lazily created instance is shared through
 * double-checked locking on a volatile field. Its progress listener is instance state, so the last
 * setProgressListener call applies to every later zipFiles call.
 */
package com.sf.framework.util;

import com.sf.app.library.logger.Logger2;
import com.sf.network.http.util.HttpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    private static volatile ZipUtils instance;

    private ZipProgressListener progressListener;

    private ZipUtils() {
    }

    public void setProgressListener(ZipProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public static ZipUtils getInstance() {
        if (instance == null) {
            synchronized (ZipUtils.class) {
                if (instance == null) {
                    instance = new ZipUtils();
                }
            }
        }
        return instance;
    }

    public void zipFiles(File[] inputFiles, File outputFile) {
        int BUFFER = 1024;

        // setup for copying the data
        byte data[] = new byte[BUFFER];
        int count;

        ZipOutputStream zos = null;
        FileInputStream fi = null;
        // A null array throws before the output file is opened. An empty array produces an archive
        // with no entries.
        int total = inputFiles.length;
        try {
            // loop through the files to zip
            int i = 0;
            zos = new ZipOutputStream(new FileOutputStream(outputFile));

            for (; i < total; i++) {
                // skip any directories
                if (!inputFiles[i].isDirectory()) {
                    // create new entry
                    ZipEntry entry = new ZipEntry(inputFiles[i].getName());
                    zos.putNextEntry(entry);

                    // copy the data
                    fi = new FileInputStream(inputFiles[i]);
                    while ((count = fi.read(data)) > 0) zos.write(data, 0, count);
                    zos.closeEntry();
                    fi.close();

                    if (progressListener != null) {
                        // Example: the third of four files gives 3 / 4 × 100 = 75. Skipped
                        // directories report nothing, so the last value can stay below 100.
                        progressListener.onProgress((int) ((i + 1f) / total * 100));
                    }
                }
            }
            zos.close();
        } catch (Exception e) {
            Logger2.error("ZipUtils", "zipFiles: " + e);
            // Any failure is rethrown unchecked, and ZipTask catches it. The finally block closes
            // both streams quietly, leaving any partly written archive on disk.
            throw new RuntimeException(e);
        } finally {
            HttpUtils.closeQuietly(zos);
            HttpUtils.closeQuietly(fi);
        }
    }

    interface ZipProgressListener {
        void onProgress(int progress);
    }
}
