/*
 * Loops on InputStream.read until exactly length bytes land in buf at offset, returning false if
 * the stream ends first; PatchComposer depends on this because one read may return fewer bytes
 * than asked.
 */
package com.sf.appupdater.util.patch;

import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

    public static final boolean readFully(InputStream is, byte[] buf, final int offset, final int length) throws IOException {
        int readSize = 0;

        while (readSize < length) {
            int readedLen = is.read(buf, offset + readSize, length - readSize);
            if (readedLen < 0) {
                System.err.println("readFromStream(): returning prematurely. Read " +
                        readSize + " bytes");
                return false;
            }
            readSize += readedLen;
        }

        return true;
    }

}
