/*
 * Measures and clears the app's cache directories with plain java.io.File calls. Size and clearing
 * cover the same places: the internal cache dir always, and the external one only while external
 * storage is mounted. Both walk directory trees by recursion, and the byte total is turned into a
 * short K/M/G string.
 */
package com.weltalor.jym.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app's cache: the internal cache dir and, when external storage is
 * mounted, the external cache dir.
 */
public class CacheUtil {

    /**
     * @return the total cache size as text, e.g. "0K", "512.00K", "3.25M"
     */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        // The external cache dir is counted only while the storage state is MEDIA_MOUNTED.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDirContent(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDirContent(context.getExternalCacheDir());
        }
    }

    /**
     * Deletes everything inside dir but keeps dir itself.
     */
    private static void deleteDirContent(File dir) {
        // A null or non-directory argument is a no-op, which covers getExternalCacheDir returning
        // null.
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        // listFiles returns null on an I/O error; that directory is then skipped.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // A subdirectory is emptied first, since File.delete fails on a directory that
                // still has entries.
                deleteDirContent(child);
            }
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        // A missing file or null dir counts as 0 bytes.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // An unreadable directory adds 0 instead of failing.
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static String getFormatSize(double size) {
        // Below 1024 bytes the result is "0K"; 1000 bytes gives 0.98 KB, which is under 1. 3407872
        // bytes gives 3328 KB, then 3.25 MB, so "3.25M".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Locale.US keeps the decimal point a period on devices whose locale uses a comma.
            return String.format(Locale.US, "%.2fK", kiloByte);
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return String.format(Locale.US, "%.2fM", megaByte);
        }
        return String.format(Locale.US, "%.2fG", gigaByte);
    }
}
