/*
 * Static helpers that tell the media scanner about a saved file and list entries in the app's
 * assets.
 */
package com.evmenex.drawingapp.neondraw.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.IOException;

public class Util {
    public static void mediaScanner(Context context, String folder, String file) {
        try {
            // folder and file are joined with no separator, so folder must end with a slash:
            // "/pics/" plus "a.png" gives /pics/a.png.
            File addedFile = new File(folder + file);
            MediaScannerConnection.scanFile(context, new String[]{addedFile.getAbsolutePath()},
                    null, (path, uri) -> {
                        // Scanning is complete.
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the entry names directly under path, or null when listing fails.
     */
    public static String[] getAssetFolders(Context context, String path) {
        try {
            return context.getAssets().list(path);
        } catch (IOException e) {
            return null;
        }
    }

    public static String[] getAssetFoldersFiles(Context context, String path) {
        try {
            return context.getAssets().list(path);
        } catch (IOException e) {
            return null;
        }
    }
}
