package com.tencent.tinker.lib.service;

import android.app.IntentService;
import android.content.Intent;

/**
 * Stand-in for Tencent Tinker's DefaultTinkerResultService (hot-fix engine, can't be had here): an
 * IntentService that hands the PatchResult of its start intent to onPatchResult.
 */
public class DefaultTinkerResultService extends IntentService {
    public static final String RESULT_EXTRA = "result";

    public DefaultTinkerResultService() {
        super("DefaultTinkerResultService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        onPatchResult(intent == null ? null : (PatchResult) intent.getSerializableExtra(RESULT_EXTRA));
    }

    public void onPatchResult(PatchResult result) {
    }
}
