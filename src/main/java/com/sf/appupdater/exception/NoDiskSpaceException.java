/*
 * An UpdateException fixed to DOWNLOAD_DISK_NO_SPACE, which supplies its message and code.
 */
package com.sf.appupdater.exception;

import com.sf.appupdater.enums.ExceptionEnum;

public class NoDiskSpaceException extends UpdateException {
    public NoDiskSpaceException() {
        super(ExceptionEnum.DOWNLOAD_DISK_NO_SPACE);
    }
}
