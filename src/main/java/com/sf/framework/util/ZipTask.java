/*
 * Zips a set of files into one archive on a background thread while showing progress. Callers
 * chain withProgressDialog, setFiles and setFinishListener, then call execute. doInBackground
 * hands the files to the shared ZipUtils instance. Its per-file progress callback is passed
 * through publishProgress to the dialog on the main thread. When zipping ends, onPostExecute
 * dismisses the dialog and calls the finish listener.
 */
package com.sf.framework.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.sf.app.library.logger.Logger2;

import java.io.File;

public class ZipTask extends AsyncTask<String, Integer, Void> {
    private ZipFinishListener finishListener;
    private File[] files;
    private File outputFile;
    private ProgressDialog progressDialog;
    private ZipFinishListener errorListener;

    @Override
    protected void onPreExecute() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... newValues) {
        updateProgress(newValues);
    }

    @Override
    protected void onPostExecute(Void success) {
        notifyFinished(success);
    }

    @Override
    protected Void doInBackground(String... params) {
        return zipInBackground(params);
    }

    protected Void zipInBackground(String... params) {
        ZipUtils zipUtils = ZipUtils.getInstance();

        // ZipUtils is a single shared instance, so this replaces any progress listener set by an
        // earlier task.
        zipUtils.setProgressListener(new ZipUtils.ZipProgressListener() {
            @Override
            public void onProgress(int progress) {
                publishProgress(progress);
            }
        });

        try {
            zipUtils.zipFiles(files, outputFile);
        } catch (Exception e) {
            Logger2.log("ZipAsyncTask", e);
            if (errorListener != null) {
                errorListener.onZipFinished();
            }
            // Clearing the finish listener on failure means onPostExecute only dismisses the
            // dialog and reports nothing as finished.
            finishListener = null;
        }
        return null;
    }

    protected void updateProgress(Integer... newValues) {
        if (progressDialog != null) {
            // Progress values run from 0 to 100, which matches the ProgressDialog default maximum
            // of 100.
            progressDialog.setProgress(newValues[0]);
        }
    }

    protected void notifyFinished(Void success) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (finishListener != null) {
            finishListener.onZipFinished();
        }
    }

    /**
     * Must be called before execute for onPreExecute to show anything. A dialog needs an Activity
     * context.
     */
    public ZipTask withProgressDialog(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        return this;
    }

    public ZipTask setFinishListener(ZipFinishListener finishListener) {
        this.finishListener = finishListener;
        return this;
    }

    public ZipTask setFiles(File[] files, String outputPath) {
        this.files = files;
        // FileOutputStream does not create missing parent directories, so the directory of
        // outputPath must already exist.
        outputFile = new File(outputPath);
        return this;
    }


    public interface ZipFinishListener {
        void onZipFinished();
    }
}
