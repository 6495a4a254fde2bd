/*
 * Unchecked exception that carries an ExceptionEnum, takes its message from that constant and
 * returns the message from toString. The deprecated int constants and the messages lookup restate
 * the codes and texts of the first six enum entries, and the lookup is built once when the class
 * loads.
 */
package com.sf.appupdater.exception;

import android.util.SparseArray;

import com.sf.appupdater.enums.ExceptionEnum;

public class UpdateException extends RuntimeException {

    /**
     * 检查更新失败
     */
    @Deprecated
    public static final int CHECK_FAILURE = 2001;
    /**
     * 检查更新时无网络连接
     */
    @Deprecated
    public static final int CHECK_NO_NETWORK = 2002;
    /**
     * 无效的下载目录
     */
    @Deprecated
    public static final int SDCARD_INVALID_DIRECTORY = 2003;
    /**
     * 无效的下载链接
     */
    @Deprecated
    public static final int DOWNLOAD_URL_INVALID = 2004;
    /**
     * 未知的下载错误
     */
    @Deprecated
    public static final int DOWNLOAD_UNKNOWN = 2005;
    /**
     * 磁盘空间不足
     */
    @Deprecated
    public static final int DOWNLOAD_DISK_NO_SPACE = 2006;
    /**
     * Maps each deprecated code to the matching enum message. append suits this because keys are
     * added in ascending order, 2001 to 2006.
     */
    private static final SparseArray<String> messages;

    static {
        messages = new SparseArray<String>();
        messages.append(CHECK_FAILURE, ExceptionEnum.CHECK_FAILURE.getMsg());
        messages.append(CHECK_NO_NETWORK, ExceptionEnum.CHECK_NO_NETWORK.getMsg());
        messages.append(SDCARD_INVALID_DIRECTORY, ExceptionEnum.SDCARD_INVALID_DIRECTORY.getMsg());
        messages.append(DOWNLOAD_URL_INVALID, ExceptionEnum.DOWNLOAD_URL_INVALID.getMsg());
        messages.append(DOWNLOAD_UNKNOWN, ExceptionEnum.DOWNLOAD_UNKNOWN.getMsg());
        messages.append(DOWNLOAD_DISK_NO_SPACE, ExceptionEnum.DOWNLOAD_DISK_NO_SPACE.getMsg());
    }

    private final ExceptionEnum exceptionMessage;

    /**
     * The argument must not be null, since its getMsg is called before the field is set.
     */
    public UpdateException(ExceptionEnum exceptionMessage) {
        super(exceptionMessage.getMsg());
        this.exceptionMessage = exceptionMessage;
    }

    /**
     * Returns only the message, without the class-name prefix that Throwable.toString would add.
     */
    @Override
    public String toString() {
        return getMessage();
    }

    public ExceptionEnum getExceptionMessage() {
        return exceptionMessage;
    }

    @Deprecated
    public void  getCode() {
        exceptionMessage.getCode();
    }
}
