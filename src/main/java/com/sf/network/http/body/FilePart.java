/*
 * Describes a file to upload, optionally limited to a byte range, and turns it into an OkHttp
 * request body. isValid checks that the path is a readable regular file. toRequestBody streams
 * either the range [rangeStart, rangeEnd) through a RandomAccessFile or the whole file through an
 * Okio source, and reports a length that matches what it writes.
 */
package com.sf.network.http.body;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 描述： 文件类实体
 */
public class FilePart {
    private File file;
    private String fileName;
    private long rangeStart;
    private long rangeEnd;

    /**
     * Returns false rather than throwing when the file is missing, unreadable or a directory, or
     * when file is null, because the resulting exception is caught and logged.
     */
    public boolean isValid() {
        boolean valid = false;
        try {
            if (file.isFile() && file.canRead()) {
                valid = true;
            }
        } catch (Exception e) {
            Log.e("HttpTaskFilePart", "判断是否有效：" + e);
        }
        return valid;
    }

    public RequestBody toRequestBody() {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                // No media type is declared for this body.
                return null;
            }

            @Override
            public long contentLength() {
                // A range is used only when rangeStart is at least 0 and rangeEnd is positive. The
                // end is exclusive, so start 100 and end 300 give 200 bytes.
                if (rangeStart >= 0 && rangeEnd > 0) {
                    return rangeEnd - rangeStart;
                }
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                if (rangeStart >= 0 && rangeEnd > 0) {
                    RandomAccessFile raf = null;
                    try {
                        raf = new RandomAccessFile(file, "r");
                        raf.seek(rangeStart);
                        long remaining = contentLength();
                        byte[] data = new byte[2048];
                        // Each read is capped at the bytes still owed, so for 5000 remaining the
                        // reads ask for 2048, 2048, then 904.
                        int len = (int) Math.min(data.length, remaining);
                        while (remaining > 0 && (len = raf.read(data, 0, len)) != -1) {
                            sink.write(data, 0, len);
                            remaining -= len;
                            if (remaining > data.length) {
                                len = data.length;
                            } else {
                                len = (int) remaining;
                            }
                        }

                    } finally {
                        Util.closeQuietly(raf);
                    }
                } else {
                    Source source = null;
                    try {
                        source = Okio.source(file);
                        sink.writeAll(source);
                    } finally {
                        Util.closeQuietly(source);
                    }
                }
            }
        };
    }
    public String getFileName() {
        return fileName;
    }

}
