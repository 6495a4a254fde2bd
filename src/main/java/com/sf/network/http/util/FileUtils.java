/*
 * Reads and writes small text files in the app's private files directory, and reads text assets
 * that may be gzip-compressed. readFile checks existence with fileExistsIn, then decodes through
 * readString. saveFile opens a private output stream and writes through writeString. readAsset
 * sniffs the first two bytes with isGzip to choose between a GZIPInputStream and a raw copy, then
 * decodes the bytes as UTF-8. Failures end as false or an empty string, not as exceptions.
 */
package com.sf.network.http.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sf.network.http.engine.HttpEngine;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.zip.GZIPInputStream;

public class FileUtils {

    /**
     * Copied once when the class is initialized; it switches the timing log in readString on or
     * off.
     */
    private static final boolean debug = HttpEngine.DEBUG;


    /**
     * 描述： 检查本地文件是否存在
     */
    public static boolean fileExistsIn(Context context, String name) {
        // Relative names resolve against getFilesDir, the same directory that openFileInput and
        // openFileOutput use.
        String path = context.getFilesDir().getAbsolutePath() + "/" + name;
        return fileExists(path);
    }

    public static boolean fileExists(String filePath) {
        try {
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                return file.exists();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void writeString(FileOutputStream out, String content) throws IOException {
        FileChannel channel = null;
        try {
            channel = out.getChannel();
            // getBytes uses the platform default charset, and the buffer is sized to exactly that
            // many bytes.
            byte[] bytes = content.getBytes();
            ByteBuffer buf = ByteBuffer.allocate(bytes.length);
            buf.put(bytes);
            ((Buffer) buf).flip();
            channel.write(buf);
        } finally {
            HttpUtils.closeQuietly(channel);
        }
    }

    public static boolean saveFile(Context context, String filePath, String content) {
        boolean result = false;
        FileOutputStream out = null;
        try {
            // MODE_PRIVATE replaces any existing file, and openFileOutput rejects names containing
            // a path separator; that error is caught and returns false.
            out = context.openFileOutput(filePath, Context.MODE_PRIVATE);
            writeString(out, content);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            HttpUtils.closeQuietly(out);
        }
        return result;
    }

    /**
     * 描述： 读取文件字符串
     */
    public static String readString(FileInputStream in) throws IOException {
        // The start time is taken only when logging is on. The finally block logs the elapsed time
        // and size even when decoding throws.
        final long time = debug ? System.currentTimeMillis() : 0;
        long size = 0;
        FileChannel channel = null;
        try {
            channel = in.getChannel();
            size = channel.size();
            //返回此通道的文件的当前大小。

            MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, size);
            //将此通道的文件区域直接映射到内存中。
            Charset charset = Charset.forName("UTF-8");
            // The whole mapped file is decoded in one call. Malformed UTF-8 makes decode throw a
            // CharacterCodingException instead of substituting characters, and an empty file gives
            // an empty string.
            CharsetDecoder charsetDecoder = charset.newDecoder();
            //字符集解码器
            CharBuffer charBuffer = charsetDecoder.decode(buffer);
            //字符解码为Unicode符号
            return charBuffer.toString();
        } finally {
            HttpUtils.closeQuietly(channel);

            if (debug) {
                Log.d("FileIO", "readString take mills: " + ((System.currentTimeMillis() - time)) + " size=" + size);
            }
        }
    }

    /**
     * 描述： 读取文件
     */
    public static String readFile(Context context, String filePath) {
        // A missing file gives an empty string, the same result as any read error, so callers
        // cannot tell the two apart.
        if (!fileExistsIn(context, filePath)) {
            return "";
        }

        FileInputStream in = null;
        try {
            in = context.openFileInput(filePath);
            return readString(in);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            HttpUtils.closeQuietly(in);
        }
        return "";
    }


    /**
     * 描述： 流是否经过压缩
     */
    public static boolean isGzip(InputStream is) {
        if (!is.markSupported()) {
            is = new BufferedInputStream(is);
        }
        // Two bytes are combined little-endian: a gzip header starts with 0x1f 0x8b, which gives
        // 0x8b1f, equal to GZIP_MAGIC, and reset then rewinds to the mark. An end of stream reads
        // as 0xff and cannot match.
        is.mark(2);
        int magic = 0;
        try {
            magic = is.read() & 0xff | ((is.read() << 8) & 0xff00);
            is.reset();
        } catch (IOException e) {
            e.printStackTrace(System.err);
            magic = 0;
        }
        return magic == GZIPInputStream.GZIP_MAGIC;
    }

    /**
     * 描述： 从asset加载文件
     */
    public static String readAsset(Context context, String filePath) {
        String commonJson = "";
        if (!TextUtils.isEmpty(filePath) && context != null) {
            InputStream is = null;
            GZIPInputStream xStream = null;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                byte[] buff = new byte[1024];
                int rc = 0;
                is = context.getAssets().open(filePath);
                // Decompression is chosen by content rather than by file name, so a gzip asset
                // needs no particular extension.
                if (isGzip(is)) {
                    xStream = new GZIPInputStream(is);
                    while ((rc = xStream.read(buff)) != -1) {
                        baos.write(buff, 0, rc);
                    }
                } else {
                    while ((rc = is.read(buff)) != -1) {
                        baos.write(buff, 0, rc);
                    }
                }

                byte[] data = baos.toByteArray();
                if (data != null) {
                    commonJson = new String(data, "UTF-8");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                HttpUtils.closeQuietly(is);
                HttpUtils.closeQuietly(baos);
                HttpUtils.closeQuietly(xStream);
            }
        }
        return commonJson;
    }
}
