package com.pelrelio.myutil.file;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its files. Each account has a folder under the app's files directory, and
 * each of its cameras a folder inside that, which holds the camera's snapshot among others.
 */
public class FilePathHelper {

    private static String rootDir;

    /** Called once at start, before any path is asked for. */
    public static void init(Context context) {
        // Before init, rootDir is null, and every path begins with "null".
        rootDir = context.getFilesDir().getAbsolutePath();
    }

    /** The folder of one camera of one account: "<files>/<user>/<cameraId>". */
    public static String getDeviceDir(String user, int cameraId) {
        // The user name is used as written as a folder name. For example, user "u1" and camera 3
        // give "<files>/u1/3".
        return rootDir + File.separator + user + File.separator + cameraId;
    }
}
