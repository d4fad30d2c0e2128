/*
 * Manages image files in a folder named "Torrerel" at the root of external storage. It builds a
 * file Uri for a new PNG named from a timestamp, checks whether the file behind a Uri holds any
 * bytes, and deletes either one file or every entry in the folder. generateUri and clearCacheDir
 * each build the folder path on their own, so the two must be changed together.
 */
package com.torrerel.home.crop;

import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.torrerel.home.tool.logger.ILogger;

import java.io.File;
import java.util.Locale;

public class CropHelper {

    public static final String TAG = "CropHelper";

    /**
     * The folder is created when missing and the mkdir result is logged. The Uri is returned even
     * if creation failed. Example: a current time of 123456 ms gives "image-123456.png". Two calls
     * in the same millisecond get the same name.
     */
    public static Uri generateUri() {
      File dir= new File(Environment.getExternalStorageDirectory() + File.separator + "Torrerel");
        if (!dir.exists()) {
            try {
                boolean result = dir.mkdir();
                Log.d(TAG, "generateUri " + dir + " result: " + (result ? "succeeded" : "failed"));
            } catch (Exception e) {
                Log.e(TAG, "generateUri failed: " + dir, e);
            }
        }

        String name =   String.format(Locale.getDefault(),"image-%d.png",System.currentTimeMillis());
        ILogger.d("name===" + name);
        return Uri.fromFile(dir).buildUpon().appendPath(name).build();
    }

    public static boolean isPhotoReallyCropped(Uri uri) {
        File file = new File(uri.getPath());
        // File.length returns 0 for a missing file, so a file that was never written also yields
        // false.
        return file.length() > 0;
    }

    /**
     * Deletes each entry listed in the folder and logs each result. It returns true whenever the
     * folder existed, even if some deletes failed, and returns false only when the folder is
     * absent.
     */
    public static boolean clearCacheDir() {
        boolean result = false;
        File cacheDir =  new File(Environment.getExternalStorageDirectory() + File.separator + "Torrerel");
        if (cacheDir.exists()) {
            File[] files = cacheDir.listFiles();
            for (File file : files) {
                boolean deleted = file.delete();
                Log.d(TAG, "Delete " + file.getAbsolutePath() + (deleted ? " succeeded" : " failed"));
            }
            result = true;
        }
        return result;
    }

    /**
     * Returns true only when the Uri is non-null, its path exists and the delete succeeds. A null
     * Uri or a missing file gives false.
     */
    public static boolean clearCachedCropFile(Uri uri) {
        boolean result = false;
        if (uri != null) {
            File file = new File(uri.getPath());
            if (file.exists()) {
                result = file.delete();
                Log.d(TAG, "Delete " + file.getAbsolutePath() + (result ? " succeeded" : " failed"));
            }
        }
        return result;
    }

    /**
     * Same rule as the Uri overload, applied to a plain path string.
     */
    public static boolean clearCachedCropFile(String path) {
        boolean result = false;
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                result = file.delete();
                Log.d(TAG, "Delete " + file.getAbsolutePath() + (result ? " succeeded" : " failed"));
            }
        }
        return result;
    }
}
