/*
 * Writes, reads and wipes files in the app's cache directory by plain file name.
 */
package uk.co.syrodex.myschoolapp.app.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileCacheUtils {

    public static void saveFileToCache(String filename, String content, Context context) throws IOException {
        // Encodes with the platform default charset.
        saveFileToCache(filename, content.getBytes(), context);
    }

    public static void saveFileToCache(String filename, byte[] content, Context context ) throws IOException {

        // Creating the stream truncates any existing file of that name, so a save replaces earlier
        // content.
        FileOutputStream fos = new FileOutputStream(new File(context.getCacheDir(), filename));
        fos.write(content);
        fos.close();
    }

    /**
     * Returns null when the file is absent; otherwise every line, the last included, ends in "\n",
     * so "a\r\nb" reads back as "a\nb\n".
     */
    public static String loadFileFromCache(String filename, Context context) throws IOException {

        File toLoad = new File(context.getCacheDir(), filename);
        if (!toLoad.exists())
            return null;

        FileInputStream fis = new FileInputStream(toLoad);

        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis));

        StringBuilder stringBuilder = new StringBuilder();
        String line;
        try {
            while( (line = bufferedReader.readLine()) != null ){
                stringBuilder.append(line).append("\n");
            }
        } finally {
            bufferedReader.close();
        }

        return stringBuilder.toString();
    }

    public static void clearCache(Context context) {
        File dir = context.getCacheDir();
        // Deletes only direct entries; File.delete returns false on a non-empty subdirectory, so
        // such a directory stays.
        for(String str :  dir.list())
        {
            new File(dir, str).delete();
        }
    }
}
