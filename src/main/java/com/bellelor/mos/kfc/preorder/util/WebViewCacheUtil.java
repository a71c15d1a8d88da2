/*
 * Recursively deletes files older than a cut-off under a folder, then removes the folders left
 * empty.
 */
package com.bellelor.mos.kfc.preorder.util;

import java.io.File;

public class WebViewCacheUtil {

    /**
     * Deletes the files under dir last modified before time, and the folders they leave empty;
     * dir itself stays. Returns how many files and folders were deleted.
     */
    public static int clearCacheFolder(File dir, long time) {
        int deleted = 0;
        // A null dir, or one that cannot be listed, gives 0 and deletes nothing.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return 0;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleted += clearCacheFolder(child, time);
                // A folder goes once it is empty, whatever its own age. Example: old files dir/a
                // and dir/sub/b are deleted, then sub is empty and deleted too, for a return of 3.
                String[] left = child.list();
                if (left != null && left.length == 0 && child.delete()) {
                    deleted++;
                }
            } else if (child.lastModified() < time && child.delete()) {
                deleted++;
            }
        }
        return deleted;
    }
}
