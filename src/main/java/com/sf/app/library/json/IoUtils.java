/*
 * Stream helpers that log I/O errors instead of throwing them, plus a whole-file reader.
 * readFileBytes copies a file through a 4096-byte buffer into memory and closes both of its
 * streams through closeQuietly in its finally block.
 */
package com.sf.app.library.json;

import com.sf.app.library.logger.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {
	/** Closes the stream, logging any IOException. Does nothing if the stream is null. */
    public static void closeQuietly(InputStream inputStream) {
      if (inputStream != null) {
          try {
        	  inputStream.close();
          } catch (IOException e) {
        	  Logger2.logException(e);
          }
      }
    }

    /** Closes the stream, logging any IOException. Does nothing if the stream is null. */
    public static void closeQuietly(OutputStream outputStream) {
      if (outputStream != null) {
          try {
        	  outputStream.close();
          } catch (IOException e) {
        	  Logger2.logException(e);
          }
      }
    }
    
    /**
     * Returns null, not an empty array, when the file is missing or a read fails, because content
     * is assigned only after the loop completes; the exception is logged.
     */
    public static byte[] readFileBytes(String fileName){		
		FileInputStream fis = null;
		ByteArrayOutputStream bos= null;
		byte[] content = null;
		try {
			File file = new File(fileName);
			fis = new FileInputStream(file);
			bos = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int bytesRead;
			// read returns -1 only at end of file, and only bytesRead bytes are copied each time,
			// so a 5000-byte file takes two writes of 4096 and 904 bytes.
			while ((bytesRead = fis.read(b)) != -1) {
				bos.write(b, 0, bytesRead);
			}
			content = bos.toByteArray();
		} catch (FileNotFoundException e) {
			Logger2.logException(e);
		} catch (IOException e) {
			Logger2.logException(e);
		} finally {
			closeQuietly(fis);
			closeQuietly(bos);
		}

		return content;		
	}
}
