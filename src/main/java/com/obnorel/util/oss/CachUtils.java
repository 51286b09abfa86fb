/*
 * Empties the internal and external cache directories, deleting every file and subdirectory inside
 * them while keeping the two directories.
 */
package com.obnorel.util.oss;

import android.content.Context;

import java.io.File;

/**
 * 缓存清理
 */
public class CachUtils {

    /**
     * 清空内部和外部缓存目录的内容
     */
    public static void clearAllCache(Context context) {
        deleteChildren(context.getCacheDir());
        deleteChildren(context.getExternalCacheDir());
    }

    private static void deleteChildren(File dir) {
        // A null directory, such as missing external storage, or a plain file gives null files and
        // ends the recursion; children go first because a non-empty directory cannot be deleted.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteChildren(file);
            file.delete();
        }
    }
}
