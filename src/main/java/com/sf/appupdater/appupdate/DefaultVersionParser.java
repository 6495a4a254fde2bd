/*
 * Turns the version-check JSON into an UpdateState. It returns null for an empty string, an
 * unparsed response or a false success flag, and AppUpdater reports null as a parse failure.
 */
package com.sf.appupdater.appupdate;

import android.text.TextUtils;

import com.sf.appupdater.model.ApiResponse;
import com.sf.appupdater.model.UpdateState;
import com.sf.appupdater.util.GsonUtils;

public class DefaultVersionParser implements VersionParser {

    @Override
    public UpdateState parse(String json) {
        if(!TextUtils.isEmpty(json)) {
            ApiResponse<UpdateState> response = GsonUtils.fromJsonResponse(json, UpdateState.class);
            if(response != null && response.success) {
                return response.data;
            }
        }
        return null;
    }
}
