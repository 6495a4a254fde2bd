/*
 * Stages a hotfix patch can be reported in, from idle through download, composition, file check
 * and loading, plus the no-update and download-failure outcomes.
 */
package com.sf.appupdater.tinkerpatch;

public enum PatchStatus {
    /**
     * 空闲状态
     */
    NONE,

    /**
     * 补丁下载成功
     */
    DOWN_LOAD_SUCCESS,
    /**
     * 补丁合成中
     */
    COMPOSE_RUNING,

    /**
     * 补丁文件验证错误
     */
    PATCH_CHECK_ERROR,
    /**
     * 补丁文件验证成功
     */
    PATCH_CHECK_SUCCESS,
    WAIT_RESTART,
    PATCH_LOAD_SUCCESS,
    PATCH_LOAD_ERROR,
    /**
     * 没有补丁可更新
     */
    ON_NO_PATCH_UPDATE,
    /**
     * 下载补丁文件失败
     */
    ON_DOWN_LOAD_PATCH_FAIL

}
