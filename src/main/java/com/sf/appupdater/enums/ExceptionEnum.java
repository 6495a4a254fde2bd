/*
 * Enumerates update and download failures, each pairing a numeric code from 2001 to 2008 with a
 * Chinese message shown to users. UpdateException takes one of these constants and uses its
 * message as the exception message.
 */
package com.sf.appupdater.enums;

public enum ExceptionEnum {

    /**
     * 检查更新失败
     */
    CHECK_FAILURE(2001, "检查更新失败"),

    /**
     * 检查更新时无网络连接
     */
    CHECK_NO_NETWORK(2002, "网络连接不可以, 请稍后重试"),

    /**
     * 无效的下载目录
     */
    SDCARD_INVALID_DIRECTORY(2003, "下载目录无效"),

    /**
     * 无效的下载链接
     */
    DOWNLOAD_URL_INVALID(2004, "下载地址无效"),

    /**
     * 未知的下载错误
     */
    DOWNLOAD_UNKNOWN(2005, "下载失败：未知错误"),

    /**
     * 磁盘空间不足
     */
    DOWNLOAD_DISK_NO_SPACE(2006, "下载失败：磁盘空间不足"),

    /**
     * 下载文件重命名错误
     */
    DOWNLOAD_FILE_RENAME(2007, "下载文件重命名错误"),

    /**
     * 解析版本更新json错误
     */
    PARSE_CHECK_VERSION_JSON_FAILURE(2008, "解析版本更新JSON错误"),

    ;


    /**
     * Set once by the constructor. UpdateException's deprecated int constants repeat these codes
     * for the first six entries.
     */
    private int code;
    private String msg;

    ExceptionEnum(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

}
