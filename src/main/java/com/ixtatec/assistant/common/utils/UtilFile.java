/*
 * Copies a stream to another in 8 KB chunks until end of stream, and closes both streams even when
 * reading or writing throws.
 */
package com.ixtatec.assistant.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UtilFile {
    /** Copies the whole input into the output and closes both. */
    public static void copyFile(OutputStream out, InputStream in) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            out.flush();
        } finally {
            in.close();
            out.close();
        }
    }
}
