/*
 * Empties the share temp folder at the root of external storage, deleting its direct files one by
 * one.
 */
package uk.co.syrodex.myschoolapp.app.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

import uk.co.syrodex.myschoolapp.app.R;

public class FileUtils {

    public static void clearExternalDocumentFolder(Context context) {
        File docDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + context.getString(R.string.share_temp_folder_name));
        // Nothing happens when the folder is missing or listFiles returns null.
        if (docDir.exists()) {
            if (docDir.listFiles() != null)
                for (File f : docDir.listFiles()) {
                    try {
                        // delete signals failure by returning false; the catch logs only
                        // exceptions thrown while deleting.
                        f.delete();
                    } catch (Exception e) {
                        Log.e(TAG, "Couldn't delete a file: " + f.getName());
                    }
                }
        }
    }

    private static final String TAG = FileUtils.class.getSimpleName();
}
