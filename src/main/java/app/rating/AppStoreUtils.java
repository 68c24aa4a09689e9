package app.rating;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;

import java.util.List;

final class AppStoreUtils {

    /**
     * Scans every installed application, so the cost grows with their number. A null pn matches
     * nothing and returns false.
     */
    static boolean isAppInstalled(Context context, String pn) {
        List<ApplicationInfo> installedPackages =
                context.getPackageManager().getInstalledApplications(0);

        for (ApplicationInfo pi : installedPackages) {
            if (pi.packageName.equals(pn))
                return true;
        }
        return false;
    }

    /**
     * A null package name gives a null Uri rather than a link ending in "null".
     */
    static Uri amazonStoreUri(String pn) {
        return pn == null ? null : Uri.parse("amzn://apps/android?p=" + pn);
    }

    static Uri playStoreUri(String pn) {
        return pn == null ? null : Uri.parse("https://play.google.com/store/apps/details?id=" + pn);
    }
}
