/*
 * Uploads stored three-check results by supplying a ParallelTaskRunner with a loader that reads
 * the pending rows from DatabaseHelper and a per-item step that sends each row. execute starts the
 * runner with runAll. A successful upload removes the row by its relative id, while a failure or
 * network error calls updateThreeCheckResult for that id and keeps the row.
 */
package com.sf.itsp.service.task;

import android.content.Context;

import com.sf.app.library.service.BackgroundTaskBase;
import com.sf.app.library.service.ParallelTaskRunner;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.request.ThreeCheckSaveRequest;
import com.sf.itsp.domain.ThreeCheckResult;
import com.sf.itsp.util.DatabaseHelper;

import java.util.List;

import org.apache.log4j.Logger;

public class UploadThreeCheckDataTask extends BackgroundTaskBase {
    private Logger log = Logger.getLogger(UploadThreeCheckDataTask.class);

    public UploadThreeCheckDataTask(Context context) {
        super(context);
    }

    @Override
    public void execute() {
        helper.runAll();
    }

    /**
     * Created by a field initializer, so it is already set before the constructor body runs and
     * before execute can be called.
     */
    private final ParallelTaskRunner<ThreeCheckResult> helper = new ParallelTaskRunner<ThreeCheckResult>() {
        @Override
        public List<ThreeCheckResult> loadItems() {
            return DatabaseHelper.getInstance()
                    .getThreeCheckResults();
        }

        @Override
        public void processItem(final ThreeCheckResult item) {
            // The request body comes from the item's own conversion, and the item is final so the
            // callbacks can use its relative id.
            new ThreeCheckSaveRequest(UploadThreeCheckDataTask.this.context, item.covertToThreeCheck()).setSuccessListener(new SuccessCallback() {
                @Override
                public void onSuccess(com.network.http.ApiResponse response) {
                    DatabaseHelper.getInstance().removeThreeCheckResult(item.getRelativeId());
                }
            }).setErrorListener(new FailureCallback() {
                @Override
                public void onFailure(String errCode, String errMsg) {
                    DatabaseHelper.getInstance().updateThreeCheckResult(item.getRelativeId());
                }
            })
                    .setNetworkErrorListener(new NetworkErrorCallback() {
                        @Override
                        public void onNetworkError(String errCode, String errMsg) {
                            DatabaseHelper.getInstance().updateThreeCheckResult(item.getRelativeId());
                        }
                    }).execute();
        }
    };

}
