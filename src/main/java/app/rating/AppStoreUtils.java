package app.rating;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;

import java.util.List;

final class AppStoreUtils {

    /**
     * Scans every installed application, so the cost grows with their number. A null packageName matches
     * nothing and returns false.
     */
    static boolean isAppInstalled(Context context, String packageName) {
        List<ApplicationInfo> installedPackages =
                context.getPackageManager().getInstalledApplications(0);

        for (ApplicationInfo appInfo : installedPackages) {
            if (appInfo.packageName.equals(packageName))
                return true;
        }
        return false;
    }

    /**
     * A null package name gives a null Uri rather than a link ending in "null".
     */
    static Uri amazonStoreUri(String packageName) {
        return packageName == null ? null : Uri.parse("amzn://apps/android?p=" + packageName);
    }

    static Uri playStoreUri(String packageName) {
        return packageName == null ? null : Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
    }
}
