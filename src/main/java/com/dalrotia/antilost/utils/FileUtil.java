/*
 * Two file helpers: deleteFile removes files by name suffix across a directory tree, and readFile
 * returns the first line of an asset file.
 */
package com.dalrotia.antilost.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtil {

    /**
     * Recurses into every subdirectory and deletes each file whose name ends with pattern, so
     * ".apk" removes "a.apk"; directories stay. Always returns true, even when path is missing or
     * a delete fails.
     */
    public static boolean deleteFile(File path, String pattern) {
        if (path.exists() && path.isDirectory()) {
            File[] files = path.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteFile(files[i], pattern);
                } else {
                    if (files[i].getName().endsWith(pattern))
                        files[i].delete();
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Reads only the first line of the asset. Returns null when the asset cannot be opened or is
     * empty, since readLine returns null at end of stream.
     */
    public static String readFile(Context context, String filename) {
        String line = null;

        try {
            InputStream is;

            is = context.getAssets().open(filename);

            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(is));

            line = reader.readLine();

            is.close();
        } catch (Exception e) {
            return null;
        }
        return line;
    }
}
