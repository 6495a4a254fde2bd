/*
 * Bound service exposing IPatchInterface. applyPatch runs PatchComposer on a new thread to build
 * newPath from oldPath and patchPath, then broadcasts the PATCH_COMPLETE action with an
 * isSuccessful extra, which AppUpdater's receiver waits for. The binder call returns before the
 * merge ends.
 */
package com.sf.appupdater.appupdate;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sf.appupdater.IPatchInterface;
import com.sf.appupdater.util.patch.PatchComposer;

import java.io.File;

public class PatchService extends Service {

    private IPatchInterface.Stub patchBinder = new IPatchInterface.Stub() {

        @Override
        public void applyPatch(final String oldPath, final String newPath, final String patchPath) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Only a result of 0 counts as success. An exception or OutOfMemoryError
                    // leaves -1, so a failure broadcast is still sent and the caller is not left
                    // waiting.
                    int result = -1;
                    try {
                        result = PatchComposer.composePatch(new File(oldPath), new File(newPath), new File(patchPath));
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent("com.sf.appupdater.intent.action.PATCH_COMPLETE");
                    intent.putExtra("isSuccessful", result == 0);
                    sendBroadcast(intent);
                }
            }, "PathService-thread");
            thread.start();
        }

    };

    @Override
    public IBinder onBind(Intent intent) {
        return patchBinder;
    }

}
