package com.pelrelio.biz.cloud;

import com.pelrelio.myutil.file.FilePathHelper;

import java.io.File;

/**
 * The account's store of files: the snapshots and cloud clips the app saved for it, one folder
 * per camera under the account's folder.
 */
public class CloudStoreHelper {

    /**
     * Removes the account's folder; with recursive false only an empty folder goes. Returns true
     * when no folder of the account is left.
     */
    public static boolean deleteAccount(String userName, boolean recursive) {
        // The account's folder is the parent of the folder of camera 0, so "<files>/<user>".
        File accountDir = new File(FilePathHelper.getDeviceDir(userName, 0)).getParentFile();
        if (recursive) {
            deleteContents(accountDir);
        }
        // File.delete removes only an empty folder, so when anything is left the folder stays and
        // the result is false.
        accountDir.delete();
        return !accountDir.exists();
    }

    private static void deleteContents(File dir) {
        File[] children = dir.listFiles();
        // Null for a plain file or an unreadable folder, which ends the recursion.
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Each child is emptied first, because a folder with contents cannot be deleted.
            deleteContents(child);
            child.delete();
        }
    }
}
