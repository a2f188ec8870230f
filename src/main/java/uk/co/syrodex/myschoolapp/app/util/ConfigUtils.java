/*
 * Reads the installed app's version name and code from the package manager into a small holder.
 */
package uk.co.syrodex.myschoolapp.app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class ConfigUtils {

    // get current application version and sub version:
    public static class VersionInfo {
        /**
         * Both fields stay null until getReadableVersionString fills them.
         */
        private String version = null;
        private Integer versionCode = null;

        public String getVersion() {
            return version;
        }

        public Integer getVersionCode() {
            return versionCode;
        }
    }

    /**
     * Returns null, after logging, if the package manager cannot find this app's own package;
     * otherwise both fields are set from its PackageInfo.
     */
    public static VersionInfo getReadableVersionString(Context context) {
        VersionInfo vi = new VersionInfo();
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            vi.version = pInfo.versionName;
            vi.versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG,"App version cannot be found!");
            return null;
        }
        return vi;
    }

    private static final String TAG = ConfigUtils.class.getSimpleName();
}
