package common;

import android.content.res.Resources;

/** View helpers shared by the screens. */
public final class ViewUtils {
    private ViewUtils() {
    }

    /** Density-independent pixels to pixels on this screen. */
    public static float toPx(int dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
