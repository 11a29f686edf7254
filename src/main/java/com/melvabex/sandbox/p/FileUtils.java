/*
 * Copies a file or a stream into a target path, creating missing parent folders, and deletes a
 * path recursively. copyFile opens the source and hands it to copyToFile, turning IO errors into
 * false.
 */
package com.melvabex.sandbox.p;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    /** Copies the file; false when it could not. */
    public static boolean copyFile(File source, File target) {
        try {
            copyToFile(new FileInputStream(source), target);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Writes the stream into the file, replacing it, and closes the stream. */
    public static void copyToFile(InputStream in, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null) {
            // The result of mkdirs is not checked; if the folder cannot be made, the
            // FileOutputStream below throws.
            parent.mkdirs();
        }
        try (InputStream input = in; FileOutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
    }

    /** Deletes the file, or the folder with all it holds. */
    public static void rm(File file) {
        // listFiles returns null for a plain file or an unreadable folder, which ends the
        // recursion there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                rm(child);
            }
        }
        // Children are removed first because a folder is only deleted when empty; a failed delete
        // is not reported.
        file.delete();
    }
}
