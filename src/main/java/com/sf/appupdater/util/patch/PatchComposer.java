/*
 * Rebuilds newFile from oldFile and a bsdiff-style patch. The patch holds a 32-byte header of four
 * longs, control triples read in order from the header stream, then a gzip diff block and a gzip
 * extra block, each read through its own stream opened at its offset. Each triple adds diff bytes
 * to old bytes, copies extra bytes, then moves the old position. Returns 0 on success and 1 for a
 * malformed patch.
 */
package com.sf.appupdater.util.patch;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class PatchComposer {

    public static int composePatch(File oldFile, File newFile, File patchFile) throws IOException{
        final DataInputStream input = new DataInputStream(new FileInputStream(patchFile));
        InputStream diffStream = null;
        InputStream extraStream = null;
        try {
        // The first header long is read and discarded; only the next three lengths are used.
        input.readLong();
        // Read lengths from header
        long controlLen = input.readLong();
        long diffLen = input.readLong();
        long newSizeLong = input.readLong();
        // Rejecting sizes at or above Integer.MAX_VALUE keeps newSize + 1 a valid array length.
        if (controlLen < 0 || diffLen < 0 || newSizeLong < 0 || newSizeLong >= Integer.MAX_VALUE) {
            return 1;
        }
        int newSize = (int)newSizeLong;

        FileInputStream fis = new FileInputStream(patchFile);
        // 32 is the four-long header; for example, a controlLen of 120 puts the diff block at byte
        // 152.
        fis.skip(32 + controlLen); // Skip header and control data
        diffStream = new GZIPInputStream(fis);
        fis = new FileInputStream(patchFile);
        fis.skip(32 + controlLen + diffLen);  // Skip header and control data and diff data
        extraStream = new GZIPInputStream(fis);

        int oldSize = (int)oldFile.length();
        byte[] oldData = new byte[oldSize+1];
        FileInputStream fin = new FileInputStream(oldFile);
        StreamUtils.readFully(fin, oldData, 0, oldSize);
        fin.close();

        byte[] newData = new byte[newSize+1];

        int oldPos, newPos;
        int[] ctrl = new int[3];

        oldPos = newPos = 0;

        while (newPos < newSize) {
            for (int i = 0; i <= 2; i++) {
                ctrl[i] = input.readInt();
            }
            // ctrl[0] diff bytes and ctrl[1] extra bytes must fit in the space left in newData;
            // ctrl[2] is not checked and may be negative to move back in the old file.
            if (ctrl[0] < 0 || ctrl[1] < 0 || ctrl[0] > newSize - newPos) {
                return 1;
            }
            /* Read diff string from gzip stream */
            if (!StreamUtils.readFully(diffStream, newData, newPos, ctrl[0])) {
                return 1;
            }

            /* Add old data to diff string */
            for (int i = 0; i < ctrl[0]; i++) {
                // Old positions outside the file add nothing, so those diff bytes are copied as
                // they are; byte addition wraps modulo 256.
                if (((oldPos + i) >= 0) && ((oldPos + i) < oldSize)) {
                    newData[newPos + i] += oldData[oldPos + i];
                }
            }
            newPos += ctrl[0];
            oldPos += ctrl[0];

            if (ctrl[1] > newSize - newPos) {
                return 1;
            }
            /* Read extra string from gzip stream */
            if (!StreamUtils.readFully(extraStream, newData, newPos, ctrl[1])) {
                return 1;
            }
            newPos += ctrl[1];
            oldPos += ctrl[2];
        }

        FileOutputStream fos = new FileOutputStream(newFile);
        // Writes exactly newSize bytes, leaving out the spare byte the array was sized with.
        fos.write(newData, 0, newData.length-1);
        fos.close();
        return 0;
        } finally {
            if (diffStream != null) diffStream.close();
            if (extraStream != null) extraStream.close();
            input.close();
        }
    }

}
