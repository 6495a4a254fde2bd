/*
 * Turns the check response into an UpdateState; AppUpdater treats null as a failure.
 */
package com.sf.appupdater.appupdate;

import com.sf.appupdater.model.UpdateState;

/**
 * @desc : 版本解析器
 */
public interface VersionParser {

    UpdateState parse(String json);
}
