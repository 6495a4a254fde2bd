/*
 * Selects which base server address Config prefixes onto every service path.
 */
package com.sf.appupdater;

public enum Environment {
    DEVELOPMENT // 开发环境
    , SIT
    , PRODUCTION // 生产环境
}
